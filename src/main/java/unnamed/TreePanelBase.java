package unnamed;

import java.awt.Color;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.HighlightPredicate;

/**
 * A tree table over a {@link TreeModelData}: it keeps the selected node, takes drops and keys, runs its node task on
 * a double click, and marks the rows that the filter bar's rule lets through.
 */
public abstract class TreePanelBase extends JXTreeTable implements TreeSelectionListener, KeyListener, Renderable {

	private static final long serialVersionUID = 1L;
	private static final Color MATCH = new Color(255, 247, 200);

	protected TreePath selectedPath;
	protected TreeNode selectedNode;
	private boolean notifying;

	public TreePanelBase(TreeModelData data, TreeCellRenderer renderer, int rowHeight) {
		super(data);
		setTreeCellRenderer(renderer);
		setRowHeight(rowHeight);
		addTreeSelectionListener(this);
		addKeyListener(this);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2 && hasExistingFile()) {
					newTask().run();
				}
			}
		});
	}

	/** Once the table is shown, drops on it go to {@link #drop(DropTargetDropEvent)}. */
	@Override
	public void addNotify() {
		super.addNotify();
		setDropTarget(new DropTarget(this, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent event) {
				TreePanelBase.this.drop(event);
			}
		}));
	}

	/** The task that a double click on the selected node runs. */
	protected abstract Runnable newTask();

	/** Empties what the panel shows of the tree; called when the filter is cleared. */
	protected abstract void onReset();

	/** Whether listeners are being told of a selection (their changes then come back and are left alone). */
	public boolean isUpdating() {
		return notifying;
	}

	public void setNotifying(boolean notifying) {
		this.notifying = notifying;
	}

	public TreeNode getSelectedNode() {
		return selectedNode;
	}

	/** Whether a node is selected that stands for something there. */
	public boolean hasExistingFile() {
		return selectedNode != null;
	}

	/** Takes a drop on the table: a tree table takes none unless its kind does. */
	public void drop(DropTargetDropEvent event) {
		event.rejectDrop();
	}

	/** Selects the node and shows it. */
	public void selectNode(TreeNode node) {
		if (node == null) {
			return;
		}
		List<Object> path = new ArrayList<>();
		for (javax.swing.tree.TreeNode n = node; n != null; n = n.getParent()) {
			path.add(0, n);
		}
		TreePath treePath = new TreePath(path.toArray());
		expandPath(treePath.getParentPath());
		getTreeSelectionModel().setSelectionPath(treePath);
		scrollPathToVisible(treePath);
	}

	/** Marks the rows whose text the filter's rule lets through. */
	@Override
	public void onFilterChanged(ValueHolder info) {
		markMatches(this, info);
	}

	/** Marks the rows of the table whose text the filter's rule lets through; none without a rule. */
	static void markMatches(JXTreeTable table, ValueHolder info) {
		RuleNode rule = info == null || info.getValue() == null ? null
				: info.getValue().values().stream().filter(RuleNode.class::isInstance).map(RuleNode.class::cast)
						.findFirst().orElse(null);
		if (rule == null) {
			table.setHighlighters();
			return;
		}
		HighlightPredicate matches = (renderer, adapter) -> rule.matches(adapter.getString());
		table.setHighlighters(new ColorHighlighter(matches, MATCH, null));
	}

	@Override
	public void onFilterRemoved(ValueHolder info) {
		setHighlighters();
		onReset();
	}
}
