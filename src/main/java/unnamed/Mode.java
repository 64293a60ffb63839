package unnamed;

/**
 * Which areas of a site the views display: the default display, the local areas attached to the
 * site, or the local areas of the nearest site. The code is the value kept in the preferences.
 */
public enum Mode {
	UNDEFINED(-1),
	DEFAULT(0),
	DISPLAY_ATTACHED_SITE_LOCAL_AREAS(1),
	DISPLAY_NEAREST_SITE_LOCAL_AREAS(2);

	private final int code;

	Mode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
