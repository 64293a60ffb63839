/*
 * Builds a modal Swing dialog for editing one camera mode's patch settings, loading stored values
 * into its controls and, on confirmed apply, writing them back. The constructor creates every
 * control, then calls loadSettings, showInfo and refreshControls; loadSettings must run after the
 * controls exist because it writes into them. A single PatchSettings object, choice, is shared by
 * the color listener, confirmApply and getSettings. Many branches depend on whether
 * SettingsDialog.getLanguage() returns null. showDialog opens the dialog, waits for it to close,
 * and on OK applies the settings through AppState and refreshes AppContext2.
 */
package unnamed;

import model.AppState;
import model.Camera;
import model.PatchSettings;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class PatchDialog extends JDialog {

    /**
     * Working settings, replaced by each loadSettings call and changed in place by the color
     * listener and confirmApply. getSettings returns this same object, so edits made before a
     * cancelled confirmation stay in it.
     */
    private PatchSettings choice = null;
    private static final long serialVersionUID = 1L;
    private JColorChooser colorChooser;
    private JButton colorBtn, colorBtn2;
    /**
     * Which color the shared chooser listener writes: 0 targets the primary color and button, any
     * other value the secondary. Each color button sets it before opening the chooser.
     */
    private int colorIndex;
    private final ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Stays CANCEL_OPTION unless the apply handler confirms, so closing the window any other way
     * reports cancel to showModal.
     */
    private int exitCode = JOptionPane.CANCEL_OPTION;
    private Camera mode = Camera.VIRTUAL;
    private JSlider paramSlider;
    private JRadioButton rdbtnDisabled;
    private JRadioButton rdbtnVirtual;
    private JRadioButton rdbtnDemoPatch;
    private JRadioButton rdbtnDemoHq;
    private JTextField quantMinTextField;
    private JLabel lblQuantMin;
    private JTextField quantMaxTextField;
    private JLabel lblQuantMax;
    private DoubleSlider quantBiasSlider;
    private DoubleSlider mapScaleSliderS;
    private DoubleSlider mapScaleSliderT;
    private JSlider depthSlider;
    private JTextArea loadingStatusArea;
    private JLabel lblSampleCount;
    /**
     * Read as a state code: 0 enables all controls in refreshControls, 1 disables apply and keeps
     * the dialog open on cancel in DEMO_HQ_FLATTEN mode, 2 disables cancel.
     */
    private int workCompleted = 0;
    private JButton btnApply;
    private JButton btnCancel;
    private JButton btnReset;
    private String applyText;
    private String cancelText;
    private AppState appState;
    /**
     * 84-entry text table filled once by the static block below; the code uses entries by index as
     * message keys, layout constraints, format patterns and icon names.
     */
    private final static String[] strings;

    static {
        // Decodes the string table from two data parts made of length-prefixed chunks.
        String[] decoded = new String[84];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u001d';
        // Starting at -1 lets the increment at the top of the loop point at index 0 for the first
        // chunk, whose length comes from the initial value instead of a prefix character.
        int position = -1;
        int key = 65;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by character index and is combined with the
                // part's key, so the same character decodes differently at different positions.
                switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 91;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning stores one shared instance per distinct decoded text.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // After a chunk, the character at the new position is the next chunk's length; the
            // loop repeats until the part is used up.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The first exhausted part switches to the second part with its own key and initial
            // length; exhausting the second ends the loop.
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0010';
            position = -1;
            key = 43;
            secondPart = true;
        }
        strings = decoded;
    }

    public PatchDialog(Window window, Camera mode) {
        // APPLICATION_MODAL blocks input to the application's other windows while this dialog is
        // shown.
        super(window, mode.getDisplayName() + Messages.get(strings[36]), Dialog.ModalityType.APPLICATION_MODAL);
        this.mode = mode;
        this.appState = AppState.getInstance();
        this.applyText = Messages.get(strings[45]);
        this.cancelText = Messages.get(strings[68]);
        this.colorChooser = new JColorChooser();
        // An empty preview panel replaces the chooser's default preview area.
        this.colorChooser.setPreviewPanel(new JPanel());
        this.getContentPane().setLayout(
                new MigLayout("", strings[23], strings[6]));
        this.addInfoArea();
        this.addStrengthControls();
        this.addLimitFields();
        this.addModeRadios();
        this.addColorButtons();
        this.addSliderS();
        this.addSliderT();
        this.addLevelSlider();
        this.addBiasSlider();
        this.addActionButtons();
        // Packing happens before settings are loaded, so the size comes from the controls as
        // created, not from the loaded values.
        this.pack();
        this.setLocationRelativeTo(window);
        // Starts from a PatchSettings built from the stored settings for this mode; loadSettings
        // pushes every value into the controls and recounts samples.
        this.loadSettings(new PatchSettings(PathSanitizer.getInstance().getStoredSettings(this.mode)));
        // Runs after loadSettings, so when describe returns text it replaces the sample count that
        // updateCount wrote into the status area.
        this.showInfo();
        this.refreshControls();
    }

    private void addStrengthControls() {
        String sampleCountTip = Messages.get(strings[14]);
        this.lblSampleCount = new JLabel(Messages.get(strings[22]) + "");
        this.getContentPane().add(this.lblSampleCount, strings[54]);
        this.lblSampleCount.setToolTipText(sampleCountTip);
        this.paramSlider = new JSlider(1, 128);
        this.paramSlider.setToolTipText(sampleCountTip);
        // JSlider keeps its value within its range, so 0 becomes the minimum 1; loadSettings later
        // sets the stored value.
        this.paramSlider.setValue(0);
        this.getContentPane().add(this.paramSlider, strings[9]);
        Bindings.bind(this.paramSlider, value -> value + strings[83]);
        // The listener receives the dialog itself so slider changes can call back into it, such as
        // updateCount.
        this.paramSlider.addChangeListener(new ParamChangeListener(this));
    }

    private void addLimitFields() {
        String quantMinTip = Messages.get(strings[43]);
        this.lblQuantMin = new JLabel(Messages.get(strings[0]) + strings[16]);
        this.getContentPane().add(this.lblQuantMin, strings[21]);
        this.lblQuantMin.setToolTipText(quantMinTip);
        this.quantMinTextField = new JTextField();
        this.quantMinTextField.setToolTipText(quantMinTip);
        this.quantMinTextField.setColumns(10);
        this.getContentPane().add(this.quantMinTextField, strings[71]);
        String quantMaxTip = Messages.get(strings[44]);
        this.lblQuantMax = new JLabel(Messages.get(strings[80]) + strings[69]);
        this.lblQuantMax.setToolTipText(quantMaxTip);
        this.getContentPane().add(this.lblQuantMax, strings[66]);
        this.quantMaxTextField = new JTextField();
        this.quantMaxTextField.setToolTipText(quantMaxTip);
        this.quantMaxTextField.setColumns(10);
        this.getContentPane().add(this.quantMaxTextField, strings[40]);
    }

    private void addModeRadios() {
        JLabel modeLabel = new JLabel(Messages.get(strings[70]) + "");
        this.getContentPane().add(modeLabel, strings[56]);
        this.rdbtnDisabled = new JRadioButton(Messages.get(strings[49]));
        this.rdbtnDisabled
                .setToolTipText(Messages.get(strings[3]));
        this.buttonGroup.add(this.rdbtnDisabled);
        // Each radio re-runs updateEnabledFields so the dependent fields follow the selection at
        // once.
        this.rdbtnDisabled.addActionListener(e -> this.updateEnabledFields());
        this.getContentPane().add(this.rdbtnDisabled,
                strings[48]);
        this.rdbtnVirtual = new JRadioButton(Messages.get(strings[65]));
        this.rdbtnVirtual
                .setToolTipText(Messages.get(strings[60]));
        this.buttonGroup.add(this.rdbtnVirtual);
        this.rdbtnVirtual.addActionListener(e -> this.updateEnabledFields());
        this.getContentPane().add(this.rdbtnVirtual,
                strings[15]);
        this.rdbtnDemoPatch = new JRadioButton(Messages.get(strings[50]));
        this.rdbtnDemoPatch.setToolTipText(
                Messages.get(strings[61]));
        this.buttonGroup.add(this.rdbtnDemoPatch);
        this.rdbtnDemoPatch.addActionListener(e -> this.updateEnabledFields());
        this.getContentPane().add(this.rdbtnDemoPatch, strings[7]);
        this.rdbtnDemoHq = new JRadioButton(Messages.get(strings[78]));
        this.rdbtnDemoHq
                .setToolTipText(Messages.get(strings[8]));
        this.buttonGroup.add(this.rdbtnDemoHq);
        this.rdbtnDemoHq.addActionListener(e -> this.updateEnabledFields());
        this.getContentPane().add(this.rdbtnDemoHq, strings[7]);
    }

    private void addColorButtons() {
        JLabel lblColor = new JLabel(Messages.get(strings[76]) + "");
        this.getContentPane().add(lblColor, strings[58]);
        // One listener serves both chooser dialogs and decides the target from colorIndex. The
        // alpha is raised to at least 1, so a chosen alpha of 0 is stored as 1 while red, green
        // and blue are kept. With colorIndex 0 and a language set, only the primary color changes.
        ActionListener listener = e -> {
            String language = SettingsDialog.getLanguage();
            Color chosen = this.colorChooser.getColor();
            if (chosen != null) {
                int alpha = Math.max(1, Bootstrap.alphaOf(chosen));
                Color selection = new Color(chosen.getRed(),
                        chosen.getGreen(), chosen.getBlue(), alpha);
                if (this.colorIndex == 0) {
                    this.choice.setPrimaryColor(selection);
                    this.colorBtn.setBackground(selection);
                    // without a language the choice also goes to the second color
                    if (language != null) {
                        return;
                    }
                }
                this.choice.setSecondaryColor(selection);
                this.colorBtn2.setBackground(selection);
            }
        };
        this.colorBtn = new JButton(Messages.get(strings[27]));
        this.colorBtn.setToolTipText(Messages.get(strings[79]));
        this.colorBtn.addActionListener(e -> {
            this.colorIndex = 0;
            // The chooser dialog is modal and reuses the shared chooser, so it opens on the last
            // color picked for either button.
            JColorChooser.createDialog(PatchDialog.this, strings[29],
                    true, this.colorChooser, listener, null).setVisible(true);
        });
        this.getContentPane().add(this.colorBtn, strings[51]);
        this.colorBtn2 = new JButton(Messages.get(strings[38]));
        this.colorBtn2.setToolTipText(Messages.get(strings[72]));
        this.colorBtn2.addActionListener(e -> {
            this.colorIndex = 1;
            JColorChooser.createDialog(PatchDialog.this, strings[52],
                    true, this.colorChooser, listener, null).setVisible(true);
        });
        this.getContentPane().add(this.colorBtn2, strings[47]);
        FieldBinder.refresh();
    }

    private void addSliderS() {
        String sSliderLabel = Messages.get(strings[57]);
        JLabel sSliderLabel2 = new JLabel(Messages.get(strings[25]) + "");
        sSliderLabel2.setToolTipText(sSliderLabel);
        this.getContentPane().add(sSliderLabel2, strings[11]);
        this.mapScaleSliderS = new DoubleSlider(0.1f, 4.1f, 0.1f);
        this.mapScaleSliderS.setToolTipText(sSliderLabel);
        this.getContentPane().add(this.mapScaleSliderS, strings[12]);
        // The label shows the slider's mapped double value run through the format pattern, not the
        // raw integer position.
        Bindings.bind(this.mapScaleSliderS, this.mapScaleSliderS.valueMapper()
                .andThen(d -> String.format(strings[20], d)));
    }

    private void addSliderT() {
        String tSliderLabel = Messages.get(strings[46]);
        JLabel tSliderLabel2 = new JLabel(Messages.get(strings[28]) + "");
        tSliderLabel2.setToolTipText(tSliderLabel);
        this.getContentPane().add(tSliderLabel2, strings[10]);
        this.mapScaleSliderT = new DoubleSlider(0.1f, 6.1f, 0.1f);
        this.mapScaleSliderT.setToolTipText(tSliderLabel);
        this.getContentPane().add(this.mapScaleSliderT, strings[5]);
        Bindings.bind(this.mapScaleSliderT, this.mapScaleSliderT.valueMapper()
                .andThen(d -> String.format(strings[59], d)));
    }

    private void addLevelSlider() {
        String levelTip = Messages.get(strings[39]);
        JLabel levelLabel = new JLabel(Messages.get(strings[75]) + "");
        levelLabel.setToolTipText(levelTip);
        this.getContentPane().add(levelLabel, strings[35]);
        // Depth is limited to 1 or 2; confirmApply stores it as a byte.
        this.depthSlider = new JSlider(1, 2);
        this.depthSlider.setToolTipText(levelTip);
        this.depthSlider.setValue(1);
        this.getContentPane().add(this.depthSlider, strings[77]);
        Bindings.bind(this.depthSlider, i -> i + "");
    }

    private void addBiasSlider() {
        String biasLabel = Messages.get(strings[73]);
        JLabel biasLabel2 = new JLabel(Messages.get(strings[2]) + "");
        biasLabel2.setToolTipText(biasLabel);
        this.getContentPane().add(biasLabel2, strings[55]);
        // The bias slider covers -1.0 to 1.0 in steps of 0.1.
        this.quantBiasSlider = new DoubleSlider(-1.0, 1.0, 0.1);
        this.quantBiasSlider.setToolTipText(biasLabel);
        Hashtable<Integer, JLabel> biasLabelTable = new Hashtable<Integer, JLabel>();
        // Text labels sit at integer positions 0 and 20; setPaintLabels makes them visible.
        biasLabelTable.put(0, new JLabel(Messages.get(strings[34])));
        biasLabelTable.put(20, new JLabel(Messages.get(strings[4])));
        this.quantBiasSlider.setLabelTable(biasLabelTable);
        this.quantBiasSlider.setPaintLabels(true);
        this.getContentPane().add(this.quantBiasSlider,
                strings[26]);
        Bindings.bind(this.quantBiasSlider, this.quantBiasSlider.valueMapper()
                .andThen(d -> String.format(strings[62], d)));
    }

    private void addInfoArea() {
        this.loadingStatusArea = new JTextArea();
        this.loadingStatusArea.setWrapStyleWord(true);
        this.loadingStatusArea.setLineWrap(true);
        this.loadingStatusArea.setEditable(false);
        this.getContentPane().add(this.loadingStatusArea, strings[37]);
    }

    private void addActionButtons() {
        this.btnReset = new JButton(Messages.get(strings[81]));
        // Reset calls loadSettings with null, which builds fresh PatchSettings for the current
        // mode instead of reloading stored ones.
        this.btnReset.addActionListener(e -> this.resetSettings());
        this.getContentPane().add(this.btnReset, strings[1]);
        this.btnApply = new JButton(this.applyText);
        this.btnApply.setIcon(IconLoader.load(strings[32],
                strings[24], 12));
        // Validates and confirms first; a parse failure or a No answer returns early and leaves
        // the dialog open with exitCode unchanged. After a yes, the settings are applied, the
        // controls refreshed, and the dialog hidden with OK_OPTION, which lets showModal return.
        this.btnApply.addActionListener(e -> {
            boolean confirmed = false;
            if (!this.confirmApply()) {
                return;
            }
            confirmed = true;
            PatchDialog.saveSettings(this.choice, this.appState.isAccelerationSupported());
            this.refreshControls();
            if (confirmed) {
                this.exitCode = JOptionPane.OK_OPTION;
                this.setVisible(false);
            }
        });
        this.getContentPane().add(this.btnApply, strings[19]);
        this.btnCancel = new JButton(this.cancelText);
        this.btnCancel.setIcon(IconLoader.load(strings[67],
                strings[82], 12));
        // Disables itself at once so a second click is ignored. Unless the mode is DEMO_HQ_FLATTEN
        // with workCompleted 1, the dialog is hidden; with a language set, that ends the handler.
        // Otherwise AppState.cancel runs, and with no language it runs after hiding as well.
        this.btnCancel.addActionListener(e -> {
            String language = SettingsDialog.getLanguage();
            this.btnCancel
                    .setText(Messages.get(strings[41]));
            this.btnCancel.setEnabled(false);
            if (this.mode != Camera.DEMO_HQ_FLATTEN || this.workCompleted != 1) {
                this.setVisible(false);
                if (language != null) {
                    return;
                }
            }
            AppState.getInstance().cancel();
        });
        this.getContentPane().add(this.btnCancel, strings[74]);
    }

    private void showInfo() {
        // A null source shows a warning but does not stop the method; the null is still passed to
        // describe.
        PatchSource type = this.appState.getPatchSource();
        if (type == null) {
            JOptionPane.showMessageDialog(null,
                    Messages.get(strings[13]), "", JOptionPane.WARNING_MESSAGE);
        }
        String details = AppState.describe(type);
        if (details != null) {
            // Extra messages are appended only for an ORIG source shown in DEMO_PATCH mode.
            if (type == PatchSource.ORIG
                    && this.mode == Camera.DEMO_PATCH) {
                details = details + Messages.get(strings[63])
                        + Messages.get(strings[30])
                        + Messages.get(strings[42]);
            }
            this.loadingStatusArea.setText(details);
            FieldBinder.setHighlight(this.loadingStatusArea, 2);
        }
    }

    private void refreshControls() {
        // setEnabledRecursive sets every control first; the lines after it override chosen
        // controls, so their order after that call matters.
        boolean enabled = this.workCompleted == 0;
        FieldBinder.setEnabledRecursive(this, enabled);
        this.btnApply.setEnabled(this.workCompleted != 1);
        this.btnReset.setEnabled(enabled);
        this.btnCancel
                .setEnabled(AppState.getInstance().isBusy() ? false : this.workCompleted != 2);
        if (enabled) {
            // Only while all controls are enabled are the mode-dependent fields narrowed again, so
            // a disabled state is not partly undone.
            this.updateEnabledFields();
        }
        // VIRTUAL mode has no sample-count control; the label and slider are enabled for every
        // other mode.
        boolean strengthSupported = this.mode != Camera.VIRTUAL;
        this.lblSampleCount.setEnabled(strengthSupported);
        this.paramSlider.setEnabled(strengthSupported);
        this.quantBiasSlider.setEnabled(!AppState.quantBiasLocked);
    }

    private void resetSettings() {
        this.loadSettings(null);
    }

    private void loadSettings(PatchSettings configuration) {
        String language = SettingsDialog.getLanguage();
        this.choice = configuration != null ? configuration : new PatchSettings(
                this.mode);
        // Clearing first means a mode outside 0 to 3 leaves no radio selected. With no language,
        // each case falls through and selects the later buttons too; the group keeps only the
        // last, so mode 1 ends with the demo HQ radio selected.
        this.buttonGroup.clearSelection();
        // without a language each case also selects the following buttons
        switch (this.choice.getMode()) {
        case 0:
            this.rdbtnDisabled.setSelected(true);
            if (language != null) {
                break;
            }
        case 1:
            this.rdbtnVirtual.setSelected(true);
            if (language != null) {
                break;
            }
        case 2:
            this.rdbtnDemoPatch.setSelected(true);
            if (language != null) {
                break;
            }
        case 3:
            this.rdbtnDemoHq.setSelected(true);
        }
        this.updateEnabledFields();
        this.colorBtn.setBackground(this.choice.getPrimaryColor());
        this.colorBtn2.setBackground(this.choice.getSecondaryColor());
        // Text is formatted from the stored numbers with table patterns; confirmApply parses it
        // back with range bounds.
        this.quantMinTextField.setText(String.format(strings[64],
                this.choice.getQuantMin()));
        this.quantMaxTextField.setText(String.format(strings[53],
                this.choice.getQuantMax()));
        this.quantBiasSlider.setDoubleValue(this.choice.getQuantBias());
        this.mapScaleSliderS.setDoubleValue(this.choice.getMapScaleS());
        this.mapScaleSliderT.setDoubleValue(this.choice.getMapScaleT());
        this.depthSlider.setValue(this.choice.getDepth());
        this.paramSlider.setValue(this.choice.getParam());
        // Recounts samples last, after the sample slider holds the loaded value.
        this.updateCount();
    }

    final void updateCount() {
        String language = SettingsDialog.getLanguage();
        // Counting applies only to the two demo modes; other modes keep the existing status text.
        if (this.mode != Camera.DEMO_PATCH && this.mode != Camera.DEMO_HQ_FLATTEN) {
            return;
        }
        float weight = (float) this.paramSlider.getValue();
        int possiblePointCount = this.appState.findPoints(null, weight).size();
        // An empty point set gives highlight level 2 in DEMO_PATCH and 3 in DEMO_HQ_FLATTEN; any
        // points give 0. With no language the level is always 0. For example, slider 16 in
        // DEMO_PATCH with no points found sets level 2 and shows the count 0 followed by the
        // message.
        int isAvailable = possiblePointCount <= 0 ? (this.mode == Camera.DEMO_PATCH ? 2 : 3) : 0;
        if (language == null) {
            isAvailable = 0;
        }
        FieldBinder.setHighlight(this.lblSampleCount, isAvailable);
        FieldBinder.setHighlight(this.loadingStatusArea, isAvailable);
        this.loadingStatusArea.setText(possiblePointCount
                + Messages.get(strings[31]));
    }

    private void updateEnabledFields() {
        // The secondary color and minimum field are off only for the disabled mode; the maximum
        // field is on only for virtual mode.
        this.colorBtn2.setEnabled(!this.rdbtnDisabled.isSelected());
        this.quantMinTextField.setEnabled(!this.rdbtnDisabled.isSelected());
        this.lblQuantMin.setEnabled(!this.rdbtnDisabled.isSelected());
        this.quantMaxTextField.setEnabled(this.rdbtnVirtual.isSelected());
        this.lblQuantMax.setEnabled(this.rdbtnVirtual.isSelected());
    }

    public boolean confirmApply() {
        String language = SettingsDialog.getLanguage();
        // The button group lets at most one radio be selected, so at most one setMode call runs,
        // whether or not the labeled block is left early.
        modeSelection: {
            if (this.rdbtnDisabled.isSelected()) {
                this.choice.setMode((byte) 0);
                if (language != null) {
                    break modeSelection;
                }
            }
            if (this.rdbtnVirtual.isSelected()) {
                this.choice.setMode((byte) 1);
                if (language != null) {
                    break modeSelection;
                }
            }
            if (this.rdbtnDemoPatch.isSelected()) {
                this.choice.setMode((byte) 2);
                if (language != null) {
                    break modeSelection;
                }
            }
            if (this.rdbtnDemoHq.isSelected()) {
                this.choice.setMode((byte) 3);
            }
        }
        // The minimum is parsed with bounds 0 to 100 and the maximum with 0 to 1. Any exception
        // beeps, logs and returns false. The mode, and the minimum if only the maximum failed,
        // stay written into choice.
        try {
            this.choice
                    .setQuantMin(NumberParser.parse(this.quantMinTextField.getText(), 0.0, 100.0).floatValue());
            this.choice
                    .setQuantMax(NumberParser.parse(this.quantMaxTextField.getText(), 0.0, 1.0).floatValue());
        } catch (Exception exception) {
            Toolkit.getDefaultToolkit().beep();
            Log.logger.error(Log.describe(exception));
            return false;
        }
        // Slider values are copied without validation, since each slider already limits its range.
        this.choice.setQuantBias((float) this.quantBiasSlider.getDoubleValue());
        this.choice
                .setMapScaleS((float) this.mapScaleSliderS.getDoubleValue());
        this.choice
                .setMapScaleT((float) this.mapScaleSliderT.getDoubleValue());
        this.choice.setDepth((byte) this.depthSlider.getValue());
        this.choice.setParam(this.paramSlider.getValue());
        AppState.getInstance();
        Window topLevel = SwingUtilities.getWindowAncestor(this);
        // The final yes/no prompt is owned by the dialog's window ancestor; only YES_OPTION lets
        // apply go ahead.
        int nChoice = JOptionPane.showConfirmDialog(topLevel,
                Messages.get(strings[33]),
                Messages.get(strings[18]),
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (nChoice != JOptionPane.YES_OPTION) {
            return false;
        }
        return true;
    }

    public PatchSettings getSettings() {
        return this.choice;
    }

    /**
     * setVisible blocks here because the dialog is modal, so exitCode is read only after the
     * dialog has been hidden.
     */
    public int showModal() {
        this.setVisible(true);
        return this.exitCode;
    }

    public static boolean showDialog(Window owner, Camera mode,
            boolean checked) {
        String language = SettingsDialog.getLanguage();
        // With a language set, the three listed modes break out and open the dialog, and any other
        // mode is logged and rejected. With no language, every mode falls into the default and
        // returns false.
        switch (mode) {
        case VIRTUAL:
        case DEMO_PATCH:
        case DEMO_HQ_FLATTEN:
            if (language != null) {
                break;
            }
        default:
            Log.logger.error(strings[17] + mode);
            return false;
        }
        PatchDialog dialog = new PatchDialog(owner, mode);
        // On OK, beginUpdate is called before the settings are applied; the apply handler has
        // already sent the same object to saveSettings once before hiding.
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            PatchSettings choice = dialog.getSettings();
            AppState.getInstance().beginUpdate();
            PatchDialog.saveSettings(choice, AppState.getInstance().isAccelerationSupported());
            return true;
        }
        return false;
    }

    /**
     * Applies the settings to the shared AppState with the given acceleration flag, then refreshes
     * AppContext2; both the apply button and showDialog use this method.
     */
    private static void saveSettings(PatchSettings settings,
            boolean accelerationSupported) {
        AppState.getInstance().applySettings(settings, accelerationSupported);
        AppContext2.getInstance().refresh();
    }
}
