package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

import geometry.Controller;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Normal3;
import geometry.Point3;
import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;

/**
 * A coordinate frame of the scene: an origin and three orthonormal axes. The x axis (also called
 * axis, right or u) and the y axis (up, v) span the frame's plane; the z axis (normal, direction,
 * forward, w) is perpendicular to it. Local coordinates are measured along the three axes from the
 * origin. A new frame is the world frame.
 */
public class Frame2 {
	private static final double EPSILON = 1.0e-12;

	/** Local to world: the columns are the x, y and z axes and the origin. */
	private final Matrix4 matrix = new Matrix4();
	private final Matrix4 inverse = new Matrix4();
	private Vector3 boundsMin;
	private Vector3 boundsMax;

	public Frame2() {
		matrix.setIdentity();
		inverse.setIdentity();
	}

	public Frame2(Frame2 other) {
		this();
		if (other != null) {
			matrix.set(other.matrix);
			inverse.set(other.inverse);
			boundsMin = other.boundsMin != null ? new Vector3(other.boundsMin) : null;
			boundsMax = other.boundsMax != null ? new Vector3(other.boundsMax) : null;
		}
	}

	private void changed() {
		inverse.set(matrix);
		try {
			inverse.invert();
		} catch (RuntimeException e) {
			inverse.setIdentity();
		}
	}

	// ---- origin

	public Point32 getOrigin() {
		return new Point32(matrix.m03, matrix.m13, matrix.m23);
	}

	public Point33 getOriginFloat() {
		return new Point33((float) matrix.m03, (float) matrix.m13, (float) matrix.m23);
	}

	public Point33 getCenter() {
		return getOriginFloat();
	}

	public void setOrigin(Tuple3d p) {
		setOriginAt(p.x, p.y, p.z);
	}

	public void setOrigin(Tuple3f p) {
		setOriginAt(p.x, p.y, p.z);
	}

	/**
	 * Moves the frame to the given position; the axes stay.
	 */
	public void setTransform(Tuple3d position) {
		setOrigin(position);
	}

	private void setOriginAt(double x, double y, double z) {
		matrix.m03 = x;
		matrix.m13 = y;
		matrix.m23 = z;
		changed();
	}

	// ---- axes

	private Normal3 column(int c) {
		return new Normal3(matrix.getElement(0, c), matrix.getElement(1, c), matrix.getElement(2, c));
	}

	private Vector3 columnVector(int c) {
		return new Vector3(matrix.getElement(0, c), matrix.getElement(1, c), matrix.getElement(2, c));
	}

	public Normal3 getAxis() {
		return column(0);
	}

	public Normal3 getRight() {
		return column(0);
	}

	public Normal3 xAxis() {
		return column(0);
	}

	public Normal3 getXNormal() {
		return column(0);
	}

	public Vector3 getXVector() {
		return columnVector(0);
	}

	public Normal3 getUp() {
		return column(1);
	}

	public Normal3 yAxis() {
		return column(1);
	}

	public Normal3 getYNormal() {
		return column(1);
	}

	public Vector3 getYVector() {
		return columnVector(1);
	}

	public Normal3 getNormal() {
		return column(2);
	}

	public Normal3 getDirection() {
		return column(2);
	}

	public Normal3 getForward() {
		return column(2);
	}

	public Normal3 getViewNormal() {
		return column(2);
	}

	public Normal3 zAxis() {
		return column(2);
	}

	public Normal3 getZNormal() {
		return column(2);
	}

	public Vector3 getZVector() {
		return columnVector(2);
	}

	public Vector3 getNormalVector() {
		return columnVector(2);
	}

	/**
	 * Sets the axes from two directions in the frame's plane; the frame stays orthonormal.
	 *
	 * @param keepY whether y is kept as given and x made perpendicular to it (else x is kept)
	 * @param flip whether the frame is turned over about its x axis (y and z reversed)
	 */
	public void setAxes(Vector3d xAxis, Vector3d yAxis, boolean keepY, boolean flip) {
		Vector3d x = new Vector3d(xAxis);
		Vector3d y = new Vector3d(yAxis);
		Vector3d z = new Vector3d();
		z.cross(x, y);
		if (x.lengthSquared() < EPSILON || z.lengthSquared() < EPSILON) {
			throw new IllegalArgumentException("axes are zero or parallel");
		}
		z.normalize();
		if (keepY) {
			y.normalize();
			x.cross(y, z);
		} else {
			x.normalize();
			y.cross(z, x);
		}
		if (flip) {
			y.negate();
			z.negate();
		}
		setAxes(x, y, z);
	}

	private void setAxes(Vector3d x, Vector3d y, Vector3d z) {
		matrix.setElement(0, 0, x.x);
		matrix.setElement(1, 0, x.y);
		matrix.setElement(2, 0, x.z);
		matrix.setElement(0, 1, y.x);
		matrix.setElement(1, 1, y.y);
		matrix.setElement(2, 1, y.z);
		matrix.setElement(0, 2, z.x);
		matrix.setElement(1, 2, z.y);
		matrix.setElement(2, 2, z.z);
		changed();
	}

	/**
	 * Turns the frame so that its z axis points along the given direction (a vector).
	 */
	public void orient(Controller direction, boolean keepAxes) {
		Point3 d = (Point3) direction;
		turnTo(d.x(), d.y(), d.z(), keepAxes);
	}

	private void turnTo(double dx, double dy, double dz, boolean keepAxes) {
		Vector3d z = new Vector3d(dx, dy, dz);
		if (z.lengthSquared() < EPSILON) {
			throw new IllegalArgumentException("zero direction");
		}
		z.normalize();
		Vector3d x = keepAxes ? columnVector(0) : new Vector3d();
		x.scaleAdd(-x.dot(z), z, x);
		if (x.lengthSquared() < 1.0e-6) {
			Vector3d world = Math.abs(z.y) < 0.9 ? new Vector3d(0, 1, 0) : new Vector3d(1, 0, 0);
			x.cross(world, z);
		}
		x.normalize();
		Vector3d y = new Vector3d();
		y.cross(z, x);
		setAxes(x, y, z);
	}

	/**
	 * A copy of this frame moved to the given origin and turned so that its z axis points along
	 * the direction.
	 */
	public Frame2 alignedTo(Point32 origin, Vector3d direction) {
		Frame2 f = new Frame2(this);
		f.turnTo(direction.x, direction.y, direction.z, true);
		f.setOrigin(origin);
		return f;
	}

	// ---- local to world

	public Point32 toWorld(double x, double y, double z) {
		Point32 p = new Point32(x, y, z);
		matrix.transform(p);
		return p;
	}

	public Point32 transformPoint(double x, double y, double z) {
		return toWorld(x, y, z);
	}

	public Vector3 transformVector(double x, double y, double z) {
		Vector3 v = new Vector3(x, y, z);
		matrix.transform(v);
		return v;
	}

	// ---- world to local

	public Point32 toLocal(Point32 p) {
		Point32 r = new Point32(p);
		inverse.transform(r);
		return r;
	}

	public Point33 toLocal(Point33 p) {
		return new Point33(toLocal(new Point32(p)));
	}

	public Vector3 toLocalDirection(double x, double y, double z) {
		Vector3 v = new Vector3(x, y, z);
		inverse.transform(v);
		return v;
	}

	private double local(int row, double x, double y, double z) {
		return inverse.getElement(row, 0) * x + inverse.getElement(row, 1) * y + inverse.getElement(row, 2) * z
				+ inverse.getElement(row, 3);
	}

	public double localX(double x, double y, double z) {
		return local(0, x, y, z);
	}

	public double localY(double x, double y, double z) {
		return local(1, x, y, z);
	}

	public double localZ(double x, double y, double z) {
		return local(2, x, y, z);
	}

	public double localZOf(Point3 p) {
		return localZ(p.x(), p.y(), p.z());
	}

	/**
	 * The coordinate of a point along the frame's x axis.
	 */
	public double coordinateOf(Point32 p) {
		return localX(p.x, p.y, p.z);
	}

	/**
	 * The distance of a point from the frame's plane, positive on the side the z axis points to.
	 */
	public double signedDistance(Point3 p) {
		return localZOf(p);
	}

	/**
	 * The length of a world vector measured in the frame's coordinates.
	 */
	public double lengthOf(double x, double y, double z) {
		return toLocalDirection(x, y, z).length();
	}

	// ---- shapes in the frame's plane

	/**
	 * The corners of a rectangle of the given size centred on a local point, parallel to the
	 * frame's plane, in world coordinates: (-,-), (+,-), (+,+), (-,+).
	 */
	public List<Point33> cornerPoints(double x, double y, double z, double width, double height) {
		double hw = 0.5 * width;
		double hh = 0.5 * height;
		List<Point33> corners = new ArrayList<Point33>(4);
		corners.add(new Point33(toWorld(x - hw, y - hh, z)));
		corners.add(new Point33(toWorld(x + hw, y - hh, z)));
		corners.add(new Point33(toWorld(x + hw, y + hh, z)));
		corners.add(new Point33(toWorld(x - hw, y + hh, z)));
		return corners;
	}

	/**
	 * Whether another frame matches this one within a tolerance.
	 *
	 * @param mode 0: the frames coincide (origins and axes); otherwise they lie in one plane
	 */
	public boolean matches(Frame2 other, int mode, double tolerance) {
		if (other == null) {
			return false;
		}
		if (mode == 0) {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 4; c++) {
					if (Math.abs(matrix.getElement(r, c) - other.matrix.getElement(r, c)) > tolerance) {
						return false;
					}
				}
			}
			return true;
		}
		double parallel = Math.abs(getNormal().dot(other.getNormal()));
		return 1.0 - parallel <= tolerance && Math.abs(signedDistance(other.getOrigin())) <= tolerance;
	}

	/**
	 * Sets the extent of the region the frame stands for, in local coordinates.
	 *
	 * @param grow whether the given extent is added to the present one (else it replaces it)
	 * @param centre whether the frame's origin is moved to the centre of the extent
	 */
	public void setBounds(Vector3 min, Vector3 max, boolean grow, boolean centre) {
		Vector3 lo = new Vector3(Math.min(min.x, max.x), Math.min(min.y, max.y), Math.min(min.z, max.z));
		Vector3 hi = new Vector3(Math.max(min.x, max.x), Math.max(min.y, max.y), Math.max(min.z, max.z));
		if (grow && boundsMin != null) {
			lo.set(Math.min(lo.x, boundsMin.x), Math.min(lo.y, boundsMin.y), Math.min(lo.z, boundsMin.z));
			hi.set(Math.max(hi.x, boundsMax.x), Math.max(hi.y, boundsMax.y), Math.max(hi.z, boundsMax.z));
		}
		if (centre) {
			Point32 c = toWorld(0.5 * (lo.x + hi.x), 0.5 * (lo.y + hi.y), 0.5 * (lo.z + hi.z));
			Vector3 half = new Vector3(hi);
			half.sub(lo);
			half.scale(0.5);
			lo.negate(half);
			hi.set(half);
			setOrigin(c);
		}
		boundsMin = lo;
		boundsMax = hi;
	}

	// ---- matrices and text

	/**
	 * The local-to-world transform.
	 */
	public Matrix4 getTransform() {
		return new Matrix4(matrix);
	}

	public Matrix42 getMatrix() {
		return new Matrix42(matrix);
	}

	/**
	 * Reads a frame written as text: origin, x axis, y axis and z axis, twelve numbers.
	 *
	 * @throws IllegalArgumentException if the text holds no frame
	 */
	public void parse(String text) {
		String[] parts = text.trim().split("[\\s,;]+");
		if (parts.length != 12) {
			throw new IllegalArgumentException("not a frame: " + text);
		}
		double[] v = new double[12];
		for (int i = 0; i < 12; i++) {
			v[i] = Double.parseDouble(parts[i]);
		}
		Matrix4 m = new Matrix4();
		m.setIdentity();
		int i = 0;
		for (int c : new int[] { 3, 0, 1, 2 }) {
			for (int r = 0; r < 3; r++) {
				m.setElement(r, c, v[i++]);
			}
		}
		matrix.set(m);
		changed();
	}
}
