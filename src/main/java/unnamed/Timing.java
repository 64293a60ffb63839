package unnamed;

/** The refresh period of the views in milliseconds, which the view settings load and store. */
public final class Timing {

	public static int period = 40;

	private Timing() {
	}
}
