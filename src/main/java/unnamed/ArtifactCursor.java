package unnamed;

/**
 * A walk over what a canvas draws for a document, at a rate relative to the base rate and weighed by a policy;
 * the render worker makes one for each frame.
 */
public final class ArtifactCursor {

	private final CameraModel camera;
	private final Canvas canvas;
	private final RenderBatch batch;
	private final double rate;
	private final Policy policy;

	private ArtifactCursor(CameraModel camera, Canvas canvas, RenderBatch batch, double rate, Policy policy) {
		this.camera = camera;
		this.canvas = canvas;
		this.batch = batch;
		this.rate = rate;
		this.policy = policy;
	}

	/** @param camera the document, or null for all; @param batch its batch, or null for the canvas's own */
	public static ArtifactCursor create(CameraModel camera, Canvas canvas, RenderBatch batch, double rate,
			Policy policy) {
		return new ArtifactCursor(camera, canvas, batch, rate, policy);
	}
}
