/*
 * Shows a modal dialog that lists choices as radio buttons in one ButtonGroup, wrapped in a scroll
 * pane inside a JOptionPane with custom option buttons. When the option pane reports a value
 * change, propertyChange records whether the chosen option counts as cancelling, leaves the key
 * dispatcher and hides the dialog. setVisible adds the dialog to the application's key dispatcher
 * while shown and removes it when hidden. Because the dialog is application-modal,
 * setVisible(true) blocks until it is hidden, so callers read isCancelled and getSelectedIndex
 * afterwards. All fixed texts come from the static table built at class load.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class ChoiceDialog extends JDialog implements ActionListener, PropertyChangeListener,
		KeyHandler {
	/**
	 * Both labels are assigned at the end of the static initializer, from table entries 6 and 5.
	 */
	private static final String okText;
	private static final String cancelText;

	JOptionPane optionPane;
	private boolean cancelled = false;
	/**
	 * Instance initializers run after the static block, so the table is already filled here; the
	 * first entry is the option pane's initial value.
	 */
	private Object[] options = new Object[] { strings[7], strings[10] };
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JRadioButtonMenuItem[] radioButtons = null;

	public JOptionPane getOptionPane() {
		return optionPane;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Counts buttons in the group's enumeration order, which is the order the constructor added
	 * them and so matches the choices array, returning the position of the first selected one or
	 * -1 if none is selected.
	 */
	public int getSelectedIndex() {
		final String[] strings = ProgressDialog2.getDecodedStrings();
		int selectedIndex = 0;
		@SuppressWarnings("unchecked")
		Enumeration<AbstractButton> elements = buttonGroup.getElements();
		// without decoded strings the first element is read before any check
		boolean checkNext = strings != null;
		while (!checkNext || elements.hasMoreElements()) {
			checkNext = true;
			AbstractButton next = elements.nextElement();
			if (next.isSelected()) {
				return selectedIndex;
			}
			selectedIndex++;
		}
		return -1;
	}

	public ChoiceDialog(Window owner, Component parentComp, String titleText, String borderText,
						String[] choices, int selected) {

		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		final String[] strings = ProgressDialog2.getDecodedStrings();
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setResizable(false);
		setTitle(titleText);

		// Without a parent the size is 0x0, which puts the dialog at the origin below.
		Dimension size = null;
		if (parentComp != null) {
			size = parentComp.getSize();
		} else {
			size = new Dimension(0, 0);
		}

		// The size is never null at this point, so this call always runs; with a null parent Swing
		// centers on the screen.
		if (!(size != null ? false : true)) {
			setLocationRelativeTo(parentComp);
		}
		// This overrides the location just set: a 800x600 parent places the 300x300 dialog at
		// (400, 300) in screen coordinates.
		setBounds(size.width / 2, size.height / 2, 300, 300);

		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.setBorder(BorderFactory.createTitledBorder(borderText));

		// without decoded strings the first choice is added before any bounds check
		boolean checkBounds = strings != null;
		for (int i = 0; !checkBounds || i < choices.length; i++) {
			checkBounds = true;
			JRadioButton rb = new JRadioButton(choices[i]);
			panel.add(rb);
			buttonGroup.add(rb);
			// A selected index outside the choices leaves every button unselected, so
			// getSelectedIndex then returns -1.
			if (i == selected) {
				rb.setSelected(true);
			}
		}

		// a 1x1 transparent image hides the option pane's icon
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

		optionPane = new JOptionPane(new JScrollPane(panel), JOptionPane.WARNING_MESSAGE,
				JOptionPane.DEFAULT_OPTION, new ImageIcon(img), options, options[0]);

		setContentPane(optionPane);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new DialogWindowListener2(this));
		addComponentListener(new DialogMoveListener(this));

		// Lets propertyChange see the option pane's property changes, including the value set when
		// one of its buttons is pressed.
		optionPane.addPropertyChangeListener(this);

		// Runs last, so a non-null owner decides the final position over the bounds set above.
		if (owner != null) {
			setLocationRelativeTo(owner);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		// Changes that arrive while the dialog is hidden are ignored.
		if (!isVisible())
		{
			return;
		}
		if (e.getSource() == optionPane) {
			if (strings[11].equals(prop) || strings[4].equals(prop)) {
				Object value = optionPane.getValue();
				if (value instanceof String) {
					if (strings[5].equals(value)) {
						cancelled = true;
					}
				}

				// Hiding through setVisible(false) removes the handler again; the dispatcher is
				// looked up each time because it may be absent.
				if (AppContext.getKeyDispatcher() != null) {
					AppContext.getKeyDispatcher().removeKeyHandler(this);
				}
				setVisible(false);
			}
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent keyEvent) {
		// Reports true only while the dialog is on screen.
		return isVisible();
	}

	public void setVisible(boolean value) {
		// Registration happens before super.setVisible, because for a modal dialog that call does
		// not return until the dialog is hidden.
		if ((value != false) && (AppContext.getKeyDispatcher() != null)) {
			AppContext.getKeyDispatcher().addKeyHandler(this);
		}
		if ((value == false) && (AppContext.getKeyDispatcher() != null)) {
			AppContext.getKeyDispatcher().removeKeyHandler(this);
		}
		super.setVisible(value);
	}

	public static void main(String[] args) {
		final String title = strings[9];
		final String message = strings[3];
		final String[] choices = new String[] { strings[12], strings[1], strings[0],
												strings[2] };
		final ChoiceDialog dlg = new ChoiceDialog(null, null, title, message, choices, 0);
		dlg.setVisible(true);

		// The index is printed only when isCancelled reports true.
		if (dlg.isCancelled()) {
			int selectedIndex = dlg.getSelectedIndex();
			System.out.println(strings[8] + selectedIndex);
		}
	}

	private static final String[] strings;

	static {
		// Fills a 13-slot table in two passes over packed text, each with its own key and first
		// chunk length; the passes together must yield exactly 13 chunks or the array index
		// overflows.
		final String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 7;
		int pos = -1;
		int key = 41;
		boolean lastPart = false;
		// every chunk after the first is preceded by a char holding its length
		while (true) {
			pos++;
			// Chunks are read from just after the previous length character, and pos is moved past
			// that chunk before the next length is read.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 98;
					break;
				}
				// Each char is XORed with the pass key combined with a mask that cycles every
				// seven positions.
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// After the second pass the loop ends; after the first it resets pos, key and chunk
			// length for the second.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 5;
			pos = -1;
			key = 30;
			lastPart = true;
		}
		strings = decoded;
		cancelText = strings[6];
		okText = strings[5];
	}
}
