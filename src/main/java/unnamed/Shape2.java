package unnamed;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Vector3d;

import geometry.Matrix4;
import geometry.Normal3;
import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;

/**
 * A cylinder between two end points, with a radius; its ends may be capped. The end points are
 * in the element's own coordinates; asked for in the world, they are placed by its world matrix.
 */
public class Shape2 extends Attachment {
	private static final int SEGMENTS = 24;

	private final Point32[] ends = { new Point32(), new Point32() };
	private double radius;
	private boolean[] caps = new boolean[2];
	private CameraModel camera;
	private Flags2 flags;

	public Shape2(AppContext appContext, ElementSettings settings) {
		super(appContext, settings);
	}

	/**
	 * A cylinder drawn for the view of the camera.
	 */
	public Shape2(AppContext appContext, CameraModel camera) {
		super(appContext, null);
		this.camera = camera;
	}

	// ---- ends and radius

	/**
	 * Sets both end points and the radius.
	 */
	public void setEnds(Point32 start, Point32 end, double radius) {
		this.ends[0].set(start);
		this.ends[1].set(end);
		this.radius = radius;
	}

	/**
	 * Sets the axis from one end point to the other, and the radius.
	 */
	public void setAxis(Point32 start, Point32 end, double radius) {
		setEnds(start, end, radius);
	}

	public void setEndpoint(int index, Point32 point) {
		this.ends[index].set(point);
	}

	/**
	 * End point 0 or 1, in the element's coordinates or in the world.
	 */
	public Point32 getEndpoint(int index, boolean world) {
		Point32 p = new Point32(this.ends[index]);
		if (world) {
			new Matrix4(getWorldMatrix()).transform(p);
		}
		return p;
	}

	public Point33 getEndpointFloat(int index, boolean world) {
		return new Point33(getEndpoint(index, world));
	}

	/**
	 * The unit direction from end point 0 to end point 1.
	 */
	public Vector3 getAxis(boolean world) {
		Point32 a = getEndpoint(0, world);
		Point32 b = getEndpoint(1, world);
		Vector3 axis = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		if (axis.lengthSquared() > 0.0) {
			axis.normalize();
		}
		return axis;
	}

	/**
	 * The distance between the end points.
	 */
	public double getLength(boolean world) {
		return getEndpoint(0, world).distance(getEndpoint(1, world));
	}

	public Normal3 getAxisNormal(boolean world) {
		return new Normal3(getAxis(world));
	}

	/**
	 * The radius, in the element's coordinates or in the world (scaled with the element).
	 */
	public double getRadius(boolean world) {
		return world ? this.radius * getScale() : this.radius;
	}

	public float getDiameter(boolean world) {
		return (float) (2.0 * getRadius(world));
	}

	/**
	 * Which ends (0 and 1) are closed by a disk.
	 */
	public void setCaps(boolean[] caps) {
		this.caps = caps.clone();
	}

	/**
	 * Completes the cylinder after its ends and radius were set: computes its bounds.
	 */
	public void finish() {
		BoundingBox box = new BoundingBox();
		for (Point32 end : this.ends) {
			box.include(end.x - this.radius, end.y - this.radius, end.z - this.radius);
			box.include(end.x + this.radius, end.y + this.radius, end.z + this.radius);
		}
		this.bounds = box;
		updateBounds();
	}

	@Override
	public void refresh() {
		finish();
		setChanged(true);
	}

	@Override
	public void rebuild() {
		finish();
		setChanged(true);
	}

	// ---- attributes, flags and state

	public void setAttribute(String key, Object value, boolean notify) {
		setProperty(key, value, notify);
	}

	/**
	 * The item (bone) the cylinder belongs to, or null.
	 */
	public Bone getParentItem() {
		return (Bone) getPayload();
	}

	public void setFlags(Flags2 flags) {
		this.flags = flags;
	}

	public boolean getFlagOne() {
		return this.flags != null && this.flags.flagOne();
	}

	public boolean getFlagTwo() {
		return this.flags != null && this.flags.flagTwo();
	}

	public boolean getFlagThree() {
		return this.flags != null && this.flags.flagThree();
	}

	public void setModified(boolean modified) {
		setChanged(modified);
	}

	/**
	 * The surface of the cylinder with its capped ends, in the element's own coordinates; null if
	 * it has no length or radius.
	 */
	@Override
	public Object getGeometry() {
		Vector3d axis = new Vector3d();
		axis.sub(this.ends[1], this.ends[0]);
		if (axis.lengthSquared() == 0.0 || this.radius <= 0.0) {
			return null;
		}
		axis.normalize();
		Vector3d u = new Vector3d();
		u.cross(Math.abs(axis.y) < 0.9 ? new Vector3d(0, 1, 0) : new Vector3d(1, 0, 0), axis);
		u.normalize();
		Vector3d w = new Vector3d();
		w.cross(axis, u);
		int capCount = (this.caps[0] ? 1 : 0) + (this.caps[1] ? 1 : 0);
		TriangleArray triangles = new TriangleArray(3 * SEGMENTS * (2 + capCount),
				GeometryArray.COORDINATES | GeometryArray.NORMALS);
		int v = 0;
		for (int i = 0; i < SEGMENTS; i++) {
			Vector3d n0 = radial(u, w, 2.0 * Math.PI * i / SEGMENTS);
			Vector3d n1 = radial(u, w, 2.0 * Math.PI * (i + 1) / SEGMENTS);
			Point32 a0 = around(this.ends[0], n0);
			Point32 a1 = around(this.ends[0], n1);
			Point32 b0 = around(this.ends[1], n0);
			Point32 b1 = around(this.ends[1], n1);
			v = put(triangles, v, a0, n0, a1, n1, b1, n1);
			v = put(triangles, v, a0, n0, b1, n1, b0, n0);
			Vector3d down = new Vector3d(axis);
			down.negate();
			if (this.caps[0]) {
				v = put(triangles, v, this.ends[0], down, a1, down, a0, down);
			}
			if (this.caps[1]) {
				v = put(triangles, v, this.ends[1], axis, b0, axis, b1, axis);
			}
		}
		return triangles;
	}

	private static Vector3d radial(Vector3d u, Vector3d w, double angle) {
		Vector3d n = new Vector3d();
		n.scaleAdd(Math.cos(angle), u, n);
		n.scaleAdd(Math.sin(angle), w, n);
		return n;
	}

	private Point32 around(Point32 end, Vector3d normal) {
		Point32 p = new Point32(end);
		p.scaleAdd(this.radius, normal, p);
		return p;
	}

	private static int put(TriangleArray t, int v, Point32 p0, Vector3d n0, Point32 p1, Vector3d n1, Point32 p2,
			Vector3d n2) {
		t.setCoordinate(v, p0);
		t.setNormal(v++, new org.jogamp.vecmath.Vector3f(n0));
		t.setCoordinate(v, p1);
		t.setNormal(v++, new org.jogamp.vecmath.Vector3f(n1));
		t.setCoordinate(v, p2);
		t.setNormal(v++, new org.jogamp.vecmath.Vector3f(n2));
		return v;
	}
}
