package unnamed;

/** The size factor and the primary and secondary sizes of the views, which the view settings load and store. */
public final class Sizing {

	public static float factor = 1.0F;
	public static int primary = 16;
	public static int secondary = 8;

	private Sizing() {
	}
}
