package unnamed;

import java.util.Collection;
import java.util.List;

/**
 * Gathers the context-menu entries that the selected objects offer themselves.
 */
public final class MenuCollector {

	private MenuCollector() {
	}

	/** Adds to {@code out} the entries of each selected object that is a menu provider, but {@code skip}. */
	public static void collect(List<MenuEntry> out, List<? extends Anchor> selection, ContextMenu menu,
			MenuProvider skip) {
		for (Anchor anchor : selection) {
			if (anchor instanceof MenuProvider provider && provider != skip) {
				Collection<MenuEntry> entries = provider.create(menu);
				if (entries != null) {
					out.addAll(entries);
				}
			}
		}
	}
}
