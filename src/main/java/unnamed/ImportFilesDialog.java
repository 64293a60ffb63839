/*
 * Shows a Swing dialog where the user picks one or more files, reviews the import options for
 * them, and queues them as import tasks on a background worker. The flow runs openDialog, then
 * resetAndShow, then showAt: showAt opens the file chooser, rebuilds the panels, and calls
 * updateOptions to set checkbox states, labels and the format list from the chosen files. The
 * import button runs startImport, which turns each path into an ImportEntry through createEntry,
 * hands the entries to an ImportWorker and shows a modal progress dialog. onComplete, passed to
 * the worker as a callback, hides that dialog and calls showSummary. The last folder and filter
 * are static, so they carry over between dialog instances, and most text and layout constraints
 * come from a string table built in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.stage.FileChooser;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import geometry.Matrix4;
import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

public class ImportFilesDialog extends FileChooserDialog implements KeyHandler {
    private static final long serialVersionUID = 1L;
    /**
     * Despite its name, this is a plain false used throughout the class, for example to disable
     * widgets and as a return value.
     */
    private static final boolean ALLOW_EMPTY = false;
    /**
     * Used throughout as a plain true, for example to show dialogs, enable the import button and
     * report success.
     */
    private static final boolean ALLOW_REPEAT = true;
    /**
     * Assigned in the static initializer only after the string table exists, because its name
     * comes from that table.
     */
    public static final FormatType USER_DEFINED_TYPE;
    /**
     * Static, so it applies to every dialog instance; addEntry also needs it to be true before it
     * sets the OBJ option flag.
     */
    private static boolean optionsEnabled = true;

    /**
     * Passed into CoordinateDialog and replaced by what it returns in editSettings; it starts as a
     * zero vector.
     */
    private Vector3 offset;
    private Vector3 scale;
    private JButton importButton;
    /**
     * Created in startImport and read by the progress callback and onComplete, so it stays null
     * until an import starts.
     */
    public @Nullable ProgressDialog2 progressDialog = null;
    /**
     * Its progress listener is what getStatus returns; createEntry relies on this being set first.
     */
    @Nullable ImportWorker importWorker = null;
    private JButton cancelButton;
    private JTextField pathField;
    private JLabel countLabel;
    private JCheckBox subfoldersBox;
    private JCheckBox optionBox;
    private JCheckBox moveBox;
    /**
     * updateOptions checks this for null, but startImport and createEntry read it directly, so it
     * must already be built by buildOptionsPanel.
     */
    private @Nullable JCheckBox keepSourceBox;
    private JComboBox<LengthUnit> unitCombo;
    private JComboBox<FileFormat> formatCombo;
    private JCheckBox alwaysBox;
    private static StatusHolder statusHolder = null;
    private AppContext2 host;
    /**
     * Filled by startImport and read later by showSummary; addEntry adds only RVM entries to it.
     */
    private List<ImportEntry> entries;
    private InstallContext settings;
    @Nullable
    protected static File lastDirectory;
    @Nullable
    protected static FileChooser.ExtensionFilter lastFilter;

    private JPanel unitsPanel = null;
    private JPanel optionsPanel = null;

    /**
     * Field initializers run before the constructor body, so this listener exists when the
     * constructor registers the Escape key.
     */
    ActionListener escapeListener = event -> dispose();

    public static void openDialog(AppWindow parent, AppContext2 app, InstallContext settings) {
        ImportFilesDialog dialog = new ImportFilesDialog(parent, app, settings);
        // Clears the path and opens the chooser at once; if the user picks nothing, showAt
        // disposes the dialog and it never appears.
        dialog.resetAndShow(true, true);
        return;
    }

    public ImportFilesDialog(Window parent, AppContext2 app, InstallContext settings) {
        super(parent, app);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(true);
        setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.findResource(strings[20])));
        setTitle(Messages2.get(strings[46]));
        this.settings = settings;
        host = app;
        offset = new Vector3(0.0, 0.0, 0.0);
        scale = new Vector3(0.0, 0.0, 0.0);
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW fires the listener for Escape while focus is anywhere in this
        // window, not just on the root pane.
        rootPane.registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        getContentPane().setLayout(new MigLayout(strings[39], strings[54], strings[2]));
        buildUi();
        // Paired with removeKeyHandler in dispose; each path that closes the dialog goes through
        // dispose, so the handler is removed.
        host.addKeyHandler(this);
        return;
    }

    /**
     * May run more than once, because showAt calls it again after each file choice. The input,
     * units and button panels are built only once, but the options panel is cleared and rebuilt
     * each time.
     */
    public void buildUi() {
        buildInputPanel();
        buildUnitsPanel();
        buildOptionsPanel();
        buildButtonPanel();
        pack();
        return;
    }

    protected Set<ExportFormat> detectTypes() {
        // A set, so a format matched by several files is counted once; a file that matches several
        // formats adds all of them.
        Set types = new HashSet();
        for (File f : getFiles()) {
            for (ExportFormat format : ExportFormat.values()) {
                if (!format.matches(f)) continue;
                types.add(format);
            }
        }
        return types;
    }

    private void buildInputPanel() {
        // countLabel is assigned here, so a non-null value means this panel already exists and a
        // repeated buildUi call does nothing.
        if (countLabel != null) return;
        JPanel panel = new JPanel();
        panel.setBorder(null);
        getContentPane().add(panel, strings[15]);
        panel.setLayout(new MigLayout("", strings[31], strings[40]));
        countLabel = new JLabel();
        panel.add(countLabel, strings[26]);
        pathField = new JTextField();
        pathField.addKeyListener(new PathFieldKeyListener(this));
        panel.add(pathField, strings[27]);
        pathField.setEditable(false);
        JButton browseButton = new JButton();
        // Reopens the chooser relative to this dialog so the user can pick a different set of
        // files.
        browseButton.addActionListener(event -> showAt(this, false));
        browseButton.setIcon(IconLoader.load(strings[4], strings[66], 16));
        browseButton.setMaximumSize(new Dimension(30, 30));
        browseButton.setFocusPainted(false);
        panel.add(browseButton, strings[17]);
        panel.revalidate();
        return;
    }

    private void buildUnitsPanel() {
        if (unitsPanel != null) return;
        unitsPanel = new JPanel();
        getContentPane().add(unitsPanel, strings[16]);
        unitsPanel.setLayout(new MigLayout("", strings[71], strings[44]));
        JLabel inputUnits = new JLabel(Messages2.get(strings[61]));
        unitsPanel.add(inputUnits, strings[1]);
        unitCombo = new JComboBox<>();
        unitCombo.setModel(new DefaultComboBoxModel<LengthUnit>(LengthUnit.values()));
        unitCombo.setSelectedItem(LengthUnit.METRE);
        unitsPanel.add(unitCombo, strings[23]);
        JLabel formatLabel = new JLabel(Messages.format(strings[8], new Object[0]));
        unitsPanel.add(formatLabel, strings[72]);
        formatLabel.setToolTipText(Messages.format(strings[13], new Object[0]));
        // Passing null only creates the combo when it does not yet exist; updateOptions later
        // refills it with real choices.
        refreshFormats(null);
        unitsPanel.add(formatCombo, strings[42]);
        return;
    }

    /**
     * The argument picks the list. TRUE puts USER_DEFINED_TYPE first and selects it. FALSE or null
     * lists only the session formats and selects the session default. For example,
     * refreshFormats(true) gives a model of USER_DEFINED_TYPE joined with
     * ActiveSession.getFormats(true). After the combo exists, later calls refill its model and do
     * not replace it.
     */
    private void refreshFormats(Boolean detect) {
        FileFormat[] formats = new FileFormat[]{USER_DEFINED_TYPE};
        if (!Boolean.TRUE.equals(detect)) {
            formats = new FileFormat[]{};
        }
        if (formatCombo == null) {
            formatCombo = detect == null ? new JComboBox<FileFormat>() : ImportFilesDialog.createFormatCombo(formats);
        } else {
            ImportFilesDialog.fillFormatCombo(formatCombo, formats);
        }
        formatCombo.setSelectedItem(formats.length == 0 ? ActiveSession.getInstance().getDefaultFormat() : formats[0]);
        return;
    }

    protected boolean isOnlyType(ExportFormat match) {
        Set types = detectTypes();
        // For example, if every file matched only OBJ, the set is {OBJ} and isOnlyType(OBJ) is
        // true; if one file also matched RVM, the size is 2 and the result is false.
        if (types.size() != 1 || !types.contains(match)) return false;
        return true;
    }

    private void editSettings() {
        JFrame parent = AppContext.getInstance().getFrame();
        ElementSettings settings = ActiveSession.getSettings();
        CoordinateDialog dialog = new CoordinateDialog(parent, null, settings, ImportMode.IMPORT);
        dialog.setRelativeValues(offset);
        dialog.setAbsoluteValues(scale);
        dialog.setOrigin((FileFormat)formatCombo.getSelectedItem());
        dialog.setFromUnit((LengthUnit)unitCombo.getSelectedItem());
        dialog.setVisible(true);
        // On cancel, the offset, scale, format and unit all stay as they were; otherwise all four
        // are copied back from the dialog.
        if (dialog.getStatus() == JOptionPane.CANCEL_OPTION) {
            return;
        }
        offset = dialog.getRelativeValues();
        scale = dialog.getAbsoluteValues();
        formatCombo.setSelectedItem(dialog.getOrigin());
        unitCombo.setSelectedItem(dialog.getFromUnit());
        return;
    }

    public Vector3 getOffset() {
        return offset;
    }

    public Vector3 getScale() {
        return scale;
    }

    public static JComboBox<FileFormat> createEmptyFormatCombo() {
        return ImportFilesDialog.createFormatCombo(new FileFormat[0]);
    }

    public static JComboBox<FileFormat> createFormatCombo(FileFormat[] items) {
        JComboBox<FileFormat> combo = new JComboBox<FileFormat>();
        ImportFilesDialog.fillFormatCombo(combo, items);
        return combo;
    }

    /**
     * With null, only the session formats are returned; otherwise the given items are joined with
     * them through CollectionUtil.concat.
     */
    public static FileFormat[] mergeFormats(FileFormat[] items) {
        FileFormat[] defaults = ActiveSession.getFormats(true);
        if (items == null) {
            return defaults;
        }
        return CollectionUtil.concat(items, defaults);
    }

    public static void fillFormatCombo(JComboBox<FileFormat> combo, FileFormat[] items) {
        // Resets the renderer and replaces the whole model, so any earlier items and selection are
        // discarded.
        combo.setRenderer(new ChoiceRenderer());
        combo.setModel(new DefaultComboBoxModel<FileFormat>(ImportFilesDialog.mergeFormats(items)));
        return;
    }

    private void buildOptionsPanel() {
        if (optionsPanel == null) {
            optionsPanel = new JPanel();
        } else {
            // On a rebuild, the old checkboxes are removed and new instances are assigned to the
            // fields. Their selection comes from the defaults below, and updateOptions then sets
            // it again for the current files.
            optionsPanel.removeAll();
        }
        getContentPane().add(optionsPanel, strings[7]);
        optionsPanel.setLayout(new MigLayout(strings[63], strings[43], ""));
        subfoldersBox = new JCheckBox(Messages2.get(strings[19]));
        optionsPanel.add(subfoldersBox);
        alwaysBox = new JCheckBox(Messages2.get(strings[45]));
        alwaysBox.setSelected(true);
        // Always shown selected but disabled, so the user cannot change it.
        alwaysBox.setEnabled(ALLOW_EMPTY);
        optionsPanel.add(alwaysBox);
        optionBox = new JCheckBox(Messages2.get(strings[12]));
        optionsPanel.add(optionBox);
        optionBox.setSelected(true);
        optionBox.setEnabled(optionsEnabled);
        moveBox = new JCheckBox(Messages2.get(strings[14]));
        moveBox.setSelected(true);
        optionsPanel.add(moveBox);
        // Starts from the saved preference, which startImport writes back when an import begins.
        keepSourceBox = new JCheckBox((Icon) null, Preferences.getInstance().isKeepSource());
        keepSourceBox.setText(Messages.format(strings[52], new Object[0]));
        keepSourceBox.setToolTipText(Messages.format(strings[60], new Object[0]));
        optionsPanel.add(keepSourceBox);
        return;
    }

    private void buildButtonPanel() {
        // Same guard pattern as the input panel: cancelButton is set here, so a second buildUi
        // call skips the button row.
        if (cancelButton != null) {
            return;
        }
        JPanel panel = new JPanel();
        panel.setBorder(null);
        getContentPane().add(panel, strings[9]);
        panel.setLayout(new MigLayout("", strings[69], strings[76]));
        cancelButton = new JButton(Messages2.get(strings[65]));
        cancelButton.setIcon(IconLoader.load(strings[36], strings[32], 12));
        panel.add(cancelButton, strings[3]);
        cancelButton.addActionListener(event -> dispose());
        cancelButton.setActionCommand(strings[6]);
        importButton = new JButton(Messages2.get(strings[59]));
        importButton.setIcon(IconLoader.load(strings[18], strings[62], 16));
        panel.add(importButton, strings[38]);
        importButton.addActionListener(event -> startImport());
        importButton.setActionCommand(strings[34]);
        // Makes Enter start the import, just like clicking the button.
        getRootPane().setDefaultButton(importButton);
    }

    void updateImportButton() {
        boolean vis = ALLOW_EMPTY;
        String name = pathField.getText().trim();
        String[] names = pathField.getText().trim().split("");
        if (names != null && names.length > 0) {
            name = names[0];
        }
        // The button is enabled only when the chosen name exists on disk; otherwise it is
        // disabled.
        if (new File(name).exists()) {
            vis = ALLOW_REPEAT;
        }
        importButton.setEnabled(vis);
        return;
    }

    public void resetAndShow(boolean centre, boolean clearPath) {
        if (clearPath) {
            pathField.setText("");
        }
        if (centre) {
            // If centre is false, only the path is cleared and nothing is shown.
            showAt(getParent(), ALLOW_REPEAT);
        }
        return;
    }

    private void showAt(Component relativeTo, boolean clearPath) {
        CameraModel globalSettings = AppContext3.getInstance().getCamera();
        JFrame parent = host.getMainFrame();
        parent.setCursor(Cursor.getDefaultCursor());
        if (relativeTo == null) {
            relativeTo = parent;
        }
        // The chooser both reads and replaces the shared static lastDirectory, so the next dialog
        // starts in the folder chosen now.
        lastDirectory = showFileChooser(lastDirectory, settings, globalSettings);
        // Picking no files closes this dialog instead of showing an empty one.
        if (!hasFiles()) {
            dispose();
            return;
        }
        // The panels must be rebuilt before updateOptions, because it sets state on the freshly
        // created checkboxes.
        buildUi();
        updateOptions();
        setLocationRelativeTo(relativeTo);
        setVisible(ALLOW_REPEAT);
        return;
    }

    public void updateOptions() {
        // These boxes start disabled and are enabled below only if the handlers found for the
        // files allow it.
        optionBox.setEnabled(ALLOW_EMPTY);
        moveBox.setEnabled(ALLOW_EMPTY);
        subfoldersBox.setEnabled(ALLOW_EMPTY);
        StringBuilder sb = new StringBuilder();
        boolean allVisible = ALLOW_REPEAT;
        boolean allSubfolders = ALLOW_REPEAT;
        boolean manageMaterials = ALLOW_REPEAT;
        boolean moveable = ALLOW_REPEAT;
        boolean any = ALLOW_REPEAT;
        for (File file : getFiles()) {
            DimensionSpec db = new DimensionSpec(file);
            Object group = FileGroup.GROUP.findHandler(db);
            if (group instanceof ImportedFile) {
                ImportedFile method = (ImportedFile)group;
                // any stays true only while every handled file accepts the user-defined format.
                // The other flags take the values of the most recent file that has an ImportedFile
                // handler.
                allSubfolders = method.supportsSubfolders();
                if (any) {
                    any = method.acceptsUserFormat(file);
                }
                allVisible = method.hasUnits();
                manageMaterials = method.supportsOptions();
            }
            sb.append(file.getPath());
            sb.append(strings[74]);
        }
        subfoldersBox.setEnabled(allSubfolders);
        optionBox.setVisible(manageMaterials);
        optionBox.setEnabled(manageMaterials);
        moveBox.setEnabled(moveable);
        pathField.setText(sb.toString());
        // any decides whether USER_DEFINED_TYPE is offered and preselected; with no handled files
        // it stays true.
        refreshFormats(any);
        int count = getFiles().size();
        countLabel.setText(Messages2.get(count == 1 ? strings[51] : strings[25]));
        // The message key is chosen by count, and the count fills the format placeholder, so
        // picking 3 files puts 3 into the plural text.
        importButton.setText(String.format(Messages2.get(count == 1 ? strings[57] : strings[75]), count));
        moveable = ALLOW_REPEAT;
        for (File file : getFiles()) {
            // A single file that cannot be moved is enough to disable the move option for the
            // whole batch.
            if (ImportEntry.canMove(file)) continue;
            moveable = ALLOW_EMPTY;
            break;
        }
        moveBox.setEnabled(moveable);
        moveBox.setSelected(ALLOW_REPEAT);
        // Enables or disables every control in the units panel together, based on whether the
        // handlers use units.
        FieldBinder.setEnabledRecursively(unitsPanel, allVisible);
        if (keepSourceBox != null) {
            keepSourceBox.setSelected(Preferences.getInstance().isKeepSource());
        }
        importButton.requestFocus();
        importButton.setEnabled(ALLOW_REPEAT);
        return;
    }

    /**
     * Returns true as soon as at least one name passes both the validity and the readability
     * checks; a read error is logged and that name is simply not counted.
     */
    private boolean countValidPaths() {
        int count = 0;
        String[] names = pathField.getText().trim().split("");
        for (String name : names) {
            name = name.trim();
            if (!FileUtil.isValid(new DimensionSpec(name))) continue;
            try {
                if (!FileReader2.isReadable(name)) continue;
                ++count;
            } catch (IOException ex) {
                Log.logger.error(strings[30] + name + strings[68] + ex.getMessage());
            }
        }
        if (count > 0) return ALLOW_REPEAT;
        return ALLOW_EMPTY;
    }

    public void onComplete() {
        // Dereferences progressDialog without a check, so this must only run after startImport has
        // created it.
        progressDialog.setVisible(ALLOW_EMPTY);
        Log.logger.info(strings[49]);
        showSummary();
        return;
    }

    private void startImport() {
        // The keep-source choice is saved before anything else, so it persists even if no tasks
        // end up being queued.
        Preferences.getInstance().setKeepSource(keepSourceBox.isSelected());
        host.register(this);
        Thread.yield();
        // Both buttons are disabled so the import cannot be started twice or cancelled while tasks
        // are being built.
        importButton.setEnabled(ALLOW_EMPTY);
        cancelButton.setEnabled(ALLOW_EMPTY);
        // The label change is queued on the event thread rather than set directly.
        SwingUtilities.invokeLater(() -> {
            importButton.setText(strings[53]);
            return;
        });
        Thread.yield();
        String[] names = pathField.getText().trim().split("");
        CameraModel settings = ActiveSession.getModel();
        Project project = settings.getProject();
        Bone importedFilesFolder = project.getFolder(CharsetHolder.ImportedFiles);
        Bone rootFolder = project.getRootFolder();
        entries = new ArrayList<ImportEntry>();
        int total = names.length;
        progressDialog = new ProgressDialog2(this, Dialog.ModalityType.APPLICATION_MODAL, Messages.format(strings[47], total), ALLOW_REPEAT, ALLOW_REPEAT, strings[29]);
        // Progress arrives as a percentage and is scaled to a fraction, so 45 becomes 0.45.
        // Updates are ignored while progressDialog is null.
        BiConsumer<Float, String> consumer = (p, m) -> {
            if (progressDialog == null) {
                return;
            }
            progressDialog.setProgress(p.floatValue() / 100.0f);
            progressDialog.getDetailLabel().setText(m);
            return;
        };
        // onComplete is handed to the worker as its completion callback.
        importWorker = new ImportWorker(null, progressDialog, consumer, () -> this.onComplete());
        ProgressListener2 status = (ProgressListener2)Controller.create(strings[24], strings[10], Float.valueOf(0.0f));
        importWorker.setProgressListener(status);
        List execute = importWorker.getTasks();
        // An unchecked move box means copy. Copies go to the project root folder, and moves go to
        // the ImportedFiles folder, with entry.setMove(true) set in createEntry.
        boolean copy = !moveBox.isSelected();
        Container2 destination = (copy ? rootFolder : importedFilesFolder).getContainer();
        int count = 0;
        String[] pathArray = names;
        int length = names.length;
        int index = 0;
        while (index < length) {
            String name = pathArray[index];
            ++count;
            name = name.trim();
            // createEntry reads getStatus, which depends on importWorker, so the worker must be
            // created before this loop.
            execute.add(this.createEntry(settings, entries, copy, destination, name));
            ++index;
        }
        // Disposing here unregisters the dialog and its key handler before any work runs; the
        // progress dialog is owned by this dialog but shown separately below.
        dispose();
        // The import is abandoned with a logged error only when both the summary list and the task
        // list are empty.
        if (entries.isEmpty() && execute.isEmpty()) {
            Log.logger.error(strings[21]);
            return;
        }
        if (!importWorker.getTasks().isEmpty()) {
            status.setSummary(Messages.format(strings[33], importWorker.getTasks().size()));
            // The worker is started before setVisible, because an APPLICATION_MODAL dialog blocks
            // this call until it is hidden, which onComplete does.
            importWorker.execute();
            progressDialog.setVisible(ALLOW_REPEAT);
        }
        return;
    }

    /**
     * Builds an entry with fixed flags: no overwrite, replace or merge, not interactive, validate
     * and repair on, and folders created as needed. The copy and move flags are opposites, so
     * moving makes the entry also non-copy.
     */
    public ImportEntry createEntry(CameraModel settings, List<ImportEntry> entries, boolean copy, Container2 destination, String name) {
        String fileName = new File(name).getName();
        ImportEntry entry = new ImportEntry(host, new File(name));
        entry.setCopy(copy);
        entry.setOverwrite(ALLOW_EMPTY);
        entry.setPostProcessing(false, false, false);
        entry.setInteractive(ALLOW_EMPTY);
        entry.setValidate(ALLOW_REPEAT);
        entry.setRepair(ALLOW_REPEAT);
        entry.setMove(copy == false);
        entry.setKeepSource(keepSourceBox.isSelected());
        entry.setCreateFolders(ALLOW_REPEAT);
        entry.setDestination(destination);
        entry.setReplaceExisting(ALLOW_EMPTY);
        entry.setMerge(ALLOW_EMPTY);
        entry.setOptionEnabled(optionBox.isSelected());
        ImportedFile method = (ImportedFile)entry.getImporter();
        getStatus().setMessage(strings[11] + method.getType().getName());
        // Only ExportFormat importers get the per-format handling in addEntry, so other importers
        // never reach the summary list.
        if (method instanceof ExportFormat) {
            this.addEntry(entries, fileName, entry, (ExportFormat)method);
        }
        // The factor comes from the selected length unit and is passed into the transform along
        // with the chosen format.
        double multiplier = this.getUnitScale();
        Matrix4 transform = TransformFactory.create(method, entry.getFile().toPath(), (FileFormat)formatCombo.getSelectedItem(), multiplier, settings);
        // The extra conversion matrix is applied when the importer's swapped state matches the
        // subfolders box. For example, swapped with the box checked applies it, and swapped with
        // the box unchecked does not.
        if (FileUtil.isSwapped(method) == subfoldersBox.isSelected()) {
            transform = MatrixOps.multiply(new Matrix4[]{transform, CoordinateConverter.TRANSFORM});
        }
        entry.setTransform(transform);
        return entry;
    }

    public @Nullable ProgressListener2 getStatus() {
        // Returns null until startImport has created the worker.
        if (importWorker != null) return importWorker.getProgressListener();
        return null;
    }

    private void addEntry(List<ImportEntry> entries, String fileName, ImportEntry entry, ExportFormat format) {
        // Only three formats have special handling. OBJ may set an option flag, RVM is listed for
        // the summary, MSZ gets a name-case check, and every other format falls through unchanged.
        switch (format) {
            case OBJ: {
                // The flag is set only when both the checkbox and the static optionsEnabled switch
                // are on; OBJ entries are never added to the summary list.
                if (optionBox.isSelected() && optionsEnabled) {
                    entry.setOptionFlag(ALLOW_REPEAT);
                    return;
                } else {
                    return;
                }
            }
            case RVM: {
                this.showDetails(fileName, entry);
                entries.add(entry);
                return;
            }
            case MSZ: {
                this.checkNameCase(entry);
                return;
            }
        }
        return;
    }

    private void checkNameCase(ImportEntry entry) {
        String fn = entry.getFile().getName();
        CaseInfo ci = CaseInfo.find(entry.getFile().toPath(), CharsetHolder.ImportedFiles);
        // Uses the name recorded by CaseInfo if one exists, and otherwise the lowercased file
        // name.
        String lower = ci != null ? ci.getName() : fn.toLowerCase();
        // Without CaseInfo, the lowercased name always equals the original ignoring case, so the
        // flag is false. A recorded name that differs beyond case, such as a different base name,
        // sets it to true.
        entry.setNameChanged(!lower.equalsIgnoreCase(fn));
        return;
    }

    private void showDetails(final String title, final ImportEntry importEntry) {
        Consumer<Bone> countMeshes = folder -> {
            // A one-element array serves as a mutable counter, because a lambda can only capture
            // effectively final locals.
            int[] count = new int[]{0};
            folder.forEachNode(node -> {
                if (!(node instanceof Shape2)) return;
                if (!(node instanceof MeshNode)) return;
                int[] counter = count;
                counter[0] = counter[0] + 1;
                return;
            });
            Log.logger.debug(String.format(strings[35], new Object[]{count[0], title, count}));
            String message = String.format(strings[28], strings[70], strings[67]);
            InfoDialog dialog = new InfoDialog(this, strings[58], message, importEntry.getReport().getText());
            dialog.setVisible(ALLOW_REPEAT);
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres the dialog on the screen; for a 1920-pixel-wide screen and a 400-pixel-wide
            // dialog, x is 960 - 200 = 760.
            dialog.setLocation(screen.width / 2 - dialog.getSize().width / 2, screen.height / 2 - dialog.getSize().height / 2);
            return;
        };
    }

    private void showSummary() {
        // With no RVM entries collected, no summary is shown.
        if (entries.size() <= 0) {
            return;
        }
        String messages = "";
        int totalPolys = 0;
        int totalMeshes = 0;
        int errors = 0;
        for (ImportEntry entry : entries) {
            totalPolys += entry.getPolygonCount();
            totalMeshes += entry.getMeshCount();
            messages = messages + "\n" + Messages2.get(strings[73]) + entry.getFile().getAbsolutePath() + strings[41] + entry.getReport().getText() + strings[50] + strings[48];
            List list = entry.getReport().getMessages(Severity.ERROR.getLevel());
            if (CollectionUtil.isEmpty(list)) continue;
            // Counts every ERROR-level message across all entries. For example, two entries with 3
            // and 0 errors give errors = 3, which selects the error body text.
            errors += list.size();
        }
        // A single entry puts its file name in the subject; more than one entry uses the generic
        // subject.
        Messages subject = entries.size() == 1 ? new Messages(strings[22], entries.get(0).getFile().getName()) : new Messages(strings[56]);
        String body = errors > 0 ? strings[5] : strings[55];
        Messages content = new Messages(body, entries.size(), subject, totalPolys, totalMeshes, errors);
        Messages dialogSubject = new Messages(strings[0]);
        host.showMessage(this, dialogSubject, content, messages);
        return;
    }

    private double getUnitScale() {
        return ((LengthUnit)unitCombo.getSelectedItem()).getFactor();
    }

    @Override
    public void dispose() {
        // Undoes the register call made in startImport and the addKeyHandler call made in the
        // constructor before the window itself is disposed.
        host.unregister(this);
        host.removeKeyHandler(this);
        super.dispose();
        return;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Every key event is reported as handled.
        return ALLOW_REPEAT;
    }

    /**
     * Returns at the first matching file, and returns false when no files are chosen.
     */
    protected boolean anyMatches(@NonNull FileMatcher matcher) {
        for (File f : getFiles()) {
            if (!matcher.matches(f)) continue;
            return ALLOW_REPEAT;
        }
        return ALLOW_EMPTY;
    }

    @Override
    public List<FileChooser.ExtensionFilter> getFileFilters() {
        return FileGroup.GROUP.getExtensionFilters(ALLOW_EMPTY, ALLOW_EMPTY);
    }

    @Override
    public FileDialogMode getMode() {
        // The chooser allows several files to be selected at once.
        return FileDialogMode.OPEN_MULTIPLE;
    }

    @Override
    public File getCurrentFile() {
        return lastDirectory;
    }

    @Override
    public boolean setCurrentFile(File dir) {
        lastDirectory = dir;
        return ALLOW_REPEAT;
    }

    @Override
    public FileChooser.ExtensionFilter getCurrentFilter() {
        return lastFilter;
    }

    @Override
    protected boolean setCurrentFilter(FileChooser.ExtensionFilter filter) {
        // Static like lastDirectory, so the chosen filter is kept for later dialogs.
        lastFilter = filter;
        return ALLOW_REPEAT;
    }

    @Override
    protected Messages getDialogTitle() {
        return new Messages(strings[37]);
    }

    private static final String[] strings;
    static {
        // Decodes the string table from its XOR-masked, length-prefixed chunks.
        String[] decoded = new String[77];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '"';
        int position = -1;
        int key = 55;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                // Each character is XORed with the key combined with a mask that repeats every
                // seven positions.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                // The character right after a chunk gives the length of the next chunk.
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first encoded block runs out, the loop switches to a second block with its
            // own starting length and key, and stops when that block also runs out.
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '#';
            position = -1;
            key = 96;
        }
        strings = decoded;
        USER_DEFINED_TYPE = new FormatType(null, null, FormatKind.USER_DEFINED, strings[64], null);
        // These statics are reset only after the table is filled, so USER_DEFINED_TYPE above
        // always sees a complete table.
        optionsEnabled = true;
        statusHolder = null;
        lastDirectory = null;
        lastFilter = null;
    }
}
