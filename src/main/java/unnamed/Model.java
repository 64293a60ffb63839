package unnamed;

import geometry.Matrix4;
import geometry.Point32;

import java.nio.file.Path;

/**
 * The model of a project: the folder it works in, and the transform from the project's
 * coordinates into the model's.
 */
public class Model {
	private final Path workingDirectory;
	private final Matrix4 toModel;

	public Model(Path workingDirectory, Matrix4 toModel) {
		this.workingDirectory = workingDirectory;
		this.toModel = new Matrix4(toModel);
	}

	/** @return the folder where the model's files, downloads among them, are kept */
	public Path getWorkingDirectory() {
		return workingDirectory;
	}

	/**
	 * @param intoModel true to take the point from the project's coordinates into the model's,
	 *                  false for the way back
	 * @return the point transformed; the point given stays as it is
	 */
	public Point32 transform(Point32 point, boolean intoModel) {
		Matrix4 matrix = new Matrix4(toModel);
		if (!intoModel)
			matrix.invert();
		Point32 result = new Point32(point);
		matrix.transform(result);
		return result;
	}
}
