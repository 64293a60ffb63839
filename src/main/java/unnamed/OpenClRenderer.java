package unnamed;

import geometry.Matrix4;

/**
 * Stand-in for the GPU renderer of images, which is not part of this build: it stands for an
 * image the render session made, and keeps only where that image is placed.
 */
public class OpenClRenderer {
	/** The format the rendered images are written in. */
	public static final ImageFormat outputFormat = ImageFormat.JPG;

	private final Matrix4 transform;

	public OpenClRenderer(Matrix4 transform) {
		this.transform = transform;
	}

	/** The placement of the image in the scene. */
	public Matrix4 getTransform() {
		return transform;
	}
}
