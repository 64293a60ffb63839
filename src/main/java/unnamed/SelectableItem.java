package unnamed;

import java.nio.file.Path;

import javax.swing.Icon;

/** An item of a project tree that the user can choose: its name, its icon and its path under the tree's root. */
public interface SelectableItem extends Payload {

	String getName();

	Icon getIcon();

	Path getRelativePath();
}
