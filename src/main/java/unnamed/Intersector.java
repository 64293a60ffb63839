package unnamed;

/** Tests whether shapes fit each other. */
public final class Intersector {

	private Intersector() {
	}

	/**
	 * Whether a rectangle of the given size has the measured edge lengths, in either orientation,
	 * within the tolerance.
	 *
	 * @param errors if not null, receives the two differences of the better orientation
	 */
	public static boolean fits(double width, double height, double edge1, double edge2, double tolerance,
			double[] errors) {
		double straight = Math.max(Math.abs(width - edge1), Math.abs(height - edge2));
		double turned = Math.max(Math.abs(width - edge2), Math.abs(height - edge1));
		boolean turn = turned < straight;
		if (errors != null) {
			errors[0] = turn ? width - edge2 : width - edge1;
			errors[1] = turn ? height - edge1 : height - edge2;
		}
		return Math.min(straight, turned) <= tolerance;
	}
}
