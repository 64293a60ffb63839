package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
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
	 * The prefix that names the data set's items in the export of {@code root}.
	 *
	 * @param qualified put the data set's name in front
	 */
	default String namePrefix(DataRoot root, boolean qualified) {
		return qualified ? getName() + "_" : "";
	}

	/** Where the data set lies. */
	Location getLocation();

	/** The exported items among the nodes of {@code root} (nothing when it is no data set). */
	static List<Constrained> collectPrimitives(DataRoot root) {
		List<Constrained> items = new ArrayList<>();
		if (root instanceof DataSet set) {
			set.forEachNode(node -> {
				if (node instanceof Constrained item) {
					items.add(item);
				}
			});
		}
		return items;
	}
}
