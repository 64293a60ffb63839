package unnamed;

/**
 * The angles that a view spans: across, up and along its diagonal, in radians.
 */
public class ViewExtent {
	public final double width;
	public final double height;
	public final double diagonal;

	public ViewExtent(double width, double height, double diagonal) {
		this.width = width;
		this.height = height;
		this.diagonal = diagonal;
	}
}
