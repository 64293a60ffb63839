package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import geometry.Matrix4;
import geometry.Point3;
import geometry.Point32;
import geometry.Point33;

/**
 * An axis-aligned box that grows to include the points added to it; empty until the first one.
 * A box made for a {@link Frame2} is aligned with that frame: the points added to it are given in
 * world coordinates, its corners, sizes and extremes are in the frame's local coordinates.
 */
public class BoundingBox {
	private final Frame2 frame;
	private double minX;
	private double minY;
	private double minZ;
	private double maxX;
	private double maxY;
	private double maxZ;

	public BoundingBox() {
		this(null);
	}

	/**
	 * An empty box aligned with the frame (world-aligned if the frame is null).
	 */
	public BoundingBox(Frame2 frame) {
		this.frame = frame != null ? new Frame2(frame) : null;
		clear();
	}

	private void clear() {
		minX = minY = minZ = Double.POSITIVE_INFINITY;
		maxX = maxY = maxZ = Double.NEGATIVE_INFINITY;
	}

	/**
	 * A copy of the box.
	 */
	public static BoundingBox of(BoundingBox box) {
		return box != null ? box.copy() : new BoundingBox();
	}

	/**
	 * The box, in the local coordinates of the base frame, of a rectangle of the given size
	 * centred on the surface frame's origin in its plane.
	 */
	public static BoundingBox of(Frame2 surfaceFrame, Frame2 baseFrame, double sizeX, double sizeY) {
		BoundingBox box = new BoundingBox(baseFrame);
		if (surfaceFrame != null) {
			box.addAll(surfaceFrame.cornerPoints(0.0, 0.0, 0.0, sizeX, sizeY));
		}
		return box;
	}

	/**
	 * Whether the box exists and holds at least one point.
	 */
	public static boolean isValid(BoundingBox box) {
		return box != null && box.isValid();
	}

	/**
	 * Whether the box has been given bounds.
	 */
	public static boolean isDefined(BoundingBox box) {
		return isValid(box);
	}

	/**
	 * Whether the box holds points and all its bounds are finite numbers.
	 */
	public static boolean isUsable(BoundingBox box) {
		return isValid(box) && Double.isFinite(box.minX) && Double.isFinite(box.minY) && Double.isFinite(box.minZ)
				&& Double.isFinite(box.maxX) && Double.isFinite(box.maxY) && Double.isFinite(box.maxZ);
	}

	public boolean isValid() {
		return minX <= maxX && minY <= maxY && minZ <= maxZ;
	}

	public boolean isNonEmpty() {
		return isValid();
	}

	public BoundingBox copy() {
		BoundingBox box = new BoundingBox(frame);
		box.setBounds(this);
		return box;
	}

	/**
	 * Takes over the extremes of another box (nothing if it is null).
	 */
	public void setBounds(BoundingBox other) {
		if (other == null) {
			return;
		}
		minX = other.minX;
		minY = other.minY;
		minZ = other.minZ;
		maxX = other.maxX;
		maxY = other.maxY;
		maxZ = other.maxZ;
	}

	/**
	 * Puts the extremes in order again after they were set apart: on each axis the smaller one
	 * becomes the minimum.
	 */
	public void refresh() {
		if (!isValid() && minX != Double.POSITIVE_INFINITY) {
			double t;
			if (minX > maxX) { t = minX; minX = maxX; maxX = t; }
			if (minY > maxY) { t = minY; minY = maxY; maxY = t; }
			if (minZ > maxZ) { t = minZ; minZ = maxZ; maxZ = t; }
		}
	}

	// ---- growing

	/**
	 * Includes a point given in the box's own (local) coordinates.
	 */
	private void includeLocal(double x, double y, double z) {
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		minZ = Math.min(minZ, z);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
		maxZ = Math.max(maxZ, z);
	}

	/**
	 * Includes a point given in world coordinates.
	 */
	public void include(double x, double y, double z) {
		if (frame != null) {
			includeLocal(frame.localX(x, y, z), frame.localY(x, y, z), frame.localZ(x, y, z));
		} else {
			includeLocal(x, y, z);
		}
	}

	public void include(Point3 p) {
		include(p.x(), p.y(), p.z());
	}

	public void add(Point3 p) {
		include(p);
	}

	/**
	 * Includes another box (given in the same coordinates).
	 */
	public void add(BoundingBox other) {
		if (isValid(other)) {
			includeLocal(other.minX, other.minY, other.minZ);
			includeLocal(other.maxX, other.maxY, other.maxZ);
		}
	}

	public void union(BoundingBox other) {
		add(other);
	}

	/**
	 * Includes all points of a collection: points, data items (by their position) and boxes.
	 */
	public void addAll(Collection<?> items) {
		if (items == null) {
			return;
		}
		for (Object o : items) {
			if (o instanceof Point3) {
				include((Point3) o);
			} else if (o instanceof DataItem) {
				include(((DataItem) o).getPosition());
			} else if (o instanceof BoundingBox) {
				add((BoundingBox) o);
			}
		}
	}

	/**
	 * The box that encloses this one after the transform (a copy if the transform is null).
	 */
	public BoundingBox transformed(Matrix4 transform) {
		if (transform == null || !isValid()) {
			return copy();
		}
		BoundingBox box = new BoundingBox();
		for (Point33 corner : getCorners(true)) {
			Point32 p = new Point32(corner);
			transform.transform(p);
			box.include(p);
		}
		return box;
	}

	/**
	 * Whether the two boxes (in the same coordinates) overlap; touching counts.
	 */
	public boolean intersects(BoundingBox other) {
		return isValid() && isValid(other) && minX <= other.maxX && other.minX <= maxX && minY <= other.maxY
				&& other.minY <= maxY && minZ <= other.maxZ && other.minZ <= maxZ;
	}

	/**
	 * The distance from a point (world coordinates) to the box; 0 inside, infinite for an empty box.
	 */
	public double distanceTo(double x, double y, double z) {
		if (!isValid()) {
			return Double.POSITIVE_INFINITY;
		}
		double lx = frame != null ? frame.localX(x, y, z) : x;
		double ly = frame != null ? frame.localY(x, y, z) : y;
		double lz = frame != null ? frame.localZ(x, y, z) : z;
		double dx = Math.max(0.0, Math.max(minX - lx, lx - maxX));
		double dy = Math.max(0.0, Math.max(minY - ly, ly - maxY));
		double dz = Math.max(0.0, Math.max(minZ - lz, lz - maxZ));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	// ---- centre and size

	public void setCenter(Point32 center) {
		double hx = 0.5 * getSizeX();
		double hy = 0.5 * getSizeY();
		double hz = 0.5 * getSizeZ();
		if (!isValid()) {
			hx = hy = hz = 0.0;
		}
		minX = center.x - hx;
		maxX = center.x + hx;
		minY = center.y - hy;
		maxY = center.y + hy;
		minZ = center.z - hz;
		maxZ = center.z + hz;
	}

	/**
	 * Makes the box a cube of the given half side about its centre.
	 */
	public void setHalfSize(double halfSize) {
		Point32 c = isValid() ? getCenter() : new Point32();
		minX = c.x - halfSize;
		maxX = c.x + halfSize;
		minY = c.y - halfSize;
		maxY = c.y + halfSize;
		minZ = c.z - halfSize;
		maxZ = c.z + halfSize;
	}

	public Point32 getMin() {
		return new Point32(minX, minY, minZ);
	}

	public Point32 getMax() {
		return new Point32(maxX, maxY, maxZ);
	}

	public Point32 getCenter() {
		return new Point32(0.5 * (minX + maxX), 0.5 * (minY + maxY), 0.5 * (minZ + maxZ));
	}

	/**
	 * The extent on each axis.
	 */
	public Point32 getSize() {
		return new Point32(getSizeX(), getSizeY(), getSizeZ());
	}

	/** The longest extent of the three axes. */
	public double getMaxSize() {
		return Math.max(getSizeX(), Math.max(getSizeY(), getSizeZ()));
	}

	public double getSizeX() {
		return isValid() ? maxX - minX : 0.0;
	}

	public double getSizeY() {
		return isValid() ? maxY - minY : 0.0;
	}

	public double getSizeZ() {
		return isValid() ? maxZ - minZ : 0.0;
	}

	public double getWidth() {
		return getSizeX();
	}

	public double getHeight() {
		return getSizeY();
	}

	public double getDepth() {
		return getSizeZ();
	}

	public double getHalfWidth() {
		return 0.5 * getSizeX();
	}

	public double getHalfHeight() {
		return 0.5 * getSizeY();
	}

	/**
	 * The eight corners of the box.
	 *
	 * @param local whether in the box's own coordinates (else in world coordinates; the same for
	 *              a box without a frame)
	 */
	public List<Point33> getCorners(boolean local) {
		List<Point33> corners = new ArrayList<Point33>(8);
		if (!isValid()) {
			return corners;
		}
		for (int i = 0; i < 8; i++) {
			double x = (i & 1) == 0 ? minX : maxX;
			double y = (i & 2) == 0 ? minY : maxY;
			double z = (i & 4) == 0 ? minZ : maxZ;
			corners.add(!local && frame != null ? new Point33(frame.toWorld(x, y, z))
					: new Point33((float) x, (float) y, (float) z));
		}
		return corners;
	}

	@Override
	public String toString() {
		return isValid() ? "[" + minX + ", " + minY + ", " + minZ + "] - [" + maxX + ", " + maxY + ", " + maxZ + "]"
				: "[empty]";
	}
}
