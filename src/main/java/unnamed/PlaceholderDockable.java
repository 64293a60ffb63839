package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.util.Path;

/**
 * A dockable that names the placeholder under which a station keeps its place.
 */
public interface PlaceholderDockable extends Dockable {

	Path getPlaceholder();
}
