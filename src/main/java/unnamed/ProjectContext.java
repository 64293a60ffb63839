package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tree of a project folder: its files and folders as nodes, and the views that listen to it. */
public class ProjectContext {

	private final TreeModel tree = new TreeModel(new TreeNode("", null));
	private final List<EventSink> sinks = new CopyOnWriteArrayList<>();
	private Path root;

	public TreeModel getTreeModel() {
		return tree;
	}

	public TreeNode getRoot() {
		return (TreeNode) tree.getRoot();
	}

	public void addSink(EventSink sink) {
		sinks.add(sink);
	}

	/** Shows the folder {@code root} as the tree. */
	public void load(Path root) {
		sinks.forEach(EventSink::onReset);
		this.root = root;
		TreeNode node = new TreeNode(String.valueOf(root.getFileName()), new FileNode(root, root));
		addChildren(node, root, root.toFile());
		tree.setRoot(node);
		TreeEvent event = new TreeEvent(this, node);
		sinks.forEach(sink -> sink.onOpen(event));
	}

	private static void addChildren(TreeNode node, Path root, File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			TreeNode child = new TreeNode(file.getName(), new FileNode(root, file.toPath()));
			node.add(child);
			if (file.isDirectory()) {
				addChildren(child, root, file);
			}
		}
	}

	/** The file at {@code relativePath} under the folder shown, or null when none is shown. */
	public Path resolve(Path relativePath) {
		return root == null ? null : root.resolve(relativePath);
	}
}
