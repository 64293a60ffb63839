package unnamed;

import java.util.Collection;

/**
 * Gives the entries of the context menu that is opened on an object.
 */
public interface MenuProvider {

	Collection<MenuEntry> create(ContextMenu menu);
}
