package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * The rows of one tab of the main window, made from the project: a tree under an invisible root, made again on
 * {@link #refresh()}.
 */
public abstract class DataSource {

	protected final AppModel model;
	private final DataTree tree = new DataTree(null);
	private JXTreeTable table;

	protected DataSource(AppModel model) {
		this.model = model;
	}

	public DataTree getTree() {
		return tree;
	}

	/** The table that shows the rows. */
	public void setTable(JXTreeTable table) {
		this.table = table;
	}

	/** Makes the rows again from the project and tells the table. */
	public void refresh() {
		tree.removeAllChildren();
		fill(tree);
		if (table != null && table.getTreeTableModel() instanceof TreeModelAdapter adapter) {
			adapter.reload();
		}
	}

	/** Adds the rows of the project under the root. */
	protected abstract void fill(DataTree root);

	/** A time (milliseconds since the epoch) as the tables show it. */
	protected static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** The usual values of a node of the timeline. */
	protected static Object[] valuesOf(BaseNode node) {
		long start = node.getStart().getTimeInMillis();
		return new Object[] { "name", node.getName(), "start", format(start), "end", format(start + node.getDuration()),
				"duration", AmountFormatter.format(node.getDuration()), "count", node.getChildren().size() };
	}
}
