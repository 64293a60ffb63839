/*
 * Builds a two-column panel of check boxes, one for each boolean display flag held in a static
 * field of Settings4. Each box starts from the flag's current value and, when clicked, writes its
 * new state back and asks the controller to redraw the views.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** The view tab of the settings dialog: what the views show (grid, axes, scale, labels, names...), for all views. */
class ViewOptionsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final transient AppController controller;

	ViewOptionsPanel(AppController controller) {
		super(new MigLayout("wrap 2"));
		this.controller = controller;
		addOption("view.grid", () -> Settings4.showGrid, v -> Settings4.showGrid = v);
		addOption("view.axes", () -> Settings4.showAxes, v -> Settings4.showAxes = v);
		addOption("view.scale", () -> Settings4.showScale, v -> Settings4.showScale = v);
		addOption("view.labels", () -> Settings4.showLabels, v -> Settings4.showLabels = v);
		addOption("view.names", () -> Settings4.showNames, v -> Settings4.showNames = v);
		addOption("view.coordinates", () -> Settings4.showCoordinates, v -> Settings4.showCoordinates = v);
		addOption("view.crosshair", () -> Settings4.showCrosshair, v -> Settings4.showCrosshair = v);
		addOption("view.minimap", () -> Settings4.showMinimap, v -> Settings4.showMinimap = v);
	}

	/**
	 * The getter and setter pair lets one method serve any static flag. The value is read once, so
	 * a flag changed elsewhere later does not update its box.
	 */
	private void addOption(String key, Supplier<Boolean> value, Consumer<Boolean> store) {
		JCheckBox box = new JCheckBox(Messages2.get(key), value.get());
		box.addActionListener(e -> {
			store.accept(box.isSelected());
			// Runs after the store, so the views redraw with the new flag value.
			controller.refreshViews();
		});
		add(box);
	}
}
