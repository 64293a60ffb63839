package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

/**
 * Keeps the colour choice of the menu tab while the tab is hidden and shows it again with the stored settings when the
 * tab comes back; hiding the tab applies its values to the views.
 */
class MenuComponentListener extends ComponentAdapter {
	private final Runnable apply;
	private final Runnable sync;
	private final JRadioButtonMenuItem colorItem;
	private final JRadioButtonMenuItem grayItem;
	private final ColorModeHolder holder;

	MenuComponentListener(SettingsDialog owner, Runnable apply, Runnable sync, JRadioButtonMenuItem colorItem,
			JRadioButtonMenuItem grayItem, ColorModeHolder holder) {
		this.apply = apply;
		this.sync = sync;
		this.colorItem = colorItem;
		this.grayItem = grayItem;
		this.holder = holder;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		sync.run();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		if (colorItem.isSelected() || grayItem.isSelected()) {
			holder.value = colorItem.isSelected();
		}
		apply.run();
	}
}
