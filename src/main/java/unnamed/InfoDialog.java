/*
 * Builds a modeless window with the message on top, the details in a read-only scrolling text area
 * below, and a close button at the bottom.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A window with a message and its details, which the user closes. */
public class InfoDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public InfoDialog(Window owner, String title, String message, String details) {
		// Modeless, so the owner window stays usable while this one is open.
		super(owner, title, ModalityType.MODELESS);
		JTextArea text = new JTextArea(details, 12, 50);
		text.setEditable(false);
		JButton close = new JButton(Messages2.get("close"));
		close.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(close);
		getContentPane().add(new JLabel(message), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Sizes the window to its parts, with the details area at 12 rows by 50 columns.
		pack();
	}
}
