package unnamed;

import java.awt.Color;
import java.util.List;

import geometry.Matrix3;

/**
 * What the exports of {@link PropertyWriter} write: a data set or a group, with its name, which
 * adds the lines of its summary and of its report.
 */
public interface DataRoot {

	String getName();

	/**
	 * Adds the summary lines of the data to {@code lines}.
	 *
	 * @param level the depth of the data below the root
	 * @param colors the colors met so far, to which new ones are added
	 * @param transform the transform applied to the coordinates, or null
	 */
	void appendSummary(List<String> lines, int level, DataRoot root, List<Color> colors, Matrix3 transform);

	/**
	 * Adds the report lines of the data to {@code lines}.
	 *
	 * @param separator what separates the columns of a line
	 * @param qualified whether the names are put behind their data set's name
	 */
	void appendReport(List<String> lines, int level, DataRoot root, Matrix3 transform, String separator,
			boolean qualified);
}
