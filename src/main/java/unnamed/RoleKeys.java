package unnamed;

/**
 * The part of an appearance key that names the colour role an element is drawn in.
 */
public final class RoleKeys {

	private RoleKeys() {
	}

	public static String keyOf(ColorRole role) {
		return role.name();
	}
}
