package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * A window that shows a tree in a tree table (all nodes expanded), for picking one of its nodes.
 */
public class TreeDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final CursorTreeTable treeTable;

	public TreeDialog(Frame owner, TreeTableModel tree, String title) {
		super(owner, title);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		treeTable = new CursorTreeTable(this, tree);
		treeTable.setRootVisible(false);
		treeTable.expandAll();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(treeTable), BorderLayout.CENTER);
		setSize(400, 500);
		setLocationRelativeTo(owner);
	}

	public JXTreeTable getTreeTable() {
		return treeTable;
	}
}
