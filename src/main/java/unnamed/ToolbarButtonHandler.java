package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The button of a page flow in a tool bar: starts the flow on a given item (null: the flow asks for all of them).
 */
public class ToolbarButtonHandler implements ActionListener {

	private final PageFlow flow;
	private final Object item;

	public ToolbarButtonHandler(PageFlow flow, Object item) {
		this.flow = flow;
		this.item = item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActiveSession.getInstance().startFlow(flow, item);
	}
}
