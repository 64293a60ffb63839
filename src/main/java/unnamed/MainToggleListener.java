package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

/** Folds the left side of the window's split away while the main toggle is on, and shows it again when it is off. */
class MainToggleListener implements ItemListener {
	private final ToolbarPanel owner;
	private final SplitPane pane;
	private final JToggleButton toggle;
	private final Messages onTip;
	private final Messages offTip;

	/**
	 * @param name the name of the toggle's command
	 * @param onTip the toggle's tooltip while it is on
	 * @param offTip its tooltip while it is off
	 */
	MainToggleListener(ToolbarPanel owner, SplitPane pane, String name, JToggleButton toggle, Messages onTip,
			Messages offTip) {
		this.owner = owner;
		this.pane = pane;
		this.toggle = toggle;
		this.onTip = onTip;
		this.offTip = offTip;
		toggle.setActionCommand(name);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		boolean folded = e.getStateChange() == ItemEvent.SELECTED;
		if (folded) {
			pane.setDividerLocation(0);
		} else {
			pane.resetToPreferredSizes();
		}
		toggle.setToolTipText((folded ? onTip : offTip).toString());
		owner.getController().setMainState(folded);
	}
}
