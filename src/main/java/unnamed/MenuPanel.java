package unnamed;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** The menu tab of the settings dialog: its rows stacked along an axis; closing it shows the stored settings again. */
class MenuPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final transient Runnable sync;

	/**
	 * @param axis the {@link BoxLayout} axis of the rows
	 * @param sync shows the stored settings in the controls
	 */
	MenuPanel(SettingsDialog owner, int axis, Runnable sync) {
		setLayout(new BoxLayout(this, axis));
		this.sync = sync;
	}

	/** Hides the menu; values not applied are dropped. */
	void close() {
		setVisible(false);
		sync.run();
	}
}
