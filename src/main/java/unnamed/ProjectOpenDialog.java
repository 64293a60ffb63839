/*
 * Builds and runs a modal Swing dialog for picking an item from the project tree: a read-only path
 * field with a button, a filterable and sortable tree table, an info panel for the selected item,
 * and a row-height option group. The caller runs initialize() first, which builds the tree table
 * before the panels that attach to it, and then showDialog(). showDialog() restores the saved path
 * and row mode, then blocks until confirm(), cancel(), Escape or closing the window disposes the
 * dialog. Mouse releases on the tree refresh the info panel. All labels, layout constraints and
 * resource names come from the strings table that the static initializer fills.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ProjectOpenDialog extends JDialog implements MouseListener, KeyHandler {

    private static final String resourceKey;
    private static final long serialVersionUID = 1L;
    /**
     * Bound to Escape in initialize() with WHEN_IN_FOCUSED_WINDOW, so Escape cancels wherever
     * focus sits inside the dialog.
     */
    ActionListener escListener = event -> cancel();
    private final AppContext2 projectSource;
    private final ResourceLocator fileFinder;
    private final InstallContext config;
    private JLabel titleLabel, nameLabel, pathLabel;
    private JRadioButton defaultRadio, secondRadio, thirdRadio;
    @NonNull
    private Path selectedPath = FileFinder.EMPTY_PATH;
    /** Whether showDialog returns the selected item */
    private boolean confirmed = false;
    /**
     * Created in createFilterPanel(); cancel() and confirm() call reset() on it, so both need the
     * panels built by initialize().
     */
    private FilterPanel pathPanel = null;
    private JPanel scrollPanel = null;
    private final ButtonGroup radioGroup = new ButtonGroup();
    private JTextField pathField;
    /**
     * Item to preselect, fixed at construction; when non-null, hasSelection() is true and the
     * button panel gains the OK button.
     */
    @Nullable
    private SelectableItem currentRecord;
    /**
     * Built once by buildTreeTable(); the filter panel, scroll pane, row-height handling and
     * getResult() all dereference it.
     */
    @Nullable
    protected SelectionTreePanel treeTable = null;
    /**
     * Table of 71 entries filled by the static initializer and indexed by fixed positions
     * throughout the class.
     */
    private static final String[] strings;

    public ProjectOpenDialog(@Nullable Window window, @NonNull AppContext2 projectSource, @NonNull InstallContext config, @NonNull ResourceLocator resourceLocator, @Nullable SelectableItem currentRecord) {
        super(window, Dialog.ModalityType.APPLICATION_MODAL);
        this.fileFinder = Objects.requireNonNull(resourceLocator);
        this.projectSource = Objects.requireNonNull(projectSource);
        this.config = Objects.requireNonNull(config);
        this.currentRecord = currentRecord;
    }

    /**
     * Order matters: buildTreeTable() must run before createTreePanel(), because
     * createFilterPanel() and createScrollPane() attach listeners to treeTable. Returns this so
     * construction and initialization can be chained.
     */
    public ProjectOpenDialog initialize() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setIconImage(Toolkit.getDefaultToolkit().getImage(ProjectOpenDialog.class.getResource(ProjectOpenDialog.strings[5])));
        setTitle(Messages2.get(ProjectOpenDialog.strings[1]));
        addWindowListener(new DialogWindowListener(this));
        ProjectContext projectContext = projectSource.getProjectContext();
        TreeModelData treeData = buildTreeTable(projectContext);
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(escListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        setBounds(100, 100, 700, 600);
        getContentPane().setLayout(new MigLayout(ProjectOpenDialog.strings[32], ProjectOpenDialog.strings[69], ProjectOpenDialog.strings[18]));
        getContentPane().add(createPathPanel(), ProjectOpenDialog.strings[8]);
        getContentPane().add(createTreePanel(), ProjectOpenDialog.strings[44]);
        if (currentRecord != null) {
            // The record's relative path is resolved against the project context before the node
            // is looked up, and refreshInfo() then fills the info labels from that selection.
            TreeNode treeNode = treeData.findNode(projectContext.resolve(currentRecord.getRelativePath()), null);
            treeTable.selectNode(treeNode);
            refreshInfo();
        }
        return this;
    }

    private JPanel createPathPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(ProjectOpenDialog.strings[32], ProjectOpenDialog.strings[7], ProjectOpenDialog.strings[0]));
        pathField = new JTextField();
        pathField.setEditable(false);
        panel.add(pathField, ProjectOpenDialog.strings[29]);
        final JButton button = new JButton();
        button.setIcon(IconLoader.load(ProjectOpenDialog.strings[43], ProjectOpenDialog.strings[36], 24));
        button.setMaximumSize(new Dimension(30, 30));
        // Opens whatever path the field currently shows, parsed through getPath().
        button.addActionListener((event) -> {
            Angle.open(getPath());
        });
        button.setToolTipText(Messages.get(ProjectOpenDialog.strings[31]));
        panel.add(button, ProjectOpenDialog.strings[48]);
        return panel;
    }

    private JPanel createTreePanel() {
        final JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout("", ProjectOpenDialog.strings[26], ProjectOpenDialog.strings[40]));
        panel.add(createFilterPanel(), ProjectOpenDialog.strings[8]);
        createScrollPane();
        panel.add(scrollPanel, ProjectOpenDialog.strings[42]);
        panel.add(createInfoPanel(), ProjectOpenDialog.strings[37]);
        panel.add(createOptionPanel(), ProjectOpenDialog.strings[15]);
        return panel;
    }

    private JPanel createFilterPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(ProjectOpenDialog.strings[63], ProjectOpenDialog.strings[28], ProjectOpenDialog.strings[61]));
        // Registers the tree as a filter listener, so treeTable must already exist here.
        pathPanel = new FilterPanel(projectSource, SelectionTreePanel.strings);
        pathPanel.addFilterListener(treeTable);
        panel.add(pathPanel, ProjectOpenDialog.strings[62]);
        return panel;
    }

    private void createScrollPane() {
        scrollPanel = new JPanel();
        scrollPanel.setLayout(new MigLayout(ProjectOpenDialog.strings[32], ProjectOpenDialog.strings[64], ProjectOpenDialog.strings[69]));
        final JScrollPane pane = new JScrollPane(treeTable);
        treeTable.setHorizontalScrollEnabled(true);
        scrollPanel.add(pane, ProjectOpenDialog.strings[70]);
        // A second listener on the tree besides the dialog itself, which buildTreeTable()
        // registered.
        treeTable.addMouseListener(new TreeMouseListener(this));
    }

    private JPanel createInfoPanel() {
        final JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.setLayout(new MigLayout(ProjectOpenDialog.strings[32], ProjectOpenDialog.strings[22], ProjectOpenDialog.strings[52]));
        nameLabel = new JLabel(ProjectOpenDialog.strings[33]);
        nameLabel.setFont(new Font(ProjectOpenDialog.strings[55], Font.BOLD, 11));
        panel.add(nameLabel, ProjectOpenDialog.strings[3]);
        pathLabel = new JLabel(ProjectOpenDialog.strings[66]);
        pathLabel.setFont(new Font(ProjectOpenDialog.strings[41], Font.ITALIC, 10));
        panel.add(pathLabel, ProjectOpenDialog.strings[49]);
        titleLabel = new JLabel(Messages.get(ProjectOpenDialog.strings[59]));
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        panel.add(titleLabel, ProjectOpenDialog.strings[11]);
        panel.add(createButtonPanel(), ProjectOpenDialog.strings[67]);
        return panel;
    }

    private JPanel createButtonPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(ProjectOpenDialog.strings[13], ProjectOpenDialog.strings[14], ProjectOpenDialog.strings[12]));
        // Without a preselected record, the cancel button gets a different message key and no
        // icon, and no OK button is added, so the dialog can only be dismissed.
        final JButton cancelButton = new JButton(Messages.get(hasSelection() ? ProjectOpenDialog.strings[20] : ProjectOpenDialog.strings[21]));
        if (hasSelection()) {
            cancelButton.setIcon(IconLoader.load(ProjectOpenDialog.strings[58], ProjectOpenDialog.strings[23], 16));
        }
        panel.add(cancelButton, ProjectOpenDialog.strings[54]);
        cancelButton.addActionListener(event -> cancel());
        cancelButton.setActionCommand(ProjectOpenDialog.strings[50]);
        if (hasSelection()) {
            final JButton okButton = new JButton(Messages.get(ProjectOpenDialog.strings[51]));
            okButton.setIcon(IconLoader.load(ProjectOpenDialog.strings[43], ProjectOpenDialog.strings[16], 16));
            panel.add(okButton, ProjectOpenDialog.strings[39]);
            okButton.addActionListener(event -> confirm());
            okButton.setActionCommand(ProjectOpenDialog.strings[46]);
            // Makes Enter trigger confirm() when the dialog has a selection.
            getRootPane().setDefaultButton(okButton);
        }
        return panel;
    }

    private JPanel createOptionPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(ProjectOpenDialog.strings[45], ProjectOpenDialog.strings[27], ProjectOpenDialog.strings[6]));
        panel.add(new JLabel(Messages2.get(ProjectOpenDialog.strings[4])), ProjectOpenDialog.strings[56]);
        defaultRadio = new JRadioButton(Messages2.get(ProjectOpenDialog.strings[19]));
        // Every radio button recomputes the tree row height as soon as it fires, before the mode
        // is saved.
        defaultRadio.addActionListener(event -> updateRowHeight());
        defaultRadio.setSelected(true);
        radioGroup.add(defaultRadio);
        panel.add(defaultRadio, ProjectOpenDialog.strings[30]);
        secondRadio = new JRadioButton(Messages2.get(ProjectOpenDialog.strings[60]));
        secondRadio.addActionListener(event -> updateRowHeight());
        radioGroup.add(secondRadio);
        panel.add(secondRadio, ProjectOpenDialog.strings[24]);
        thirdRadio = new JRadioButton(Messages2.get(ProjectOpenDialog.strings[68]));
        thirdRadio.addActionListener(event -> updateRowHeight());
        radioGroup.add(thirdRadio);
        panel.add(thirdRadio, ProjectOpenDialog.strings[34]);
        return panel;
    }

    final boolean hasSelection() {
        if (currentRecord != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the tree's selected item only if confirmed is true after the modal setVisible(true)
     * call returns, and null otherwise. Any exception during setup is logged and the method still
     * returns based on confirmed.
     */
    public final SelectableItem showDialog() {
        try {
            confirmed = false;
            loadSettings();
            updatePath();
            setLocationRelativeTo(getParent());
            // Registered here and removed in dispose(), so each showDialog() pairs with one
            // dispose().
            AppContext.getKeyDispatcher().addKeyHandler(this);
            scrollPanel.requestFocus();
            setVisible(true);
        } catch (final Exception ex) {
            Log.logger.error(ProjectOpenDialog.strings[38], ex.getMessage());
        }
        return confirmed ? getResult() : null;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public SelectableItem getResult() {
        return treeTable.getSelectedItem();
    }

    /**
     * Paths.get can throw InvalidPathException for text it cannot parse; showDialog() catches that
     * via its general handler.
     */
    @NonNull
    protected Path getPath() {
        return Paths.get(pathField.getText());
    }

    /**
     * Returns false and leaves the field unchanged when text is null, for example when
     * loadProject() yields null.
     */
    private boolean setPathText(@Nullable final String text) {
        if (text == null) {
            return false;
        }
        pathField.setText(text);
        return true;
    }

    /**
     * Returns true without reloading when the field already equals selectedPath, loads through
     * selectPath() when the file exists, and otherwise returns false.
     */
    public boolean updatePath() {
        Path path = getPath();
        if (path.equals(selectedPath)) {
            return true;
        }
        File file = path.toFile();
        if (file.exists()) {
            return selectPath(file.toPath());
        }
        return false;
    }

    /**
     * Shows the wait cursor around the blocking load and always reports true.
     */
    public boolean selectPath(Path path) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        loadFile(path);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return true;
    }

    /**
     * Restores the saved selection before applying the row height, so updateRowHeight() sees the
     * restored radio button; failures are logged and do not stop the dialog from opening.
     */
    private void loadSettings() {
        try {
            restoreSelection();
            updateRowHeight();
        } catch (Exception exception) {
            Log.logger.error(ProjectOpenDialog.strings[10], exception.getMessage());
        }
    }

    /**
     * Maps the selected radio button to a mode string: default, then third, with the middle button
     * as the fallback.
     */
    private String currentMode() {
        String value = "";
        if (defaultRadio.isSelected()) {
            value = ProjectOpenDialog.strings[17];
        } else if (thirdRadio.isSelected()) {
            value = ProjectOpenDialog.strings[35];
        } else {
            value = ProjectOpenDialog.strings[57];
        }
        return value;
    }

    private void saveMode() {
        String value = currentMode();
        config.setTreeRowMode(value);
    }

    /**
     * Sets the row height to the base height plus half of it, using integer division. Default
     * gives 16 + 8 = 24, middle gives 20 + 10 = 30, and third gives 26 + 13 = 39.
     */
    private void updateRowHeight() {
        int rowHeight = 20;
        if (defaultRadio.isSelected()) {
            rowHeight = 16;
        } else if (thirdRadio.isSelected()) {
            rowHeight = 26;
        }
        treeTable.setRowHeight(rowHeight + rowHeight / 2);
    }

    /**
     * The path field comes from the data path stored for the current camera. The stored mode is
     * compared against two constants, and any other value selects the middle button.
     */
    private void restoreSelection() {
        CameraModel cameraModel = AppContext3.getInstance().getCamera();
        setPathText(config.getDataPath(cameraModel));
        String mode = config.getTreeRowMode();
        if (mode.equals(ProjectOpenDialog.strings[65])) {
            defaultRadio.setSelected(true);
        } else if (mode.equals(ProjectOpenDialog.strings[47])) {
            thirdRadio.setSelected(true);
        } else {
            secondRadio.setSelected(true);
        }
    }

    /**
     * Unregisters the key handler before the window is released, matching the registration in
     * showDialog().
     */
    @Override
    public void dispose() {
        AppContext.getKeyDispatcher().removeKeyHandler(this);
        super.dispose();
    }

    @Override
    public boolean handleKeyEvent(final KeyEvent event) {
        return true;
    }

    /**
     * Sets confirmed before saving the mode and camera, then disposes. This lets the blocked
     * showDialog() return, and the selection is still read from treeTable.
     */
    final void confirm() {
        confirmed = true;
        String value = currentMode();
        config.setTreeRowMode(value);
        CameraModel cameraModel = AppContext3.getInstance().getCamera();
        config.saveCamera(cameraModel);
        dispose();
        pathPanel.reset();
        refreshInfo();
    }

    /**
     * The string that loadProject returns becomes the new path field text; a null result leaves
     * the field as it was.
     */
    public void loadFile(Path path) {
        setPathText(projectSource.loadProject(path));
    }

    /**
     * Wraps the project's tree model in a single-column data model. Rows are 32 + 5 = 37 pixels at
     * first, until loadSettings() applies the radio-based height. The first call creates the
     * table, selects the root and listens for mouse releases; a later call only swaps the model
     * and renderer into the existing table.
     */
    private TreeModelData buildTreeTable(ProjectContext projectContext) {
        String[] columnNames = new String[] { ProjectOpenDialog.strings[53] };
        String[] columnToolTips = { ProjectOpenDialog.strings[25] };
        TreeModel treeModel = projectContext.getTreeModel();
        TreeModelData treeData = new TreeModelData(treeModel, Arrays.asList(columnNames), Arrays.asList(columnToolTips));
        treeData.addTreeModelListener(new TreeChangeListener());
        int rowHeight = 32;
        List<String> iconNames = new ArrayList<>();
        iconNames.add(ProjectOpenDialog.strings[9]);
        ColumnRenderer columnRenderer = new ColumnRenderer(iconNames, ProjectOpenDialog.strings[2], 500, rowHeight);
        if (treeTable == null) {
            treeTable = new SelectionTreePanel(treeData, columnRenderer, rowHeight + 5);
            treeTable.setSortable(true);
            treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            treeTable.setRowHeight(rowHeight + 5);
            projectContext.addSink(treeTable);
            treeTable.selectNode(projectSource.getProjectContext().getRoot());
            treeTable.addMouseListener(this);
        } else {
            treeTable.setTreeTableModel(treeData);
            treeTable.setTreeCellRenderer(columnRenderer);
            treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        }
        return treeData;
    }

    /**
     * Clears confirmed and still persists the row mode and camera, so the options survive a
     * cancelled dialog. Disposing then lets showDialog() return null.
     */
    final void cancel() {
        confirmed = false;
        saveMode();
        CameraModel cameraModel = AppContext3.getInstance().getCamera();
        config.saveCamera(cameraModel);
        pathPanel.reset();
        dispose();
    }

    /**
     * Reads the selected item from the tree and hides the three info labels when nothing is
     * selected. Otherwise it shows the name, the relative path, and the full path resolved against
     * the camera's data root as a tooltip: a root of /data and an item at a/b.x give /data/a/b.x.
     * A found item sets confirmed, and any exception clears it.
     */
    private void refreshInfo() {
        try {
            CameraModel cameraModel = AppContext3.getInstance().getCamera();
            Path rootPath = Paths.get(config.getDataPath(cameraModel));
            if (CollectionUtil.isEmpty(selectedPath)) {
                selectedPath = rootPath;
            }
            SelectableItem item = getResult();
            boolean visible = item != null;
            nameLabel.setVisible(visible);
            pathLabel.setVisible(visible);
            titleLabel.setVisible(visible);
            if (visible) {
                Path itemPath = item.getRelativePath();
                Path fullPath = rootPath.resolve(itemPath);
                String pathString = fullPath.toString();
                nameLabel.setText(item.getName());
                pathLabel.setText(itemPath.toString());
                pathLabel.setToolTipText(pathString);
                titleLabel.setText("");
                titleLabel.setIcon(item.getIcon());
                titleLabel.setToolTipText(pathString);
                confirmed = true;
            }
        } catch (Exception ex) {
            Log.logger.debug(Log.describe(ex));
            confirmed = false;
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        refreshInfo();
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    static {
        // Fills the strings table from two packed blocks. Each chunk has each character XORed with
        // the block key XOR a mask chosen by index mod 7, and each decoded chunk is interned as
        // the next entry.
        final String[] decoded = new String[71];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 12;
        // Starts at -1 because the loop increments position first, which also steps past each
        // length character read below.
        int position = -1;
        int key = 77;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // each chunk is followed by the length of the next one
            if ((position += chunkLength) < packedLength) {
                // The character right after a chunk holds the next chunk's length.
                chunkLength = packed.charAt(position);
                continue;
            }
            // When the first block is used up, the state resets for the second block with its own
            // key and starting chunk length; the loop stops after that block.
            if (secondPart) {
                break;
            }
            // second packed block, decoded with another key
            packed = "";
            packedLength = "".length();
            chunkLength = 6;
            position = -1;
            key = 78;
            secondPart = true;
        }
        strings = decoded;
        // The same entry names the icon source passed to IconLoader.load for the path and OK
        // buttons.
        resourceKey = ProjectOpenDialog.strings[43];
    }
}
