package unnamed;

import geometry.Matrix4;

/**
 * Transforms between the view coordinates of cameras.
 */
public final class CameraTransforms {
	private static final CameraTransforms INSTANCE = new CameraTransforms();

	private CameraTransforms() {
	}

	public static CameraTransforms getInstance() {
		return INSTANCE;
	}

	/** The transform from the view coordinates of one camera to those of another. */
	public Matrix4 between(CameraModel from, CameraModel to) {
		return MatrixOps.multiply(CameraModel.viewMatrix(to, null, false), CameraModel.viewMatrix(from, null, true));
	}
}
