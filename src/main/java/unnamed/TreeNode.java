package unnamed;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/** A node of the tree tables: its data is a label and the object it stands for (its payload). */
public class TreeNode extends DefaultMutableTreeTableNode {

	/** What a node shows and carries. */
	public static final class Data {
		private final String label;
		private final Payload payload;

		public Data(String label, Payload payload) {
			this.label = label;
			this.payload = payload;
		}

		public Payload getPayload() {
			return payload;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public TreeNode(String label, Payload payload) {
		super(new Data(label, payload));
	}

	public Data getData() {
		return (Data) getUserObject();
	}

	@Override
	public Object getValueAt(int column) {
		return column == 0 ? getData() : null;
	}
}
