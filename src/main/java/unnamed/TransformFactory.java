package unnamed;

import java.nio.file.Path;

import org.jogamp.java3d.TransformGroup;

import geometry.Matrix4;

/**
 * Builds transforms: the Java3D transform groups of the scene and the transform of an imported
 * file.
 */
public final class TransformFactory {

	private TransformFactory() {
	}

	/**
	 * An empty transform group with the identity transform.
	 *
	 * @param name the name of the group in the scene graph
	 * @param writable whether the transform may be read and changed once the group is live
	 */
	public static TransformGroup createGroup(String name, boolean writable) {
		TransformGroup group = new TransformGroup();
		group.setName(name);
		if (writable) {
			allowChanges(group);
		}
		return group;
	}

	/**
	 * The transform that brings the coordinates of an imported file into the model: a uniform
	 * scale by the factor from the file's length unit to the model's.
	 *
	 * @param importer the importer that reads the file
	 * @param file the imported file
	 * @param format the coordinate format chosen for the file
	 * @param scale the factor from the file's length unit to the model's
	 * @param settings the model that the file is imported into
	 */
	public static Matrix4 create(Object importer, Path file, FileFormat format, double scale, CameraModel settings) {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		m.setScale(scale);
		return m;
	}

	private static void allowChanges(TransformGroup group) {
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	}
}
