package unnamed;

import geometry.Matrix4;
import geometry.Point32;

import java.util.LinkedHashMap;
import java.util.Map;

import scene.BoundsMode;

/**
 * A region of the points of a render job: the elements clipped to it, whose bounds (widened by a margin) the
 * points must lie in ({@link BoundsMode#ISOLATE}) or out of ({@link BoundsMode#EXCLUDE}). The region may be
 * moved by a placement; a region that is not enabled lets all points through. A region can also be clipped to a
 * box of the world.
 */
public class RenderRegion {

	private record Clip(BoundsMode mode, float margin) {
	}

	private final RenderJob job;
	private final Matrix4 toRegion;
	private final boolean enabled;
	private final String name;
	private final Map<Attachment, Clip> clips = new LinkedHashMap<>();
	private final Map<BoundingBox, BoundsMode> boxes = new LinkedHashMap<>();

	/**
	 * @param placement where the region lies in the world (null: where its job lies)
	 */
	public RenderRegion(RenderJob job, Matrix4 placement, boolean enabled, String name) {
		this.job = job;
		this.toRegion = new Matrix4();
		if (placement != null) {
			toRegion.set(placement);
			toRegion.invert();
		} else {
			toRegion.setIdentity();
		}
		this.enabled = enabled;
		this.name = name;
	}

	public RenderJob getJob() {
		return job;
	}

	/**
	 * Clips the region to the element.
	 *
	 * @param settings the document the element belongs to (its bounds are in the world already)
	 */
	public void apply(Attachment element, ElementSettings settings, BoundsMode mode, float margin) {
		element.updateBounds();
		clips.put(element, new Clip(mode, margin));
	}

	/** Clips the region to a box (in the world). */
	public void clipTo(BoundingBox box, BoundsMode mode) {
		boxes.put(box, mode);
	}

	public void remove(Attachment element) {
		clips.remove(element);
	}

	/** Whether the point (in the world) passes every clip. */
	public boolean contains(Point32 point) {
		if (!enabled) {
			return true;
		}
		Point32 p = new Point32(point);
		toRegion.transform(p);
		for (Map.Entry<Attachment, Clip> clip : clips.entrySet()) {
			BoundingBox bounds = clip.getKey().getBounds();
			boolean inside = BoundingBox.isValid(bounds) && bounds.distanceTo(p.x, p.y, p.z) <= clip.getValue().margin();
			if (inside != (clip.getValue().mode() == BoundsMode.ISOLATE)) {
				return false;
			}
		}
		for (Map.Entry<BoundingBox, BoundsMode> box : boxes.entrySet()) {
			boolean inside = box.getKey().isValid() && box.getKey().distanceTo(point.x, point.y, point.z) <= 0.0;
			if (inside != (box.getValue() == BoundsMode.ISOLATE)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return name;
	}
}
