package unnamed;

import javax.swing.JSplitPane;

/** The main split of an application window, with the divider buttons that fold either side away. */
public class SplitPane extends JSplitPane {
	private static final long serialVersionUID = 1L;

	public SplitPane() {
		setOneTouchExpandable(true);
	}
}
