package unnamed;

import annotations.Nullable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ActionMessagePanel extends JPanel implements MessageCard {
	private static final long serialVersionUID = -6785104035489165107L;
	private JTextArea messageArea;
	private JButton primaryButton;
	private JLabel titleLabel;
	private JPanel innerPanel;
	private JButton actionButton;
	private static final MessageType type = MessageType.MESSAGEWITHACTION;
	private ActionMessagePanel self;
	private Controller controller;
	private List<String> items = new ArrayList<>();
	private int index = -1;

	public ActionMessagePanel(Controller controller) {
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.controller = controller;
		self = this;
		items.add(strings[2]);
		items.add(strings[13]);
		this.setLayout(new MigLayout("", strings[6], strings[8]));
		innerPanel = new JPanel();
		innerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		innerPanel.setOpaque(false);
		this.add(innerPanel, strings[17]);
		innerPanel.setLayout(new MigLayout(strings[12], strings[7], strings[9]));
		titleLabel = new JLabel(strings[11]);
		Font titleFont = new Font(strings[5], Font.BOLD, 11);
		titleLabel.setFont(titleFont);
		innerPanel.add(titleLabel, strings[1]);
		primaryButton = new JButton("");
		this.add(primaryButton, strings[15]);
		primaryButton.addActionListener(controller.createListener(this));
		messageArea = new JTextArea();
		messageArea.setMinimumSize(new Dimension(150, (int) self.getSize().getHeight()));
		messageArea.setWrapStyleWord(true);
		messageArea.setLineWrap(true);
		messageArea.setText(strings[10]);
		messageArea.setOpaque(false);
		this.add(messageArea, strings[14]);

		// Action button
		actionButton = new JButton("");
		ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {

			}
		};
		actionButton.addActionListener(listener);
		actionButton.setIcon(new ImageIcon(ActionMessagePanel.class.getResource(strings[18])));
		actionButton.setSelectedIcon(new ImageIcon(ActionMessagePanel.class.getResource(strings[3])));
		this.add(actionButton, strings[4]);
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return index < 0 ? -1 : index;
	}

	@Override
	public MessageType getType() {
		return type;
	}

	@Override
	public void setMessage(String message) {

		messageArea.setText(message);
		this.refresh();
	}

	@Override
	public void setTitle(String title) {

		titleLabel.setText(TextUtil.truncate(title, 25).toUpperCase());

		this.refresh();
	}

	@Override
	public void setSubtitle(String title, String specs) {

	}

	@Override
	public String getText() {

		return titleLabel.getText();
	}

	public void addButtonListener(final ActionListener buttonListener) {

		final ActionListener listener = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				e.setSource(self);
				buttonListener.actionPerformed(e);
			}
		};
		actionButton.addActionListener(listener);
	}

	@Override
	public JPanel getStateView(DisplayMode state) {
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
				this.getPrimaryButton().setIcon(IconLoader.loadIcon(strings[0], strings[16], 16));
				break;
			}

			default:
				break;
		}

		// Preferred dimension
		this.getPreferredSize();

		return self;
	}

	@Override
	public void refresh() {
		messageArea.revalidate();
		messageArea.repaint();
		controller.update();
		this.repaint();
	}

	@Override
	public AbstractButton getPrimaryButton() {
		return primaryButton;
	}

	public AbstractButton getActionButton() {
		return actionButton;
	}

	public void setActionTooltip(final String tooltip) {
		actionButton.setToolTipText(tooltip);
	}

	public void setActionText(final String text) {
		actionButton.setText(text);
	}

	public void setActionContent(final String text, final Icon icon) {
		actionButton.setText(text);
		actionButton.setIcon(icon);
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String item) {
		items.add(item);
	}

	@Override
	public void addItems(String[] itms) {
		for (String s : itms) {
			items.add(s);
		}
	}

	@Override
	public void removeItem(String item) {
		items.remove(item);
	}

	@Override
	public void removeItems(String[] itms) {
		for (String s : itms) {
			items.remove(s);
		}
	}

	@Override
	public void doLayout() {
		super.doLayout();
		this.setPreferredSize(this.getPreferredSize());
	}

	@Override
	public void requestClose() {
		controller.remove(this);
	}

	@Override
	@Nullable
	public Attributes2 getHint() {
		return null;
	}

	// Constants
	private static final String[] strings;

	// Decodes the string table
	static {
		String[] table = new String[19];
		int index = 0;

		String seed = "";
		int seedLen = seed.length();

		char chunkLen = '#';
		int offset = -1;
		int key = 18;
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
						mask = 62;
						break;
					}
					case 1: {
						mask = 115;
						break;
					}
					case 2: {
						mask = 90;
						break;
					}
					case 3: {
						mask = 91;
						break;
					}
					case 4: {
						mask = 109;
						break;
					}
					case 5: {
						mask = 57;
						break;
					}
					default: {
						mask = 64;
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
			chunkLen = '\u000e';
			offset = -1;
			key = 3;
			secondPart = true;
		}
		strings = table;
	}

}
