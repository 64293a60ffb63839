package unnamed;

/** Settings of the object construction: the limits that the fits use, and the tab that edits them. */
public class AppSettings3 {

	/** Smallest and largest angle between path segments, in degrees. */
	public static double minAngle = 5.0;
	public static double maxAngle = 175.0;
	/** Largest gap between a route and its scan, in metres. */
	public static double maxGap = 0.05;
	/** Largest distance of a point from its fitted plane, in metres. */
	public static double planeTolerance = 0.01;

	private final AppContext2 context;

	public AppSettings3(AppContext2 context) {
		this.context = context;
	}
}
