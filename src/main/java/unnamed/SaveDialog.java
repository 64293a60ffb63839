package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.lang.reflect.Array;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Reports what was saved or imported: a title, a message, the details (the saved folder, or the
 * imported entries one per line) and an OK button.
 */
public class SaveDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JLabel messageLabel;

	/**
	 * @param details a text, or a collection or array whose elements are shown one per line
	 * @param parent  the component the dialog is shown over
	 */
	public SaveDialog(String title, String message, Object details, Component parent) {
		super(parent == null ? null : SwingUtilities.getWindowAncestor(parent), title, ModalityType.APPLICATION_MODAL);
		messageLabel = new JLabel(message);
		messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JTextArea text = new JTextArea(linesOf(details), 8, 40);
		text.setEditable(false);
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(messageLabel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(parent);
	}

	/** Shows the icon of that name beside the message. */
	public void setIconName(String iconName) {
		messageLabel.setIcon(IconLoader.load("", iconName, 32));
		pack();
	}

	/** Shows the text of that key (in the current language) as the message. */
	public void setMessageKey(String key) {
		messageLabel.setText(Messages.get(key));
		pack();
	}

	private static String linesOf(Object details) {
		if (details == null) {
			return "";
		}
		StringBuilder lines = new StringBuilder();
		if (details instanceof Collection<?> items) {
			for (Object item : items) {
				lines.append(item).append('\n');
			}
		} else if (details.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(details); i++) {
				lines.append(Array.get(details, i)).append('\n');
			}
		} else {
			lines.append(details);
		}
		return lines.toString();
	}
}
