package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/** The frame of a tool window: while it is open, the key dispatcher offers the key events to the tool. */
public class ToolFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public ToolFrame(KeyHandler tool) {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				AppContext.getKeyDispatcher().addKeyHandler(tool);
			}

			@Override
			public void windowClosed(WindowEvent e) {
				AppContext.getKeyDispatcher().removeKeyHandler(tool);
			}
		});
	}
}
