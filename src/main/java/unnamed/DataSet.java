package unnamed;

import java.awt.Color;
import java.util.function.Consumer;

/** A set of data with a name, a label and a color, which may hold other data sets and nodes. */
public interface DataSet {

	String getName();

	String getLabel();

	Color getColor();

	/** Runs the action on the data sets held (this one included). */
	void forEachDataSet(Consumer<DataSet> action);

	/** Runs the action on the nodes held. */
	void forEachNode(Consumer<Object> action);

	/**
	 * The prefix that names the data set's items in the canvas's output.
	 *
	 * @param qualified put the data set's name in front
	 */
	default String namePrefix(Canvas canvas, boolean qualified) {
		return qualified ? getName() + "_" : "";
	}
}
