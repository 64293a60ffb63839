/*
 * Builds a modal Swing dialog that shows a CacheSettings object as check boxes, spinners, a text
 * field and four radio buttons, and writes the user's choices back into that same object. Most
 * captions, tooltips and MigLayout constraints are read from the static strings table, which is
 * filled once when the class loads. The constructor lays out the components and then calls
 * loadSettings, so the controls show the current settings rather than their built-in defaults. OK
 * runs saveSettings, which copies the controls back, marks the dialog accepted and hides it;
 * Cancel and Escape only hide it. A caller shows the dialog, then reads isAccepted and getSettings
 * once it is hidden.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared by the Escape key binding, so pressing Escape hides the dialog the same way Cancel
     * does, leaving accepted untouched.
     */
    ActionListener closeListener = event -> close();

    private final JPanel mainPanel = new JPanel();

    /**
     * The one settings object the dialog edits in place. saveSettings and the enable check box's
     * listener write into it directly, so the caller sees the changes through the same reference.
     * Replacing it with setSettings does not refresh the controls until loadSettings runs again.
     */
    private CacheSettings settings;
    /**
     * Set to true only by saveSettings. Closing by Cancel or Escape goes through close, which
     * never touches it.
     */
    private boolean accepted;

    /* get/set */

    public CacheSettings getSettings()
    {
        return settings;
    }

    public void setSettings(CacheSettings settings)
    {
        this.settings = settings;
    }

    /** Whether the dialog was closed with OK, which keeps the settings chosen in it. */
    public boolean isAccepted()
    {
        return accepted;
    }

    /* components */

    private JCheckBox cacheCheck;
    private JCheckBox compressCheck;
    private JCheckBox verifyCheck;
    private JPanel groupPanel;
    private JPanel advancedPanel;
    private JSpinner cacheSizeSpinner;
    private JCheckBox keyCheck;
    private JCheckBox nameCheck;
    private JCheckBox tagCheck;
    private JCheckBox lockCheck;
    private JCheckBox sharedCheck;
    private JSpinner bufferSpinner;
    private JCheckBox autoCheck;
    private JSpinner limitSpinner;
    private JCheckBox showCheck;
    private JCheckBox enableCheck;
    private JCheckBox limitCheck;
    private JCheckBox watchCheck;
    private JCheckBox levelSpinner;
    private JCheckBox logCheck;
    private JCheckBox caseCheck;
    private JCheckBox pathCheck;
    private JTextField pathField;
    private JLabel pathLabel;
    private JCheckBox sleepCheck;
    private JCheckBox tempCheck;
    private JPanel anglePanel;
    private JRadioButton angle0Radio;
    private JRadioButton angle90Radio;
    private JLabel angleLabel;
    private JRadioButton angle180Radio;
    private JRadioButton angle270Radio;
    private final ButtonGroup angleGroup = new ButtonGroup();
    private JCheckBox stopCheck;
    private JSpinner iterSpinner;
    private JCheckBox retryCheck;
    private JSpinner retrySpinner;
    private JLabel retryLabel;
    private JSpinner maxSpinner;
    private JCheckBox hintCheck;
    private JLabel sizeLabel;
    private JSpinner sizeSpinner;
    private JCheckBox flagCheck;
    private JSpinner spareSpinner;

    /**
     * Table of 138 entries filled by the static initializer below. Each text and layout lookup in
     * this class indexes into it, so every index used must stay below 138.
     */
    private static final String[] strings;
    // decodes the obfuscated UI strings, two segments with different keys
    static
    {
        // Entries are stored in the order segments are read, across both passes. index counts how
        // many have been filled.
        String[] decoded = new String[138];
        int index = 0;
        String cs = "";
        int length = "".length();
        // Key for the first source. The second pass switches it to 63 and resets the cursor index2
        // and the segment length c.
        int key = 126;
        boolean secondPart = false;
        int index2 = -1;
        char c = 37;
        // A segment is the run of c characters that starts just after index2. index2 starts at -1,
        // so the first segment is cs.substring(0, c). The character right after a segment holds
        // the length of the next one.
        String s = cs.substring(++index2, index2 + c);
        while (true)
        {
            char[] chars = s.toCharArray();
            int i = 0;
            do
            {
                // Each character is XORed with key combined with a constant chosen by its position
                // modulo 7; positions 5 and 6 use the same constant. For example, position 8 takes
                // case 1 because 8 % 7 is 1.
                switch (i % 7)
                {
                    case 0:
                        chars[i] ^= (key ^ 'E');
                        break;
                    case 1:
                        chars[i] ^= (key ^ 0x1B);
                        break;
                    case 2:
                        chars[i] ^= (key ^ 'W');
                        break;
                    case 3:
                        chars[i] ^= (key ^ '/');
                        break;
                    case 4:
                        chars[i] ^= (key ^ '!');
                        break;
                    case 5:
                        chars[i] ^= (key ^ 0x15);
                        break;
                    default:
                        chars[i] ^= (key ^ 0x15);
                        break;
                }
            }
            while (++i < chars.length);
            // The result is interned so that equal texts share one String instance.
            String str = new String(chars).intern();
            decoded[index++] = str;
            // After a segment, the cursor moves past it. If the source still has characters, the
            // next length is read from there; otherwise the first exhaustion switches to the
            // second source and the second ends the loop.
            if ((index2 += c) < length)
            {
                c = cs.charAt(index2);
            }
            else if (!secondPart)
            {
                cs = "";
                length = "".length();
                key = 63;
                secondPart = true;
                c = 8;
                index2 = -1;
            }
            else
                break;
            s = cs.substring(++index2, index2 + c);
        }
        strings = decoded;
    }

    /**
     * Application-modal, so a call to setVisible(true) blocks the caller until saveSettings or
     * close hides the dialog.
     */
    public OptionsDialog(Window owner)
    {
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);

        // The settings must exist before any listener or loadSettings reads them. Until a caller
        // replaces them, the controls show this fresh object's values.
        settings = new CacheSettings();
        addComponentListener(new ComponentHandler(this));

        // close on escape
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Uses WHEN_IN_FOCUSED_WINDOW so that Escape works whichever control in the dialog holds
        // the focus.
        rootPane.registerKeyboardAction(closeListener, keyStroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        setBounds(100, 100, 642, 779);
        getContentPane().setLayout(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(mainPanel, strings[67]);
        mainPanel.setLayout(new MigLayout(strings[75], strings[95], strings[81]));

        // Assigned while stopCheck is built and tested once every component exists, to decide
        // whether ArrayUtil2.process runs on a new five-element int array.
        int dialogFlag;
        {
            groupPanel = new JPanel();
            groupPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[36]), strings[126], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
            mainPanel.add(groupPanel, strings[51]);
            groupPanel.setLayout(new MigLayout("", strings[10], strings[108]));
            {
                enableCheck = new JCheckBox(strings[64]);
                enableCheck.setToolTipText(strings[102]);

                // Writes straight into settings when clicked, before OK is pressed, so these
                // writes stay in place even if the dialog is later cancelled.
                enableCheck.addActionListener(event ->
                {
                    int toggleFlag = RuntimeFlags.toggleFlag();
                    settings.enabled = enableCheck.isSelected();

                    // Ten dependent check boxes are greyed out while enableCheck is selected and
                    // become usable again when it is cleared.
                    cacheCheck.setEnabled(!settings.enabled);
                    compressCheck.setEnabled(!settings.enabled);
                    verifyCheck.setEnabled(!settings.enabled);
                    nameCheck.setEnabled(!settings.enabled);
                    tagCheck.setEnabled(!settings.enabled);
                    lockCheck.setEnabled(!settings.enabled);
                    sharedCheck.setEnabled(!settings.enabled);
                    limitCheck.setEnabled(!settings.enabled);
                    caseCheck.setEnabled(!settings.enabled);
                    pathCheck.setEnabled(!settings.enabled);

                    // When enabled, ten flags are first cleared. The listener stops there only if
                    // toggleFlag was nonzero; otherwise the copy below replaces them with the
                    // current check box states.
                    if (settings.enabled)
                    {
                        settings.cacheOn    = false;
                        settings.compress   = false;
                        settings.usePath    = false;
                        settings.verify     = false;
                        settings.nameMatch  = false;
                        settings.tagMatch   = false;
                        settings.levelOn    = false;
                        settings.locked     = false;
                        settings.limit      = false;
                        settings.matchCase  = false;

                        if (toggleFlag != 0)
                            return;
                    }

                    // Reached when enableCheck is cleared, or when it is selected and toggleFlag
                    // is 0. It copies fourteen check box states, including four that the disable
                    // list above does not grey out.
                    settings.cacheOn    = cacheCheck.isSelected();
                    settings.compress   = compressCheck.isSelected();
                    settings.usePath    = pathCheck.isSelected();
                    settings.verify     = verifyCheck.isSelected();
                    settings.matchCase  = caseCheck.isSelected();
                    settings.nameMatch  = nameCheck.isSelected();
                    settings.tagMatch   = tagCheck.isSelected();
                    settings.levelOn    = levelSpinner.isSelected();
                    settings.locked     = lockCheck.isSelected();
                    settings.limit      = limitCheck.isSelected();
                    settings.log        = logCheck.isSelected();
                    settings.temp       = tempCheck.isSelected();
                    settings.hint       = hintCheck.isSelected();
                    settings.flag       = flagCheck.isSelected();
                });

                groupPanel.add(enableCheck, strings[136]);
            }
            {
                tempCheck = new JCheckBox(strings[109]);
                tempCheck.setToolTipText(strings[40]);
                groupPanel.add(tempCheck, strings[63]);
            }
            {
                nameCheck = new JCheckBox(strings[56]);
                groupPanel.add(nameCheck, strings[3]);
            }
            {
                cacheCheck = new JCheckBox(strings[21]);
                cacheCheck.setForeground(new Color(25, 25, 112));
                cacheCheck.setToolTipText(strings[18]);
                groupPanel.add(cacheCheck, strings[8]);
            }
            {
                compressCheck = new JCheckBox(strings[41]);
                groupPanel.add(compressCheck, strings[26]);
                // This default, like the other setSelected and setValue calls made during
                // construction, is replaced by the settings value when loadSettings runs at the
                // end of the constructor.
                compressCheck.setSelected(true);
            }
            {
                hintCheck = new JCheckBox(strings[28]);
                // The tooltip is a long fixed text from buildHint, with four table entries joined
                // and placed inside it.
                hintCheck.setToolTipText(buildHint(strings[5] + strings[84] + strings[105] + strings[90]));
                hintCheck.setSelected(false);
                groupPanel.add(hintCheck, strings[2]);
            }
            {
                flagCheck = new JCheckBox(strings[112]);
                flagCheck.setToolTipText(strings[29]);
                flagCheck.setSelected(false);
                groupPanel.add(flagCheck, strings[87]);
            }
            {
                anglePanel = new JPanel();
                anglePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                groupPanel.add(anglePanel, strings[96]);
                anglePanel.setLayout(new MigLayout("", strings[88], strings[103]));
                {
                    pathCheck = new JCheckBox(strings[53]);
                    anglePanel.add(pathCheck, strings[34]);
                    pathCheck.setSelected(true);
                }
                {
                    pathField = new JTextField();
                    anglePanel.add(pathField, strings[85]);
                    pathField.setHorizontalAlignment(SwingConstants.CENTER);
                    pathField.setText(strings[22]);
                    pathField.setColumns(10);
                }
                {
                    angleLabel = new JLabel(strings[62]);
                    anglePanel.add(angleLabel, strings[23]);
                }
                {
                    angle0Radio = new JRadioButton(strings[44]);
                    // Adding each radio button to angleGroup makes the four buttons mutually
                    // exclusive, so exactly one angle choice is selected after loadSettings.
                    angleGroup.add(angle0Radio);
                    anglePanel.add(angle0Radio, strings[12]);
                }
                {
                    angle90Radio = new JRadioButton(strings[48]);
                    angleGroup.add(angle90Radio);
                    angle90Radio.setSelected(true);
                    anglePanel.add(angle90Radio, strings[78]);
                }
                {
                    angle180Radio = new JRadioButton(strings[59]);
                    angleGroup.add(angle180Radio);
                    anglePanel.add(angle180Radio, strings[124]);
                }
                {
                    angle270Radio = new JRadioButton(strings[132]);
                    angleGroup.add(angle270Radio);
                    anglePanel.add(angle270Radio, strings[35]);
                }
            }
            {
                verifyCheck = new JCheckBox(strings[119]);
                verifyCheck.setSelected(true);
                groupPanel.add(verifyCheck, strings[127]);
            }
            {
                caseCheck = new JCheckBox(strings[66]);
                caseCheck.setForeground(Color.BLACK);
                groupPanel.add(caseCheck, strings[46]);
            }
            {
                tagCheck = new JCheckBox(strings[57]);
                tagCheck.setToolTipText(strings[107]);
                tagCheck.setSelected(true);
                groupPanel.add(tagCheck, strings[45]);
            }
            {
                levelSpinner = new JCheckBox(strings[30]);
                levelSpinner.setForeground(Color.BLACK);
                levelSpinner.setToolTipText(strings[61]);
                groupPanel.add(levelSpinner, strings[19]);
            }
            {
                lockCheck = new JCheckBox(strings[31]);
                lockCheck.setToolTipText(strings[104]);
                groupPanel.add(lockCheck, strings[25]);
            }
            {
                retryCheck = new JCheckBox(strings[69]);
                // Disabled and never read by loadSettings or saveSettings, so its state does not
                // reach settings.
                retryCheck.setEnabled(false);
                retryCheck.setToolTipText(strings[130]);
                groupPanel.add(retryCheck, strings[33]);
            }
            {
                watchCheck = new JCheckBox(strings[117]);
                watchCheck.setToolTipText(strings[77]);
                watchCheck.setEnabled(false);
                groupPanel.add(watchCheck, strings[79]);
            }
            {
                sharedCheck = new JCheckBox(strings[111]);
                sharedCheck.setToolTipText(strings[77]);
                groupPanel.add(sharedCheck, strings[92]);
            }
            {
                bufferSpinner = new JSpinner();
                // Steps by 512 from 512 to 4096, so the values are 512, 1024, and so on up to
                // 4096.
                bufferSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
                bufferSpinner.setToolTipText(strings[55]);
                groupPanel.add(bufferSpinner, strings[106]);
            }
            {
                limitCheck = new JCheckBox(strings[137]);
                limitCheck.setForeground(new Color(25, 25, 112));
                // Only action events, which come from user clicks, update sleepCheck. The
                // setSelected calls made here and in loadSettings fire no action event, so
                // sleepCheck stays disabled until the user clicks limitCheck.
                limitCheck.addActionListener(event -> sleepCheck.setEnabled(limitCheck.isSelected()));
                limitCheck.setToolTipText(strings[86]);
                limitCheck.setSelected(true);
                groupPanel.add(limitCheck, strings[49]);
            }
            {
                sleepCheck = new JCheckBox(strings[94]);
                sleepCheck.setEnabled(false);
                sleepCheck.setSelected(false);
                groupPanel.add(sleepCheck, strings[110]);
            }
            {
                logCheck = new JCheckBox(strings[0]);
                logCheck.setForeground(new Color(25, 25, 112));
                groupPanel.add(logCheck, strings[72]);
            }
            {
                pathLabel = new JLabel(strings[116]);
                pathLabel.setForeground(new Color(25, 25, 112));
                groupPanel.add(pathLabel, strings[134]);
            }
            {
                stopCheck = new JCheckBox(strings[68]);
                // This is the only point where dialogFlag gets its value; the test at the end of
                // the constructor depends on it.
                dialogFlag = RuntimeFlags.dialogFlag();
                stopCheck.setToolTipText(strings[100]);
                groupPanel.add(stopCheck, strings[91]);
            }
            {
                iterSpinner = new JSpinner();
                // Minimum 0 with a null maximum, so the spinner has no upper bound; it starts at
                // 74 and moves by 1.
                iterSpinner.setModel(new SpinnerNumberModel(new Integer(74), new Integer(0), null, new Integer(1)));
                iterSpinner.setToolTipText(strings[52]);
                groupPanel.add(iterSpinner, strings[120]);
            }
            {
                retrySpinner = new JSpinner();
                retrySpinner.setEnabled(false);
                // Disabled and never saved. Its model starts at 8192, has no upper bound, and
                // moves in steps of 1024 from a minimum of 2048.
                retrySpinner.setModel(new SpinnerNumberModel(new Integer(8192), new Integer(2048), null, new Integer(1024)));
                retrySpinner.setToolTipText(strings[52]);
                groupPanel.add(retrySpinner, strings[135]);
            }
            {
                retryLabel = new JLabel(strings[37]);
                groupPanel.add(retryLabel, strings[82]);
            }
            {
                maxSpinner = new JSpinner();
                // Range 0 to 255 in steps of 1, so the value saved into maxCount fits in an
                // unsigned byte.
                maxSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
                maxSpinner.setToolTipText(strings[52]);
                groupPanel.add(maxSpinner, strings[114]);
            }
            {
                // Left with the default JSpinner model and not linked to any settings field.
                spareSpinner = new JSpinner();
                spareSpinner.setToolTipText(strings[52]);
                groupPanel.add(spareSpinner, strings[121]);
            }
        }
        {
            advancedPanel = new JPanel();
            advancedPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[43]), strings[93], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
            mainPanel.add(advancedPanel, strings[47]);
            advancedPanel.setLayout(new MigLayout("", strings[60], strings[11]));
            {
                showCheck = new JCheckBox(strings[13]);
                showCheck.setSelected(true);
                advancedPanel.add(showCheck, strings[80]);
            }
            {
                keyCheck = new JCheckBox(strings[123]);
                keyCheck.setSelected(true);
                advancedPanel.add(keyCheck, strings[99]);
            }
            {
                cacheSizeSpinner = new JSpinner();
                cacheSizeSpinner.setToolTipText(strings[131]);
                // Steps of 1024 from 1024 to 20480, starting at 4096.
                cacheSizeSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
                advancedPanel.add(cacheSizeSpinner, strings[6]);
            }
            {
                autoCheck = new JCheckBox(strings[15]);
                // Disabled and selected, and not read by loadSettings or saveSettings.
                // limitSpinner below is likewise disabled and unsaved.
                autoCheck.setEnabled(false);
                autoCheck.setSelected(true);
                advancedPanel.add(autoCheck, strings[70]);
            }
            {
                limitSpinner = new JSpinner();
                limitSpinner.setEnabled(false);
                limitSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
                limitSpinner.setToolTipText(strings[52]);
                advancedPanel.add(limitSpinner, strings[9]);
            }
            {
                sizeLabel = new JLabel(strings[39]);
                advancedPanel.add(sizeLabel, strings[89]);
            }
            {
                sizeSpinner = new JSpinner();
                sizeSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
                sizeSpinner.setToolTipText(strings[58]);
                advancedPanel.add(sizeSpinner, strings[125]);
            }
        }

        /* ok/cancel */

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        getContentPane().add(buttonPanel, strings[1]);

        JButton okButton = new JButton(strings[76]);
        // OK is the only path that copies the controls into settings and sets accepted.
        okButton.addActionListener(event -> saveSettings());
        okButton.setActionCommand(strings[4]);
        buttonPanel.add(okButton);
        // Making OK the default button means Enter in the dialog also runs saveSettings.
        getRootPane().setDefaultButton(okButton);

        JButton cancelButton = new JButton(strings[16]);
        cancelButton.addActionListener(event -> close());
        cancelButton.setActionCommand(strings[27]);
        buttonPanel.add(cancelButton);

        // Must run after every component exists, because it dereferences each field it sets. It
        // overrides the defaults given while building.
        loadSettings();

        // The extra call runs only when the value read earlier was nonzero.
        if (dialogFlag != 0)
            ArrayUtil2.process(new int[5]);
    }

    /**
     * Pushes every mapped settings field into its control. enableCheck, retryCheck, watchCheck,
     * autoCheck and the disabled or unmapped spinners are left as they are. Because setSelected
     * fires no action event, the enable and limit listeners do not run.
     */
    final void loadSettings()
    {
        cacheCheck.setSelected(settings.cacheOn);
        compressCheck.setSelected(settings.compress);
        pathCheck.setSelected(settings.usePath);
        pathField.setText(settings.path);
        verifyCheck.setSelected(settings.verify);
        caseCheck.setSelected(settings.matchCase);
        nameCheck.setSelected(settings.nameMatch);
        tagCheck.setSelected(settings.tagMatch);
        levelSpinner.setSelected(settings.levelOn);
        lockCheck.setSelected(settings.locked);
        bufferSpinner.setValue(settings.bufferSize);
        sizeSpinner.setValue(settings.sizeLimit);
        hintCheck.setSelected(settings.hint);
        flagCheck.setSelected(settings.flag);
        limitCheck.setSelected(settings.limit);
        stopCheck.setSelected(settings.stop);
        maxSpinner.setValue(settings.maxCount);
        showCheck.setSelected(settings.show);
        keyCheck.setSelected(settings.key);
        cacheSizeSpinner.setValue(settings.cacheSize);
        tempCheck.setSelected(settings.temp);
        sharedCheck.setSelected(settings.shared);
        sleepCheck.setSelected(settings.sleep);
        iterSpinner.setValue(settings.iterations);
        logCheck.setSelected(settings.log);

        // Angles are matched with exact double equality against the same constants saveSettings
        // writes, so saved values round-trip. For example, 0.0 or any value not listed selects
        // angle90Radio, and saving that choice writes 0.0 again.
        if (settings.angle == -Math.PI / 2)
            angle0Radio.setSelected(true);
        else if (settings.angle == Math.PI / 2)
            angle180Radio.setSelected(true);
        else if (settings.angle == Math.PI)
            angle270Radio.setSelected(true);
        else
            angle90Radio.setSelected(true);
    }

    /**
     * Copies the controls back in place, then marks the dialog accepted and hides it, which
     * releases the modal setVisible call in the caller.
     */
    private void saveSettings()
    {
        settings.cacheOn    = cacheCheck.isSelected();
        settings.compress   = compressCheck.isSelected();
        settings.usePath    = pathCheck.isSelected();
        settings.path       = pathField.getText();
        settings.verify     = verifyCheck.isSelected();
        settings.matchCase  = caseCheck.isSelected();
        settings.nameMatch  = nameCheck.isSelected();
        settings.tagMatch   = tagCheck.isSelected();
        settings.levelOn    = levelSpinner.isSelected();
        settings.locked     = lockCheck.isSelected();
        settings.hint       = hintCheck.isSelected();
        settings.flag       = flagCheck.isSelected();
        settings.shared     = sharedCheck.isSelected();
        // These casts rely on each spinner model holding Integer values, which the int-based
        // models built in the constructor do.
        settings.bufferSize = (Integer)bufferSpinner.getValue();
        settings.sizeLimit  = (Integer)sizeSpinner.getValue();
        settings.limit      = limitCheck.isSelected();
        settings.sleep      = sleepCheck.isSelected();
        settings.stop       = stopCheck.isSelected();
        settings.iterations = (Integer)iterSpinner.getValue();
        settings.maxCount   = (Integer)maxSpinner.getValue();
        settings.log        = logCheck.isSelected();
        settings.show       = showCheck.isSelected();
        settings.key        = keyCheck.isSelected();
        settings.cacheSize  = (Integer)cacheSizeSpinner.getValue();
        settings.temp       = tempCheck.isSelected();

        // Reset to 0.0 first, so that angle90Radio, which has no test of its own, maps to 0.0.
        // Otherwise the one selected radio overwrites it with -PI/2, PI/2 or PI.
        settings.angle = 0.0;

        if (angle0Radio.isSelected())
            settings.angle = -Math.PI / 2;

        if (angle180Radio.isSelected())
            settings.angle =  Math.PI / 2;

        if (angle270Radio.isSelected())
            settings.angle =  Math.PI;

        // accepted is set before hiding, so it is already true when the blocked caller resumes.
        accepted = true;
        setVisible(false);
    }

    /**
     * Hides the dialog without copying the controls or changing accepted. Only changes the enable
     * listener already wrote into settings remain.
     */
    private void close()
    {
        setVisible(false);
    }

    /**
     * Concatenates a fixed sequence of twenty-four table entries and places extra between entries
     * 50 and 74; the result becomes hintCheck's tooltip.
     */
    private static String buildHint(String extra)
    {
        String s = "";

        s += strings[128];
        s += strings[133];
        s += strings[115];
        s += strings[17];
        s += strings[24];
        s += strings[73];
        s += strings[32];
        s += strings[101];
        s += strings[97];
        s += strings[42];
        s += strings[7];
        s += strings[98];
        s += strings[113];
        s += strings[122];
        s += strings[38];
        s += strings[54];
        s += strings[118];
        s += strings[20];
        s += strings[14];
        s += strings[71];
        s += strings[83];
        s += strings[50] + extra + strings[74];
        s += strings[65];
        s += strings[129];

        return s;
    }
}
