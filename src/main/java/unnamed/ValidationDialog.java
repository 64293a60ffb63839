package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * A modal dialog for the management of integration case file i.e. the
 * execution of the validation process.
 * 
 * The dialog supports the creation, edition, removal and validation request
 * submission operations.
 * 
 */
public class ValidationDialog extends JDialog implements KeyHandler {

	/**
	 * If canceled, reports the operation as canceled by the user.
	 * 
	 */
	ActionListener cancelListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent e) {
			cancel();
		}
	};

	/**
	 * Indicates whether the file content has been modified through the MI.
	 * 
	 */
	private boolean modified = false;

	/**
	 * The button which saves the file on click.
	 * 
	 */
	private JButton saveButton;

	/**
	 * Holds the target directory path.
	 * 
	 */
	private JTextField pathField;

	/**
	 * Holds the file name title.
	 * 
	 */
	private JTextField nameField;

	/**
	 * Holds the status.
	 */
	private JTextField statusField;
	private JTextField versionField;
	@NonNull
	private final PathSanitizer source;
	@NonNull
	private final Bone document;
	@Nullable
	private CaseInfo file;

	@NonNull
	private ImportResult result = new ImportResult();

	/**
	 * Base name of the file already attached to the document, empty if none.
	 * 
	 */
	private String baseName = "";

	/**
	 * The notes to be submitted.
	 * 
	 * 
	 */
	private JTextArea notesArea;

	/**
	 * A button to remove the current file
	 */
	private JButton removeButton;

	/**
	 * A button which submits the notes of the file.
	 */
	private JButton submitButton;
	private final ButtonGroup radioGroup = new ButtonGroup();

	/**
	 * Holds the current {@link UpgradeMode} (DEFAULT / VALIDATION / MANDATORYVALIDATION),
	 * and controls the two radio buttons.
	 */
	private UpgradeMode mode = UpgradeMode.DEFAULT;
	private UploadPreferences preferences;

	/**
	 * Holds the case history.
	 */
	private CaseHistory history;

	/**
	 * Indicates whether the operation is a pending validation request.
	 */
	private boolean pending;


	/**
	 * A flag which indicates whether the component is in read only or disabled mode.
	 */
	private boolean readOnly = false;

	/**
	 * Creates an instance of a MI with default constraints.
	 * 
	 * 
	 * @param document		the document to be modified
	 */
	public ValidationDialog(@Nullable final Window mainFrame, @NonNull final InstallContext source, @NonNull final Bone document) {
		this(mainFrame, source, false, document);
		this.file = openFile(this.document);
		buildUi(mainFrame);
	}

	
	/**
	 * Creates an instance of a MI with default constraints, and initializes it from 
	 * the provided source and file.
	 * 
	 * @param source		the source to use as an import destination  
	 * @param importFile	the file to be modified
	 */
	public ValidationDialog(@Nullable final Window mainFrame,
			@NonNull final PathSanitizer source, @NonNull final CaseInfo importFile, final boolean readOnly) {
		this(mainFrame, source, readOnly, importFile.getDocument(true));
		this.file = importFile;
	}

	/**
	 * Creates an instance of a MI with default constraints, and initializes it from 
	 * the provided source and document interfaces.
	 * 
	 * @param source		the source to use as an import destination  
	 * @param document		the document to be modified
	 */
	private ValidationDialog(@Nullable final Window mainFrame,
			@NonNull final PathSanitizer source, final boolean readOnly, @NonNull final Bone document) {
	    super(mainFrame, ModalityType.APPLICATION_MODAL);
		this.document = Objects.requireNonNull(document);
		this.source = Objects.requireNonNull(source);
		setIconImage(Toolkit.getDefaultToolkit().getImage(ValidationDialog.class.getResource(STRINGS[12])));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.preferences = AppContext.instance().getPreferences();
		this.mode = preferences.getUpgradeMode();
		this.history = preferences.getHistory();
		this.readOnly = readOnly;
		
		final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.rootPane.registerKeyboardAction(cancelListener, stroke,  JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Interception of close icon
		addWindowListener(new DialogWindowListener(this));
	}
	
	/**
	 * Looks up the file registered for the path stored in the document.
	 * 
	 * @param document	the document, may be {@code null}
	 * @return			the file, or {@code null} if none is found
	 */
	protected static CaseInfo openFile(final Bone document) {
		if (document == null)
			return null;
		
		CaseInfo theCase = null;
		
		final Object path = document.get(DocumentKey.FILE_PATH);
		
		if (path != null) {
			final Path p = Paths.get(path.toString());
			theCase = AppContext.instance().getCases().find(p);
		}
		
		return theCase;
	}
	

	/**
	 * Creates the UI components and initializes them.
	 */
	public final void buildUi(final Window sourceDialog){
	    
		try {
			// Initialize the dialog
			setBounds(100, 100, 550, 400);

			// Content layout
			LayoutSpec layout = new LayoutSpec(STRINGS[44], STRINGS[60], STRINGS[56]);
			getContentPane().setLayout(layout.toLayout());

			// Creation mode
			JPanel panel = new JPanel();
			panel.setFocusTraversalKeysEnabled(false);
			panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			getContentPane().add(panel, STRINGS[62]);
			panel.setLayout(new MigLayout("", STRINGS[49], STRINGS[41]));

			ActionListener listener;
			final JLabel lblUploadMode = new JLabel(Messages.get(STRINGS[15]));
			panel.add(lblUploadMode, STRINGS[25]);
			
			final JRadioButton rdbtnRequest = new JRadioButton(Messages.get(STRINGS[52]));
			final JRadioButton rdbtnInclusion = new JRadioButton(Messages.get(STRINGS[10]));
			pathField = new JTextField();
			pathField.setEnabled(false); // inclusion is the default action
			pathField.setEditable(false);
			
			listener = (ActionEvent e) -> {
				if (rdbtnRequest.isSelected()) {
					pending = true;
					pathField.setEnabled(false);
				}
				if (rdbtnInclusion.isSelected()) {
					pending = false;
					pathField.setEnabled(false);
				}
			};
		
			try {
				radioGroup.add(rdbtnRequest);
				panel.add(rdbtnRequest, STRINGS[53]);
				rdbtnRequest.addActionListener(listener);
				rdbtnInclusion.setSelected(true);
				radioGroup.add(rdbtnInclusion);
				panel.add(rdbtnInclusion, STRINGS[19]);
				rdbtnInclusion.addActionListener(listener);
			
				switch (mode) {
				case DEFAULT:
					if (! rdbtnInclusion.isSelected()) {
						rdbtnInclusion.setSelected(true);
					}
					rdbtnInclusion.setEnabled(true);
					rdbtnRequest.setEnabled(false);
					pending = false;
					break;
				case VALIDATION:
					rdbtnInclusion.setEnabled(true);
					rdbtnRequest.setEnabled(true);
					pending = false;
					// If the document to import has been registered as a pending or invalidated
					// document, the request is forced
					if (isInTransit(document)) {
						rdbtnInclusion.setEnabled(false);
						rdbtnInclusion.setSelected(false);
						rdbtnRequest.doClick();
					}
					break;
				case MANDATORYVALIDATION:
					if (! rdbtnRequest.isSelected()) {
						rdbtnRequest.setSelected(true);
					}
					rdbtnInclusion.setEnabled(false);
					pending = true;
					break;
				default:
					if (Log.logger != null) {
						Log.logger.error(STRINGS[58]);
					}
					break;
				}
				if (this.readOnly) {
					rdbtnRequest.doClick();
					rdbtnRequest.setVisible(false);
					rdbtnInclusion.setVisible(false);
					lblUploadMode.setText(STRINGS[57]);
				}
			}
			catch(Exception e) {
				throw e;
			}

			JPanel pathBar = new JPanel();
			Container contentPane = getContentPane();
			contentPane.add(pathBar, STRINGS[51]);
			pathBar.setLayout(new MigLayout("", STRINGS[42], STRINGS[50]));
			JLabel lblPath = new JLabel("");
			lblPath.setIcon(IconLoader.load(STRINGS[81], STRINGS[5], 18));
			pathBar.add(lblPath, STRINGS[23]);
			pathBar.add(pathField, STRINGS[64]);
			
			//--------------------------------------------------------------------------------------
			// File name, version and status fields
			panel = new JPanel();
			getContentPane().add(panel, STRINGS[86]);
			panel.setLayout(new MigLayout("", STRINGS[85], STRINGS[88]));
			
			JLabel lblFileName = new JLabel(Messages.get(STRINGS[95]));
			panel.add(lblFileName, STRINGS[97]);
			this.nameField = new JTextField();
			panel.add(nameField, STRINGS[16]);
		
			JLabel lblVersion = new JLabel(Messages.get(STRINGS[26]));
			panel.add(lblVersion, STRINGS[63]);
			JLabel lblFileStatus = new JLabel(Messages.get(STRINGS[45]));
			panel.add(lblFileStatus, STRINGS[76]);
		
			versionField = new JTextField();
			versionField.setEditable(false);
			panel.add(versionField, STRINGS[8]);
			statusField = new JTextField();
			panel.add(statusField, STRINGS[27]);
		
			//----------------------------------------------------------------------------
			// Notes panel
			panel = new JPanel();
			panel.setBorder(new TitledBorder(null, Messages.get(STRINGS[66]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
			getContentPane().add(panel, STRINGS[78]);
			panel.setLayout(new MigLayout(STRINGS[17], STRINGS[4], STRINGS[4]));
		
			this.notesArea = new JTextArea();
			FieldBinder.onChange(notesArea, (final ChangeEvent e) -> {
				this.updateSubmitButton();
			});
			panel.add(this.notesArea, STRINGS[64]);
		
			panel = new JPanel();
			getContentPane().add(panel, STRINGS[59]);
			panel.setLayout(new MigLayout("", STRINGS[90], STRINGS[48]));
			JCheckBox optionCheckBox = new JCheckBox(Messages.get(STRINGS[28]));
			optionCheckBox.setEnabled(false);
			panel.add(optionCheckBox, STRINGS[97]);
		
			//--------------------------------------------------------------------------------------
			// Button panel
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, STRINGS[32]);
			buttonPane.setLayout(new MigLayout(STRINGS[96], STRINGS[33], STRINGS[4]));
			
			if (! this.readOnly) {
				saveButton = new JButton(Messages.get(STRINGS[35]));
				saveButton.setIcon(IconLoader.load(STRINGS[3], STRINGS[47], 16));
			}
			else {
				saveButton = new JButton(Messages.get(STRINGS[39]));
				saveButton.setIcon(IconLoader.load(STRINGS[9], STRINGS[89], 16));
			}
			saveButton.setToolTipText(STRINGS[84]);
			saveButton.setActionCommand(STRINGS[75]);
			saveButton.setEnabled(true);
			saveButton.addActionListener(e -> {
				if (! nameField.getText().isEmpty()) {
					save();
				}
				else {
					JOptionPane.showMessageDialog(this, STRINGS[70], STRINGS[68], JOptionPane.ERROR_MESSAGE);
				}
			});
			buttonPane.add(saveButton, STRINGS[18]);
		
			final JButton cancelButton = new JButton(Messages.get(STRINGS[65]));
			cancelButton.setIcon(IconLoader.load(STRINGS[3], STRINGS[29], 16));
			cancelButton.setActionCommand(STRINGS[69]);
			cancelButton.addActionListener(e -> {cancel();});
			cancelButton.setToolTipText(STRINGS[72]);
			buttonPane.add(cancelButton, STRINGS[64]);
		
			if (! this.readOnly) {
				this.removeButton = new JButton(Messages.get(STRINGS[2]));
				this.removeButton.setIcon(IconLoader.load(STRINGS[3], STRINGS[77], 24));
				this.removeButton.setRolloverIcon(IconLoader.load(STRINGS[3], STRINGS[80], 24));
				this.removeButton.setActionCommand(STRINGS[55]);
				this.removeButton.addActionListener(e -> remove());
				buttonPane.add(this.removeButton, STRINGS[91]);
			}
			else {
				submitButton = new JButton(Messages.get(STRINGS[61]));
				submitButton.setEnabled(! notesArea.getText().isEmpty());
				submitButton.setIcon(IconLoader.load(STRINGS[21], STRINGS[1], 24));
				submitButton.setRolloverIcon(IconLoader.load(STRINGS[21], STRINGS[40], 24));
				submitButton.setActionCommand(STRINGS[31]);
				submitButton.addActionListener(e -> {
					if (file != null) {
						file.setNotes(notesArea.getText());
						history.recordSubmission(file);
						AppContext.instance().getCases().save(file);
						close();
					}
					else if (Log.logger != null) {
						Log.logger.error(STRINGS[67]);
					}
				});
				buttonPane.add(submitButton, STRINGS[13]);
			}
		
			if (removeButton != null) {
				if (this.pending) {
					removeButton.setEnabled(false);
				}
			}
			
			// Center on parent window and refresh fields
			setLocationRelativeTo(sourceDialog);
			refreshFields();
		}
		catch (final Exception e) {
			Log.logger.error(Log.format(e));
		}
		
	}

	/**
	 * Re-evaluates the state of {@code submitButton} after {@code notesArea} changes.
	 */
	private void updateSubmitButton() {
		if (submitButton != null) {
			submitButton.setEnabled(! notesArea.getText().isEmpty());
		}
	}

	/**
	 * Fills in the dialog fields
	 */
	private void refreshFields() {

		try {
			// Reset the flag
			modified = false;

			if (removeButton != null) removeButton.setVisible(false);

			// Get the target directory from the source
			final Path path = source.getPath();

			// Get the document label shown in the version field
			final String versionP = document.getLabel();

			String status;
			String name;

			// Create path and file name
			if (file != null) { // an existing file is edited
				this.setTitle(Messages.get(STRINGS[11]));
				status = file.getStatus();
				name = FileFinder.nameOf(file.getPath().getFileName().toString());
				if (removeButton != null) {
					if (document.isRemovable()) {
						removeButton.setVisible(true);
					}
				}
			}
			else {	// no file yet
				this.setTitle(Messages.get(STRINGS[0]));
				status = resolveName(); // first get the object name
				final String rsrc = source.getResourceName();
				String suffix = new StringBuilder(STRINGS[30]).append(status).toString();
				if (! status.equals(rsrc)) suffix = new StringBuilder(suffix).append(STRINGS[24]).append(rsrc).append("").toString();
				name = new StringBuilder(String.valueOf(document.getLabel())).append(suffix).toString();
				// if the document already has a file, take the name from it
				final String fn = document.getString(DocumentKey.FILE_PATH);
				if (! CollectionUtil.isEmpty(fn)) {
					baseName = FilenameUtils.getBaseName(fn);
					name = baseName;
					if (! this.readOnly) {
						status = document.getString(DocumentKey.STATUS);
					}
					if (removeButton != null) removeButton.setVisible(true);
					saveButton.setText(Messages.get(STRINGS[36]));
				}
			}

			versionField.setText(versionP);
			versionField.setToolTipText(STRINGS[37]);
			statusField.setText(status);
			statusField.setToolTipText(STRINGS[34]);
			nameField.setText(name);
			nameField.setToolTipText(STRINGS[73]);
			notesArea.setText(this.file != null ? file.getNotes() : "");
			notesArea.setToolTipText(STRINGS[74]);
			pathField.setText(path.toString());
			pathField.setToolTipText(STRINGS[46]);
		}
		catch(final Exception e) {
			Log.logger.error(STRINGS[92] + Log.format(e));
		}
	}
	
	/**
	 *  Resolves current name to assign to the document
	 *  from the origin source object.
	 *  
	 * @return		the object name, or the resource name if there is none.
	 */
	private String resolveName() {
		// get the object name of the source
		String name = source.getObjectName();
		if (CollectionUtil.isEmpty(name)) {
			name = source.getResourceName(); // the resource name
		}
		return name;
	}

	
	/**
	 * Stores the document through the importer and updates its file.
	 * 
	 */
	public void save() {

		final Path path = source.getPath();
		final String filename = nameField.getText();

		// Get the case item which corresponds to the current document
		this.file = AppContext.instance().getCases().find(
				path.resolve(FileUtil.NAMES.formatName(filename, true)));

		// File does not exist. Create it.
		if (file == null) {
			createFile(path, filename);
		}

		// Stamp the version date and the notes into the file
		stampRecord();
		
		if (! canSave())
			return;

		final String info = buildStatus();
		final String status = statusField.getText();

		final String desc = "";

		// Save
		final boolean ongoing = pending || readOnly;
		final ImportResult indicator = ItemImporter.importItem(
				this, document, source, filename, path, status, desc, notesArea.getText(),
				file, ongoing, info);

		handleResult(indicator);
		
		close();
	}

	/**
	 * Close the holding dialog
	 */
	public void close() {
		this.setVisible(false);
		this.dispose();
	}
	
	/**
	 * Creates and initializes a new file entry for the document.
	 * 
	 * @param sourcePath	the path to file origin
	 * @param name			the file name
	 */
	public void createFile(final Path sourcePath, final String name) {

		final ElementSettings settings = document.getSettings();
		
		// Create the corresponding file entry
		file = CaseInfo.create(
				sourcePath.resolve(name + STRINGS[94]),
						CharsetHolder.Subscriptions, settings);

		if (readOnly) {
			file.setFlag(CaseFlag.PENDING, true);
		}
		
		file.setShortName(name); // the short name field is filled up with the physical file name
		file.stamp(document.getVersionDate());
		file.setCreatedBy(PathSanitizer.current().getResourceName());
		file.setModifiedBy(PathSanitizer.current().getResourceName());
		file.setOrigin(source.getOrigin());
		file.stamp(Stamps.current());
	}
	
	private void stampRecord() {
		// Change the VersionDate to the current Date
		document.setVersionDate(new Date(), false);
		file.stamp(document.getVersionDate());
		file.setNotes(notesArea.getText());
		file.setState(ItemState.UP_TO_DATE);
	}
	
	/**
	 * Returns {@code true} if the file associated with this dialog exists. This method 
	 * delegates to the wrapped file.
	 * 
	 * @return	{@code true} if a file exists, {@code false} otherwise
	 */
	public boolean hasFile() {
		if(file != null) {
			return file.exists();
		}
		return false;
	}

	/**
	 * Tests is document can be effectively saved into the import file.
	 * 
	 * @return	{@code false} if a pending request is made during the validation process
	 */
	private boolean canSave() {
        // If the document has no file name yet, no further checking
        if (baseName.isEmpty())
                return true;
        
        if (history == null) {
                hasFile();
                return true;
        }
        
        // A pending request is refused while the validation process is active
        if (this.pending && this.document.getWorkflow().getActiveStage() == CharsetHolder.ValidationProcess.getId()) {
                this.saveButton.setEnabled(false);
                JOptionPane.showMessageDialog(this, STRINGS[83], STRINGS[6], 
                                JOptionPane.ERROR_MESSAGE);
                return false;
        }
		
		return true;
	}
	
	/**
	 * Resolves and returns current status to assign to the document.
	 * 
	 * @return	the status text
	 */
	private String buildStatus() {
		String status = "";
		if (this.pending) {
			status = new StringBuilder(STRINGS[20]).append(ValidationStatus.Pending).toString();
		}
		if (this.readOnly) {
			status = new StringBuilder(STRINGS[43]).append(ValidationStatus.Validated).append(STRINGS[79])
					.append(STRINGS[71]).append(file.getRevision()).toString();
			AppContext.instance().getCases().save(file);
		}
		return status;
	}
	
	/**
	 * Tests and loads indicator.
	 * 
	 * @param indicator
	 */
	private void handleResult(@NonNull final ImportResult indicator) {
			// File was successfully added, keep the result
            if (indicator.getStatus() == FileStatus.FILEOK) {
            	this.result = indicator;
            	AppContext.instance().getCases().register(file);
            	if (! this.readOnly)
            		return;
            	
            	this.history.recordImport(file);
            	return;
            }

			// Otherwise report the failure
			final ProgressListener2 listener = indicator.getListener();
			listener.report(Messages.get(STRINGS[82]));
			JOptionPane.showMessageDialog(ValidationDialog.this, Messages.get(STRINGS[22]), 
					Messages.get(STRINGS[54]), JOptionPane.ERROR_MESSAGE);
	}
	
	
	/**
	 * Cancels the operation. If the file was modified, ask
	 * confirmation to the user.
	 * 
	 * 
	 */
	final void cancel() {

		// Cancel the dialog
		if (modified) {
			int reply =
				JOptionPane
				.showConfirmDialog(
						ValidationDialog.this,
						Messages.get(STRINGS[14]),
						Messages.get(""),
						JOptionPane.OK_CANCEL_OPTION);
			if (reply != JOptionPane.OK_OPTION) return;
		}
		result.setStatus(FileStatus.CANCELED);
		close();
	}

	/**
	 * Removes the file associated to this object after confirmation by the user.
	 * 
	 * @return	the outcome of the removal
	 */
	private Result2 remove() {

		// Ask for confirmation
		final int reply =
			JOptionPane
			.showConfirmDialog(
					ValidationDialog.this,
					Messages.get(STRINGS[87]),
					Messages.get(STRINGS[93]),
					JOptionPane.OK_CANCEL_OPTION);
		if (reply != JOptionPane.OK_OPTION) {
			return Result2.SKIP;

		}
		if (hasFile()) {
			result.setStatus(FileStatus.REMOVED);
			close();
			return Result2.SUCCESS;
		}

		JOptionPane.showMessageDialog(ValidationDialog.this,
				STRINGS[38],
				STRINGS[7],
				JOptionPane.WARNING_MESSAGE);
		return Result2.FAIL;
	}
	
	/**
	 * Tests whether the document is under a validation process.
	 * 
	 * @param document
	 * @return
	 */
	private static boolean isInTransit(Bone document) {
		if (document.getValidationState() == null)
			return false;
		if (!document.getValidationState().toUpperCase().contains(FileStatus.INPENDING.name())) {
			if (!document.getValidationState().toUpperCase().contains(FileStatus.INREFUSED.name())) {
				if (!document.getValidationState().toUpperCase().contains(FileStatus.INVALIDATED.name())) {
					if (!document.getValidationState().toUpperCase().contains(FileStatus.OUTPENDING.name())) {
						if (!document.getValidationState().toUpperCase().contains(FileStatus.OUTREFUSED.name())) {
							if (!document.getValidationState().toUpperCase().contains(FileStatus.OUTVALIDATED.name())) {
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Consumes every key event.
	 */
	@Override
	public boolean handleKeyEvent(final KeyEvent e) {
		return true;
	}

	
	/**
	 * Displays the dialog and returns the result of the operation.
	 * 
	 * @return		the upgrade indicator
	 */
	public ImportResult showAndGetResult() {
		setVisible(true);
		return result;
	}

	/**
	 * Registers the dialog with the window manager while it is visible.
	 */
	@Override
	public void setVisible(final boolean visible) {
		if (visible) {
			AppContext.getWindowManager().register(this);
		}
		else AppContext.getWindowManager().unregister(this);
		super.setVisible(visible);
	}
	
	private static final long serialVersionUID = 1L;

	/**
	 * The dialog's string table, decoded when the class is loaded.
	 */
	private static final String[] STRINGS;

	static {
		final String[] table = new String[98];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u0019';
		int offset = -1;
		int seed = 31;
		boolean lastPart = false;
		while (true) {
			offset++;
			final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 78;
					break;
				default:
					mask = 8;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				pos++;
			} while (pos < chars.length);
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				// each following chunk is prefixed by its length
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Continue with the second part of the table
			data = "";
			dataLength = data.length();
			chunkLength = '\u0005';
			offset = -1;
			seed = 97;
			lastPart = true;
		}
		STRINGS = table;
	}

}
