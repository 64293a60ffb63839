package unnamed;

/** A surface given by an equation, which tells the distance of points to it. */
public interface ImplicitSurface {

	/** Whether the surface is defined (its points don't all lie on a line). */
	boolean isValid();

	/** The distance from a point to the surface. */
	double distanceTo(double x, double y, double z);

	/** Whether the surface passes through the box; touching counts. */
	boolean intersects(BoundingBox box);
}
