/*
 * Shows three toggle buttons, each paired with a read-only text field, plus a file-format combo
 * box and a button that opens a modal dialog. Toggle state is mirrored into the EditState
 * singleton: refresh copies it into the buttons, and applyToggle writes a click back into it. At
 * most two toggles can be selected at once, because each toggle is disabled while the other two
 * are both selected. A locked EditState clears and disables all three. A selected toggle's field
 * gets a bold font and a two-pixel border in its colour (red, green or blue). The static
 * initializer decodes the strings table and then builds the colours, borders and fonts.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ToggleFieldPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final Color redColor;

	private static final Color greenColor;

	private static final Color blueColor;

	private static final Color grayColor;

	private static final Border outlineBorder;

	private static final Border paddingBorder;

	private static final Font plainFont;

	private static final Font boldFont;

	/**
	 * Stays null until a model is given; refresh and applyToggle do nothing while it is null.
	 */
	private AppContext2 model = null;

	private Settings2 settings = InstallContext.getSettings();

	private JToggleButton firstToggle;

	private JToggleButton secondToggle;

	private JToggleButton thirdToggle;

	/**
	 * Package-visible. populateChoices and reloadChoices replace its model with the session's
	 * formats.
	 */
	JComboBox<FileFormat> choices;

	private JButton iconButton;

	private JPanel comboPanel;

	private JTextField firstField;

	private JTextField secondField;

	private JTextField thirdField;

	private JTextField fourthField;

	private JPanel togglePanel;

	/**
	 * Non-null only while showDialog's open() call runs, so reloadChoices refreshes the dialog
	 * only during that time.
	 */
	private Dialog2 dialog;

	public Settings2 getSettings() {
		return this.settings;
	}

	public void setSettings(Settings2 settings) {
		this.settings = settings;
	}

	public JToggleButton getFirstToggle() {
		return this.firstToggle;
	}

	public JToggleButton getSecondToggle() {
		return this.secondToggle;
	}

	public JToggleButton getThirdToggle() {
		return this.thirdToggle;
	}

	public void setModel(AppContext2 model) {
		this.model = model;
	}

	public JTextField getFirstField() {
		return this.firstField;
	}

	public JTextField getSecondField() {
		return this.secondField;
	}

	public JTextField getThirdField() {
		return this.thirdField;
	}

	public JTextField getFourthField() {
		return this.fourthField;
	}

	/**
	 * Does nothing when the button is disabled, so a programmatic flip cannot select a third
	 * toggle. setSelected fires no action event, so applyToggle does not run and EditState is left
	 * unchanged.
	 */
	public void toggleFirst() {
		if (!this.firstToggle.isEnabled())
			return;
		this.firstToggle.setSelected(!this.firstToggle.isSelected());
	}

	public void toggleSecond() {
		if (!this.secondToggle.isEnabled())
			return;
		this.secondToggle.setSelected(!this.secondToggle.isSelected());
	}

	public void toggleThird() {
		if (!this.thirdToggle.isEnabled())
			return;
		this.thirdToggle.setSelected(!this.thirdToggle.isSelected());
	}

	public void setFirstText(String newText) {
		this.firstToggle.setText(newText);
	}

	public void setSecondText(String newText) {
		this.secondToggle.setText(newText);
	}

	public void setThirdText(String newText) {
		this.thirdToggle.setText(newText);
	}

	/**
	 * Everything is built inside one try: any exception is logged, and the panel keeps whatever
	 * was added before the failure.
	 */
	public ToggleFieldPanel(AppContext2 model) {
		this.model = model;
		try {
			setLayout(new MigLayout(strings[18], strings[1], strings[2]));
			setPreferredSize(new Dimension(465, 48));
			this.togglePanel = new JPanel();
			this.togglePanel.setLayout(new MigLayout(strings[21], strings[30], strings[12]));
			// All three toggles share this tooltip. The second and third also share the label
			// strings[5].
			String toolTip = strings[14];
			List firstIconAdapter = ButtonFactory.createIcons(strings[32], strings[34]);
			this.firstToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, firstIconAdapter, toolTip,
					new Messages(strings[29], ""), 20, true);
			this.firstToggle.addActionListener(event -> applyToggle(this.firstToggle));
			this.togglePanel.add(this.firstToggle, strings[8]);
			List secondIconAdapter = ButtonFactory.createIcons(strings[31], strings[28]);
			this.secondToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, secondIconAdapter, toolTip,
					new Messages(strings[5], ""), 20, true);
			this.secondToggle.addActionListener(event -> applyToggle(this.secondToggle));
			this.togglePanel.add(this.secondToggle, strings[17]);
			List thirdIconAdapter = ButtonFactory.createIcons(strings[4], strings[20]);
			this.thirdToggle = ButtonFactory.createToggleButton(Messages.DEFAULT, thirdIconAdapter, toolTip,
					new Messages(strings[5], ""), 20, true);
			this.thirdToggle.addActionListener(event -> applyToggle(this.thirdToggle));
			this.togglePanel.add(this.thirdToggle, strings[25]);
			this.comboPanel = new JPanel();
			add(this.comboPanel, strings[27]);
			this.comboPanel.setLayout(new MigLayout("", strings[24], strings[6]));
			String iconBase = strings[33];
			this.iconButton = new JButton();
			this.iconButton.addActionListener(e -> showDialog());
			// Normal, selected and rollover icons come from the same base at size 20.
			this.iconButton.setIcon(IconLoader.getIcon(iconBase, strings[23], 20));
			this.iconButton.setSelectedIcon(IconLoader.getIcon(iconBase, strings[13], 20));
			this.iconButton.setRolloverIcon(IconLoader.getIcon(iconBase, strings[26], 20));
			this.comboPanel.add(this.iconButton, strings[22]);
			this.choices = new JComboBox<FileFormat>();
			this.choices.setEditable(false);
			this.comboPanel.add(this.choices, strings[16]);
			this.choices.setRenderer(new ChoiceRenderer());
			String textValue = strings[19];
			// The first three fields start with the same text. The fourth starts empty and is
			// added to the panel only when Flags.isEnabled(), though it is always styled and made
			// read-only.
			this.firstField = new JTextField(textValue);
			applyFieldStyle(this.firstField);
			this.togglePanel.add(this.firstField, strings[3]);
			this.secondField = new JTextField(textValue);
			applyFieldStyle(this.secondField);
			this.togglePanel.add(this.secondField, strings[10]);
			this.thirdField = new JTextField(textValue);
			applyFieldStyle(this.thirdField);
			this.togglePanel.add(this.thirdField, strings[35]);
			this.fourthField = new JTextField();
			applyFieldStyle(this.fourthField);
			if (Flags.isEnabled())
				this.togglePanel.add(this.fourthField, strings[15]);
			this.firstField.setEditable(false);
			this.secondField.setEditable(false);
			this.thirdField.setEditable(false);
			this.fourthField.setEditable(false);
			add(this.togglePanel, strings[7]);
		} catch (Exception exception) {
			Log.logger.error(exception);
		}
	}

	/**
	 * The third argument makes the dialog modal. The field holds the dialog while open() runs and
	 * is cleared right after it returns.
	 */
	private void showDialog() {
		AppWindow appWindow = this.model.getWindows().getMainWindow();
		this.dialog = new Dialog2(appWindow, Messages.format(strings[11],
				new Object[0]), true);
		this.dialog.open();
		this.dialog = null;
	}

	/**
	 * Default field look: plain font, right-aligned text, and a one-pixel gray outline inside a
	 * zero-width padding border.
	 */
	private void applyFieldStyle(JTextField field) {
		field.setFont(plainFont);
		field.setHorizontalAlignment(JTextField.RIGHT);
		field.setMargin(new Insets(20, 0, 0, 30));
		field.setBorder(new CompoundBorder(paddingBorder, outlineBorder));
	}

	/**
	 * Copies EditState into the toggles and restyles the fields. Selection is set first, because
	 * the enabled rules read it. Example: first and second selected, third not, gives first and
	 * second enabled and third disabled (neither !first nor !second holds).
	 */
	public void refresh() {
		if (this.model == null)
			return;
		EditState editState = EditState.getInstance();
		if (editState.isLocked()) {
			this.firstToggle.setSelected(false);
			this.secondToggle.setSelected(false);
			this.thirdToggle.setSelected(false);
			this.firstToggle.setEnabled(false);
			this.secondToggle.setEnabled(false);
			this.thirdToggle.setEnabled(false);
			return;
		}
		this.firstToggle.setSelected(editState.isFirstSelected());
		this.secondToggle.setSelected(editState.isSecondSelected());
		this.thirdToggle.setSelected(editState.isThirdSelected());
		styleField(this.firstField, this.firstToggle.isSelected(), redColor);
		styleField(this.secondField, this.secondToggle.isSelected(), greenColor);
		styleField(this.thirdField, this.thirdToggle.isSelected(), blueColor);
		this.firstToggle.setEnabled((!this.secondToggle.isSelected() || !this.thirdToggle.isSelected()));
		this.secondToggle.setEnabled((!this.firstToggle.isSelected() || !this.thirdToggle.isSelected()));
		this.thirdToggle.setEnabled((!this.firstToggle.isSelected() || !this.secondToggle.isSelected()));
	}

	/**
	 * Runs as an action listener after the button has already flipped its own selection. Only the
	 * clicked button's branch changes anything. The stringTable check ends the method after that
	 * branch; without it, the later branches still fail their button comparison.
	 */
	private void applyToggle(JToggleButton button) {
		String[] stringTable = getStringTable();
		if (this.model == null)
			return;
		EditState editState = EditState.getInstance();
		// A locked state clears both the buttons and EditState, so a click cannot leave a stale
		// selection behind.
		if (editState.isLocked()) {
			this.firstToggle.setSelected(false);
			this.secondToggle.setSelected(false);
			this.thirdToggle.setSelected(false);
			this.firstToggle.setEnabled(false);
			this.secondToggle.setEnabled(false);
			this.thirdToggle.setEnabled(false);
			editState.setFirstSelected(false);
			editState.setSecondSelected(false);
			editState.setThirdSelected(false);
			return;
		}
		if (button == this.firstToggle) {
			this.thirdToggle.setEnabled((!this.firstToggle.isSelected() || !this.secondToggle.isSelected()));
			this.secondToggle.setEnabled((!this.firstToggle.isSelected() || !this.thirdToggle.isSelected()));
			editState.setFirstSelected(this.firstToggle.isSelected());
			styleField(this.firstField, this.firstToggle.isSelected(), redColor);
			if (stringTable != null)
				return;
		}
		if (button == this.secondToggle) {
			this.thirdToggle.setEnabled((!this.secondToggle.isSelected() || !this.firstToggle.isSelected()));
			this.firstToggle.setEnabled((!this.secondToggle.isSelected() || !this.thirdToggle.isSelected()));
			editState.setSecondSelected(this.secondToggle.isSelected());
			styleField(this.secondField, this.secondToggle.isSelected(), greenColor);
			if (stringTable != null)
				return;
		}
		if (button == this.thirdToggle) {
			this.firstToggle.setEnabled((!this.thirdToggle.isSelected() || !this.secondToggle.isSelected()));
			this.secondToggle.setEnabled((!this.thirdToggle.isSelected() || !this.firstToggle.isSelected()));
			editState.setThirdSelected(this.thirdToggle.isSelected());
			styleField(this.thirdField, this.thirdToggle.isSelected(), blueColor);
		}
	}

	/**
	 * A selected field gets a bold font and a two-pixel matte border in the given colour. The
	 * selected style survives only when the shared string table is non-null; otherwise execution
	 * falls through, and the plain style below replaces it.
	 */
	private void styleField(JTextField field, boolean selected, Color color) {
		String[] stringTable = getStringTable();
		if (selected) {
			field.setFont(boldFont);
			field.setBorder(
					new CompoundBorder(paddingBorder, BorderFactory.createMatteBorder(2, 2, 2, 2, color)));
			if (stringTable != null)
				return;
		}
		field.setFont(plainFont);
		field.setBorder(new CompoundBorder(paddingBorder, outlineBorder));
	}

	/**
	 * A new ChoiceListener is attached on every call and before the model is set, so it sees the
	 * selection made at the end. The chosen index is the last item whose owner's selected format
	 * equals it, or 0 if none does. Example: for items A, B and C where C's owner selects C, the
	 * index is 2.
	 */
	public void populateChoices(Application application) {
		this.choices.addActionListener(new ChoiceListener(this));
		FileFormat[] fileFormats = ActiveSession.getFormats(true);
		this.choices.setModel(new DefaultComboBoxModel<FileFormat>(fileFormats));
		int selection = 0;
		String[] stringTable = getStringTable();
		for (int index = 0; (stringTable == null) ? (index < this.choices.getItemCount())
				: (index < this.choices.getItemCount()); index++) {
			FileFormat item = this.choices.getItemAt(index);
			// Items without an owner never match and keep the default index.
			FileFormat ownerFormat = (item.getOwner() != null) ? item.getOwner().getSelectedFormat() : null;
			if (ownerFormat != null && item.equals(ownerFormat))
				selection = index;
		}
		this.choices.setSelectedIndex(selection);
	}

	/**
	 * Swapping in a new model drops the old selection. The open dialog, if any, is refreshed, and
	 * selectCurrent then re-selects the session's current format.
	 */
	public void reloadChoices() {
		FileFormat[] fileFormats = ActiveSession.getFormats(true);
		this.choices.setModel(new DefaultComboBoxModel<FileFormat>(fileFormats));
		if (this.dialog != null)
			this.dialog.refresh();
		selectCurrent();
	}

	/**
	 * Selects the first item that the session's current format matches. It returns without
	 * touching the combo if that item is already selected. When the shared table is null, the loop
	 * goes on, so a later match is selected instead.
	 */
	public void selectCurrent() {
		String[] stringTable = getStringTable();
		FileFormat current = ActiveSession.getInstance().getCurrentFormat();
		int selectedIndex = this.choices.getSelectedIndex();
		for (int index = 0; index < this.choices.getItemCount(); index++) {
			FileFormat item = this.choices.getItemAt(index);
			if (current.matches(item)) {
				if (selectedIndex == index)
					return;
				this.choices.setSelectedIndex(index);
				if (stringTable != null)
					return;
			}
		}
	}

	/**
	 * The shared static table is set to a four-slot array by the initializer below and can be
	 * replaced through setStringTable. The shown code reads only whether it is null, never its
	 * contents.
	 */
	private static String[] stringTable;

	public static void setStringTable(String[] table) {
		stringTable = table;
	}

	public static String[] getStringTable() {
		return stringTable;
	}

	/**
	 * Thirty-six strings hold the layout constraints, icon names, labels and font families, filled
	 * once by the block below.
	 */
	private static final String[] strings;

	static {
		// decodes the string table in two passes
		String[] table = new String[36];
		String[] table0 = new String[4];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunk = '\005';
		setStringTable(table0);
		int pos = -1;
		int key = 61;
		int mode = -1;
		pos++;
		String piece = encoded.substring(pos, pos + chunk);
		// This uses the same segment scheme as MainPanel's table: key 61 for the first source and
		// key 67 for the second. The masks cycle by index mod 7 (k=0: 61 ^ 97 = 92).
		for (;;) {
			char[] chars = piece.toCharArray();
			int limit = chars.length;
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 97;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 123;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 125;
					break;
				default:
					mask = 99;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < limit);
			String value = new String(chars).intern();
			if (mode == 0) {
				table[index++] = value;
				if ((pos += chunk) >= encodedLength)
					break;
				chunk = encoded.charAt(pos);
			} else {
				table[index++] = value;
				if ((pos += chunk) < encodedLength) {
					chunk = encoded.charAt(pos);
					key = 61;
					pos++;
					piece = encoded.substring(pos, pos + chunk);
					continue;
				}
				encoded = "";
				encodedLength = "".length();
				chunk = '\t';
				pos = -1;
			}
			key = 67;
			mode = 0;
			pos++;
			piece = encoded.substring(pos, pos + chunk);
		}
		strings = table;
		// These are assigned only after strings is filled, because both fonts take their family
		// names from strings[0] and strings[9] and use size 11.
		redColor = Color.RED;
		greenColor = Color.GREEN;
		blueColor = Color.BLUE;
		grayColor = Color.GRAY;
		outlineBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, grayColor);
		paddingBorder = new EmptyBorder(0, 0, 0, 0);
		plainFont = new Font(strings[0], Font.PLAIN, 11);
		boldFont = new Font(strings[9], Font.BOLD, 11);
	}
}
