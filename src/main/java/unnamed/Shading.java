package unnamed;

/** The shading settings of the views, which the view settings (Settings4) load and store. */
public final class Shading {

	public static boolean fancyLeaves = true;
	/** The shading level, 0 for flat shading. */
	public static int level = 1;

	private Shading() {
	}
}
