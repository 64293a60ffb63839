/*
 * Provides a Swing panel for entering a file path, with a browse button, a status icon, a
 * right-click menu and a derived path value kept in step with the text field. Both setPath and the
 * browse dialog end in updateState. updateState calls the static validatePath to set the icon,
 * tooltip and text color, then stores the field text plus the suffix as the path and notifies
 * registered ChangeListener3 listeners. The initialized and updating flags stop updateState from
 * running before construction finishes and from recursing. Labels, layout constraints and icon
 * names come from a string table built once in the static initializer.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilePathPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JPanel panel;
    private AppContext2 controller;
    private InstallContext context;

    private boolean initialized = false;
    /**
     * Set while updateState runs, so a nested call, such as a listener calling setPath, returns
     * early instead of recursing.
     */
    private boolean updating = false;

    private JTextField pathField;
    private JButton browseButton;
    /**
     * Snapshot of the field text taken at the start of each updateState.
     */
    private String currentText;
    private JLabel statusLabel;
    private boolean mustExist;

    /**
     * Recomputed by updateState as field text plus suffix, for example "/tmp/out" and ".log" give
     * "/tmp/out.log". It is empty when validation fails and no working directory is set.
     */
    private String path = "";
    private String suffix = "";

    public String getPath() {
        return path;
    }

    private String title = "";
    private String tooltip = "";

    /**
     * Sets the path, shows it in the field and revalidates it.
     */
    public void setPath(String path) {
        // When updateState runs it overwrites this value from the field text plus suffix. A caller
        // passing "a.log" with suffix ".log" therefore ends with path "a.log.log".
        this.path = path;
        this.pathField.setText(this.path);
        updateState();
    }

    /**
     * Listeners are keyed by ChangeListener3.class, and getListeners returns them as a new array
     * for iteration.
     */
    private final EventListenerList listeners = new EventListenerList();

    public void addListener(final ChangeListener3 listener) {
        listeners.add(ChangeListener3.class, listener);
    }

    public void removeListener(final ChangeListener3 listener) {
        listeners.remove(ChangeListener3.class, listener);
    }

    public ChangeListener3[] getPathListeners() {
        return listeners.getListeners(ChangeListener3.class);
    }

    public FilePathPanel(final JDialog dialog,
            final AppContext2 controller, final InstallContext context,
            final String title, final String suffix, final String tooltip, final boolean mustExist) {

        // Any exception during construction is logged and swallowed. initialized then stays false,
        // so updateState does nothing for this panel.
        try {
            panel = new JPanel();
            this.context = context;
            this.controller = controller;
            this.suffix = suffix;
            this.title = title;
            this.tooltip = tooltip;
            this.mustExist = mustExist;

            setLayout(new MigLayout(strings[3], strings[25], strings[15]));
            setPreferredSize(new Dimension(425, 57));

            // An empty title leaves the inner panel without a titled border.
            if (!this.title.equals("")) {
                this.panel.setBorder(new TitledBorder(null, this.title,
                        TitledBorder.LEADING, TitledBorder.TOP, null, null));
            }

            // create page layout
            // add right click popup menu
            popupMenu = new JPopupMenu();
            // The popup is attached to the inner panel, not to this outer panel.
            addPopupMenu(this.panel, popupMenu);
            defaultItem = new JMenuItem(strings[9]);
            popupMenu.add(defaultItem);

            clearItem = new JMenuItem(strings[16]);
            popupMenu.add(clearItem);

            copyItem = new JMenuItem(strings[10]);
            popupMenu.add(copyItem);

            // The inner panel holds the label, status label, field and browse button, and the
            // outer panel holds only the inner panel.
            this.panel.setLayout(new MigLayout("", strings[0], strings[22]));
            add(panel, strings[21]);

            this.label = new JLabel(strings[11]);
            this.panel.add(label, strings[1]);

            this.statusLabel = new JLabel(strings[6]);
            this.panel.add(this.statusLabel, strings[14]);

            this.pathField = new JTextField();
            this.panel.add(this.pathField, strings[20]);
            this.pathField.setColumns(10);

            this.pathField.addKeyListener(new PathKeyListener(this));
            this.pathField.setToolTipText(this.tooltip);
            this.pathField.setFont(new Font(strings[12], Font.PLAIN, 11));
            this.pathField.setColumns(10);

            this.browseButton = new JButton();
            this.browseButton.setIcon(IconLoader.load(strings[30], strings[13], 16));
            this.browseButton.setMaximumSize(new Dimension(30, 30));
            this.browseButton.setFocusPainted(false);
            this.panel.add(this.browseButton, strings[5]);

            // init browse button
            this.browseButton.addActionListener((final ActionEvent e) -> {
                // The controller is refreshed before the chooser opens.
                controller.refresh();
                File file = new File(FilePathPanel.this.pathField.getText());
                // only open files.
                FileChooser chooser = new FileChooser();
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // Field text is resolved against the process working directory, so an empty field
                // starts the chooser there.
                chooser.setCurrentDirectory(file.getAbsoluteFile());
                chooser.setSelectedFile(file.getAbsoluteFile());
                chooser.setDialogTitle(Messages.get(strings[19]));
                chooser.setApproveButtonText(Messages.get(strings[17]));

                int dialogResult = chooser.showOpenDialog(dialog);
                // return focus to the parent dialog.
                dialog.requestFocus();
                switch (dialogResult) {
                    // load selection - clicked ok button.
                    case JFileChooser.APPROVE_OPTION:
                        if (chooser.getSelectedFile() != null) {
                            File _file;
                            // A typed name that does not exist puts its parent folder in the field
                            // instead.
                            if (chooser.getSelectedFile().exists()) {
                                _file = chooser.getSelectedFile();
                            } else {
                                _file = new File(chooser.getSelectedFile().getParent());
                            }
                            FilePathPanel.this.pathField.setText(_file.getAbsolutePath());
                        }
                        break;
                    // Cancel and error leave the field unchanged, but updateState still runs
                    // afterwards.
                    case JFileChooser.CANCEL_OPTION:
                        break;
                    case JFileChooser.ERROR_OPTION:
                        break;
                }
                // cleanup
                chooser.removeAll();
                updateState();
            });

            // Set only after every component exists, so earlier updateState calls return without
            // touching the field.
            this.initialized = true;

            FieldBinder.attach(this.panel, popupMenu);
            updateState();
        } catch (Exception err) {
            Log.logger.error(err);
        }
    }

    /**
     * Validates the path in the field and updates the status label.
     * If the base path is empty, the field text is used.
     *
     * @param field Path field to check
     * @param label Status label to update
     * @param basePath base path option
     * @param suffix suffix option
     * @param mustExist flag to check if file exists
     * @return Boolean.TRUE if the path exists, Boolean.FALSE if it does not,
     * null if the folder is not writable or the check failed
     */
    public static Boolean validatePath(final JTextField field,
            final JLabel label, final String basePath, final String suffix, final boolean mustExist) {
        // Returns a three-valued result: TRUE or FALSE from the existence checks, and null when
        // the folder is not writable or an exception occurs before any status is set.
        String workingDir = WorkingDir.getWorkingDir();
        Boolean status = null;

        try {
            String _basePath = basePath;
            // With no base path, the field text is used and one trailing separator is trimmed, so
            // "/opt/app/" becomes "/opt/app". When a working directory is set, a missing path
            // ending in the suffix is also cut back to its parent.
            if (_basePath.equals("")) {
                _basePath = field.getText();
                if (_basePath.endsWith(File.separator)) {
                    // remove the tail-end separator
                    _basePath = _basePath.substring(0,
                            _basePath.lastIndexOf(File.separator));
                    if (workingDir != null) {
                        if (!(new File(_basePath).exists()) && _basePath.endsWith(suffix)) {
                            _basePath = _basePath.substring(0, _basePath.lastIndexOf(File.separator));
                        }
                    }
                }
            } else {
                // When the given path is missing and ends with the suffix, it is taken as folder
                // plus file and reduced to the folder, or "." when it has no separator.
                // updateState passes suffix "", which every string ends with, so any missing path
                // is reduced: "/tmp/new/out" becomes "/tmp/new".
                if (!(new File(_basePath).exists()) && _basePath.endsWith(suffix)) {
                    // we got a full folder + file path.
                    _basePath = _basePath.contains(File.separator) ? _basePath.substring(0, _basePath.lastIndexOf(File.separator)) : ".";
                }
            }
            File file = new File(_basePath);
            String iconName = "";
            String tooltip = "";

            // The label carries no text; the status is shown only by its icon and tooltip.
            label.setText("");

            // In must-exist mode only the raw field text is checked for existence; folder
            // writability is ignored.
            if (mustExist) {
                if (new File(field.getText()).exists()) {
                    iconName = strings[28];
                    tooltip = Messages.get(strings[8]);
                    field.setForeground(Color.BLACK);
                    status = Boolean.TRUE;
                } else {
                    iconName = strings[2];
                    tooltip = Messages.get(strings[18]);
                    field.setForeground(Color.RED);
                    status = false;
                }
            } else {
                // Otherwise writability of the reduced folder decides the result. Writable and
                // existing gives TRUE, writable but missing gives FALSE with the warning color,
                // and not writable leaves null with red text.
                if (file.canWrite()) {
                    // the folder is writable.
                    if (new File(field.getText()).exists()) {
                        iconName = strings[7];
                        tooltip = Messages.get(strings[26]);
                        field.setForeground(Color.BLACK);
                        status = Boolean.TRUE;
                    } else {
                        iconName = strings[27];
                        tooltip = Messages.get(strings[4]);
                        field.setForeground(Colors.warning);
                        status = false;
                    }
                } else {
                    iconName = strings[29];
                    tooltip = Messages.get(strings[24]);
                    field.setForeground(Color.RED);
                }
            }
            label.setIcon(IconLoader.load("", iconName, 16));
            label.setToolTipText(tooltip);
        } catch (Exception err) {
            // Errors are logged, and whatever status was already assigned is returned.
            Log.logger.error(Log.describe(err));
        }
        return status;
    }

    private JLabel label;
    private JPopupMenu popupMenu;
    private JMenuItem clearItem;
    private JMenuItem copyItem;
    private JMenuItem defaultItem;

    /**
     * Validates the field, updates the path and notifies the listeners.
     */
    final void updateState() {
        String workingDir = WorkingDir.getWorkingDir();
        try {
            // Does nothing without an install context, before construction completes, or while an
            // update is already in progress.
            if (context == null
                    || !this.initialized
                    || this.updating) {
                return;
            }

            this.updating = true;

            this.currentText = this.pathField.getText();

            // The field text is passed as the base path with an empty suffix, so the folder check
            // runs on the text itself or on its parent when it is missing.
            Boolean status = FilePathPanel.validatePath(pathField, statusLabel, currentText, "", mustExist);
            // With a working directory set, failure yields the same path as success. The
            // validation result only matters when the working directory is null, where failure
            // clears the path.
            if (status == null || status == false) {
                this.path = "";
                if (workingDir != null) {
                    this.path = this.currentText + this.suffix;
                }
            } else {
                this.path = this.currentText + this.suffix;
            }

            // update tooltip.
            this.pathField.setToolTipText(this.pathField.getText());
            // trigger value changed event
            ChangeEvent4 event = null;
            // One event is created lazily and shared by all listeners; none is created when no
            // listener is registered.
            for (ChangeListener3 listener : getPathListeners()) {
                if (event == null) {
                    event = new ChangeEvent4(this);
                }
                listener.pathChanged(event);

            }
            // update finished
            this.updating = false;
        } catch (Exception err) {

            this.updating = false;
            Log.logger.error(strings[23] + err.getMessage());
        } finally {
            // The flag is reset in every outcome. An exception from one listener is logged and
            // skips the listeners after it.
            this.updating = false;
        }
    }

    private static void addPopupMenu(
            final Component component, final JPopupMenu menu) {
        // Wraps the menu in a PopupMouseListener added to the given component.
        component.addMouseListener(new PopupMouseListener(menu));
    }

    static {
        // decode the string table
        String[] decoded = new String[31];
        // Builds the string table in chunks. Each chunk's length comes from the character before
        // it, and every character is XORed with key ^ mask, where mask cycles through seven
        // constants by position in the chunk. After the first data string is used up, one more
        // pass runs with key 3, then the loop stops.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\n';
        int pos = -1;
        int key = 98;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each result is interned and stored in order, so the chunk order fixes each string's
            // index.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // The character right after a chunk gives the next chunk's length.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '!';
            pos = -1;
            key = 3;
            lastBlock = true;
        }
        strings = decoded;
    }
    /**
     * Read by fixed index throughout the class, up to index 30, so it must hold at least 31
     * entries.
     */
    private static final String[] strings;
}
