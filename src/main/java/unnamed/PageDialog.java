package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * A small dialog beside the main window that shows what the current page of a page flow asks for. It does not
 * block the window, where the user picks the item.
 */
public class PageDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JLabel text = new JLabel();

	public PageDialog(Messages message, Frame owner) {
		super(owner, false);
		setFocusableWindowState(false);
		text.setBorder(BorderFactory.createEmptyBorder(8, 12, 8, 12));
		getContentPane().add(text, BorderLayout.CENTER);
		setMessage(message);
	}

	public void open() {
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public void setMessage(Messages message) {
		text.setText(message == null ? "" : message.toString());
		if (isVisible()) {
			pack();
		}
	}

	public void close() {
		dispose();
	}
}
