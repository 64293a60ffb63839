package unnamed;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Vector3d;

import geometry.Point32;

/**
 * A cylinder between two end points, with a radius; its ends may be capped. The end points are
 * in the element's own coordinates; asked for in the world, they are placed by its world matrix.
 */
public class Shape2 extends Attachment {
	private static final int SEGMENTS = 24;

	private final Point32[] ends = { new Point32(), new Point32() };
	private double radius;
	private boolean[] caps = new boolean[2];
	private Flags2 flags;

	// ---- ends and radius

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

	public void setFlags(Flags2 flags) {
		this.flags = flags;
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
