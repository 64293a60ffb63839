package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The button of a page flow in a tool bar of flows: starts the flow on the selected item.
 */
public class WizardButtonHandler implements ActionListener {

	private final PageFlow flow;

	/**
	 * @param command the action command of the button (not used)
	 */
	public WizardButtonHandler(PageFlow flow, String command) {
		this.flow = flow;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActiveSession.getInstance().startFlow(flow, flow.currentItem());
	}
}
