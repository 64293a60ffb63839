/*
 * Builds a message card from two nested panels: an outer panel holds an inner panel and a wrapping
 * text area, and the inner panel holds a bordered box with the title label and the primary button.
 * The controller supplies the primary button's listener, and it is asked to update after every
 * title or message change. getStateView adjusts the primary button for the display mode and
 * returns the outer panel rather than this panel. Layout constraints and default texts come from a
 * string table built once in the static initializer.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel implements MessageCard {

	private static final long serialVersionUID = 2703316629242484504L;
	private JPanel outerPanel;
	private JPanel innerPanel;
	private JButton primaryButton;
	private JTextArea messageArea;
	private JLabel titleLabel;
	private static final MessageType type = MessageType.MESSAGE;
	private Controller controller;
	private List<String> items = new ArrayList<>();
	private int index = -1;

	/**
	 * The controller must be non-null because its createListener is called here. The item list
	 * starts with one entry from the table.
	 */
	public MessagePanel(Controller controller) {
		titleLabel = new JLabel(strings[8]);
		this.controller = controller;

		items.add(strings[11]);

		outerPanel = new JPanel();
		outerPanel.setLayout(new MigLayout("", strings[5], strings[12]));

		innerPanel = new JPanel();
		outerPanel.add(innerPanel, strings[4]);
		innerPanel.setLayout(new MigLayout("", strings[0], strings[2]));

		Component horizontalGlue = Box.createHorizontalGlue();
		Box box = Box.createHorizontalBox();
		innerPanel.add(box, strings[10]);
		box.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		box.add(titleLabel);
		box.add(horizontalGlue);
		primaryButton = new JButton("");
		innerPanel.add(primaryButton, strings[6]);

		primaryButton.addActionListener(controller.createListener(this));
		messageArea = new JTextArea();
		messageArea.setWrapStyleWord(true);
		outerPanel.add(messageArea, strings[3]);

		messageArea.setLineWrap(true);
		messageArea.setText(strings[7]);
		messageArea.setOpaque(false);
		outerPanel.validate();
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}
	@Override
	public int getIndex() {
		// Any negative stored index reads back as -1, so setIndex(-7) followed by getIndex() gives
		// -1.
		return index < 0 ? -1 : index;
	}

	@Override
	public MessageType getType() {
		return type;
	}

	@Override
	public void setMessage(String message) {
		// Lifts the area's maximum size to Layouts.MAXIMUM_SIZE before setting the text, so a
		// longer message is not capped by an earlier size.
		messageArea.setMaximumSize(Layouts.MAXIMUM_SIZE);
		messageArea.setText(message);

		this.refresh();
	}

	@Override
	public void setTitle(String title) {
		// A title longer than 40 characters keeps its first 40 characters and gets a suffix from
		// the table, so a 50-character title becomes 40 characters plus the suffix. A title of
		// exactly 40 characters is left unchanged, and a null title throws.
		if (title.length() > 40) title = title.substring(0, 40) + strings[13];
		titleLabel.setText(title);
		this.refresh();
	}
	@Override
	public void setSubtitle(String title, String specs) {

	}

	@Override
	public String getText() {

		// Returns the message body, not the title.
		return messageArea.getText();
	}

	@Override
	public JPanel getStateView(DisplayMode state) {

		// HOVER clears the button's text and icon, LIST clears the text and sets a 16-pixel icon,
		// and any other mode leaves the button as it is.
		switch (state) {
			case HOVER: {

				// Set button text
				this.getPrimaryButton().setText("");
				this.getPrimaryButton().setIcon(null);
				break;
			}

			case LIST: {

				// Set button icon
				this.getPrimaryButton().setText("");
				this.getPrimaryButton().setIcon(IconLoader.loadIcon(strings[9], strings[1], 16));
				break;
			}

			default:
				break;
		}

		// The border and left alignment are set on every call, whatever the mode.
		outerPanel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(0), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
		outerPanel.setAlignmentX(0.0F);
		// Preferred dimension
		this.getPreferredSize();

		return outerPanel;
	}

	@Override
	public void refresh() {
		controller.update();
	}

	@Override
	public AbstractButton getPrimaryButton() {
		return primaryButton;
	}

	@Override
	public List<String> getItems() {

		return items;
	}

	@Override
	public void addItem(String item) {
		// Duplicates are allowed, and removeItem drops only the first equal entry.
		items.add(item);

	}

	@Override
	public void addItems(String[] itms) {
		for(String s : itms){
			items.add(s);
		}
	}

	@Override
	public void removeItem(String item) {

		items.remove(item);
	}

	@Override
	public void removeItems(String[] itms) {
		// Each array entry removes one occurrence, so a name given twice removes two copies. A
		// null array throws.
		for(String s : itms){
			items.remove(s);
		}
	}

	@Override
	public void requestClose() {
		controller.remove(this);
	}

	@Override
	public Attributes2 getHint() {
		return null;
	}

	// Constants
	private static final String[] strings;

	// Decodes the string table
	static {
		// Each chunk's characters are XORed with key ^ mask, where the mask is picked by position
		// modulo 7. Each chunk's length is read from the character that follows it. A second pass
		// with a new key fills the rest of the 14 slots.
		String[] table = new String[14];
		int index = 0;

		String seed = "";
		int seedLen = seed.length();

		char chunkLen = '\b';
		int offset = -1;
		int key = 110;
		boolean secondPart = false;

		while (true) {
			offset = offset + 1;
			char[] ch = seed.substring(offset, offset + chunkLen).toCharArray();
			int len = ch.length;
			int pos = 0;

			do {
				int mask;
				switch (pos % 7) {
					case 0: {
						mask = 110;
						break;
					}
					case 1: {
						mask = 92;
						break;
					}
					case 2: {
						mask = 33;
						break;
					}
					case 3: {
						mask = 42;
						break;
					}
					case 4: {
						mask = 71;
						break;
					}
					case 5: {
						mask = 89;
						break;
					}
					default: {
						mask = 100;
						break;
					}
				}
				ch[pos] = (char) (ch[pos] ^ (key ^ mask));
				pos++;
			} while (pos < len);

			table[index++] = new String(ch).intern();
			if ((offset = offset + chunkLen) < seedLen) {
				chunkLen = seed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			seed = "";
			seedLen = seed.length();
			chunkLen = '\b';
			offset = -1;
			key = 83;
			secondPart = true;
		}
		strings = table;
	}

}
