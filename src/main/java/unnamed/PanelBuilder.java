package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Lays the rows of an item's editor out one under the other.
 */
public final class PanelBuilder {

	private PanelBuilder() {
	}

	public static JComponent build(Renderer[] rows) {
		JPanel panel = new JPanel(new MigLayout("wrap 1, fillx"));
		for (Renderer row : rows) {
			if (row != null) {
				panel.add(row.createComponent(), "growx");
			}
		}
		return panel;
	}
}
