package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * Builds the property editor of an item: its rows ({@link Renderer}s), the panel that shows them,
 * and a text that describes them.
 */
public interface ItemHandler {

	JComponent createComponent(Item2 item);

	Renderer[] createRenderers(Item2 item);

	String describe(Item2 item);

	RowGroup createGroup(Item2 item);

	List<Renderer> createContent(Item2 item);

	Renderer createDetailRow(Item2 item);
}
