/*
 * Builds and maintains a horizontal Swing toolbar for a model editor. It holds radio buttons for
 * coordinate space, transform mode and several option toggles, four action buttons, an extra
 * button and a status label. The constructor builds every control once through ButtonFactory. Four
 * radios call applySettings, and the other controls call listener objects that receive this panel.
 * applySettings pushes pick mode, coordinate space and transform mode into the controller and then
 * calls refreshControls, which reads the controller's selected object to set visibility,
 * selection, enabled state, tooltips and status text. A static test-mode flag changes several of
 * those branches, and a string table decoded once at class load supplies the labels, icon names
 * and font names.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import geometry.Vector3;

public class ToolbarPanel2 {

	/**
	 * Editor whose getters and setters drive every refresh; it must already answer isLockAxes and
	 * getSelectedObject when the constructor runs, because buildToolBar calls both.
	 */
	ModelEditorPanel controller;
	private JToolBar toolBar;

	public JToolBar getToolBar() { return this.toolBar; }

	// Coordinate space buttons
	private JRadioButton mainRadio=null;
	private JRadioButton secondaryRadio=null;

	// Transform mode buttons
	private JRadioButton leftRadio=null, rightRadio=null;

	// Special mode
	private JRadioButton typeRadio=null, levelRadio=null, channelRadio=null, enabledRadio=null, stateRadio=null, modeRadio=null;

	// Action buttons
	private JButton primaryButton=null, secondaryButton=null, tertiaryButton=null, quaternaryButton=null, extraButton=null;
	private JLabel statusLabel=null;

	private ProgressPanel selectionHelper = new ProgressPanel();

	/**
	 * Set only as the last step of buildToolBar; until then refreshControls returns at once, so a
	 * callback that fires while the control fields are still null does nothing.
	 */
	private boolean built = false;

	/**
	 * Reassigned from the system toolkit on every copy rather than fetched once.
	 */
	private java.awt.datatransfer.Clipboard clipboard = null;
	
	public ToolbarPanel2(ModelEditorPanel parent) {

		this.controller = parent;
		toolBar = buildToolBar();
	}

	private JToolBar buildToolBar() {
		JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
		toolbar.setFloatable(false);

		String[] constants = labels;

		// Prefix joined to icon names (as in pickIcon below) and passed alongside them to
		// ButtonFactory and IconLoader.
		String ICONS = constants[54];
		int imageSize= 26;
		// Nested toolbar grouping the radios, framed by an etched border with one pixel of padding
		// at the left and right.
		JToolBar radioToolbar = new JToolBar();
		Border b1a = new  EtchedBorder();
		Border b1b = new EmptyBorder(0, 1, 0, 1);
		Border b1c = BorderFactory.createCompoundBorder(b1a, b1b);
		radioToolbar.setBorder(b1c);
		String pickIcon = ICONS+constants[31];
		String[] states = {constants[11], constants[27], constants[0]};
		JRadioButton radio = ButtonFactory.createRadioButton(Messages.DEFAULT, 
												ButtonFactory.combineText(
														states[0],
														states[1],
														states[2]),
											pickIcon,
											null,
											null,
											new Messages(constants[32]),
											imageSize);
		// Main space button: pick mode 1, coordinate space 1, the controller's current transform
		// mode kept.
		radio.addActionListener(event -> {
			applySettings(1, 1, controller.getTransformMode());
		});
		radioToolbar.add(radio);
		mainRadio = radio;

		pickIcon = ICONS+constants[31];
		String pickIconDisabled = constants[12];
		states = new String[] {constants[35], constants[37], constants[41]};
		JRadioButton radio1 = ButtonFactory.createRadioButton(Messages.DEFAULT, 
												ButtonFactory.combineText(
														states[0],
														states[1],
														states[2]),
											pickIcon,
											null,
											null,
											new Messages(constants[62]),
											imageSize);
		// Asks for space 2, but applySettings turns space back to 1 when the selected kind equals
		// labels[17], [70], [78] or [63], so for such an object this button also ends in space 1.
		radio1.addActionListener(event -> {
			applySettings(1, 2, controller.getTransformMode());
		});
		// Shown when refreshControls disables this radio for certain object kinds in coordinate
		// space 1.
		radio1.setDisabledIcon(IconLoader.loadIcon(pickIcon, pickIconDisabled, imageSize));
		radioToolbar.add(radio1);
		secondaryRadio = radio1;

		states = new String[] {constants[50], constants[59], constants[48]};
		JRadioButton radio2 = ButtonFactory.createRadioButton(Messages.DEFAULT, 
												ButtonFactory.combineText(
														states[0],
														states[1],
														states[2]),
											pickIcon,
											null,
											null,
											new Messages(constants[51]),
											imageSize);
		// Pick mode 2 with transform mode 2, keeping the current coordinate space; refreshControls
		// shows this radio selected when the mode is 2.
		radio2.addActionListener(event -> {
			applySettings(2, controller.getCoordinateSpace(), 2);
		});
		radioToolbar.add(radio2);
		leftRadio = radio2;

		states = new String[] {constants[58], constants[65], constants[73]};
		JRadioButton radio3 = ButtonFactory.createRadioButton(Messages.DEFAULT, 
												ButtonFactory.combineText(
														states[0],
														states[1],
														states[2]),
											pickIcon,
											null,
											null,
											new Messages(constants[64]),
											imageSize);
		// Same as the previous radio but with transform mode 1, which refreshControls maps to
		// rightRadio.
		radio3.addActionListener(event -> {
			applySettings(2, controller.getCoordinateSpace(), 1);
		});
		radioToolbar.add(radio3);
		rightRadio = radio3;

		String typeIcon = constants[61];
		// From here the option radios call listener objects holding this panel instead of
		// applySettings; the first three start selected.
		JRadioButton radio4 = ButtonFactory.createIconRadioButton(Messages.DEFAULT,
												typeIcon,
												typeIcon,
												typeIcon,
												typeIcon,
												ICONS,
												null,
												new FirstOptionListener(this, ""),
												new Messages(constants[55]),
												imageSize);
		radioToolbar.add(radio4);
		typeRadio = radio4;
		typeRadio.setSelected(true);

		String levelIcon = constants[66];
		String levelIconOther = constants[43];
		JRadioButton radio5 = ButtonFactory.createIconRadioButton(Messages.DEFAULT,
												levelIcon,
												levelIconOther,
												levelIconOther,
												levelIconOther,
												ICONS,
												null,
												new SecondOptionListener(this, ""),
												new Messages(constants[26]),
												imageSize);
		radioToolbar.add(radio5);
		levelRadio = radio5;
		levelRadio.setSelected(true);

		String channelIcon = constants[67];
		JRadioButton radio6 = ButtonFactory.createIconRadioButton(Messages.DEFAULT,
												channelIcon,
												channelIcon,
												channelIcon,
												channelIcon,
												ICONS,
												null,
												new ThirdOptionListener(this, ""),
												new Messages(constants[18]),
												imageSize);
		radioToolbar.add(radio6);
		channelRadio = radio6;
		channelRadio.setSelected(true);

		String enabledIcon = constants[38];
		JRadioButton radio7 = ButtonFactory.createIconRadioButton(Messages.DEFAULT,
												enabledIcon,
												constants[57],
												constants[77],
												constants[42],
												ICONS,
												null,
												new FourthOptionListener(this, ""),
												new Messages(constants[13]),
												imageSize);
		radioToolbar.add(radio7);
		enabledRadio = radio7;
		// Starts in step with the controller's lock-axes flag, read once at build time.
		enabledRadio.setSelected(controller.isLockAxes());

		String stateIcon = constants[69];
		JRadioButton radio8 = ButtonFactory.createIconRadioButton(Messages.DEFAULT,
												stateIcon,
												stateIcon,
												stateIcon,
												stateIcon,
												ICONS,
												null,
												new FifthOptionListener(this, ""),
												new Messages(constants[22]),
												imageSize);
		radioToolbar.add(radio8);
		stateRadio = radio8;

		String imagesIcon = constants[6];
		JRadioButton radio9 = ButtonFactory.createIconRadioButton(Messages.DEFAULT,
												imagesIcon,
												imagesIcon,
												imagesIcon,
												imagesIcon,
												ICONS,
												null,
												new SixthOptionListener(this, ""),
												new Messages(constants[71]),
												imageSize);
		radioToolbar.add(radio9);
		modeRadio = radio9;

		toolbar.add(radioToolbar);
		toolbar.addSeparator();
		JToolBar arrowToolBar = new JToolBar();
		Border b2a = new  EtchedBorder();
		Border b2b = new EmptyBorder(0, 1, 0, 1);
		Border b2c = BorderFactory.createCompoundBorder(b2a, b2b);
		arrowToolBar.setBorder(b2c);
		arrowToolBar.addSeparator();

		JButton button;
		controller.getSelectedObject();

		String controlIcon = constants[47];
		button = ButtonFactory.createIconButton(Messages.DEFAULT,
											controlIcon,
											controlIcon,
											controlIcon,
											controlIcon,
											ICONS,
											null,
											new PrimaryActionListener(this, ""),
											new Messages(constants[21]),
											imageSize);
			// Enabled state is read once here from CheckItem.PLATINE_DETECTION; when an object is
			// selected, refreshControls later overwrites it for all four action buttons.
			button.setEnabled(CheckItem.PLATINE_DETECTION.isEnabled());
			arrowToolBar.add(button);
			arrowToolBar.addSeparator();
		primaryButton = button;
		// Icon shown whenever refreshControls disables this button for an object without flag 2.
		primaryButton.setDisabledIcon(IconLoader.loadIcon(ICONS, constants[72], imageSize));

		controlIcon = constants[4];
		button = ButtonFactory.createIconButton(Messages.DEFAULT,
											controlIcon,
											controlIcon,
											controlIcon,
											controlIcon,
											ICONS,
											null,
											new SecondaryActionListener(this, ""),
											new Messages(constants[80]),
											imageSize);
			button.setEnabled(CheckItem.PLATINE_DETECTION.isEnabled());
			arrowToolBar.add(button);
			arrowToolBar.addSeparator();
		secondaryButton = button;
		secondaryButton.setDisabledIcon(IconLoader.loadIcon(ICONS, constants[53], imageSize));

		String editIcon = constants[8];
		String insertIcon = constants[15];
		String deleteIcon = constants[28];
		String doubleIcon = constants[46];
		// Unlike the other buttons, this one passes four different icon names to the factory.
		button = ButtonFactory.createIconButton(Messages.DEFAULT, editIcon,
																		insertIcon,
																		deleteIcon,
																		doubleIcon,
																		ICONS,
																		null,
																		new TertiaryActionListener(this, ""),
																		new Messages(constants[52]),
																		imageSize);
			button.setEnabled(CheckItem.PLATINE_DETECTION.isEnabled());
			arrowToolBar.add(button);
			arrowToolBar.addSeparator();
		tertiaryButton = button;
		tertiaryButton.setDisabledIcon(IconLoader.loadIcon(ICONS, constants[75], imageSize));

		editIcon = constants[9];
		deleteIcon = constants[68];
		insertIcon = constants[56];
		doubleIcon = constants[49];
		button = ButtonFactory.createIconButton(Messages.DEFAULT, editIcon,
																		deleteIcon,
																		insertIcon,
																		doubleIcon,
																		ICONS,
																		null,
																		new QuaternaryActionListener(this, ""),
																		new Messages(constants[36]),
																		imageSize);
			button.setEnabled(CheckItem.PLATINE_DETECTION.isEnabled());
			arrowToolBar.add(button);
			arrowToolBar.addSeparator();
		quaternaryButton = button;
		quaternaryButton.setDisabledIcon(IconLoader.loadIcon(ICONS, 
										constants[10], imageSize));

		toolbar.add(arrowToolBar);

		button = ButtonFactory.createIconButton(Messages.DEFAULT, constants[60],
																		constants[60],
																		constants[60],
																		constants[60],
																		ICONS,
																		null,
																		new ExtraActionListener(this, ""),
																		new Messages(constants[74]),
																		imageSize);
		// Glue takes the spare width, pushing the extra button and the status label to the right
		// end.
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(button);
		extraButton = button;

		statusLabel = new JLabel(constants[23]);
		statusLabel.setFont(new Font(constants[40], Font.BOLD, 14));
		statusLabel.setBorder(new EmptyBorder(5, 20, 5, 10));
		// Right-click copy menu for the status label; free=true makes the copy strip the object
		// name prefix.
		addCopyPopup(statusLabel, Messages.format(constants[1]), true);
		toolbar.add(statusLabel);

		built = true;

		toolbar.invalidate();
		return toolbar;
	}

	// Give the model object status label an ability to copy the status to clipboard
	private void addCopyPopup(JLabel label, String copyString, boolean free) {
		JPopupMenu copyPopup = new JPopupMenu();
		ToolbarPanel2.attachPopupMenu(label, copyPopup);

		JMenuItem copyItem = new JMenuItem(copyString);
		// Text is read when the item is clicked, not when the menu is built, so the copy always
		// matches the label as last set by refreshControls.
		copyItem.addActionListener(event -> {
			String text= label.getText();
			// With free set and labels[20] present, everything before that marker, plus one
			// character from its start, is dropped; refreshControls builds the bold status as name
			// + labels[20] + text, so this keeps the part after the name.
			if(free == true) {
				if(text.contains(labels[20])) {
					text = text.substring(text.indexOf(labels[20])+1);
				}
				if(text.contains("")) {
					text = text.substring(0, text.indexOf(""));
				}
			}
			text = text.trim();
			java.awt.datatransfer.StringSelection stringSelection = 
												new java.awt.datatransfer.StringSelection(text);
			// Copy goes to the system clipboard with no owner, so no lost-ownership callback
			// follows.
			clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(stringSelection, null);
		});
		copyPopup.add(copyItem);
	}

	/**
	 * Popup display is left to PopupMouseListener, which gets the menu.
	 */
	private static void attachPopupMenu(Component component, JPopupMenu popup){
		component.addMouseListener(new PopupMouseListener(popup));
	}

	// Refresh all toolbar controls based on the currently selected object
	public void refreshControls() {

		// Read before the built check, once per refresh, so every branch below sees the same
		// setting.
		boolean testMode = ToolbarPanel2.isTestMode();

		if(!built) return;

		// Every control is made visible first; the selection rules below then hide or change only
		// some of them.
		boolean showControls = true;
		Element3 selected = controller.getSelectedObject();

		mainRadio.setVisible(showControls);
		secondaryRadio.setVisible(showControls);

		leftRadio.setVisible(showControls);
		rightRadio.setVisible(showControls);

		typeRadio.setVisible(showControls);
		levelRadio.setVisible(showControls);
		channelRadio.setVisible(showControls);
		enabledRadio.setVisible(showControls);
		stateRadio.setVisible(showControls);
		modeRadio.setVisible(showControls);

		primaryButton.setVisible(showControls);
		secondaryButton.setVisible(showControls);

		quaternaryButton.setVisible(showControls);
		tertiaryButton.setVisible(showControls);

		extraButton.setVisible(showControls);

		statusLabel.setVisible(showControls);

		// With no selection, all controls stay visible and keep their previous enabled states and
		// texts.
		if(selected == null) return;

		Vector3 direction = selected.getNormal();
		// Vertical only when the normal's y component is exactly 1 or -1: (0, 1, 0) counts, (0,
		// 0.999, 0.04) does not.
		boolean vertical = (Math.abs(direction.y) == 1.0);

		if(vertical) {
			leftRadio.setToolTipText(Messages.format(labels[39]));
			rightRadio.setToolTipText(Messages.format(labels[79]));
		}
		// In test mode both branches run for a vertical normal, and these tooltips win because
		// they are set last.
		if(!vertical || testMode) {
			leftRadio.setToolTipText(Messages.format(labels[16]));
			rightRadio.setToolTipText(Messages.format(labels[3]));
		}

		// The secondary coordinate space is disabled for some object types
		if(controller.getCoordinateSpace() == 1) {
			String kind = selected.getKind();
			if(kind.equals(labels[14]) ||
						kind.equals(labels[19]) ||
						kind.equals(labels[45]) ||
						kind.equals(labels[76]) ) {
				secondaryRadio.setEnabled(false);
				// Test mode re-enables the radio right after it is disabled, so it never stays
				// disabled in test mode.
				if(testMode) secondaryRadio.setEnabled(true);
			}
			else secondaryRadio.setEnabled(true);
															
			mainRadio.setSelected(controller.getCoordinateSpace() == 1);
			secondaryRadio.setSelected(controller.getCoordinateSpace() != 1);
			if(testMode) {

				leftRadio.setSelected(controller.getTransformMode() == 2);
				rightRadio.setSelected(controller.getTransformMode() == 1);
			}
		}

		else {
			leftRadio.setSelected(controller.getTransformMode() == 2);
			rightRadio.setSelected(controller.getTransformMode() == 1);
		}

		// Special mode 
		boolean special = selected.isSpecial();

		// Option radios and three action buttons appear only for special objects; primaryButton
		// and statusLabel stay visible from the block above.
		typeRadio.setVisible(special);
		levelRadio.setVisible(special);
		channelRadio.setVisible(special);
		enabledRadio.setVisible(special);
		stateRadio.setVisible(special);
		modeRadio.setVisible(special);

		secondaryButton.setVisible(special);
		quaternaryButton.setVisible(special);

		tertiaryButton.setVisible(special);
		extraButton.setVisible(special);

		String name = selected.getName();
		// An object whose name starts with labels[24] is shown under labels[29] in the status
		// text.
		if(selected.getName().startsWith(labels[24])) name = labels[29];

		// Narrow width by default, widened to 100 only in the branch for objects with flag 2.
		secondaryButton.setMinimumSize(new Dimension(50, 40));

		// Without flag 2, primary, secondary and quaternary are disabled and the status is grey
		// italic with an extra formatted suffix.
		if(!selected.isSet((byte)2)) {
			primaryButton.setEnabled(false);
			primaryButton.setToolTipText(Messages.format(labels[33]));
			secondaryButton.setEnabled(false);
			secondaryButton.setToolTipText(Messages.format(labels[30]));
			quaternaryButton.setEnabled(false);
			statusLabel.setText(name+labels[2]+selected.getText()+Messages.format(labels[44]));
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(labels[5], Font.ITALIC, 14));

			statusLabel.setForeground(Color.GRAY);
		}
		// In test mode this branch runs after the one above even without flag 2, so the enabled,
		// black, bold state always wins.
		if(selected.isSet((byte)2) || testMode) {
			primaryButton.setEnabled(true);
			primaryButton.setToolTipText(Messages.format(labels[25]));
			secondaryButton.setEnabled(true);
			secondaryButton.setToolTipText(Messages.format(labels[7]));
			quaternaryButton.setEnabled(true);
			statusLabel.setText(name+labels[20]+selected.getText());
			statusLabel.setToolTipText(statusLabel.getText());
			statusLabel.setFont(new Font(labels[40], Font.BOLD, 14));
			statusLabel.setForeground(Color.BLACK);
			secondaryButton.setMinimumSize(new Dimension(100, 40));
		}

		// Tertiary is reset to narrow; only the enabled path below widens it.
		tertiaryButton.setMinimumSize(new Dimension(50, 40));
		String kind = selected.getKind();
		// Tertiary is enabled only for an editable object with flag 2 whose kind equals
		// labels[17]; outside test mode the return keeps it enabled, and every other path reaches
		// the last line and disables it.
		if(selected.isSet((byte)2) && (selected.isEditable())) {
			if(kind.equals(labels[17])) {
				tertiaryButton.setEnabled(true);
				tertiaryButton.setToolTipText(Messages.format(labels[34]));
				tertiaryButton.setMinimumSize(new Dimension(100, 40));
				if(!testMode) return;
			}
		}
		tertiaryButton.setEnabled(false);
	}

	// Set pick mode, coordinate space and transform mode at once, then refresh the controls.
	public void applySettings(int pick, int space, int mode) {

		Element3 selected = controller.getSelectedObject();

		// Only pick mode 1 can force space 1; pick mode 2 keeps whatever space the caller passed.
		if(selected != null && pick == 1) {
			String kind = selected.getKind();
			if(kind.equals(labels[17]) || kind.equals(labels[70]) ||
						kind.equals(labels[78]) || kind.equals(labels[63])) {
				space = 1;
			}
		}

		// Setters run before the view reset and the refresh, so refreshControls reads the new
		// pick, space and mode.
		controller.setPickMode(pick);
		controller.setCoordinateSpace(space);
		controller.setTransformMode(mode);
		controller.resetOrthographicView();

		refreshControls();
	}

	/**
	 * Static, so the setting is shared by every toolbar instance; the class initializer sets it to
	 * false.
	 */
	private static boolean testMode;

	public static void setTestMode(boolean setting) { ToolbarPanel2.testMode = setting; }

	public static boolean isTestMode() { return ToolbarPanel2.testMode; }

	/**
	 * True exactly when test mode is off.
	 */
	public static boolean isLive() { if(!ToolbarPanel2.isTestMode()) return true; return false; }

	/**
	 * Filled only by the static initializer below with 81 entries and read by index everywhere
	 * else.
	 */
	private static final String[] labels;

	// Decodes the string table when the class is loaded
	static {
		// Table size fixed at 81; count advances once per decoded string.
		String[] decoded = new String[81];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		// Length of the first chunk; each later length is the char code stored right after the
		// previous chunk.
		char chunkLength = '\r';
		setTestMode(false);
		int position = -1;
		nextChunk:
		while (true) {
			// First encoded segment uses key 27; the position++ after it skips the length
			// character that precedes each chunk.
			int key = 27;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					// Mask cycles through seven values by character index; index 9 gives case 2 (9
					// % 7 = 2), so that char is XORed with key ^ 68.
					switch (index % 7) {
						case 0:
							mask = 99;
							break;
						case 1:
							mask = 116;
							break;
						case 2:
							mask = 68;
							break;
						case 3:
							mask = 94;
							break;
						case 4:
							mask = 14;
							break;
						case 5:
							mask = 5;
							break;
						default:
							mask = 108;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				// Interned so equal table entries share one String instance.
				String value = new String(chars).intern();
				decoded[count++] = value;
				position += chunkLength;
				// pass is -1 in the first segment and 0 in the second; reaching the end of the
				// second segment publishes the table and ends both loops.
				if (pass == 0) {
					if (position < encodedLength) {
						chunkLength = encoded.charAt(position);
					} else {
						labels = decoded;
						break nextChunk;
					}
				} else {
					if (position < encodedLength) {
						chunkLength = encoded.charAt(position);
						continue nextChunk;
					}
					// End of the first segment: switch to the second encoded string, with a first
					// chunk length of 34 and the position reset.
					encoded = "";
					encodedLength = ""
							.length();
					chunkLength = '"';
					position = -1;
				}
				// Second segment uses key 77 and stays in the inner loop, reading each chunk after
				// its length character.
				key = 77;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				pass = 0;
			}
		}
	}
}
