package unnamed;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.View;

import geometry.Point2d;
import geometry.Point32;
import geometry.Vector3;

/**
 * The rays through two positions of a drag on a view's surface (x and y in pixels of the surface, y down), in the
 * world: each runs from the eye (in a parallel projection, from the eye's plane) through the position on the view's
 * image plate. The start of the drag is the second position; the end is the first, or the start again if there is no
 * first one. {@link #getStart()} and {@link #getEnd()} are the points of the two rays at the depth of the point that
 * the view's last press picked (at the image plate when it picked nothing), so what is dragged stays under the pointer.
 * Before the surface is shown (or without a display) a pixel is a unit of an image plate seen along -z.
 */
public class ScreenRay {
	/** Where the ray through the start position begins. */
	public final Point32 origin;
	/** Same as {@link #origin}. */
	public final Point32 start;
	/** The unit direction of the ray through the start position. */
	public final Vector3 direction;
	/** Same as {@link #direction}. */
	public final Vector3 tilt;
	/** The up direction of the screen. */
	public final Vector3 up;
	/** From the start of the ray through the start position to its point one unit deeper. */
	public final Vector3 span;
	public final Vector3 startDirection;
	public final Vector3 endDirection;
	private final Point32 startPoint;
	private final Point32 end;

	/**
	 * @param view the view's surface ({@link Canvas}) the positions are in
	 * @param end the position the drag has reached, or null
	 * @param start the position the drag started at
	 * @param transform the transform of the view or element the drag applies to; the rays are in the world, where
	 *        the elements draw their outlines, so it changes nothing
	 */
	public ScreenRay(Object view, Point2d end, Point2d start, Object transform) {
		Canvas canvas = (Canvas) view;
		Point2d[] pixels = { start, end != null ? end : start };
		Point32[] plate = new Point32[2];
		Point32[] eye = new Point32[2];
		Transform3D toWorld = new Transform3D();
		Canvas3D surface = canvas.getSurface();
		if (surface != null) {
			surface.getImagePlateToVworld(toWorld);
		}
		for (int i = 0; i < 2; i++) {
			plate[i] = new Point32(pixels[i].x, -pixels[i].y, 0.0);
			eye[i] = new Point32(plate[i].x, plate[i].y, 1.0);
			if (surface != null) {
				surface.getPixelLocationInImagePlate(pixels[i], plate[i]);
				surface.getCenterEyeInImagePlate(eye[i]);
				if (canvas.getView().getProjectionPolicy() == View.PARALLEL_PROJECTION) {
					eye[i].x = plate[i].x;
					eye[i].y = plate[i].y;
				}
			}
			toWorld.transform(plate[i]);
			toWorld.transform(eye[i]);
		}
		Vector3 forward = new Vector3(0.0, 0.0, -1.0);
		toWorld.transform(forward);
		forward.normalize();
		this.up = new Vector3(0.0, 1.0, 0.0);
		toWorld.transform(this.up);
		this.up.normalize();
		Point32 picked = canvas.getQuery().getPickedPoint();
		Vector3 toPicked = new Vector3(picked != null ? picked : plate[0]);
		toPicked.sub(eye[0]);
		double depth = toPicked.dot(forward);
		Vector3[] rays = new Vector3[2];
		Point32[] points = new Point32[2];
		for (int i = 0; i < 2; i++) {
			rays[i] = new Vector3(plate[i]);
			rays[i].sub(eye[i]);
			points[i] = new Point32(eye[i]);
			points[i].scaleAdd(depth / rays[i].dot(forward), rays[i], points[i]);
		}
		this.origin = eye[0];
		this.start = new Point32(eye[0]);
		this.span = new Vector3(rays[0]);
		this.span.scale(1.0 / rays[0].dot(forward));
		this.startDirection = new Vector3(rays[0]);
		this.startDirection.normalize();
		this.endDirection = new Vector3(rays[1]);
		this.endDirection.normalize();
		this.direction = new Vector3(this.startDirection);
		this.tilt = new Vector3(this.startDirection);
		this.startPoint = points[0];
		this.end = points[1];
	}

	public Point32 getStart() {
		return new Point32(startPoint);
	}

	public Point32 getEnd() {
		return new Point32(end);
	}
}
