/*
 * A Swing window for linking an item to one of the other items in its parent category. The
 * constructor takes the item's parent category and its children. It fills a table with the
 * children, then calls addParentChooser. That method builds a combo box of sibling names and the
 * name-to-item map that the Load and Link handlers read. Link records the link on both items and
 * hides the window; Load appends the chosen sibling to the table and to the list returned by
 * getAddedItems. All captions and MigLayout constraints are read by index from TEXTS, which the
 * static initializer fills once.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class LinkDialog extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	DefaultTableModel tableModel;
	JTable table;
	Project owner = null;
	private Item item = null;
	Category parent = null;
	/**
	 * Holds the preloaded children plus every item added by Load, in the same order as the table
	 * rows; getAddedItems returns this list itself, so the caller sees later additions.
	 */
	ArrayList<Item> addedItems = new ArrayList<Item>();
	/**
	 * Filled only in addParentChooser and keyed by name, so siblings that share a name collapse to
	 * the last one seen.
	 */
	private HashMap<String, Item> itemsByName = new HashMap<String, Item>();
	private JTextField nameField;
	private JComboBox parentCombo;
	private static final String[] TEXTS;

	// Decodes the encoded text table used by this dialog
	static {
		String[] decoded = new String[69];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Only the first segment's length comes from this constant; each later length is read from
		// the char just after the previous segment.
		int segmentLength = '\u0015';
		int pos = -1;
		int key = 50;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles every 7 positions and each char is XORed with key ^ mask; for
				// the first block, index 0 uses 50 ^ 88 = 106.
				switch (index % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 49;
					break;
				case 4:
					mask = 88;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 117;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// pos now sits on the length char of the next segment, and the pos++ at the top of the
			// loop steps past it.
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
			} else if (lastBlock) {
				break;
			} else {
				// When the first block runs out, this switches to a second block with key 49;
				// lastBlock makes the next run-out end the loop.
				data = "";
				dataLength = "".length();
				segmentLength = 'A';
				pos = -1;
				key = 49;
				lastBlock = true;
			}
		}
		TEXTS = decoded;
	}

	public ArrayList<Item> getAddedItems() {
		return addedItems;
	}

	public LinkDialog(String title, Project owner, Item item) {

		boolean disabled = Prefs.isDisabled();

		this.owner = owner;
		this.item = item;
		// The cast requires the item's parent to be a Category; addParentChooser reads its items
		// through this field.
		this.parent = (Category) this.item.getParent();

		setTitle(title);
		setAlwaysOnTop(true);

		setBounds(100, 100, 450, 300);

		setPreferredSize(new Dimension(700, 700));

		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);

		contentPanel.setLayout(new MigLayout("", TEXTS[18], TEXTS[29]));

		JPanel btnPanel = new JPanel();
		contentPanel.add(btnPanel, TEXTS[35]);
		btnPanel.setLayout(new MigLayout("", TEXTS[18], TEXTS[61]));

		addWindowFocusListener(new FocusRefresher(this, owner));

		addParentChooser(btnPanel);

		JPanel itemsPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane();

		itemsPanel.setLayout(new MigLayout("", TEXTS[18], TEXTS[61]));
		itemsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				TEXTS[20], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		itemsPanel.add(scrollPane, TEXTS[35]);
		contentPanel.add(itemsPanel, TEXTS[53]);

		Object[] columnNames = new Object[]{ TEXTS[28], TEXTS[34], TEXTS[4], 
				TEXTS[8], TEXTS[26], TEXTS[59], TEXTS[46], TEXTS[64] };

		tableModel = new HeaderTableModel(this, null, columnNames);
		
		// The item's existing children are shown first and seeded into addedItems, so the table
		// rows and the list start in step.
		if (this.item.getChildren().size() > 0) {
			if(disabled) {
				App.reset(new int[1]);
			}
			for (BaseNode child : this.item.getChildren()) {
				Item it = (Item) child;
				addedItems.add(it);
				tableModel.addRow(new Object[]{ it.getId(), it.getName(), it.getCategory().getName(), 
						it.getType().getCode(), it.getAmount(), it.getStatus(), it.getValue(TEXTS[44]), 
						it.getDetail(TEXTS[44]) });
			}
		}
		
		table = new RecordTable(this, tableModel);

		scrollPane.setViewportView(table);
		
		table.addMouseListener(new TableMouseHandler(this));

		JPanel buttonPanel = new JPanel();

		contentPanel.add(buttonPanel, TEXTS[45]);

		JButton buttonLink = new JButton(TEXTS[11]);
		buttonLink.addActionListener((e) -> {
			String itemName = (String) parentCombo.getSelectedItem();
			
			// A null or unknown selection, as with an empty combo, finds no entry, so the window
			// just hides without linking.
			Item selected = itemsByName.get(itemName);
			if(selected != null) {
				// The link is stored on both sides, on this item and in the selected item's link
				// list, so either can reach the other.
				item.addLinkedNode(selected);
				selected.getLinks().add(item);
			}
			setVisible(false);
		});

		buttonPanel.setLayout(new MigLayout("", TEXTS[9], TEXTS[30]));
		buttonPanel.add(buttonLink, TEXTS[49]);

		JButton btnBack = new JButton(TEXTS[19]);
		btnBack.addActionListener((e) -> {
			setVisible(false);
		});
		buttonPanel.add(btnBack, TEXTS[43]);
		
		Messages messages = new Messages(null, buildLabel());
		JButton helpButton = ButtonFactory.create(null, TEXTS[17], TEXTS[17], TEXTS[17], TEXTS[17],
				TEXTS[65], null, new ActionHandler(this, ""), messages, 32);
		helpButton.setSelected(false);
		buttonPanel.add(helpButton, TEXTS[32]);
	}
	
	/**
	 * Joins a fixed sequence of TEXTS entries into the help text; the part built from entry 41 is
	 * wrapped by entries 5 and 31 only when entry 41 is non-null.
	 */
	public String buildLabel() {
		String extra = TEXTS[41];
		String buf = TEXTS[3];
		buf += TEXTS[58];
		if(extra != null) {
			buf += TEXTS[5] + extra + TEXTS[31];
		}
		
		buf += TEXTS[7];
		buf += TEXTS[62];
		buf += TEXTS[54];
		buf += TEXTS[23];
		buf += TEXTS[0];
		buf += TEXTS[14];
		buf += TEXTS[15];
		buf += TEXTS[66];
		buf += TEXTS[42];
		buf += TEXTS[51];
		buf += TEXTS[25];
		buf += TEXTS[66];
		buf += TEXTS[36];
		buf += TEXTS[67];
		buf += TEXTS[37];
		buf += TEXTS[66];
		buf += TEXTS[63];
		buf += TEXTS[6];
		buf += TEXTS[66];
		buf += TEXTS[39];
		buf += TEXTS[60];
		buf += TEXTS[66];
		buf += TEXTS[57];
		buf += TEXTS[50];
		return buf;
	}

	private void addParentChooser(JPanel btnPanel) {
		boolean disabled = Prefs.isDisabled();
		
		// The array has one slot fewer than the sibling count, so it fills exactly only when item
		// appears once among parent's items; with 4 items it holds the other 3 names.
		String[] names = new String[parent.getItems().size() - 1];
		int i = 0;
		for (BaseNode child : parent.getItems()) {
			Item it = (Item) child;
			if (it != item) {
				names[i] = it.getName();
				itemsByName.put(it.getName(), it);
				i++;
			}
		}
		
		JPanel itemPanel = new JPanel();
		itemPanel.setLayout(new MigLayout("", TEXTS[12], TEXTS[68]));
		itemPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				TEXTS[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		btnPanel.add(itemPanel, TEXTS[24]);
		
		itemPanel.add(new JLabel(TEXTS[16]), TEXTS[10]);
		nameField = new JTextField();
		nameField.setText(item.getName());
		itemPanel.add(nameField, TEXTS[55]);
		nameField.setColumns(10);

		JPanel parentPanel = new JPanel();
		parentPanel.setLayout(new MigLayout("", TEXTS[18], TEXTS[61]));
		parentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				TEXTS[33], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		btnPanel.add(parentPanel, TEXTS[52]);
		
		parentPanel.add(new JLabel(TEXTS[56]), TEXTS[38]);
		// names is never null here; the combo stays empty when there are no siblings or disabled
		// is set, and then Load and Link find nothing to act on.
		if (names != null && names.length > 0 && !disabled) {
			parentCombo = new JComboBox(names);
		} else {
			parentCombo = new JComboBox();
		}
		parentCombo.addActionListener((e) -> {
		});
		parentPanel.add(parentCombo, TEXTS[47]);

		JButton browseButton = new JButton(TEXTS[40]);
		browseButton.addActionListener((e) -> {
		});
		parentPanel.add(browseButton, TEXTS[48]);

		JButton btnLoad = new JButton(TEXTS[13]);
		// Load does not check for duplicates, so loading the same sibling twice adds two rows and
		// two list entries.
		btnLoad.addActionListener((e) -> {
			String itemName = (String) parentCombo.getSelectedItem();
			Item it = itemsByName.get(itemName);
			if (it == null) {
				return;
			}
			addedItems.add(it);
			tableModel.addRow(new Object[]{ it.getId(), it.getName(), it.getCategory().getName(), 
					it.getType().getCode(), it.getAmount(), it.getStatus(), it.getValue(TEXTS[21]), 
					it.getDetail(TEXTS[44]) });
		});
		parentPanel.add(btnLoad, TEXTS[1]);

		parentPanel.add(new JSeparator(), TEXTS[2]);

		parentPanel.add(new JSeparator(), TEXTS[27]);

	}

	/**
	 * The MouseListener callbacks are empty, and no code here registers this dialog as a mouse
	 * listener; table clicks go to the TableMouseHandler added in the constructor.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	/**
	 * Returns false for every key event.
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

}
