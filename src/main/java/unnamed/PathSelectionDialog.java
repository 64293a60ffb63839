/*
 * A modal Swing dialog lets the user pick a project location and give it a name. The location
 * comes from a combo of catalog entries, a dropped path or a file chooser. The user also chooses
 * between an automatically resolved and a custom output directory and picks a UI language, and the
 * choice is then written back into the Catalog and InstallContext. The constructor builds four
 * panels in a fixed order, sets ready, and then calls applyLanguage, which ends in refreshState.
 * Most listeners funnel into refreshState or setControlsEnabled, which recompute validity and
 * toggle the OK button. Handlers share state through fields such as currentFile, customPath,
 * pathText and ready, and all texts come from a static table filled when the class is initialised.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Implements ChangeListener3 only through an empty pathChanged. Because the constructor itself
 * shows the modal dialog, callers read saved, code, getPath() and getCurrentItem() once the
 * constructor has returned.
 */
public class PathSelectionDialog extends JDialog implements ChangeListener3 {

    private static final long serialVersionUID = 1L;
    /**
     * Supplies default names, locks, path resolution and catalog keys, and receives the sanitized
     * name and the save location.
     */
    private final InstallContext settings;
    /**
     * Set from the constructor argument or replaced by applyPath and loadFile. Cancel resets it to
     * null.
     */
    private LaunchInfo currentFile = null;
    /**
     * Holds the sanitized name after validateNameField and the trimmed name text after
     * saveAndClose. Cancel clears it to "".
     */
    private String pathText = "";
    /**
     * Text shown in summaryLabel. It is first built in the constructor, then rewritten by
     * updateStatus.
     */
    private String statusText = "";
    /**
     * Absolute directory picked through browseButton or restored from an existing catalog entry.
     * When it is empty, resolveCustomPath falls back to the settings default.
     */
    private String customPath;
    /**
     * Becomes true only when saveAndClose reaches its save branch. Cancel sets it back to false.
     */
    public boolean saved = false;
    /**
     * A fresh random UUID is assigned to each dialog instance in the constructor.
     */
    private UUID dialogId = null;

    public LaunchInfo getCurrentItem() {
        return currentFile;
    }

    public String getPath() {
        return pathText;
    }

    public UUID getDialogId() {
        return dialogId;
    }
    /**
     * Stays false until every component exists, and again while applyPath reorders the combo.
     * refreshState, setControlsEnabled, updateModeVisibility and the language listener return
     * early while it is false.
     */
    private boolean ready = false;
    private final JPanel mainPanel = new JPanel();
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox<CatalogEntry> pathCombo;
    private JTextField nameField;
    private JTextField autoPathField;
    private JTextField customPathField;
    private JRadioButton autoRadio;
    private JRadioButton customRadio;
    private JLabel summaryLabel, statusIcon, nameStatusIcon, autoStatusIcon, customStatusIcon;
    private JLabel infoLabel, versionLabel, nameLabel;
    private JButton browseButton;
    private LanguageSelector languageSelector;

    /**
     * Source of the combo entries and the stored file name. saveAndClose writes the name and the
     * chosen path into it.
     */
    private final Catalog workspace;
    private String language = "";
    /**
     * Language code chosen in the selector. applyLanguage defaults it to language when it is
     * empty, and saveAndClose persists it only when it is non-empty.
     */
    public String code = "";
    /**
     * Escape only hides the dialog. Unlike Cancel, it neither clears pathText and currentFile nor
     * disposes.
     */
    ActionListener escapeListener = e -> setVisible(false);
    private final ButtonGroup radioGroup = new ButtonGroup();
    private JPanel autoPanel, customPanel, pathPanel;
    private JLabel headerLabel;
    private JButton chooseFolderButton;
    private JButton openButton;
    /**
     * True only when no LaunchInfo was passed in. It decides whether the combo is editable and
     * whether the folder and open buttons are enabled.
     */
    private boolean editable;
    /**
     * Read from AppContext with false as the default. It switches the icon, titles and OK labels,
     * and decides whether openButton is created at all.
     */
    private boolean extended;

    /**
     * Editable mode: with no LaunchInfo the user picks the project.
     */
    public PathSelectionDialog(InstallContext installContext, Catalog catalog) {
        this(installContext, catalog, null);
    }

    public PathSelectionDialog(InstallContext installContext, Catalog catalog, LaunchInfo launchInfo) {
        // The toolkit modality set here is replaced by application modality before the dialog is
        // shown.
        super(null, ModalityType.TOOLKIT_MODAL);

        settings = installContext;
        workspace = catalog;
        extended = AppContext.getOrDefault(AppContext::isExtended, false);

        // A given LaunchInfo locks the dialog to that file: editable is false, and the combo later
        // holds only that file's catalog entry.
        if (launchInfo != null) {
            currentFile = launchInfo;
            editable = false;
        } else {
            editable = true;
        }
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child
        // has focus.
        rootPane.registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        this.setResizable(false);

        Toolkit kit = Toolkit.getDefaultToolkit();
        if (extended) {
            setIconImage(kit.getImage(ResourceLocator.findBaseResource(strings[87])));
        } else {
            setIconImage(kit.getImage(ResourceLocator.findBaseResource(strings[64])));
        }

        // Initial summary: in editable mode a camera from AppContext3 wins, then a message when
        // the catalog has no entries, then the first sorted entry. In read-only mode it always
        // comes from currentFile.
        if (editable) {
            List<CatalogEntry> entries = workspace.sortedEntries();
            CameraModel model = AppContext3.getInstance().getCamera();
            if (model != null) {
                this.statusText = model.getPrimaryLabel() + strings[26] + model.getSecondaryLabel();
            } else if (CollectionUtil.isEmpty(entries)) {
                this.statusText = Messages2.get(strings[74]);
            } else {
                CatalogEntry item = entries.get(0);

                this.statusText = item.getPrimaryLabel() + strings[26] + item.getSecondaryLabel();
            }
        } else {
            this.statusText = currentFile.getPrimaryLabel() + strings[26] + currentFile.getSecondaryLabel();
        }

        dialogId = UUID.randomUUID();
        this.setModalityType(ModalityType.APPLICATION_MODAL);
        String title;
        if (extended) {
            title = Messages2.get(strings[69]);
        } else {
            title = Messages2.get(strings[20]);
        }

        setTitle(title);
        setBounds(100, 100, 747, 439);

        Dimension toolkitScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog using integer division. For example, a 1920x1080 screen and the
        // 747x439 bounds give the location ((1920-747)/2, (1080-439)/2) = (586, 320).
        this.setLocation((toolkitScreenSize.width - this.getWidth()) / 2, (toolkitScreenSize.height - this.getHeight()) / 2);
        getContentPane().setLayout(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(mainPanel, strings[81]);
        mainPanel.setLayout(new MigLayout("", strings[36], strings[91]));

        // Order matters. These calls create every label, field, radio and button that
        // applyLanguage and refreshState later touch, and okButton exists only after
        // buildButtonPanel.
        this.buildHeaderPanel();
        this.buildSelectionPanel();
        this.buildOptionsPanel();
        this.buildButtonPanel();

        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Set only after all panels exist. The selection that refillPathCombo makes during
        // construction fires the combo listener while ready is still false, so refreshState
        // ignores it.
        ready = true;
        this.updateModeVisibility();
        // applyLanguage ends in refreshState, which computes the first real status, the path
        // fields and the OK button state.
        this.applyLanguage();
        languageSelector.setSelectedLanguage(language);
        // The dialog is modal, so this call blocks the constructor until the dialog is hidden by
        // Cancel, Escape or a completed save.
        this.setVisible(true);
    }

    /**
     * Header row: the application image, an italic header label whose text applyLanguage fills in,
     * and a right-aligned version label built from BuildInfo. applyLanguage later replaces the
     * version label's tooltip.
     */
    private void buildHeaderPanel() {
        JPanel cameraPanel = new JPanel();
        mainPanel.add(cameraPanel, strings[0]);
        cameraPanel.setLayout(new MigLayout(Messages2.get(strings[97]), strings[72], strings[114]));

        JLabel imagePanel = new JLabel("");
        imagePanel.setHorizontalAlignment(SwingConstants.CENTER);
        imagePanel.setIcon(ResourceLocator.getIcon(true));
        cameraPanel.add(imagePanel, strings[107]);

        headerLabel = new JLabel("");
        headerLabel.setFont(new Font(strings[13], Font.ITALIC, 9));
        headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        cameraPanel.add(headerLabel, strings[3]);

        versionLabel = new JLabel("");
        versionLabel.setText(strings[79] + BuildInfo.getBuildInfo() + " " + BuildInfo.getBuildDate() + " ");
        versionLabel.setToolTipText(Messages2.get(strings[113]) + settings.getDetails());
        versionLabel.setFont(new Font(strings[13], Font.ITALIC, 9));
        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        cameraPanel.add(versionLabel, strings[35]);
    }

    /**
     * Selection row: infoLabel with a mouse listener and a tooltip set by updateStatus, the
     * summary and status icon, the path combo and the folder button. In extended mode it also adds
     * an open button.
     */
    private void buildSelectionPanel() {
        pathPanel = new JPanel();
        mainPanel.add(pathPanel, strings[25]);
        pathPanel.setLayout(new MigLayout("", strings[103], strings[95]));
        infoLabel = new JLabel("");

        pathPanel.add(infoLabel, strings[6]);
        infoLabel.addMouseListener(new InfoMouseListener(this));

        infoLabel.setIcon(IconLoader.load(strings[86], strings[109], 16));

        summaryLabel = new JLabel(strings[60] + statusText);
        pathPanel.add(summaryLabel, strings[2]);
        summaryLabel.setAlignmentX(SwingConstants.RIGHT);
        summaryLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        summaryLabel.setFont(new Font(strings[13], Font.BOLD, 12));

        statusIcon = new JLabel("");
        pathPanel.add(statusIcon, strings[40]);
        statusIcon.setIcon(IconLoader.load(strings[86], strings[70], 12));

        buildPathCombo();

        chooseFolderButton = new JButton("", IconLoader.load(strings[86], strings[10], 16));
        chooseFolderButton.addActionListener(e -> chooseProjectFolder());
        pathPanel.add(chooseFolderButton, strings[8]);
        chooseFolderButton.setEnabled(editable);

        // Outside extended mode openButton stays null, which applyLanguage checks before setting
        // its tooltip.
        if (!extended) {
            return;
        }
        openButton = new JButton("", IconLoader.load(strings[86], strings[19], 16));
        openButton.addActionListener(arg0 -> {
            // Any false result shows the error message, and that includes a cancelled chooser as
            // well as a file that cannot be read.
            if (!chooseAndLoadFile()) {
                this.showError();
            }
        });
        openButton.setEnabled(editable);
        // The open button is created and wired in extended mode, but it is only placed in the
        // panel when CheckItem.MSCREATOR is active.
        if (CheckItem.MSCREATOR.isActive()) {
            pathPanel.add(openButton, strings[33]);
        }
    }

    /**
     * Logs the localized message through Log.logger before showing it in a modal error box owned
     * by this dialog.
     */
    private void showError() {
        String message = Messages2.get(strings[61]);
        Log.logger.error(message);
        JOptionPane.showMessageDialog(this, message, strings[57], JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Options area: the name field, the language selector, an auto panel and a custom panel whose
     * radios share radioGroup, and the name status icon.
     */
    private void buildOptionsPanel() {
        JPanel optionPanel = new JPanel();
        optionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        mainPanel.add(optionPanel, strings[39]);
        optionPanel.setLayout(new MigLayout("", strings[27], strings[34]));

        buildNameField(optionPanel);

        buildLanguageSelector(optionPanel);

        autoPanel = new JPanel();
        optionPanel.add(autoPanel, strings[105]);
        autoPanel.setLayout(new MigLayout(strings[54], strings[12], strings[48]));

        autoRadio = new JRadioButton(Messages2.get(strings[84]));
        autoPanel.add(autoRadio, strings[80]);
        radioGroup.add(autoRadio);
        // Both radio listeners enable only their own path field and then re-run
        // setControlsEnabled(true), which picks the status icon and OK state for the newly chosen
        // mode.
        autoRadio.addActionListener(e -> {
            autoPathField.setEnabled(autoRadio.isSelected());
            setControlsEnabled(true);
        });
        autoRadio.setFont(new Font(strings[42], Font.ITALIC, 11));
        autoRadio.setVerticalAlignment(SwingConstants.TOP);
        autoRadio.setText(Messages2.get(strings[102]));

        autoStatusIcon = new JLabel("");
        autoPanel.add(autoStatusIcon, strings[49]);
        autoStatusIcon.setIcon(IconLoader.load(strings[108], strings[88], 12));

        autoPathField = new JTextField("");
        styleReadOnlyField(autoPathField, strings[47]);
        autoPanel.add(autoPathField, strings[46]);

        customPanel = new JPanel();
        optionPanel.add(customPanel, strings[89]);
        customPanel.setLayout(new MigLayout(strings[17], strings[21], strings[104]));

        customRadio = new JRadioButton(Messages2.get(strings[43]));
        customPanel.add(customRadio, strings[76]);
        customRadio.addActionListener(e -> {
            customPathField.setEnabled(customRadio.isSelected());
            setControlsEnabled(true);
        });
        // Custom is the default selection. updateModeVisibility or applyPath may switch it to
        // auto.
        customRadio.setSelected(true);
        radioGroup.add(customRadio);
        customRadio.setFont(new Font(strings[13], Font.ITALIC, 11));
        customRadio.setVerticalAlignment(SwingConstants.TOP);

        customStatusIcon = new JLabel("");
        customStatusIcon.setIcon(IconLoader.load(strings[86], strings[70], 12));
        customPanel.add(customStatusIcon, strings[40]);

        customPathField = new JTextField("");
        styleReadOnlyField(customPathField, strings[11]);
        customPanel.add(customPathField, strings[45]);

        browseButton = new JButton("");
        browseButton.setIcon(IconLoader.load(strings[86], strings[82], 16));
        customPanel.add(browseButton, strings[18]);
        browseButton.setToolTipText(Messages2.get(strings[55]));
        browseButton.addActionListener(arg0 -> chooseCustomDirectory());

        nameStatusIcon = new JLabel("");
        nameStatusIcon.setIcon(IconLoader.load(strings[86], strings[70], 12));
        optionPanel.add(nameStatusIcon, strings[106]);
    }

    /**
     * Opens a directory-only chooser that starts at the path currently shown in the custom field.
     * Cancelling leaves customPath unchanged. After a choice, the path fields are recomputed and
     * the mode controls revalidated.
     */
    private void chooseCustomDirectory() {
        String text = customPathField.getText();
        File currPath = new File(text);
        FileChooser fc = new FileChooser(currPath);
        fc.setDialogTitle(Messages2.get(strings[58]));
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        int rc = fc.showOpenDialog(this);
        File selectedDir = null;
        if (rc == JFileChooser.APPROVE_OPTION) {
            selectedDir = fc.getSelectedFile();
        }
        if (selectedDir == null) {
            return;
        }

        customPath = selectedDir.getAbsolutePath();
        updatePathFields();
        setControlsEnabled(true);
    }

    /**
     * Label and name field. The initial text prefers the catalog's stored file name and uses the
     * settings default name when that is empty. PathKeyListener2 receives this dialog.
     */
    private void buildNameField(JPanel panel) {
        nameField = new JTextField("");
        nameField.setHorizontalAlignment(SwingConstants.CENTER);
        nameField.setToolTipText(Messages2.get(strings[22]));
        nameField.addKeyListener(new PathKeyListener2(this));
        nameLabel = new JLabel(Messages2.get(strings[78]));
        nameLabel.setFont(new Font(strings[13], Font.BOLD, 12));
        panel.add(nameLabel, strings[90]);

        String fileName = workspace.getFileName();
        String defaultPath = settings.getDefaultName();
        if (CollectionUtil.isEmpty(fileName)) {
            nameField.setText(defaultPath);
        } else {
            nameField.setText(fileName);
        }
        nameField.setFont(new Font(strings[13], Font.BOLD, 14));
        nameField.setColumns(10);
        panel.add(nameField, strings[77]);
    }

    private void buildLanguageSelector(JPanel panel) {
        languageSelector = new LanguageSelector();
        languageSelector.setVisible(true);
        // Ignored until construction finishes. Afterwards it stores the chosen code, switches the
        // Messages2 and format locales to it, and reapplies all texts, which also re-runs
        // refreshState.
        languageSelector.addActionListener(arg0 -> {
            if (ready) {
                code = languageSelector.getSelectedLanguage();

                Locale locale = new Locale(code);
                Messages2.setLocale(locale);
                LocaleSupport.applyFormatLocale(locale);
                applyLanguage();
            }
        });
        panel.add(languageSelector, strings[63]);
    }

    /**
     * Makes a text field look like a plain label: not editable, no border, transparent. The
     * tooltip argument is a message key resolved through Messages2.
     */
    private void styleReadOnlyField(JTextField textField, String tooltip) {
        textField.setEditable(false);
        textField.setBorder(null);
        textField.setBackground(null);
        textField.setOpaque(false);
        textField.setFont(new Font(strings[13], Font.PLAIN, 11));
        textField.setColumns(10);
        textField.setToolTipText(Messages2.get(tooltip));
    }

    /**
     * Cancel clears pathText, currentFile and saved before hiding and disposing. OK starts
     * disabled, and as the root pane's default button it responds to Enter only once refresh logic
     * enables it.
     */
    private void buildButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        this.getContentPane().add(panel, strings[118]);

        cancelButton = new JButton(Messages2.get(strings[93]), IconLoader.load(strings[86], strings[101], 12));
        cancelButton.addActionListener(e -> {
            pathText = "";
            currentFile = null;
            saved = false;
            setVisible(false);
            dispose();
        });
        cancelButton.setFont(new Font(strings[13], Font.PLAIN, 14));
        cancelButton.setActionCommand(strings[96]);
        panel.add(cancelButton);

        String okText;
        if (extended) {
            okText = Messages2.get(strings[28]);
        } else {
            okText = Messages2.get(strings[92]);
        }

        okButton = new JButton(okText, IconLoader.load(strings[86], strings[70], 12));
        // The OK text set a few lines below is later overwritten by applyLanguage and by
        // updateStatusIcon.
        okButton.addActionListener(arg0 -> saveAndClose());
        okButton.setFont(new Font(strings[13], Font.BOLD, 14));
        okButton.setEnabled(false);
        okButton.setActionCommand(strings[53]);
        panel.add(okButton);
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * The combo's editability follows the editable flag, so typed paths are possible only in
     * editable mode.
     */
    private void buildPathCombo() {
        pathCombo = new JComboBox<>();
        pathCombo.setEditable(editable);
        pathCombo.setEnabled(editable);
        pathPanel.add(pathCombo, strings[51]);
        refillPathCombo();
    }

    /**
     * Editable mode installs a plain renderer, a PathComboEditor, the refreshState listener and
     * drop targets on the panel and the combo, then loads the sorted catalog entries (a null list
     * gives an empty combo). Read-only mode shows only the entry for currentFile.
     */
    private void refillPathCombo() {
        Vector<CatalogEntry> ve = new Vector<>();

        if (editable) {
            pathCombo.setRenderer(new BasicComboBoxRenderer());
            pathCombo.setEditor(new PathComboEditor());
            pathCombo.addActionListener(e -> refreshState());

            new DropTarget2(pathPanel, this::applyPathText);
            new DropTarget2(pathCombo, this::applyPathText);

            List<CatalogEntry> entries = workspace.sortedEntries();
            if (entries != null) {
                for (CatalogEntry entry : entries) {
                    ve.add(entry);
                }
            }
        } else {
            CatalogEntry entry = workspace.getOrCreateEntry(settings, currentFile);
            if (entry != null) {
                ve.add(entry);
            }
        }
        DefaultComboBoxModel<CatalogEntry> model = new DefaultComboBoxModel<>(ve);
        pathCombo.setModel(model);
        // Selecting index 0 fires the combo listener. During construction ready is false, so
        // nothing is recomputed yet.
        if (!ve.isEmpty()) {
            pathCombo.setSelectedIndex(0);
        }
    }

    /**
     * Handler for paths dropped onto the panel or the combo. Empty text is ignored, and anything
     * else is converted to a Path and applied.
     */
    private void applyPathText(String dropText) {
        if (CollectionUtil.isEmpty(dropText)) {
            return;
        }
        Path path = Paths.get(dropText);
        applyPath(path);
    }

    /**
     * Loads the LaunchInfo at path, then probes the catalog with the catalog key to learn whether
     * an entry already exists before getOrCreateEntry creates one. Only an existing entry restores
     * customPath and the auto or custom radio choice.
     */
    private void applyPath(Path path) {
        currentFile = LaunchInfo.load(path, false);
        boolean isCandidate = workspace.getOrCreateEntry(settings.getCatalogKey(), currentFile) == null;
        CatalogEntry entry = workspace.getOrCreateEntry(settings, currentFile);
        entry.setIdentifier(currentFile.getIdentifier());
        if (!isCandidate) {
            customPath = entry.getCustomPath();
            autoRadio.setSelected(entry.isAutomatic());
            customRadio.setSelected(!entry.isAutomatic());
        }
        // Clearing ready while the entry is removed and reinserted at the front keeps combo events
        // from re-entering refreshState. The finally block restores ready even if the combo
        // throws.
        ready = false;

        try {
            pathCombo.removeItem(entry);
            pathCombo.insertItemAt(entry, 0);
        } finally {
            ready = true;
        }
        pathCombo.setSelectedIndex(0);
    }

    /**
     * Opens a single-file chooser at the current path. It returns false when the chooser is
     * cancelled or the file cannot be read as a LaunchInfo. Otherwise it resolves the project file
     * through FileUtils2.getProjectFile and loads it.
     */
    private boolean chooseAndLoadFile() {
        Path selPath = resolveSelectedPath();

        File selectedFile = FileDialogs.chooseFile(FileDialogMode.OPEN_ONE, selPath.toFile(),
                new Messages(strings[112]));

        if (selectedFile == null) {
            return false;
        }
        LaunchInfo model = ElementSettings.read(selectedFile.toPath(), LaunchInfo.class, LaunchInfo.FORMAT);
        if (model == null) {
            return false;
        }
        File cameraDirectory = FileUtils2.getProjectFile(selectedFile, false);
        loadFile(cameraDirectory);
        return true;
    }

    /**
     * Null is ignored. The parent directory is written into the combo editor so
     * resolveSelectedPath sees it. applyPath then replaces the LaunchInfo loaded here with one
     * loaded from that directory, which is refreshed before the path fields are recomputed.
     */
    private void loadFile(File selectedFile) {
        if (selectedFile == null) {
            return;
        }
        currentFile = LaunchInfo.load(selectedFile.toPath(), true);
        Path parentPath = selectedFile.toPath().getParent();
        pathCombo.getEditor().setItem(parentPath.toString());
        applyPath(parentPath);
        currentFile.refresh();
        updatePathFields();
    }

    /**
     * Shows a single-file dialog with one extension filter. A chosen directory is mapped to its
     * project file before loading, and a cancelled dialog returns false without changing anything.
     */
    private boolean chooseProjectFolder() {
        Path selPath = resolveSelectedPath();
        List<ExtensionFilter> filters = new ArrayList<>();
        filters.add(new ExtensionFilter(Messages2.get(strings[41]), strings[44]));
        FileDialogResult result = FileDialogs.showDialog(FileDialogMode.OPEN_ONE, selPath.toFile(), "",
                filters, null, new Messages(strings[4]));
        if (!result.isApproved()) {
            return false;
        }
        File selectedFile = result.getFile();
        if (selectedFile.isDirectory()) {
            selectedFile = FileUtils2.getProjectFile(selectedFile, false);
        }
        loadFile(selectedFile);
        return true;
    }

    /**
     * True only for a non-empty path that names a directory whose project file, as given by
     * FileUtils2.getProjectFile, is non-null and exists.
     */
    private boolean isProjectDirectory(Path path) {
        if (!CollectionUtil.isEmpty(path)) {
            File file = path.toFile();
            if (file.isDirectory()) {
                File cameraDirectory = FileUtils2.getProjectFile(file, false);
                if (cameraDirectory != null) {
                    if (cameraDirectory.exists()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called from refreshState. A valid project directory is applied as a side effect: currentFile
     * is replaced, refreshed and the path fields updated. Otherwise nothing changes and false is
     * returned.
     */
    private boolean tryApplyCurrentPath() {
        Path path = resolveSelectedPath();
        if (this.isProjectDirectory(path)) {
            this.applyPath(path);
            currentFile.refresh();
            updatePathFields();
            return true;
        }
        return false;
    }

    /**
     * Priority: the combo editor's text (used even when it does not match an entry), then the
     * selected entry's path, then FileFinder.EMPTY_PATH.
     */
    @NonNull
    private Path resolveSelectedPath() {
        CatalogEntry selectedItem = this.getSelectedComboItem();
        Path selPath = Paths.get(pathCombo.getEditor().getItem().toString());
        if (!CollectionUtil.isEmpty(selPath)) {
            return selPath;
        }
        if (selectedItem != null) {
            return selectedItem.getPath();
        }
        return FileFinder.EMPTY_PATH;
    }

    /**
     * Returns null when the selection is not a CatalogEntry, for example text typed into the
     * editable combo.
     */
    private CatalogEntry getSelectedComboItem() {
        CatalogEntry selectedItem = null;
        Object item = pathCombo.getSelectedItem();
        if (item instanceof CatalogEntry) {
            selectedItem = (CatalogEntry) item;
        }
        return selectedItem;
    }

    /**
     * The parameter shadows the ready field, and only the parameter is read. Valid: black text,
     * labels from currentFile and a visible infoLabel with a tooltip built from it. Invalid: red
     * text, an error message and a hidden infoLabel.
     */
    private void updateStatus(boolean ready) {

        String tt;
        Color c;
        if (ready) {
            tt = Messages2.get(strings[56]);
            c = Color.BLACK;
            statusIcon.setIcon(IconLoader.load(strings[86], strings[70], 12));
            statusText = currentFile.getPrimaryLabel() + strings[15] + currentFile.getSecondaryLabel();
            this.infoLabel.setVisible(true);
            this.infoLabel.setToolTipText(InfoToolTip.buildTooltipText(currentFile));
        } else {
            tt = Messages2.get(strings[30]);
            c = Color.RED;
            statusIcon.setIcon(IconLoader.load(strings[86], strings[23], 12));
            statusText = Messages2.get(strings[99]);
            this.infoLabel.setVisible(false);
        }
        statusIcon.setToolTipText(tt);
        summaryLabel.setForeground(c);
        summaryLabel.setText(statusText);
        summaryLabel.setToolTipText(tt);
        pathCombo.setForeground(c);
        pathCombo.setToolTipText(tt);

    }

    /**
     * Locks the name field when settings say so and selects auto mode when
     * settings.usesAutoPath(currentFile) holds. Passing false cannot clear a button in a
     * ButtonGroup, so in that case the current radio, custom by default, stays selected. With path
     * choice locked, the panel of the other mode is hidden.
     */
    private void updateModeVisibility() {
        if (!ready) {
            return;
        }
        this.nameField.setEditable(!settings.isNameLocked());
        boolean auto = settings.usesAutoPath(currentFile);
        autoRadio.setSelected(auto);
        if (auto) {
            customPanel.setVisible(!settings.isPathChoiceLocked());
        } else {
            autoPanel.setVisible(!settings.isPathChoiceLocked());
        }
    }

    /**
     * Central recalculation run by the combo listener and applyLanguage. Example: a valid project
     * directory, a non-blank name and custom mode with a directory that does not exist yet give
     * true, true and true, so OK is enabled. The same case with an existing, non-writable
     * directory yields false.
     */
    private void refreshState() {
        if (!ready) {
            return;
        }

        this.autoPathField.setEnabled(autoRadio.isSelected());
        this.customPathField.setEnabled(customRadio.isSelected());
        this.browseButton.setEnabled(customRadio.isSelected());

        // tryApplyCurrentPath may replace currentFile, so the status and path fields are computed
        // after it.
        boolean isReady = this.tryApplyCurrentPath();
        this.updateStatus(isReady);

        this.updatePathFields();

        boolean isReadyAll = isReady;
        isReadyAll &= this.validateNameField();
        // setControlsEnabled also sets the OK state itself. The combined value assigned afterwards
        // is the one that remains.
        isReadyAll &= this.setControlsEnabled(isReadyAll);

        this.okButton.setEnabled(isReadyAll);
    }

    /**
     * Lighter check that neither applies a path nor touches the summary label. It needs a
     * non-blank name and a project directory at the current path, then updates the mode controls.
     */
    final void refreshValidation() {
        boolean result = this.validateNameField();
        if (result) {
            Path path = this.resolveSelectedPath();
            result &= this.isProjectDirectory(path);
        }
        this.setControlsEnabled(result);
    }

    /**
     * Returns false and touches nothing while not ready. When enabled, it re-enables both radios,
     * shows only the active mode's status icon, disables the other mode's controls and takes its
     * result from updateStatusIcon. When disabled, it turns every mode control off and disables
     * OK.
     */
    private boolean setControlsEnabled(boolean enabled) {
        boolean result = false;
        if (!ready) {
            return result;
        }
        autoPathField.setEnabled(autoRadio.isSelected());
        customPathField.setEnabled(customRadio.isSelected());
        browseButton.setEnabled(customRadio.isSelected());

        if (enabled) {
            autoRadio.setEnabled(true);
            customRadio.setEnabled(true);
            boolean isAuto = autoRadio.isSelected();

            autoStatusIcon.setVisible(isAuto);
            customStatusIcon.setVisible(!isAuto);
            updateCustomControls(!isAuto);

            if (isAuto) {
                result = updateStatusIcon(isAuto, autoStatusIcon);
            } else {
                result = updateStatusIcon(isAuto, customStatusIcon);
            }

            okButton.setEnabled(result);
        } else {
            result = false;

            autoRadio.setEnabled(false);
            autoPathField.setEnabled(false);
            autoStatusIcon.setVisible(false);

            customRadio.setEnabled(false);
            customPathField.setEnabled(false);
            browseButton.setEnabled(false);
            customStatusIcon.setVisible(false);

            okButton.setEnabled(result);
        }
        return result;

    }

    /**
     * isCustom true disables the auto field and icon. false disables the custom field, browse
     * button and icon.
     */
    private void updateCustomControls(boolean isCustom) {
        if (isCustom) {
            autoPathField.setEnabled(false);
            autoStatusIcon.setVisible(false);
        } else {
            customPathField.setEnabled(false);
            browseButton.setEnabled(false);
            customStatusIcon.setVisible(false);
        }
    }

    /**
     * Checks the directory of the active mode. An existing directory is acceptable only if it is
     * writable. A missing one is acceptable because saveAndClose creates it. An unacceptable
     * result gets the error icon and tooltip. It also relabels OK, overriding the text
     * applyLanguage set just before.
     */
    private boolean updateStatusIcon(boolean isAuto, JLabel statusIcon) {
        boolean result = false;
        File f = null;
        if (isAuto) {
            f = this.getAutoPath().toFile();
        } else {
            f = this.getCustomPath().toFile();
        }
        if (f != null) {
            if (extended) {
                okButton.setText(Messages2.get(strings[110]));
            } else {
                okButton.setText(Messages2.get(strings[75]));
            }
            if (f.exists()) {
                statusIcon.setIcon(IconLoader.load(strings[86], strings[70], 12));
                statusIcon.setToolTipText(Messages2.get(strings[9]));
                okButton.setIcon(IconLoader.load(strings[86], strings[70], 12));
                result = f.canWrite();
            } else {
                statusIcon.setIcon(IconLoader.load(strings[86], strings[111], 12));
                statusIcon.setToolTipText(Messages2.get(strings[14]));
                okButton.setIcon(IconLoader.load(strings[86], strings[111], 12));
                result = true;
            }
        }
        if (!result) {
            statusIcon.setIcon(IconLoader.load(strings[86], strings[23], 12));
            statusIcon.setToolTipText(Messages2.get(strings[38]));
        }
        return result;
    }

    /**
     * A blank or whitespace-only name shows the error icon and returns false. Otherwise the name
     * is sanitized, stored in settings and written back into the field. The icon reflects whether
     * Catalog.fileExists reports the current file, and the method always returns true for a
     * non-blank name.
     */
    private boolean validateNameField() {
        String text = nameField.getText();

        if (text.trim().equals("")) {
            nameStatusIcon.setIcon(IconLoader.load(strings[86], strings[116], 12));
            nameStatusIcon.setToolTipText(Messages2.get(strings[31]));
            return false;
        }

        pathText = PathSanitizer.sanitize(text);
        settings.setName(pathText);

        nameField.setText(pathText);

        // Without a currentFile the second icon branch is taken.
        if ((currentFile != null && Catalog.fileExists(Paths.get(settings.getCatalogRoot()), settings.getCatalogVariant(), currentFile))) {
            nameStatusIcon.setIcon(IconLoader.load(strings[86], strings[70], 12));
            nameStatusIcon.setToolTipText(Messages2.get(strings[94]) + pathText
                    + Messages2.get(strings[32]));
        } else {
            nameStatusIcon.setIcon(IconLoader.load(strings[86], strings[100], 12));
            nameStatusIcon.setToolTipText(Messages2.get(strings[62]) + pathText + Messages2.get(strings[119]));
        }

        // The path fields are recomputed after settings.setName has taken the new name.
        this.updatePathFields();
        return true;
    }

    /**
     * Both fields are recomputed from the current state on every call, so they always show the
     * resolved paths rather than the raw customPath.
     */
    private void updatePathFields() {
        this.customPathField.setText(getCustomPath().toString());
        this.autoPathField.setText(getAutoPath().toString());
    }

    /**
     * FileFinder.EMPTY_PATH while no file is loaded. Otherwise the path is resolved by settings
     * with the file's identifier string as the last argument.
     */
    private Path getAutoPath() {
        Path result;

        if (currentFile == null) {
            result = FileFinder.EMPTY_PATH;
        } else {
            result = settings.resolvePath(currentFile, false, currentFile.getIdentifier().toString());
        }
        return result;
    }

    /**
     * Resolved through settings from the custom base returned by resolveCustomPath.
     */
    private Path getCustomPath() {
        String path = resolveCustomPath();
        Path result = settings.resolvePath(currentFile, false, path);
        return result;
    }

    /**
     * A chosen or restored customPath wins, and when it is empty the settings default custom path
     * is used.
     */
    private String resolveCustomPath() {
        if (CollectionUtil.isEmpty(this.customPath)) {
            return settings.getDefaultCustomPath();
        }
        return this.customPath;
    }

    /**
     * Takes language from the dialog's locale, with a table value as the fallback when it is
     * empty. code is defaulted only when still empty, so a selector choice survives. It then
     * re-reads every visible text through Messages2 and finishes with refreshState.
     */
    private void applyLanguage() {
        this.language = this.getLocale().getLanguage();
        if (this.language.equals("")) {
            this.language = strings[50];
        }
        if (this.code.equals("")) {
            this.code = this.language;
        }

        String title;
        if (extended) {
            title = Messages2.get(strings[37]);
        } else {
            title = Messages2.get(strings[24]);
        }

        setTitle(title);

        String messagesText = Messages2.get(strings[67]);
        Environment appSetup = settings.getAppSettings();
        if (appSetup != null) {
            DistributionType distributionType = appSetup.getDistributionType();
            // The header message has one format slot, filled with the distribution type's message
            // text plus a trailing space. When there is no app setup, a fixed table key is used
            // instead.
            messagesText = String.format(messagesText, Messages.format(distributionType.getMessageKey()) + " ");
        } else {
            messagesText = String.format(messagesText, Messages.format(strings[71]) + " ");
        }
        headerLabel.setText(messagesText);
        versionLabel.setToolTipText(Messages2.get(strings[59]) + settings.getDetails());
        chooseFolderButton.setToolTipText(Messages2.get(strings[115]));

        if (openButton != null) {
            openButton.setToolTipText(Messages2.get(strings[29]));
        }

        nameField.setToolTipText(Messages2.get(strings[83]));
        nameLabel.setText(Messages2.get(strings[98]));

        autoPathField.setToolTipText(Messages2.get(strings[73]));
        browseButton.setToolTipText(Messages2.get(strings[5]));
        customPathField.setToolTipText(Messages2.get(strings[7]));

        cancelButton.setText(Messages2.get(strings[85]));
        okButton.setText(Messages2.get(strings[117]));

        autoRadio.setText(Messages2.get(strings[52]));
        customRadio.setText(Messages2.get(strings[65]));

        refreshState();
    }

    /**
     * Persists a chosen language first, starts the save in settings and stores the trimmed name in
     * the catalog. It then takes the directory of the selected mode. A missing directory is
     * created, and a non-empty one triggers a confirmation prompt when overwrite checking is
     * enabled.
     */
    private void saveAndClose() {

        try {
            if (!code.equals("")) {
                InstallContext.setLanguage(code);
            }
            settings.beginSave();
            pathText = nameField.getText().trim();
            workspace.setFileName(pathText);

            Path path;
            if (autoRadio.isSelected()) {
                path = getAutoPath();
            } else {
                path = getCustomPath();
            }
            File saveDirectory = path.toFile();
            if (!saveDirectory.exists()) {
                saveDirectory.mkdirs();
            } else {
                if (saveDirectory.list().length > 0) {
                    if (settings.isOverwriteCheckEnabled()) {

                        String overwriteMsg = Messages2.get(strings[68]) + "\n" + path + "\n" + Messages2.get(strings[66]);
                        // The overwrite message is also printed to standard output before the
                        // prompt.
                        System.out.println(overwriteMsg);

                        int confirm = JOptionPane.showConfirmDialog(this, overwriteMsg,
                                Messages2.get(strings[1]), JOptionPane.OK_CANCEL_OPTION);
                        if (confirm != JOptionPane.OK_OPTION) {
                            // Declining the prompt replaces path with FileFinder.EMPTY_PATH, which
                            // makes the emptiness check below skip the save branch, so the dialog
                            // stays open with saved unchanged.
                            path = FileFinder.EMPTY_PATH;
                        }
                    }
                }
            }
            // Saving writes the path and mode into the catalog entry. Auto mode stores a fixed
            // table value as the save location, and custom mode stores the resolved custom path in
            // both settings and the entry.
            if (!CollectionUtil.isEmpty(path)) {
                workspace.setFileName(pathText);
                CatalogEntry entry = workspace.getOrCreateEntry(settings, currentFile);
                entry.setPath(path);
                entry.setAutomatic(autoRadio.isSelected());
                if (autoRadio.isSelected()) {
                    settings.setSaveLocation(strings[16]);
                } else {
                    String customPath = resolveCustomPath();
                    settings.setSaveLocation(customPath);
                    entry.setCustomPath(customPath);
                }
                saved = true;
                setVisible(false);
                dispose();
            }
        } catch (HeadlessException e1) {
            setVisible(false);
            Log.logger.debug(Log.describe(e1));
            System.exit(-1);
        }
    }

    /**
     * Intentionally empty. Path changes reach this dialog through the combo listener and the drop
     * targets instead.
     */
    @Override
    public void pathChanged(ChangeEvent4 event) {
    }

    // The dialog's texts are stored as two xor-encoded blobs of length-prefixed segments.
    static {
        // Two passes fill one 120-slot array, using seed 120 for the first blob and 60 for the
        // second. The first segment of each blob has a fixed length (17, then 5). Each later
        // segment's length is the char just after the previous segment, and the j++ at the top of
        // the loop skips that length char. Example: the first segment spans chars 0 to 16, char 17
        // holds the next length, and the next segment starts at 18.
        String[] decoded = new String[120];
        int index = 0;
        String key = "";
        int keyLength = key.length();
        int len = 17;
        int j = -1;
        while (true) {
            j++;
            String sub = key.substring(j, j + len);
            decoded[index++] = decodeSegment(sub, 120);
            if ((j += len) >= keyLength) {
                break;
            }
            len = key.charAt(j);
        }
        key = "";
        keyLength = key.length();
        len = 5;
        j = -1;
        while (true) {
            j++;
            String sub = key.substring(j, j + len);
            decoded[index++] = decodeSegment(sub, 60);
            if ((j += len) >= keyLength) {
                break;
            }
            len = key.charAt(j);
        }
        // strings is assigned only after both passes, and decoded[86] and decoded[13] are cached
        // as iconSet and fontName.
        strings = decoded;
        iconSet = decoded[86];
        fontName = decoded[13];
    }

    /**
     * Each char is XORed with seed ^ mask, where the mask cycles through seven constants by
     * position modulo 7. For example, position 9 uses the case 2 mask. Because XOR is its own
     * inverse, applying the same seed again restores the input. The result is interned, so equal
     * entries share one instance.
     */
    private static String decodeSegment(String segment, int seed) {
        char[] chars = segment.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (seed ^ mask));
        } while (++position < chars.length);
        return new String(chars).intern();
    }

    /**
     * Assigned once in the static initializer. It equals strings[86], which most IconLoader.load
     * calls pass directly.
     */
    private static final String iconSet;
    /**
     * Equals strings[13], the font family used by most Font constructions in the dialog.
     */
    private static final String fontName;
    /**
     * Filled once in the static initializer with 120 entries.
     */
    private static final String[] strings;

}
