package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import geometry.Normal3;
import geometry.Point32;

/**
 * What a pick hit: the name of the part, the point hit, the direction there (the axis of a handle
 * ring, the normal of a surface), the centre of the part and the distance of the hit.
 */
public class HitResult {
	public final String name;
	public final Normal3 direction;
	public final Point32 point;
	public final Point32 center;
	public final double distance;

	public HitResult(String name, Normal3 axis, Point32 hitPoint, Point32 center, double distance) {
		this.name = name;
		this.direction = axis;
		this.point = hitPoint;
		this.center = center;
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public Normal3 getAxis() {
		return direction;
	}

	public Point32 getHitPoint() {
		return point;
	}

	public Point32 getCenter() {
		return center;
	}

	/**
	 * The surface nearest to a point: the faces of the bounds of the attachments in the scenes
	 * of the open documents, within a distance. The result's point lies on the face, its
	 * direction is the face's outward normal and its distance is that from the point.
	 *
	 * @param point where to look from (world coordinates)
	 * @param source the object asking, which is not found itself
	 * @param maxDistance the farthest surface found
	 * @param context the application context holding the open documents
	 * @param depth how many levels of bones below each scene are searched
	 * @param filter which attachments count, or null for all
	 * @param hidden whether hidden attachments count
	 * @param limit the most attachments looked at, or 0 for all
	 * @param inside whether a point inside an attachment's bounds finds that attachment's faces
	 * @param towardPoint whether the direction is turned to point from the surface towards the
	 *                    point (else it is the outward normal)
	 * @return the nearest hit, or null if there is none within the distance
	 */
	public static HitResult find(Point32 point, Object source, double maxDistance, AppContext3 context, int depth,
			Predicate<Attachment> filter, boolean hidden, int limit, boolean inside, boolean towardPoint) {
		if (point == null || context == null) {
			return null;
		}
		HitResult best = null;
		int[] looked = { 0 };
		for (ElementSettings settings : context.getAll(ElementSettings.class)) {
			List<Attachment> attachments = new ArrayList<Attachment>();
			collect(settings.getScene(), depth, attachments);
			for (Attachment a : attachments) {
				if (limit > 0 && looked[0]++ >= limit) {
					return best;
				}
				if (a == source || (!hidden && !a.isShown()) || (filter != null && !filter.test(a))) {
					continue;
				}
				HitResult hit = nearestFace(a, point, inside, towardPoint);
				if (hit != null && hit.distance <= maxDistance && (best == null || hit.distance < best.distance)) {
					best = hit;
				}
			}
		}
		return best;
	}

	private static void collect(Bone bone, int depth, List<Attachment> out) {
		if (bone == null || depth < 0) {
			return;
		}
		out.addAll(bone.getAttachments());
		for (Bone child : bone.getBones()) {
			collect(child, depth - 1, out);
		}
	}

	private static HitResult nearestFace(Attachment a, Point32 p, boolean inside, boolean towardPoint) {
		BoundingBox box = a.getBounds();
		if (!BoundingBox.isValid(box)) {
			return null;
		}
		double[] min = { box.getMin().x, box.getMin().y, box.getMin().z };
		double[] max = { box.getMax().x, box.getMax().y, box.getMax().z };
		double[] q = { p.x, p.y, p.z };
		double[] hit = q.clone();
		double[] normal = new double[3];
		boolean outside = false;
		int axis = 0;
		double most = -1.0;
		for (int i = 0; i < 3; i++) {
			double below = min[i] - q[i];
			double above = q[i] - max[i];
			if (below > 0.0 || above > 0.0) {
				outside = true;
				hit[i] = below > 0.0 ? min[i] : max[i];
				if (Math.max(below, above) > most) {
					most = Math.max(below, above);
					axis = i;
				}
			}
		}
		if (outside) {
			normal[axis] = q[axis] < min[axis] ? -1.0 : 1.0;
		} else {
			if (!inside) {
				return null;
			}
			double nearest = Double.POSITIVE_INFINITY;
			for (int i = 0; i < 3; i++) {
				if (q[i] - min[i] < nearest) {
					nearest = q[i] - min[i];
					axis = i;
					normal = new double[3];
					normal[i] = -1.0;
				}
				if (max[i] - q[i] < nearest) {
					nearest = max[i] - q[i];
					axis = i;
					normal = new double[3];
					normal[i] = 1.0;
				}
			}
			hit[axis] = normal[axis] < 0.0 ? min[axis] : max[axis];
		}
		Point32 hitPoint = new Point32(hit[0], hit[1], hit[2]);
		Normal3 direction = new Normal3(new Point32(normal[0], normal[1], normal[2]));
		if (towardPoint && !outside) {
			direction.negate();
		}
		return new HitResult(a.getName(), direction, hitPoint, box.getCenter(), hitPoint.distance(p));
	}
}
