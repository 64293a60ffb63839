package geometry;

/**
 * Read access to the three coordinates of a point or a direction, whatever its precision.
 * The geometry helpers take their arguments through this view.
 */
public interface Point3 {
	double x();

	double y();

	double z();
}
