package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Keeps the tree tool window above the others while its toggle is selected; later windows start so too. */
public class ModeAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final MainFrame3 tool;

	public ModeAction(MainFrame3 tool, String name) {
		super(name);
		this.tool = tool;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MainFrame3.alwaysOnTop = e.getSource() instanceof AbstractButton button ? button.isSelected()
				: !MainFrame3.alwaysOnTop;
		tool.get().setAlwaysOnTop(MainFrame3.alwaysOnTop);
	}
}
