/*
 * A modal options dialog with three checkboxes, two radio buttons in one group, and OK and Cancel
 * buttons, whose labels and layout constraints come from the STRINGS table, some passed through
 * Messages. A caller runs showDialog, which blocks inside setVisible until approve or cancel hides
 * the dialog, and then gets back result as JOptionPane.OK_OPTION or CANCEL_OPTION. Afterwards the
 * caller reads the choices through isOptionChecked and isFirstRadioSelected, which still work
 * because hiding keeps the components alive.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog2 extends JDialog {

	private static final String[] STRINGS;

	// Decodes the packed string table: length-prefixed chunks, each character XOR-masked.
	static {
		String[] decoded = new String[29];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '(';
		int key = 92;
		boolean secondPart = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0: mask = 127; break;
					case 1: mask = 52; break;
					case 2: mask = 2; break;
					case 3: mask = 42; break;
					case 4: mask = 73; break;
					case 5: mask = 59; break;
					default: mask = 113; break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
			} else if (!secondPart) {
				packed = "";
				packedLength = "".length();
				chunkLength = '\b';
				key = 77;
				secondPart = true;
				pos = -1;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	private final JPanel mainPanel = new JPanel();
	
	private JCheckBox keepBackupCheck;
	private JCheckBox notifyCheck;
	private JCheckBox verboseCheck;
	/**
	 * The key is matched with equals against three table entries, each tied to one checkbox; any
	 * other key gives false, and a null key throws NullPointerException.
	 */
	public boolean isOptionChecked (String optionStr) {
		if (optionStr.equals(STRINGS[17])) return this.notifyCheck.isSelected();
		if (optionStr.equals(STRINGS[16])) return this.verboseCheck.isSelected();
		if (optionStr.equals(STRINGS[11])) return this.keepBackupCheck.isSelected();
		return false;
	}
	
	private JRadioButton firstRadio;
	private JRadioButton secondRadio;
	/**
	 * The constructor selects firstRadio and both buttons share radioGroup, so in normal use false
	 * means secondRadio is the chosen one.
	 */
	public boolean isFirstRadioSelected() { return firstRadio.isSelected(); }
	
	/**
	 * Stays CANCEL_OPTION until approve or cancel changes it; closing by the title bar leaves it
	 * as it was, and showDialog never resets it between showings.
	 */
	private int result = JOptionPane.CANCEL_OPTION;
	
	
	public static void main(String[] args) {
		try {
			OptionsDialog2 dialog = new OptionsDialog2(null);
			// The standalone run disposes on close so the window is released rather than only
			// hidden.
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}

	private final ButtonGroup radioGroup = new ButtonGroup();
	public OptionsDialog2(Window parent) {
		// Application modality is what makes setVisible(true) in showDialog block until the dialog
		// is hidden.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		int savedViewMode = ViewMode.get();
		// This runs before pack, so the size is not final yet; showDialog places the dialog again
		// before showing it.
		setLocationRelativeTo(parent);
		setTitle(Messages.format(STRINGS[13], new Object[0]));
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, STRINGS[12]);
		mainPanel.setLayout(new MigLayout("", STRINGS[5], STRINGS[4]));
		{
			JPanel panel1 = new JPanel();
			panel1.setBorder(
				new TitledBorder(null, new Messages(STRINGS[8]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
			mainPanel.add(panel1, STRINGS[28]);
			panel1.setLayout(new MigLayout("", STRINGS[15], STRINGS[18]));
			{
				keepBackupCheck = new JCheckBox(new Messages(STRINGS[14]).toString());
				panel1.add(keepBackupCheck, STRINGS[6]);
			}
			{
				notifyCheck = new JCheckBox(new Messages(STRINGS[0]).toString());
				panel1.add(notifyCheck, STRINGS[27]);
			}
			{
				verboseCheck = new JCheckBox(new Messages(STRINGS[2]).toString());
				panel1.add(verboseCheck, STRINGS[10]);
			}
		}
		{
			JPanel panel1 = new JPanel();
			mainPanel.add(panel1, STRINGS[7]);
			panel1.setLayout(new MigLayout("", STRINGS[3], STRINGS[20]));
			{
				firstRadio = new JRadioButton(new Messages(STRINGS[1]).toString());
				radioGroup.add(firstRadio);
				panel1.add(firstRadio, STRINGS[24]);
			}
			{
				secondRadio = new JRadioButton(new Messages(STRINGS[9]).toString());
				radioGroup.add(secondRadio);
				panel1.add(secondRadio, STRINGS[21]);
			}
			firstRadio.setSelected(true);
		}
		
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, STRINGS[23]);
			{
				JButton okButton = new JButton(STRINGS[19]);
				okButton.addActionListener(e -> approve());
				okButton.setActionCommand(STRINGS[26]);
				buttonPane.add(okButton);
				// Pressing Enter in the dialog fires okButton and so calls approve.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(STRINGS[25]);
				cancelButton.addActionListener(e -> cancel());
				cancelButton.setActionCommand(STRINGS[22]);
				buttonPane.add(cancelButton);
			}
		}
		pack();
		if (App.current() == null) ViewMode.set(savedViewMode + 1);
	}
	
	/**
	 * Returns only after approve, cancel or a window close hides the dialog, giving the result
	 * value at that moment.
	 */
	public int showDialog(Component parent) {
		setLocationRelativeTo(parent);
		setVisible(true);
		return result;
	}
	
	public void approve() {
		result = JOptionPane.OK_OPTION;
		// Hiding instead of disposing keeps the checkbox and radio states readable after
		// showDialog returns.
		setVisible(false);
	}

	public void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}
}
