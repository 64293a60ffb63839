package unnamed;

/**
 * Flag holder of {@link DefaultTitleFactory}: there is always an instance, so a new listener
 * leaves the factory's state as it is.
 */
public final class StateHolder {

	private static final StateHolder INSTANCE = new StateHolder();

	private StateHolder() {
	}

	public static StateHolder instance() {
		return INSTANCE;
	}
}
