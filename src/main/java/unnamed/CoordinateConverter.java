package unnamed;

import java.util.Locale;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

/**
 * Converts between the internal coordinates of the scene (y up, the ground is the x-z plane) and
 * the coordinates shown to the user and written to files (z up): display (x, y, z) is internal
 * (x, z, -y).
 */
public final class CoordinateConverter {

	/**
	 * Maps display (z up) coordinates to internal (y up) coordinates.
	 */
	public static final Matrix4 TRANSFORM = createTransform();

	private static final Matrix4 INVERSE = createInverse();

	private CoordinateConverter() {
	}

	private static Matrix4 createTransform() {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		m.m11 = 0.0;
		m.m12 = 1.0;
		m.m21 = -1.0;
		m.m22 = 0.0;
		return m;
	}

	private static Matrix4 createInverse() {
		Matrix4 m = new Matrix4(TRANSFORM);
		m.invert();
		return m;
	}

	/**
	 * An internal position in display coordinates.
	 */
	public static Vector3 toDisplay(double x, double y, double z) {
		return new Vector3(x, -z, y);
	}

	/**
	 * A display position in internal coordinates.
	 */
	public static Vector3 toInternal(double x, double y, double z) {
		return new Vector3(x, z, -y);
	}

	/**
	 * An internal position in display coordinates.
	 */
	public static Vector3 convert(double x, double y, double z) {
		return toDisplay(x, y, z);
	}

	/**
	 * A transform given in display coordinates as a transform of internal coordinates.
	 */
	public static Matrix4 convert(Matrix4 displayTransform) {
		Matrix4 m = new Matrix4(TRANSFORM);
		m.mul(displayTransform);
		m.mul(INVERSE);
		return m;
	}

	/**
	 * The transform that the coordinate dialog describes, in internal coordinates: a move (by the
	 * relative values, or from the current position to the absolute values) and a scale.
	 *
	 * @param relative whether the relative values apply (else the absolute ones)
	 * @param current the current position (display coordinates)
	 * @param relativeValues the offset (display coordinates)
	 * @param absoluteValues the target position (display coordinates)
	 * @param scaleValues the scale per axis (internal axes)
	 * @param context the element settings the transform is for
	 * @param target the format of the target coordinates
	 * @param origin the format of the origin coordinates
	 */
	public static Matrix4 convert(boolean relative, Point32 current, Vector3 relativeValues, Vector3 absoluteValues,
			Vector3 scaleValues, ElementSettings context, FileFormat target, FileFormat origin) {
		Vector3 offset = new Vector3();
		if (relative) {
			if (relativeValues != null) {
				offset.set(relativeValues);
			}
		} else if (absoluteValues != null) {
			offset.set(absoluteValues);
			if (current != null) {
				offset.sub(current);
			}
		}
		Matrix4 m = new Matrix4();
		m.setIdentity();
		if (scaleValues != null) {
			m.m00 = scaleValues.x;
			m.m11 = scaleValues.y;
			m.m22 = scaleValues.z;
		}
		Vector3 move = toInternal(offset.x, offset.y, offset.z);
		m.m03 = move.x;
		m.m13 = move.y;
		m.m23 = move.z;
		return m;
	}

	/**
	 * A vector transformed by a matrix.
	 */
	public static Vector3 transform(Vector3 v, Matrix3 m) {
		Vector3 result = new Vector3(v);
		if (m != null) {
			m.transform(result);
		}
		return result;
	}

	/**
	 * The matrix as text: the rows of its upper three lines, optionally in display coordinates.
	 *
	 * @param display whether to show the transform in display coordinates
	 * @param multiLine whether each row goes on a line of its own
	 */
	public static String format(Matrix4 m, boolean display, boolean multiLine) {
		Matrix4 shown = m;
		if (display) {
			shown = new Matrix4(INVERSE);
			shown.mul(m);
			shown.mul(TRANSFORM);
		}
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < 3; row++) {
			if (row > 0) {
				sb.append(multiLine ? "\n" : " ");
			}
			for (int col = 0; col < 4; col++) {
				if (col > 0) {
					sb.append(' ');
				}
				sb.append(String.format(Locale.ROOT, "%.6f", shown.getElement(row, col)));
			}
		}
		return sb.toString();
	}
}
