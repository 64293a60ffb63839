package unnamed;

import java.util.StringJoiner;

import geometry.Matrix4;

/**
 * Writes a placement (a 4x4 matrix) as text: its sixteen values, row by row, separated by spaces.
 */
public final class SettingsFormatter {

	private SettingsFormatter() {
	}

	/** The values of the matrix as text; null for no matrix. */
	public static String format(Matrix4 matrix) {
		if (matrix == null) {
			return null;
		}
		StringJoiner text = new StringJoiner(" ");
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				text.add(String.valueOf(matrix.getElement(row, column)));
			}
		}
		return text.toString();
	}
}
