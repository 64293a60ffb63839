package unnamed;

import geometry.Point32;

/**
 * Scores boxes of a scene by the size they take on the screen of a view, in pixels: the view's eye, its horizontal
 * field of view, its width in pixels and its zoom. The eye is given in the world and is measured in the document of
 * the settings the evaluator is made for.
 */
public class Evaluator {

	private final String name;
	private final Point32 worldEye;
	private final Point32 eye;
	private final double fieldOfView;
	private final int width;
	private final double zoom;

	public Evaluator(String name, Point32 worldEye, double fieldOfView, int width, double zoom, ElementSettings context) {
		this.name = name;
		this.worldEye = worldEye;
		this.eye = context != null ? context.transformPoint(worldEye, false) : worldEye;
		this.fieldOfView = fieldOfView;
		this.width = width;
		this.zoom = zoom;
	}

	public String getName() {
		return name;
	}

	/** The same view at another resolution and zoom, for the document of {@code context}. */
	public Evaluator derive(int xres, int yres, ElementSettings context, double zoomFactor) {
		return new Evaluator(name, worldEye, fieldOfView, xres, zoom * zoomFactor, context);
	}

	/** The size of the box on the screen in pixels, or {@code none} for a box without bounds. */
	public int score(BoundingBox box, int none) {
		if (!BoundingBox.isValid(box)) {
			return none;
		}
		double w = box.getWidth();
		double h = box.getHeight();
		double d = box.getDepth();
		return project(Math.sqrt(w * w + h * h + d * d), box);
	}

	/** Whether a node with that box, and that extent, takes more than {@code threshold} pixels on the screen. */
	public boolean accepts(BoundingBox target, double extent, int threshold) {
		return BoundingBox.isValid(target) && project(extent, target) > threshold;
	}

	private int project(double size, BoundingBox box) {
		double distance = box.distanceTo(eye.x, eye.y, eye.z);
		if (distance <= 0.0) {
			return Integer.MAX_VALUE;
		}
		double pixels = size / distance * width / (2.0 * Math.tan(fieldOfView / 2.0)) * zoom;
		return (int) Math.min(Integer.MAX_VALUE, pixels);
	}
}
