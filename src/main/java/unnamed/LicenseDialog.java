/*
 * Shows a modal license-status window for one Environment: product name, machine id, license
 * message, expiry, detail, key and registered user, with buttons to activate or deactivate, send a
 * request, import a license file, enter a key or pick a mode, and continue offline. Each action
 * changes the Environment and then calls refreshView, which rebuilds every field and button from
 * it. The buttons store an ActionState name as their action command, and the click handlers read
 * that name back to decide what to do. Disposing the dialog while unlicensed ends the process,
 * while closeDialog only hides it.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

public class LicenseDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * The three accepted license file types. They feed both the chooser filter in
	 * importLicenseFile and the drop check in onFilesDropped, and are built only after the string
	 * table exists.
	 */
	private static List<AppSettings> licenseFileTypes;
	private Icon icon;
	/**
	 * Supplies the install id for requests and the Environment stored in license.
	 */
	InstallContext licenseContext;
	/**
	 * The single source that refreshView, updateFields and the button logic read. Every user
	 * action writes to it.
	 */
	Environment license;
	/**
	 * Escape is routed to closeDialog, which hides the dialog instead of disposing it, so pressing
	 * Escape never reaches the exit in dispose.
	 */
	ActionListener escapeAction;
	private JButton activateButton;
	JButton checkButton;
	private JTextField companyField;
	private JTextField mailField;
	private JPanel productPanel;
	private JPanel userInfoPanel;
	private JTextField expiryField;
	private JTextField messageField;
	private JTextField userNameField;
	JLabel statusLabel;
	private JPanel actionPanel;
	private JLabel productNameLabel;
	private JPanel licensePanel;
	private JButton offlineButton;
	private JTextField keyField;
	private JTextField detailField;
	JButton submitButton;
	private JTextField machineIdField;
	private JButton importButton;
	/**
	 * Static and shared by every dialog instance. Only checkLicense sets it, and this class never
	 * clears it.
	 */
	static boolean licenseChanged = false;
	/**
	 * Holds all text keys, layout constraints and icon arguments. It is indexed by position, so
	 * reordering the entries changes what every lookup returns.
	 */
	private static final String[] strings;

	public static boolean isLicenseChanged() {
		return licenseChanged;
	}

	static {
		// Decodes the string table: length-prefixed segments of two encoded blocks.
		String[] decoded = new String[118];
		// count is the next free slot in decoded. position starts at -1 because the loop
		// increments it before each read, which skips the length character.
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// segmentLength is the length of the first segment. Later lengths come from the character
		// that follows each segment.
		char segmentLength = '\r';
		int position = -1;
		int key = 90;
		boolean lastBlock = false;
		while (true) {
			position++;
			// Takes the segmentLength characters that follow the current length character.
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats with period 7, so index 0 and 7 use 53, index 4 uses 122, and
				// so on. Each character is XORed with key ^ mask.
				switch (index % 7) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 65;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 54;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 95;
					break;
				default:
					mask = 20;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal decoded entries share a single instance.
			decoded[count++] = new String(chars).intern();
			// After the segment, position sits on the next length character. While it is still
			// inside the block, that character becomes the next segment length.
			if ((position += segmentLength) < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			// Once the second block is exhausted the loop ends. lastBlock allows exactly two
			// blocks.
			if (lastBlock) {
				break;
			}
			// Switches to the second block. It has its own first length, its own key, and position
			// reset to -1.
			encoded = "";
			encodedLength = "".length();
			segmentLength = '\u0013';
			position = -1;
			key = 65;
			lastBlock = true;
		}
		strings = decoded;

		// This must stay after strings is assigned because it indexes the table.
		licenseFileTypes = List.of(
				new AppSettings(strings[94]), new AppSettings(strings[63]),
				new AppSettings(strings[65]));
	}

	public LicenseDialog(Window window, InstallContext context) {
		// APPLICATION_MODAL blocks input to every other window of the application while the dialog
		// is visible.
		super(window, Dialog.ModalityType.APPLICATION_MODAL);

		icon = IconLoader.load(strings[24], strings[80], 24);
		escapeAction = (event) -> {
			closeDialog();
		};
		licenseContext = context;
		license = licenseContext.getSettings();
		BufferedImage iconImage = IconLoader.load(strings[42]);
		if (iconImage != null) {
			setIconImage(iconImage);
		}

		setResizable(false);
		addComponentListener(new ComponentListener2(this));
		addWindowListener(new DialogWindowListener(this));
		// All components must exist before the Escape binding and before any refreshView call,
		// because refreshView writes to them without null checks.
		initComponents();

		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape fires no matter which child
		// has focus.
		rootPane.registerKeyboardAction(escapeAction, keyStroke, 2);
		// When the Environment says no dialog is needed, the dialog is hidden right away and is
		// neither packed nor positioned.
		if (license.shouldShowDialog()) {
			pack();
			setLocationRelativeTo(window);
		} else {
			closeDialog();
		}
	}

	/**
	 * Uses the manager's product when both the manager and its product are non-null, and otherwise
	 * falls back to MYSURVEYAPPLICATION.
	 */
	private Product getProductType() {
		LicenseManager lm = license.getLicenseManager();
		return (lm != null && lm.getProduct() != null) ? lm.getProduct() : Product.MYSURVEYAPPLICATION;
	}

	public void showCentered(JFrame frame) {
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	@Override
	public void dispose() {
		if (!license.isLicensed()) {
			System.exit(-1);
		}

		super.dispose();
	}

	/**
	 * Makes both panels visible and rebuilds the view from the Environment. An inactive license
	 * clears the user fields, disables the action buttons and shows the offline button's inactive
	 * label. updateFields then rewrites the message, expiry and user fields from the license in
	 * both branches.
	 */
	final void refreshView() {
		licensePanel.setVisible(true);
		userInfoPanel.setVisible(true);
		machineIdField.setText(license.getMachineId());
		if (!license.isActive()) {
			productNameLabel.setText(strings[68]);
			setButtonsEnabled(false);
			messageField.setText(Messages2.get(strings[107]));
			messageField.setForeground(Color.red);
			userNameField.setText("");
			mailField.setText("");
			companyField.setText("");
			updateOfflineButton(false);
			updateFields();
			// Sets the height from computeHeight, then pack adjusts the window to the layout's
			// preferred size.
			setSize(getWidth(), computeHeight());
			pack();
		} else {
			setButtonsEnabled(true);
			updateOfflineButton(true);
			productNameLabel.setText(license.getProductName());
			machineIdField.setText(license.getMachineId());
			keyField.setText(license.getKey());
			keyField.setToolTipText(license.getKey());
			updateFields();
			setSize(getWidth(), computeHeight());
			pack();
		}

	}

	/**
	 * Adds a 50-pixel margin to the bottom edge of the lowest visible info panel, plus the action
	 * panel height. For example, with the user panel visible and its bottom at y=420 and an action
	 * panel 40 high, the result is 50 + 420 + 40 = 510.
	 */
	private int computeHeight() {
		int margin = 50;
		int h = margin + (int) productPanel.getBounds().getMaxY();
		if (userInfoPanel.isVisible()) {
			h = margin + (int) userInfoPanel.getBounds().getMaxY();
		}

		h += actionPanel.getHeight();
		return h;
	}

	/**
	 * A licensed state is handed to updateStatusForState. Otherwise the error is shown in red,
	 * logged, all three action buttons are hidden and the offline button gets its inactive label.
	 * A warning appends a suffix to whatever message is current.
	 */
	private void updateFields() {
		messageField.setText(license.getMessage());
		if (license.isLicensed()) {
			updateStatusForState();
		} else {
			String error = license.getError();
			messageField.setText(error);
			Log.logger.error(strings[6] + error);
			messageField.setForeground(Color.red);
			updateButtons(ActionState.NONE);
			updateOfflineButton(false);
		}

		if (license.hasWarning()) {
			messageField.setText(messageField.getText() + " " + Messages2.get(strings[8]));
		}

		updateExpiry();
		detailField.setText(license.getDetail());
		userNameField.setText(license.getUserField(UserField.USER_NAME));
		mailField.setText(license.getUserField(UserField.USER_MAIL));
		companyField.setText(license.getUserField(UserField.USER_COMPANY));
	}

	/**
	 * An expired license turns the expiry red and switches the offline button to its inactive
	 * label and icon. This changes only the button's text and icon, not whether it is enabled.
	 */
	private void updateExpiry() {
		expiryField.setText(license.getExpiry());
		if (license.isExpired()) {
			expiryField.setForeground(Color.RED);
			updateOfflineButton(false);
		} else {
			expiryField.setForeground(Color.BLUE);
		}

	}

	/**
	 * Picks one of three states: activated, trial or neither. For CRYPTLEX licenses the message
	 * from updateFields is kept instead of the fixed texts.
	 */
	private void updateStatusForState() {

		if (license.isActivated()) {
			if (license.getType() != LicenseType.CRYPTLEX) {
				messageField.setText(Messages2.get(strings[43]));
			}

			messageField.setForeground(new Color(0, 130, 0));
			updateOfflineButton(true);
			updateButtons(ActionState.DEACTIVATE_LICENSE);
			offlineButton.setEnabled(true);
		} else if (license.isTrial()) {
			if (license.getType() != LicenseType.CRYPTLEX) {
				messageField.setText(Messages2.get(strings[100]));
			}

			messageField.setForeground(new Color(0, 130, 0));
			expiryField.setText(Messages2.get(strings[15]));
			messageField.setForeground(Color.blue);
			expiryField.setForeground(Color.blue);
			updateButtons(ActionState.NONE);
			updateOfflineButton(true);
			offlineButton.setEnabled(true);
		} else {
			if (license.getType() != LicenseType.CRYPTLEX) {
				messageField.setText(Messages2.get(strings[116]));
			}

			// For a license that is neither activated nor trial, the expiry shows a label followed
			// by formatExpiry(null).
			expiryField.setText(Messages2.get(strings[78]) + license.formatExpiry((Date) null));
			messageField.setForeground(Color.blue);
			expiryField.setForeground(Color.blue);
			updateButtons(ActionState.ACTIVATE_LICENSE);
			updateOfflineButton(false);
		}
	}

	/**
	 * Sets each button's action command to the state name, which onCheckClicked and
	 * sendActivationRequest later compare. Any state other than the two license actions hides and
	 * disables all three buttons and marks them NONE.
	 */
	private void updateButtons(ActionState state) {
		switch (state) {
		case ACTIVATE_LICENSE:
			// In online mode the label comes straight from the table, and in other modes it goes
			// through Messages2.
			activateButton.setText(license.isOnlineMode() ?
					strings[60] : Messages2.get(strings[114]));
			activateButton.setActionCommand(state.name());
			activateButton.setVisible(true);
			activateButton.setEnabled(true);
			// Submit and import are enabled only when the license allows submitting.
			submitButton.setEnabled(license.canSubmit());
			submitButton.setVisible(true);
			submitButton.setActionCommand(state.name());
			submitButton.setText(Messages2.get(strings[27]));
			importButton.setText(Messages2.get(strings[88]));
			importButton.setEnabled(license.canSubmit());
			importButton.setVisible(true);
			break;
		case DEACTIVATE_LICENSE:
			activateButton.setActionCommand(state.name());
			activateButton.setText(Messages2.get(strings[82]));
			activateButton.setText(license.isOnlineMode() ?
					strings[109] : Messages2.get(strings[36]));
			activateButton.setEnabled(true);
			activateButton.setVisible(true);
			submitButton.setActionCommand(state.name());
			submitButton.setText(Messages2.get(strings[19]));
			// In the deactivate state, submit depends on canSubmitRequest and import on canImport,
			// which differ from the checks used for activation.
			submitButton.setEnabled(license.canSubmitRequest());
			submitButton.setVisible(true);
			importButton.setActionCommand(state.name());
			importButton.setText(Messages2.get(strings[99]));
			importButton.setEnabled(license.canImport());
			importButton.setVisible(true);
			break;
		default:
			activateButton.setActionCommand(ActionState.NONE.name());
			activateButton.setVisible(false);
			activateButton.setEnabled(false);
			submitButton.setActionCommand(ActionState.NONE.name());
			submitButton.setVisible(false);
			submitButton.setEnabled(false);
			importButton.setActionCommand(ActionState.NONE.name());
			importButton.setVisible(false);
			importButton.setEnabled(false);
		}

	}

	/**
	 * Uses the mode dialog when the Environment needs a mode and the key dialog otherwise. Only a
	 * confirmed dialog sets the shared flag and redraws.
	 */
	private void checkLicense(ActionEvent event) {
		boolean changed = false;
		if (license.needsModeSelection()) {
			changed = showActivationDialog();
		} else {
			changed = showRegistrationDialog();
		}

		if (changed) {
			licenseChanged = true;
			refreshView();
		}

	}

	/**
	 * A result of 0 means the user confirmed. Any other result leaves the mode unchanged and
	 * reports no change.
	 */
	private boolean showActivationDialog() {
		DistributionType dt = license.getDistributionType();
		ModeDialog activationModeDialog = new ModeDialog(this, dt);
		activationModeDialog.setVisible(true);
		if (activationModeDialog.getResult() != 0) {
			return false;
		} else {
			license.setMode(activationModeDialog.getMode());
			return true;
		}
	}

	/**
	 * Returns true whenever the dialog result is 0, even if the key is null or checkKey rejects
	 * it. A rejected key also shows an error holding the Environment's error text.
	 */
	private boolean showRegistrationDialog() {
		KeyEntryDialog registrationDialog = new KeyEntryDialog(this);
		registrationDialog.setVisible(true);
		if (registrationDialog.getResult() != 0) {
			return false;
		} else {
			String key = registrationDialog.getEnteredKey();
			if (key != null) {
				if (!license.checkKey(key)) {
					JOptionPane.showMessageDialog(this,
							strings[49] + license.getError(),
							strings[0], JOptionPane.ERROR_MESSAGE);
				}

			}
			return true;
		}
	}

	/**
	 * Dispatches on the activate button's current command. Commands other than the two license
	 * actions do nothing beyond switching the offline button to its inactive label.
	 */
	private void onCheckClicked(ActionEvent event) {
		updateOfflineButton(false);
		ActionState state = ActionState.fromCommand(activateButton.getActionCommand());
		switch (state) {
		case ACTIVATE_LICENSE:
			startActivationTask(event);
			break;
		case DEACTIVATE_LICENSE:
			startDeactivationTask(event);
		}

	}

	/**
	 * Buttons are disabled both before and after the task starts, and the status label announces
	 * the work in progress.
	 */
	private void startActivationTask(ActionEvent event) {
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
		new ActivationTask(this).execute();
		statusLabel.setText(Messages2.get(strings[79]));
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
	}

	/**
	 * Even when enabled is true, submit and import stay off unless the license permits them.
	 */
	private void setButtonsEnabled(boolean enabled) {
		activateButton.setEnabled(enabled);
		submitButton.setEnabled(enabled && license.canSubmit());
		importButton.setEnabled(enabled && license.canImport());
	}

	/**
	 * Starts deactivation, shows its status text and disables the buttons, including the check
	 * button.
	 */
	private void startDeactivationTask(ActionEvent event) {
		new DeactivationTask(this).execute();
		statusLabel.setText(Messages2.get(strings[58]));
		setButtonsEnabled(false);
		checkButton.setEnabled(false);
	}

	/**
	 * isActive chooses between two label-and-icon pairs. Both icons are loaded with the same first
	 * argument and size 24.
	 */
	private void updateOfflineButton(boolean isActive) {
		String path = strings[24];
		String text;
		if (isActive) {
			text = strings[25];
			offlineButton.setText(Messages2.get(text));
			offlineButton.setIcon(IconLoader.load(path, strings[105], 24));
		} else {
			text = strings[18];
			offlineButton.setText(Messages2.get(text));
			offlineButton.setIcon(IconLoader.load(path, strings[2], 24));
		}

	}

	/**
	 * Only hides the dialog, so the exit in dispose is not triggered. It also hides the window
	 * manager's window when there is one, and shows the helper dialog for an UNDEFINED
	 * distribution.
	 */
	final void closeDialog() {
		if (AppContext.getWindowManager() != null) {
			AppContext.getWindowManager().hideWindow();
		}
		if (license.getDistributionType() == DistributionType.UNDEFINED) {
			DialogHelper.show(this);
		}
		setVisible(false);
	}

	/**
	 * Does nothing unless licenseChanged is set. Otherwise it shows an information message and
	 * then resets the application controller when one can be reached.
	 */
	private void showExpiredMessage() {
		if (!LicenseDialog.isLicenseChanged())
			return;
		if (true) {
			JOptionPane.showMessageDialog(this, Messages2.get(strings[108]),
					Messages2.get(strings[28]), JOptionPane.INFORMATION_MESSAGE);
		} else if (JOptionPane.showOptionDialog(this,
				Messages2.get(strings[7]),
				Messages2.get(strings[111]), JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE, null, null, null) != JOptionPane.NO_OPTION) {
			return;
		}
		AppContext2 ctx = AppContext2.getInstance();
		AppController controller = ctx == null ? null : ctx.getController();
		if (controller != null) {
			controller.reset();
		}

	}

	/**
	 * Builds the panels in order: logo, a hidden checkbox, product (which contains the license
	 * panel and buttons), user, then actions. The added components stack in that order under the
	 * content pane's MigLayout constraints.
	 */
	private void initComponents() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Messages2.get(strings[38]));
		getContentPane().setLayout(new MigLayout("", strings[16], strings[84]));
		JPanel companyPanel = new JPanel();
		companyPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		companyPanel.setLayout(new MigLayout(strings[3], strings[39], strings[34]));
		JLabel spacer = new JLabel("");
		BufferedImage companyLogo = IconLoader.load(strings[72]);
		if (companyLogo != null) {
			spacer.setIcon(new ImageIcon(companyLogo));
		}

		companyPanel.add(spacer, strings[81]);
		getContentPane().add(companyPanel, strings[66]);
		JCheckBox expandCheckBox = new JCheckBox(Messages2.get(strings[103]));
		getContentPane().add(expandCheckBox, strings[57]);
		expandCheckBox.setVisible(false);
		initProductPanel();
		initUserPanel();
		initActionPanel();
	}

	/**
	 * initLicensePanel must run before productPanel is added to the content pane, because it adds
	 * licensePanel into productPanel.
	 */
	private void initProductPanel() {
		productPanel = new JPanel();
		productPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[35]),
				Messages2.get(strings[10]), TitledBorder.LEADING, TitledBorder.TOP, null));
		productPanel.setLayout(new MigLayout("", strings[29], strings[41]));
		JLabel spacer3 = new JLabel(Messages2.get(strings[64]));
		productPanel.add(spacer3, strings[23]);
		productNameLabel = new JLabel();
		productNameLabel.setFont(new Font(strings[104], 1, 14));
		productPanel.add(productNameLabel, strings[22]);
		JLabel spacer3String = new JLabel(Messages2.get(strings[70]));
		productPanel.add(spacer3String, strings[115]);
		// The machine id field is both disabled and non-editable. refreshView fills it from the
		// Environment.
		machineIdField = new JTextField();
		machineIdField.setEnabled(false);
		machineIdField.setEditable(false);
		machineIdField.setColumns(10);
		productPanel.add(machineIdField, strings[61]);
		initLicensePanel();
		getContentPane().add(productPanel, strings[32]);
	}

	/**
	 * licensePanel has to exist before initButtons, which adds the three action buttons into it.
	 * The status row is added after them.
	 */
	private void initLicensePanel() {
		licensePanel = new JPanel();
		licensePanel.setLayout(new MigLayout(strings[3], strings[45], strings[90]));
		JLabel messageLabel = new JLabel();
		String message = Messages2.get(strings[4]);
		messageLabel.setText(message);
		licensePanel.add(messageLabel, strings[67]);
		messageField = new JTextField();
		messageField.setEditable(false);
		licensePanel.add(messageField, strings[87]);
		JLabel expiryLabel = new JLabel();
		expiryLabel.setText(Messages2.get(strings[47]));
		licensePanel.add(expiryLabel, strings[20]);
		expiryField = new JTextField();
		expiryField.setEditable(false);
		licensePanel.add(expiryField, strings[37]);
		JLabel detailLabel = new JLabel();
		detailLabel.setText(Messages2.get(strings[9]));
		licensePanel.add(detailLabel, strings[83]);
		detailField = new JTextField();
		detailField.setFont(new Font(strings[97], 0, 11));
		detailField.setEditable(false);
		licensePanel.add(detailField, strings[95]);
		JLabel keyLabel = new JLabel();
		keyLabel.setText(Messages2.get(strings[85]));
		licensePanel.add(keyLabel, strings[17]);
		keyField = new JTextField();
		keyField.setFont(new Font(strings[97], 2, 10));
		keyField.setEditable(false);
		licensePanel.add(keyField, strings[89]);
		initButtons();
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new MigLayout(strings[3], strings[86], strings[1]));
		statusLabel = new JLabel();
		// Holds a single space so the row keeps its height before any status text appears.
		statusLabel.setForeground(Color.red);
		statusLabel.setText(" ");
		statusPanel.add(statusLabel, strings[11]);
		licensePanel.add(statusPanel, strings[71]);
		productPanel.add(licensePanel, strings[62]);
	}

	/**
	 * All three buttons start with the ACTIVATE_LICENSE command until updateButtons assigns the
	 * real state.
	 */
	private void initButtons() {
		activateButton = new JButton(Messages2.get(strings[106]));
		activateButton.setFont(new Font(strings[97], 1, 11));
		licensePanel.add(activateButton, strings[12]);
		activateButton.addActionListener((event) -> {
			onCheckClicked(event);
		});
		activateButton.setActionCommand(ActionState.ACTIVATE_LICENSE.name());
		submitButton = new JButton(Messages2.get(strings[56]));
		submitButton.addActionListener((event) -> {
			sendActivationRequest();
		});

		submitButton.setFont(new Font(strings[97], 1, 11));
		submitButton.setActionCommand(ActionState.ACTIVATE_LICENSE.name());
		licensePanel.add(submitButton, strings[101]);
		importButton = new JButton(Messages2.get(strings[74]));
		importButton.addActionListener((event) -> {
			importLicenseFile();
		});

		importButton.setFont(new Font(strings[97], 1, 11));
		importButton.setActionCommand(ActionState.ACTIVATE_LICENSE.name());
		// Files dropped on the import button go to onFilesDropped.
		new DropTarget2(importButton, this::onFilesDropped);
		licensePanel.add(importButton, strings[59]);
	}

	/**
	 * The submit button's command decides between a new activation and a deactivation. A
	 * deactivation first deletes the file returned by getLicenseFile(false). CRYPTLEX licenses use
	 * their own request dialog, and refreshView runs after setVisible returns.
	 */
	private void sendActivationRequest() {
		boolean newActivation = submitButton.getActionCommand().equals(ActionState.ACTIVATE_LICENSE.name());
		String installId = licenseContext.getInstallId();
		String hostName = HardwareID.getHardwareIDFromHostName();
		FeedbackDialog activate;
		if (!newActivation) {
			FileUtils.deleteQuietly(license.getLicenseFile(false));
		}
		if (license.getType() == LicenseType.CRYPTLEX) {
			activate = new CryptlexActivationRequest(this, newActivation,
					installId, hostName, license);
		} else {
			activate = new FeedbackDialog(this, newActivation,
					installId, hostName, license);
		}
		activate.setVisible(true);
		refreshView();

	}

	/**
	 * Offers a single filter built from licenseFileTypes, with no "all files" option. Cancelling
	 * the chooser sets mustReset, and nothing is loaded.
	 */
	private void importLicenseFile() {
		FileChooser jfc = new FileChooser();
		jfc.setMultiSelectionEnabled(false);
		jfc.setDialogTitle(Messages2.get(strings[55]));
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setAcceptAllFileFilterUsed(false);
		jfc.setDialogType(JFileChooser.OPEN_DIALOG);
		jfc.addChoosableFileFilter(new FileNameExtensionFilter(Messages2.get(strings[117]),
				AppSettings.extensionsOf(licenseFileTypes)));

		File file = null;
		boolean mustReset = false;

		// Repeats until a file is approved or the chooser is cancelled.
		while (!mustReset && file == null) {
			if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				file = jfc.getSelectedFile();
			} else {
				mustReset = true;
			}
		}

		if (!mustReset) {
			file = jfc.getSelectedFile();
			license.loadLicenseFile(file);
			refreshView();
			// After loading, a license that is still not activated produces an error naming the
			// loaded file.
			if (!license.isActivated()) {
				JOptionPane.showMessageDialog(this, Messages2.get(strings[52])
						+ license.getFileName() + strings[54],
						Messages2.get(strings[110]),
						JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	 * The check button opens the mode or key flow. The offline button only hides the dialog, so
	 * the process continues without a license check at that point.
	 */
	private void initActionPanel() {
		actionPanel = new JPanel();
		actionPanel.setLayout(new MigLayout(strings[53], strings[26], strings[92]));
		checkButton = new JButton();
		checkButton.setIcon(IconLoader.load(strings[48], strings[98], 24));
		checkButton.setText(Messages2.get(strings[75]));
		checkButton.addActionListener((event) -> {
			checkLicense(event);
		});
		actionPanel.add(checkButton, strings[13]);
		offlineButton = new JButton(Messages2.get(strings[31]));
		offlineButton.addActionListener((event) -> {
			closeDialog();
		});

		offlineButton.setIcon(IconLoader.load(strings[24], strings[14], 24));
		actionPanel.add(offlineButton, strings[33]);
		getContentPane().add(actionPanel, strings[21]);
	}

	/**
	 * All three user fields are read-only. updateFields fills them, and refreshView clears them
	 * for an inactive license.
	 */
	private void initUserPanel() {
		userInfoPanel = new JPanel();
		userInfoPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[50]),
				Messages2.get(strings[93]), TitledBorder.LEADING, TitledBorder.TOP, null));
		userInfoPanel.setLayout(new MigLayout("", strings[44], strings[76]));
		JLabel userNameLabel = new JLabel();
		userNameLabel.setText(Messages2.get(strings[51]));
		userNameField = new JTextField();
		userNameField.setEditable(false);
		userInfoPanel.add(userNameLabel, strings[5]);
		userInfoPanel.add(userNameField, strings[112]);
		JLabel mailLabel = new JLabel();
		mailLabel.setText(Messages2.get(strings[113]));
		mailField = new JTextField();
		mailField.setEditable(false);
		userInfoPanel.add(mailLabel, strings[91]);
		userInfoPanel.add(mailField, strings[46]);
		JLabel companyLabel = new JLabel();
		companyLabel.setText(Messages2.get(strings[30]));
		companyField = new JTextField();
		companyField.setEditable(false);
		userInfoPanel.add(companyLabel, strings[69]);
		userInfoPanel.add(companyField, strings[40]);
		getContentPane().add(userInfoPanel, strings[96]);
	}

	/**
	 * Returns without action when isEmpty reports the array empty. Only the first file is used,
	 * and it is ignored unless its type equals one of licenseFileTypes.
	 */
	private void onFilesDropped(File[] files) {
		if (CollectionUtil.isEmpty(files))
			return;

		File file = files[0];
		if (!licenseFileTypes.contains(AppSettings.fromFile(file)))
			return;

		license.loadLicenseFile(file);
		refreshView();
		if (!license.isActivated()) {
			JOptionPane.showMessageDialog(this,
					Messages2.get(strings[102]) + license.getFileName() + strings[77],
					Messages2.get(strings[73]),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
