/*
 * Builds and shows a recording dialog: the user picks a query profile taken from the
 * QueryRegistry, chooses an output path, and drives a RecordingTask with record, pause and stop
 * buttons. Button presses call startRecording, pauseRecording and finish, which create or stop the
 * single recordingTask field and then move the RecordState through setState, the one place that
 * sets the enabled, selected and visible flags of the controls and progress bar. The task reports
 * back through a ProgressListener that drives the bar and, on a value of 1 or more, returns the
 * dialog to READY. Labels, layout constraints, icon names and messages all come from the strings
 * table filled by the static initializer, which the language runs before any instance is built.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecordingDialog extends JDialog {
    /**
     * Static text shared across instances through the static accessors; the static initializer
     * sets it before the string table is filled.
     */
    static private String sharedText;
    private static final String EMPTY = "";
    protected static final String titleText;
    protected static final String hintText;
    protected static final String captionText;
    private final JPanel mainPanel = new JPanel();
    private PathChooserPanel pathChooser;
    /**
     * Lists the keys of profiles; its selection names the profile used when a recording starts and
     * is forwarded to a running task by selectProfile.
     */
    JComboBox<String> profileCombo;
    /**
     * At most one task exists at a time: prepareOutputFile refuses to start while this is
     * non-null, and completeRecording and reset clear it.
     */
    private RecordingTask recordingTask;
    /**
     * Holds the record, pause and stop buttons so at most one is selected; setControlsEnabled
     * walks these three elements.
     */
    private final ButtonGroup modeGroup = new ButtonGroup();
    private AbstractButton stopButton = new JButton();
    private AbstractButton pauseButton = new JToggleButton();
    private AbstractButton recordButton = new JToggleButton();
    /**
     * Current state; setState(null) reapplies it to the controls without changing it.
     */
    private RecordState state = RecordState.READY;
    /**
     * Maps each query name to its Query; a later query with the same name replaces an earlier one.
     */
    Map<String, unnamed.Query> profiles = new HashMap<>();
    /**
     * The 0 to 100 range matches the listener's conversion of a fraction p to p * 100.
     */
    private JProgressBar progressBar = new JProgressBar(0, 100);
    
    public RecordingDialog(Window owner) {
        super(owner);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(new Dimension(650, 530));
        if (owner != null) {
            setLocationRelativeTo(owner);
        }
        // Each MigLayout here gets empty layout constraints, with its column and row constraints
        // taken from the strings table.
        getContentPane().setLayout(new MigLayout("", strings[13], strings[19]));
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(this.mainPanel, strings[45]);
        this.mainPanel.setLayout(new MigLayout("", strings[26], strings[6]));
        this.addWindowFocusListener(new DialogFocusListener(this));
        this.addComponentListener(new DialogComponentListener(this));
  
        JPanel profilePanel = new JPanel();
        profilePanel.setBorder(new TitledBorder(null, strings[29], TitledBorder.LEADING, TitledBorder.TOP, null, null));
        this.mainPanel.add(profilePanel, strings[47]);
        profilePanel.setLayout(new MigLayout("", strings[20], strings[43]));
        profilePanel.add(new JLabel(strings[32]), strings[8]);
    
        // Copies the registry's queries once at construction, so queries added later do not appear
        // in the combo.
        for (Query query : QueryRegistry.getInstance().getQueries().toArray(new Query[0])) {
            profiles.put(query.getName(), query);
        }
        // Entries follow the HashMap's key order, not the registry's order.
        final DefaultComboBoxModel<String> profilesModel = new DefaultComboBoxModel<>(profiles.keySet().toArray(new String[0]));
        
        this.profileCombo = new JComboBox<>(profilesModel);
        // Looks the chosen name back up in profiles and passes that Query on.
        this.profileCombo.addActionListener(e -> selectProfile(profiles.get(profileCombo.getSelectedItem())));
        profilePanel.add(profileCombo, strings[25]);
        
        final CameraModel camera = AppContext3.getInstance().getCamera();
        // The default output path is a name from the table resolved inside the directory
        // PathSanitizer gives for the current camera.
        final Path defaultPath = PathSanitizer.getInstance().getDirectory(camera).resolve(strings[46]);
        final String defaultName = defaultPath.toString();
 
        pathChooser = new PathChooserPanel(this, null, null, strings[48], defaultName, strings[34], false, false, true);
        pathChooser.setTitle(strings[17]);
        pathChooser.setPath(defaultName);
        this.mainPanel.add(pathChooser, strings[3]);
        
        JPanel progressPanel = new JPanel();
        progressPanel.setLayout(new MigLayout("", strings[14], strings[22]));
        progressBar.setString(strings[35]);
        // Stays hidden until setState enters RECORDING or FINALIZING.
        progressBar.setVisible(false);
        progressBar.setValue(0);
        progressPanel.add(progressBar, strings[47]);
        this.mainPanel.add(progressPanel, strings[7]);
        
       // ControlPanel: Bedienelemente
        JPanel controlPanel = new JPanel();
        FlowLayout flowLayout = (FlowLayout) controlPanel.getLayout();
        flowLayout.setVgap(0);
        flowLayout.setHgap(0);
        this.mainPanel.add(controlPanel, strings[38]);
  
        JPanel ctrlPanel = new JPanel();
        ctrlPanel.setBorder(new TitledBorder(null, strings[33], TitledBorder.LEADING, TitledBorder.TOP, null, null));
        controlPanel.add(ctrlPanel);
        modeGroup.add(recordButton);
        recordButton.setBounds(new Rectangle(2, 2, 2, 2));
        ctrlPanel.add(recordButton);
        recordButton.setPreferredSize(new Dimension(100, 100));
        recordButton.setToolTipText(strings[9]);
        recordButton.setIcon(IconLoader.loadIcon(strings[30], strings[42], 100));
        recordButton.setSelectedIcon(IconLoader.loadIcon(strings[27], strings[44], 100));
        recordButton.addActionListener(e -> startRecording());
        
        modeGroup.add(pauseButton);
        pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
        ctrlPanel.add(pauseButton);
        pauseButton.setPreferredSize(new Dimension(100, 100));
        pauseButton.setToolTipText(strings[23]);
        pauseButton.setIcon(IconLoader.loadIcon(strings[27], strings[21], 100));
        pauseButton.setSelectedIcon(IconLoader.loadIcon(strings[27], strings[24], 100));
        pauseButton.addActionListener(e -> pauseRecording());
        
        modeGroup.add(stopButton);
        stopButton.setBounds(new Rectangle(2, 2, 2, 2));
        ctrlPanel.add(stopButton);
        stopButton.setPreferredSize(new Dimension(100, 100));
        stopButton.setToolTipText(strings[11]);
        stopButton.setIcon(IconLoader.loadIcon(strings[27], strings[15], 100));
        stopButton.setPressedIcon(IconLoader.loadIcon(strings[27], strings[0], 100));
        // stopButton is a plain JButton rather than a toggle, so it gets a pressed icon instead of
        // a selected one.
        stopButton.addActionListener(e -> finish());
  
        JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[16]);
        buttonPane.setLayout(new MigLayout("", strings[4], strings[39]));
        JButton cancelButton = new JButton(strings[31]);
        cancelButton.setActionCommand(strings[10]);
        // Cancel stops any task and hides the dialog; only the window close box uses
        // DISPOSE_ON_CLOSE.
        cancelButton.addActionListener(e -> closeDialog());
        buttonPane.add(cancelButton, strings[36]);
        
        this.addWindowListener(createWindowListener());
        // Passing null keeps the initial READY state and applies it to the controls before the
        // dialog is shown.
        setState(null);
        // The dialog becomes visible inside the constructor, so callers get it already showing.
        setVisible(true);
    }
    
    private WindowAdapter createWindowListener() {
        return new DialogWindowAdapter(this);
    }
    
    /**
     * Swaps the running task's query only when a task exists and the new Query differs by equals;
     * with no task the selection matters only at the next start.
     */
    private void selectProfile(Query newValue) {
        if ((recordingTask != null) && !recordingTask.getQuery().equals(newValue)) {
            recordingTask.setQuery(newValue);
        }
    }
    
    private void setState(RecordState recordState) {
        if (recordState != null) {
            this.state = recordState;
        }
        // Every call hides the pause button before the per-state settings run.
        pauseButton.setVisible(false);
        switch (state) {
            // Clears the bar and every button, then recurses into READY, which re-enables the
            // profile combo, path chooser and record button, so the net result is READY with the
            // bar hidden and at zero.
            case REINITIALIZING: {
                progressBar.setValue(0);
                progressBar.setVisible(false);
                recordButton.setEnabled(false);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                setState(RecordState.READY);
                break;
            }
            case READY: {
                profileCombo.setEnabled(true);
                pathChooser.setEnabled(true);
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                break;
            }
            // The profile combo is left as it was, so the profile can still change while
            // recording; only the path is locked.
            case RECORDING: {
                recordButton.setEnabled(true);
                pauseButton.setEnabled(true);
                stopButton.setEnabled(true);
                recordButton.setSelected(true);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                // The disabled icon takes the selected look, so the button still looks active if
                // it is disabled during recording.
                recordButton.setDisabledIcon(recordButton.getSelectedIcon());
                pathChooser.setEnabled(false);
                progressBar.setVisible(true);
                progressBar.setStringPainted(true);
                break;
            }
            case FINALIZING: {
                progressBar.setVisible(true);
                progressBar.setStringPainted(true);
                // Disables the three grouped buttons and the profile combo; the path chooser stays
                // disabled from RECORDING.
                setControlsEnabled(false);
                recordButton.setDisabledIcon(recordButton.getIcon());
                recordButton.setSelected(false);
                pauseButton.setSelected(false);
                stopButton.setSelected(false);
                break;
            }
            // Record stays enabled so it can be pressed again, while the selected pause button is
            // disabled.
            case PAUSED: {
                recordButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(true);
                recordButton.setSelected(false);
                pauseButton.setSelected(true);
                stopButton.setSelected(false);
                break;
            }
            default: {
                Log.LOGGER.error(strings[37]);
            }
        }
        // Revalidate and repaint so visibility changes to the bar and buttons take effect in the
        // layout.
        revalidate();
        repaint();
    }
    
    /**
     * When no output file is prepared or the task does not start, clearing the group keeps the
     * pressed record toggle from staying selected.
     */
    private void startRecording() {
        if (prepareOutputFile()) {
            setState(RecordState.RECORDING);
        } else {
            modeGroup.clearSelection();
        }
    }
    
    /**
     * Works out the final output path from the chooser and starts a new RecordingTask on it,
     * returning whether it started: a directory gets a new file named after the profile, an
     * existing file gets a numbered variant, and a new path is kept, has its extension replaced,
     * or is rejected when it has none.
     */
    private boolean prepareOutputFile() {
        Path pathFile = pathChooser.getSelectedPath();
        final String profileName = profileCombo.getSelectedItem().toString();
        if (pathFile.toFile().isDirectory()) {
            File file = null;
            int number = 0;
            String suffix = "";
            // Tries an empty suffix first, then 1, 2 and so on: if the unsuffixed name and the one
            // ending in 1 both exist, the third try, with suffix 2, is chosen.
            do {
                file = new File(pathFile.toFile(), profileName + strings[40] + suffix + strings[12].toLowerCase());
                number++;
                suffix = Integer.toString(number);
            } while (file.exists());
            pathFile = Paths.get(file.toString());
        } else if (pathFile.toFile().exists()) { // wenn file bereits existiert
            File file = null;
            int number = 0;
            String suffix = "";
            do {
                // Keeps the folder and base name, drops the old extension and appends the suffix
                // and strings[5]; the first try has no suffix, so it names a different file only
                // when strings[5] differs from the old extension.
                file = new File(FilenameUtils.getFullPath(pathFile.toString()) + FilenameUtils.getBaseName(pathFile.toString()) + suffix + strings[5]);
                number++;
                suffix = Integer.toString(number);
            } while (file.exists());
            pathFile = Paths.get(file.toString());
        } else {
            // A path that does not exist yet keeps its name when its extension matches strings[1]
            // ignoring case; any other non-empty extension is replaced with strings[18].
            final String ext = FilenameUtils.getExtension(pathFile.toString());
            if (!ext.equalsIgnoreCase(strings[1])) {
                // An empty extension shows an error dialog and returns before any task is made.
                if ("".equals(FilenameUtils.getExtension(pathFile.toString()))) {
                    JOptionPane.showMessageDialog(this, strings[2], strings[28], JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                pathFile = Paths.get(FilenameUtils.getFullPath(pathFile.toString()) + FilenameUtils.getBaseName(pathFile.toString()) + strings[18]);
            }
        }
        
        // p is a completion fraction, or null for unknown progress, which makes the bar
        // indeterminate; p = 0.42 shows 42, while p = 1.0 first returns the dialog to READY
        // through REINITIALIZING and only then stores 100 in the now hidden bar. A non-null m
        // replaces the bar text.
        final ProgressListener listener = (p, m) -> {
            boolean determinate = (p != null);
            progressBar.setIndeterminate(!determinate);
            if (determinate) {
                if (p >= 1) {
                    setState(RecordState.REINITIALIZING);
                }
                progressBar.setValue((int) (p * 100));
            }
            if (m != null) {
                progressBar.setString(m);
            }
        };
        // A task still present blocks a second start, and the path worked out above is discarded.
        if (recordingTask != null) {
            return false;
        }
        recordingTask = new RecordingTask(profiles.get(profileName), listener);
        // The result of start decides whether startRecording moves to RECORDING.
        return recordingTask.start(pathFile);
    }
    
    /**
     * Clears the group selection first, so the buttons show unselected even if stopping fails;
     * only a successful stop moves to FINALIZING.
     */
    private void finish() {
        modeGroup.clearSelection();
        if (completeRecording()) {
            setState(RecordState.FINALIZING);
        }
    }
    
    /**
     * Drops the task only when stop reports success; otherwise it stays set, which also keeps
     * prepareOutputFile from starting another.
     */
    private boolean completeRecording() {
        if (recordingTask.stop()) {
            recordingTask = null;
            return true;
        }
        return false;
    }
    
    private void pauseRecording() {
        setState(RecordState.PAUSED);
        canResume();
    }
    
    private boolean canResume() {
        return false;
    }
    
    private void closeDialog() {
        reset();
        this.setVisible(false);
    }
    
    /**
     * Stops any task without checking the result, drops it, and sets the state field to READY
     * directly, so the controls are not refreshed until the next setState call.
     */
    final void reset() {
        if (recordingTask != null) {
            recordingTask.stop();
        }
        recordingTask = null;
        state = RecordState.READY;
    }
    
    /**
     * Sets the enabled flag on each of the three grouped buttons, the loop doing its work in the
     * update step, then on the profile combo; the path chooser is left alone.
     */
    private void setControlsEnabled(boolean enabled) {
        Enumeration<AbstractButton> buttons = modeGroup.getElements();
        for (; buttons.hasMoreElements(); buttons.nextElement().setEnabled(enabled)) {
            ;
        }
        profileCombo.setEnabled(enabled);
    }

    public static void setSharedText(String s){ sharedText = s;}

    public static String getSharedText(){ return sharedText;}

    /**
     * Filled once by the static initializer; its indexes supply every label, icon name, constraint
     * and message the dialog uses.
     */
    private static final String[] strings;

    // Decodes two length-prefixed string tables, each with its own key.
    static {
        // shift and chunk are the first table's key and first block length; the second table sets
        // its own values further down.
        int shift = 114;
        int chunk = 11;
        // pointer starts at -1 because each pass increments it before reading: the first block is
        // chars 0 to 10, the char at 11 gives the next block's length, and that block starts at
        // 12.
        int pointer = -1;
        int strIndex = 0;
        boolean secondTable = false;
        String text = "";
        // 49 slots covers the highest index the class reads, strings[48].
        String[] output = new String[49];
        int limit = text.length();
        setSharedText(EMPTY);
        while (true) {
            pointer++;
            String block = text.substring(pointer, pointer + chunk);
            char[] t = block.toCharArray();
            int i = 0;
            do {
                int mask;
                // Each char is XORed with shift ^ mask, the mask cycling through seven values by
                // position within the block, so each stored string is turned back by the same XOR.
                switch (i % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                t[i] = (char) (t[i] ^ (shift ^ mask));
                i++;
            } while (i < t.length);
            // Interning makes equal strings share one instance.
            String key = new String(t).intern();
            output[strIndex++] = key;
            // After a block, pointer lands on the length char of the next one; past the limit, the
            // first table gives way to the second with its own shift and first length, and after
            // the second the loop ends.
            if ((pointer += chunk) < limit) {
                chunk = text.charAt(pointer);
            } else if (!secondTable) {
                text = "";
                limit = text.length();
                chunk = 13;
                pointer = -1;
                shift = 22;
                secondTable = true;
            } else {
                break;
            }
        }
        strings = output;
        // The three static texts are the table entries strings[41], strings[18] and strings[1]
        // under other names.
        titleText = strings[41];
        captionText = strings[18];
        hintText = strings[1];
    }
}
