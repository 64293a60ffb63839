/*
 * Builds a two-part panel: a titled group with a combo box listing the compute devices that the
 * ClContext singleton reports, and a titled group of buttons that open PatchDialog for four Camera
 * modes. The constructor must call buildDeviceCombo before buildButtons, because buildDeviceCombo
 * fills deviceList and buildButtons reads it. Choosing a device asks ClContext to switch to it. On
 * success the workspace renderer is reinitialized; on failure a warning dialog is shown. When
 * there are no devices, both groups are disabled.
 */
package unnamed;

import benchmark.ClContext;

import model.AppState;
import model.Camera;

import com.jogamp.opencl.CLDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class DevicePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	ClContext deviceManager;
	AppState appState;
	OpenClVisibility main;
	/**
	 * Devices shown in the combo box, in the same order as its entries, so a combo index maps
	 * directly to a device. It is an empty list when ClContext reports that it is not available.
	 */
	private transient List<CLDevice> deviceList;

	public DevicePanel() {
		setLayout(new MigLayout(strings[6], strings[15], strings[29]));
		appState = AppState.getInstance();
		deviceManager = ClContext.getInstance();
		main = OpenClVisibility.getInstance();
		// Order matters here: buildButtons relies on deviceList, which buildDeviceCombo assigns.
		buildDeviceCombo();
		buildButtons();
	}

	private void buildDeviceCombo() {
		// Stays -1 when the currently selected device is not in the list, and setSelectedIndex(-1)
		// then leaves the combo box with no selection.
		int initialDeviceListIndex = -1;
		deviceList = deviceManager.isAvailable() ? deviceManager.getDevices() : new ArrayList<>();
		Vector<CharSequence> names = new Vector<>();

		for(int i = 0; i < deviceList.size(); i++) {
			names.add(deviceList.get(i).getName());
			// Matched by reference, not by equals, so the selected device must be the same object
			// that getDevices returned.
			if (deviceList.get(i) == deviceManager.getSelectedDevice()) {
				initialDeviceListIndex = i;
			}
		}
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, strings[25], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(panel, strings[0]);
		panel.setLayout(new MigLayout("", strings[16], strings[1]));

		panel.add(new JLabel(Messages.get(strings[7]) + ""), strings[30]);

		JComboBox<CharSequence> deviceComboBox = new JComboBox<CharSequence>(names);
		panel.add(deviceComboBox, strings[27]);
		// The index is set before the listener is attached, so the initial selection does not
		// trigger a device switch.
		deviceComboBox.setSelectedIndex(initialDeviceListIndex);

		deviceComboBox.addActionListener(e -> {
			// Availability is checked again when the event fires, not only when the list was
			// built.
			if(!deviceManager.isAvailable()) {
				return;
			}

			int index = deviceComboBox.getSelectedIndex();

			// The bounds check skips index -1, which means no selection.
			if(index >= 0 && index < deviceList.size()) {
				AppContext2 settings = AppContext2.getInstance();

				// selectDevice reports success as a boolean. Only a successful switch
				// reinitializes the renderer; a refused one falls through to the warning dialog.
				if(deviceManager.selectDevice(deviceList.get(index))) {
					settings.getWorkspace().getRenderer().reinitialize();
					return;
				}

				JFrame frame = settings.getFrame();
				JOptionPane.showMessageDialog(frame, strings[24], strings[19], JOptionPane.WARNING_MESSAGE);
			}
		});

		// With no devices, the whole group is disabled, including its label and combo box.
		if(deviceList.isEmpty()) {
			FieldBinder.setEnabledRecursively(panel, false);
		}
	}

	private void buildButtons() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, Messages.get(strings[17]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(panel, strings[26]);
		panel.setLayout(new MigLayout("", strings[14], strings[1]));

		panel.add(new JLabel(Messages.get(strings[10]) + ""), strings[8]);

		JButton demoPatchButton = new JButton(Messages.get(strings[20]) + strings[28]);
		panel.add(demoPatchButton, strings[23]);
		demoPatchButton.addActionListener(e -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), Camera.DEMO_PATCH, true));

		JButton demoFlattenButton = new JButton(Messages.get(strings[12]) + strings[9]);
		panel.add(demoFlattenButton, strings[5]);
		demoFlattenButton.addActionListener(e -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), Camera.DEMO_HQ_FLATTEN, true));
		// The demo patch, demo flatten and virtual buttons share one enabled state, which is read
		// once here from CheckItem.DEMOL_EDIT and not read again later.
		boolean demolEnabled = CheckItem.DEMOL_EDIT.isEnabled();
		demoPatchButton.setEnabled(demolEnabled);
		demoFlattenButton.setEnabled(demolEnabled);

		panel.add(new JLabel(Messages.get(strings[4]) + ""), strings[18]);

		JButton virtualButton = new JButton(Messages.get(strings[21]) + strings[9]);
		virtualButton.setEnabled(demolEnabled);
		panel.add(virtualButton, strings[11]);
		virtualButton.addActionListener(e -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), Camera.VIRTUAL, false));


		JLabel augmentLabel = new JLabel(Messages.get(strings[22]) + "");
		panel.add(augmentLabel, strings[13]);

		JButton augmentButton = new JButton(Messages.get(strings[3]) + strings[9]);
		panel.add(augmentButton, strings[2]);
		augmentButton.addActionListener(e -> PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), Camera.AUGMENT, false));
		// The augment label and button are always disabled, whatever the device list or the check
		// item says.
		augmentLabel.setEnabled(false);
		augmentButton.setEnabled(false);

		// This runs after the individual setEnabled calls, so when the device list is empty it has
		// the final say over the buttons, even when DEMOL_EDIT is enabled.
		if(deviceList.isEmpty()) {
			FieldBinder.setEnabledRecursively(panel, false);
		}
	}
	/**
	 * Layout constraints, titles and message keys, used by index throughout the class. The static
	 * initializer below assigns it once.
	 */
	private static final String[] strings;
	static {
		String[] obfuscatedStrings = new String[31];
		int offset = 0;

		// beginning of obfuscated string section
		String result = "";
		int limit = result.length();
		int length = 14;
		int position = -1;
		int key = 62;
		boolean lastSection = false;

		while(true) {
			position++;
			char[] chars = result.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
					case 0:
						mask = 125;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 118;
						break;
					case 3:
						mask = 105;
						break;
					case 4:
						mask = 113;
						break;
					case 5:
						mask = 40;
						break;
					default:
						mask = 50;
						break;
				}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			obfuscatedStrings[offset++] = new String(chars).intern();

			position += length;
			if(position < limit) {
				length = result.charAt(position);
				continue;
			}
			if(lastSection) {
				break;
			}
			// the second section is decoded with its own key
			lastSection = true;
			result = "";
			limit = result.length();
			length = 6;
			position = -1;
			key = 82;
		}
		// end of obfuscated string section
		strings = obfuscatedStrings;
	}
}
