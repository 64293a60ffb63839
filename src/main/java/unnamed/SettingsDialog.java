/*
 * Builds a tabbed Swing settings dialog for an AppController and keeps its controls in step with
 * the controller's display settings. The constructor creates the three grid radios and then builds
 * the size and scale tabs. It adds further tabs depending on CheckItem flags, then fills the
 * controls through syncControls and updateVisibility. User edits reach pushToModel and
 * writeSettings, which copy slider, combo and checkbox values into the active Schema's
 * DisplaySettings and then reload matching viewers through refreshSelection. The updating flag is
 * shared by these paths and stops write-back while loadFromModel or syncControls set control
 * values from the model. setVisible and dispose register and unregister the dialog with the
 * AppContext2, and every label comes from a static string table filled in the static initializer.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Implements KeyHandler only to report whether this dialog is the active window. All model access
 * goes through the controller passed to the constructor.
 */
public class SettingsDialog extends JDialog implements KeyHandler {
    @Override
    public void doLayout() {
        setMinimumSize(new Dimension(430, 450));

        super.doLayout();
    }

    @NonNull
    private AppContext2 getSettings() {
        return document.getContext();
    }

    @NonNull
    private AppController document;

    /**
     * Static, so it is shared by every dialog instance. onTabChanged stores the chosen index and
     * updateVisibility reselects it, so a newly built dialog reopens on the tab chosen last in any
     * earlier one.
     */
    private static int lastTabIndex;

    private static final long serialVersionUID = 1L;
    private JPanel contentPanel;
    private JTabbedPane tabs;
    private JPanel basicPanel;

    private JRadioButton defaultRadio;
    private JRadioButton customRadio;
    private JRadioButton offRadio;
    private JPanel radioPanel;
    private JPanel detailPanel;
    private JPanel sizePanel;

    private JPanel viewPanel;
    private JPanel flagsPanel;
    private JPanel panelTwo;

    private PreferencesPanel extraTab;
    private JPanel sliderPanel;
    private FontComboBox unitCombo;

    private JCheckBox checkBoxB;
    private JCheckBox checkBoxA;
    private JComboBox<Object> unitSelector;
    private JSlider heightSlider;
    private JSlider widthSlider;
    private JSlider thicknessSlider;
    private JSlider stepSlider;
    private JSlider scaleSlider;
    private JSlider depthSlider;
    private JSlider angleSlider;
    private JSlider lineWidthSlider;
    private JSlider dashSlider;
    private JSlider gapSlider;
    JSlider opacitySlider;
    private JSlider sampleSliderA;
    private JSlider sampleSliderB;
    /**
     * Together with opacitySlider this is package-private rather than private, so other classes in
     * the package can reach it.
     */
    JSlider zoomSlider;

    /**
     * The upper bounds of metricSlider and imperialSlider come from Settings4 when the scale tab
     * is built. loadFromModel clamps stored values to those same bounds before setting them.
     */
    JSlider metricSlider;
    JSlider imperialSlider;
    /**
     * Stays true while controls are set from the model, so that listeners reaching pushToModel,
     * writeSettings or the applyScale methods return at once instead of writing those values
     * straight back.
     */
    private boolean updating = false;
    /**
     * Bound to Escape in the constructor. It calls the overridden dispose, which unregisters the
     * dialog from the settings context first.
     */
    private ActionListener escapeListener = evt -> dispose();

    /**
     * Create the dialog.
     */
    public SettingsDialog(final JFrame owner, final @NonNull AppController document) {
        super(owner);
        // B is a short alias for the static string table used in the rest of the constructor.
        String[] B = strings;
        // A null controller throws here, before any component is created, with a message taken
        // from the string table.
        this.document = Objects.requireNonNull(document, B[126]);

        // With TOOLKIT_EXCLUDE the dialog is not blocked by application-modal or toolkit-modal
        // dialogs, so it stays usable while one of them is open.
        setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);

        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        JRootPane rootPane = getRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes Escape fire whichever child component holds the focus.
        rootPane.registerKeyboardAction(escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Any exception thrown while building is logged and not rethrown. The caller still gets a
        // dialog, but fields meant to be assigned after the failing step remain unset.
        try {
            setSize(437, 500);

            setLocationRelativeTo(document.getOwner());

            setTitle(Messages2.text(B[125]));

            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

            setResizable(true);
            contentPanel = new JPanel();
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            contentPanel.setLayout(new BorderLayout(0, 0));
            setContentPane(contentPanel);
            tabs = new JTabbedPane(JTabbedPane.TOP);
            tabs.setBorder(null);
            contentPanel.add(tabs, B[92]);

            // The radios and radioPanel are created before buildSizeTab because that method places
            // them, groups them and attaches their listeners. updateVisibility and writeSettings
            // read them later.
            defaultRadio = new JRadioButton(Messages2.text(B[54]));
            customRadio = new JRadioButton(Messages2.text(B[43]));
            offRadio = new JRadioButton(Messages2.text(B[21]));
            radioPanel = new JPanel();
            radioPanel.setBorder(null);

            // The size and scale tabs always come first. The four optional tabs are added only
            // when TOUCH_SCREEN is off, and each also checks its own flags. The panel and extra
            // tabs always come last. Tab indices therefore differ between configurations, which
            // matters for selectTab and for lastTabIndex.
            buildSizeTab();
            buildScaleTab();
            if (!CheckItem.TOUCH_SCREEN.isEnabled()) {
                addView3DTab();
                addCloudTab();
                addPluginTab();
                addMenuTab();
            }
            addPanelTab();
            addExtraTab();

            // The listener is attached only after all tabs exist. Adding the first tab selects it
            // and fires a change event, and that event would otherwise overwrite lastTabIndex with
            // 0 before updateVisibility restores it.
            tabs.addChangeListener(this::onTabChanged);
            // syncControls first sets the radios and sliders from the model. updateVisibility then
            // shows the panels that match the resulting radio choice and reselects the remembered
            // tab.
            syncControls();
            updateVisibility();

        } catch (Exception ex) {
            Log.logger.error(Log.format(ex));

        }
    }

    /**
     * Set during class initialization by the static block, so it is non-null unless
     * setLanguage(null) is called. Many methods here take a different branch when it is null.
     */
    private static String languageCode;

    public static void setLanguage(String languageCode) {
        SettingsDialog.languageCode = languageCode;
    }

    public static String getLanguage() {
        return languageCode;
    }

    /**
     * Builds a chooser with an empty preview panel, then removes every built-in chooser panel
     * whose display name matches one of five table entries. It is static, so callers need no
     * dialog instance.
     */
    public static JColorChooser createColorChooser() {
        String language = getLanguage();
        JColorChooser colorChooser = new JColorChooser();
        colorChooser.setPreviewPanel(new JPanel());
        AbstractColorChooserPanel[] panels = colorChooser.getChooserPanels();

        // Removes the chooser panels whose names are listed in the string table;
        // without a language the first panel is taken before the bounds check.
        int i = 0;
        boolean checkBounds = language != null;
        while (!checkBounds || i < panels.length) {
            AbstractColorChooserPanel p = panels[i];
            String displayName = p.getDisplayName();
            String based = displayName;
            // Each case first narrows by hash code and then confirms with equals, because
            // different strings can share a hash code.
            switch (based.hashCode()) {
            case 71841:
                if (based.equals(strings[2]))
                    colorChooser.removeChooserPanel(p);
                break;
            case 71851:
                if (based.equals(strings[25]))
                    colorChooser.removeChooserPanel(p);
                break;
            case 83373:
                if (based.equals(strings[60]))
                    colorChooser.removeChooserPanel(p);
                break;
            case 83383:
                if (based.equals(strings[31]))
                    colorChooser.removeChooserPanel(p);
                break;
            case 2072828:
                if (based.equals(strings[162]))
                    colorChooser.removeChooserPanel(p);
                break;
            default:
                break;
            }
            // After the first pass checkBounds is always true, so the index is checked against the
            // array length from then on.
            i++;
            checkBounds = true;
        }

        return colorChooser;
    }

    /**
     * Builds the first tab. A titled size group holds the radio row, sliderPanel (shown only with
     * defaultRadio), the flags row and detailPanel (shown only with customRadio). A view group
     * holds two more sliders. Each value slider gets a PanelRefreshListener and a Bindings
     * formatter that shows its position as a length.
     */
    private void buildSizeTab() {
        basicPanel = new JPanel();
        basicPanel.setBorder(null);

        tabs.addTab(Messages2.text(strings[122]), null, basicPanel, null);

        // The three MigLayout arguments, here and on the other panels, are the layout, column and
        // row constraints, taken from the string table.
        basicPanel.setLayout(new MigLayout(strings[117], strings[24], strings[87]));

        sizePanel = new JPanel();
        sizePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
                Messages2.text(strings[81]), TitledBorder.LEADING, TitledBorder.TOP, null));
        basicPanel.add(sizePanel, strings[32]);
        sizePanel.setLayout(new MigLayout("", strings[160], strings[4]));

        sizePanel.add(radioPanel, strings[94]);
        // The group keeps the three radios mutually exclusive. defaultRadio starts selected, so
        // sliderPanel is visible until syncControls reports another mode.
        ButtonGroup buttonGroup = new ButtonGroup();
        radioPanel.setLayout(new MigLayout(strings[105], strings[39], strings[36]));

        radioPanel.add(defaultRadio, strings[75]);
        defaultRadio.setSelected(true);

        buttonGroup.add(defaultRadio);
        radioPanel.add(customRadio, strings[111]);

        buttonGroup.add(customRadio);
        radioPanel.add(offRadio, strings[136]);

        buttonGroup.add(offRadio);

        sliderPanel = new JPanel();
        sizePanel.add(sliderPanel, strings[93]);
        sliderPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        sliderPanel.setLayout(new MigLayout("", strings[134], strings[149]));

        JLabel label = new JLabel(Messages2.text(strings[145]));
        sliderPanel.add(label, strings[123]);
        label.setToolTipText(Messages2.text(strings[71]));

        // The range 20 to 250 is in centimetres. writeSettings stores it as a viewing distance in
        // metres, so 150 becomes 1.5, and syncControls converts back to centimetres and rounds.
        heightSlider = new JSlider(20, 250);
        heightSlider.addChangeListener(new PanelRefreshListener(this));
        Bindings.bind(heightSlider,
                (Integer sliderValue) -> new Measure<>(LengthUnit.CENTIMETER, sliderValue).format(0));

        sliderPanel.add(heightSlider, strings[95]);

        JLabel label_1 = new JLabel(Messages2.text(strings[69]));
        sliderPanel.add(label_1, strings[148]);

        unitSelector = new JComboBox<>();

        sliderPanel.add(unitSelector, strings[119]);
        unitSelector.addItem(Messages2.text(strings[131]));
        unitSelector.addItem(Messages2.text(strings[120]));
        // The listener is added after the items. Adding the first item to an empty combo selects
        // it and fires an action event, which would otherwise call pushToModel during
        // construction.
        unitSelector.addActionListener(evt -> pushToModel());

        flagsPanel = new JPanel();
        sizePanel.add(flagsPanel, strings[74]);
        flagsPanel.setBorder(null);
        flagsPanel.setLayout(new MigLayout("", strings[77], strings[156]));
        JCheckBox checkBox_3 = new JCheckBox(Messages2.text(strings[72]));
        // This checkbox is disabled and has no listener, so it never changes any setting.
        checkBox_3.setEnabled(false);
        flagsPanel.add(checkBox_3, strings[161]);
        JCheckBox checkBox_2 = new JCheckBox(Messages2.text(strings[15]));
        checkBox_2.setEnabled(true);
        checkBox_2.setSelected(Viewport2D.isCameraLocked());
        flagsPanel.add(checkBox_2, strings[150]);
        // Unlike the other controls, this one does not go through DisplaySettings. It switches the
        // static camera lock in Viewport2D directly and was initialised from that same lock.
        checkBox_2.addActionListener(evt -> Viewport2D.setCameraLocked(checkBox_2.isSelected()));

        JLabel label_3 = new JLabel(Messages2.text(strings[112]));
        label_3.setToolTipText(Messages2.text(strings[85]));
        flagsPanel.add(label_3, strings[51]);

        // The range is in decimetres. The label shows value times 0.1 m, so 25 reads as 2.5.
        // writeSettings converts decimetres to metres and stores the result as the marker size.
        depthSlider = new JSlider(10, 300);
        depthSlider.addChangeListener(new PanelRefreshListener(this));

        Bindings.bind(depthSlider,
                (Integer sliderValue) -> new Measure<>(LengthUnit.METRE, sliderValue * 0.1f).format(1));

        flagsPanel.add(depthSlider, strings[38]);

        JLabel label_5 = new JLabel(Messages2.text(strings[106]));
        label_5.setToolTipText(Messages2.text(strings[28]));
        flagsPanel.add(label_5, strings[164]);

        // The value is stored as the font size without unit conversion, although the label formats
        // it as metres with one decimal.
        angleSlider = new JSlider(0, 40);
        angleSlider.addChangeListener(new PanelRefreshListener(this));

        Bindings.bind(angleSlider, sliderValue -> new Measure<>(LengthUnit.METRE, sliderValue).format(1));

        flagsPanel.add(angleSlider, strings[109]);

        detailPanel = new JPanel();
        detailPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

        sizePanel.add(detailPanel, strings[107]);
        detailPanel.setLayout(new MigLayout("", strings[29], strings[124]));

        // The combo holds a single non-editable entry. writeSettings casts its value to String and
        // stores it as the caption.
        unitCombo = new FontComboBox();

        unitCombo.setEditable(false);
        unitCombo.addItem(strings[34]);
        unitCombo.setSelectedIndex(0);
        unitCombo.setFont(new Font(strings[141], Font.BOLD, 12));
        unitCombo.addActionListener(evt -> pushToModel());

        detailPanel.add(unitCombo, strings[63]);

        // checkBoxA contributes 1 and checkBoxB contributes 2 to the source id built in
        // writeSettings. Neither checked gives 0, and both checked gives 3.
        checkBoxA = new JCheckBox(Messages2.text(strings[128]));
        checkBoxA.addChangeListener(new PanelRefreshListener(this));
        detailPanel.add(checkBoxA, strings[27]);
        checkBoxB = new JCheckBox(Messages2.text(strings[152]));

        checkBoxB.setHorizontalAlignment(SwingConstants.TRAILING);
        checkBoxB.addChangeListener(new PanelRefreshListener(this));
        detailPanel.add(checkBoxB, strings[144]);

        // This checkbox is hidden and has no listener.
        JCheckBox checkBox = new JCheckBox(Messages2.text(strings[88]));

        detailPanel.add(checkBox, strings[19]);
        checkBox.setVisible(false);

        JLabel label_2 = new JLabel(Messages2.text(strings[10]));
        label_2.setToolTipText(Messages2.text(strings[52]));
        detailPanel.add(label_2, strings[98]);

        // Each step stands for 10 cm. A position of 15 is shown as 150 cm and written as a line
        // width of 1.5 m. syncControls reverses this by rounding centimetres and dividing by 10.
        scaleSlider = new JSlider(1, 100);
        scaleSlider.addChangeListener(new PanelRefreshListener(this));

        Bindings.bind(scaleSlider, sliderValue -> new Measure<>(LengthUnit.CENTIMETER, 10 * sliderValue).format(0));

        detailPanel.add(scaleSlider, strings[113]);
        // Choosing off passes false to both controller options, while default or custom passes
        // true.
        offRadio.addActionListener(evt -> applyOptions(false));
        customRadio.addActionListener(evt -> applyOptions(true));
        defaultRadio.addActionListener(evt -> applyOptions(true));

        viewPanel = new JPanel();
        viewPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
                Messages2.text(strings[65]), TitledBorder.LEADING, TitledBorder.TOP, null));
        basicPanel.add(viewPanel, strings[103]);
        viewPanel.setLayout(new MigLayout("", strings[158], strings[101]));

        JLabel label_7 = new JLabel(Messages2.text(strings[47]));
        label_7.setToolTipText(Messages2.text(strings[139]));
        viewPanel.add(label_7, strings[98]);

        JLabel label_8 = new JLabel(Messages2.text(strings[53]));
        label_8.setHorizontalAlignment(SwingConstants.LEFT);
        viewPanel.add(label_8, strings[123]);
        label_8.setToolTipText(Messages2.text(strings[114]));

        // Centimetres, like heightSlider. writeSettings stores the value in metres as the zoom
        // factor.
        widthSlider = new JSlider(20, 250);
        Bindings.bind(widthSlider, integer -> new Measure<>(LengthUnit.CENTIMETER, integer).format(0));
        viewPanel.add(widthSlider, strings[95]);
        widthSlider.addChangeListener(new PanelRefreshListener(this));

        // writeSettings treats positions 1 to 10 as centimetres and stores 0.01 to 0.1 m as the
        // gain.
        this.thicknessSlider = new JSlider(1, 10);
        Bindings.bind(thicknessSlider);

        viewPanel.add(this.thicknessSlider, strings[5]);
        this.thicknessSlider.addChangeListener(new PanelRefreshListener(this));

        JLabel label_10 = new JLabel(Messages2.text(strings[66]));
        label_10.setToolTipText(Messages2.text(strings[97]));
        viewPanel.add(label_10, strings[30]);

        // Each step stands for 200 cm, so a position of 3 is written as a spacing of 6 m.
        // syncControls divides rounded centimetres by 200 using integer division, so a spacing of
        // 5 m reads back as 2.
        stepSlider = new JSlider(1, 10);
        Bindings.bind(stepSlider);
        stepSlider.addChangeListener(new PanelRefreshListener(this));

        viewPanel.add(stepSlider, strings[102]);

        basicPanel.setBounds(0, 0, 425, 500);
    }

    /**
     * updateVisibility runs first so the panels match the new radio. Both controller options then
     * receive the same flag, and pushToModel writes grid and snap state taken from the radios.
     */
    private void applyOptions(boolean bb) {
        updateVisibility();
        document.setPrimaryOption(bb);
        document.setSecondaryOption(bb);
        pushToModel();
    }

    /**
     * Builds the second tab with zoom range sliders, a four-way mode radio group, a hidden tiles
     * panel, and a group holding the opacity and zoom percentage sliders. The mode starts from a
     * value stored in the action log.
     */
    private void buildScaleTab() {
        JPanel distancePanel = new JPanel();
        tabs.addTab(Messages2.text(strings[153]), null, distancePanel, null);
        distancePanel.setLayout(new MigLayout(strings[127], strings[121], strings[12]));

        JPanel filler = new JPanel();
        distancePanel.add(filler, strings[11]);

        JPanel zoomPanel = new JPanel();
        zoomPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
                Messages2.text(strings[22]), TitledBorder.LEADING, TitledBorder.TOP, null));
        distancePanel.add(zoomPanel, strings[157]);
        zoomPanel.setLayout(new MigLayout("", strings[99], strings[58]));

        JLabel minLabel = new JLabel(Messages2.text(strings[110]));
        minLabel.setToolTipText(Messages2.text(strings[23]));
        zoomPanel.add(minLabel, strings[3]);

        JLabel maxLabel = new JLabel(Messages2.text(strings[89]));
        maxLabel.setToolTipText(Messages2.text(strings[129]));
        maxLabel.setHorizontalAlignment(SwingConstants.LEFT);

        zoomPanel.add(maxLabel, strings[159]);
        // The upper bound is read once here, so a later change to Settings4's selected maximum
        // does not resize this slider.
        metricSlider = new JSlider(1, Settings4.getSelectedMax());

        Bindings.bind(metricSlider, (Integer sliderValue) -> new Measure<>(LengthUnit.METRE, sliderValue).format(0));
        metricSlider.addChangeListener(new IntSliderListener(this));
        zoomPanel.add(metricSlider, strings[78]);

        imperialSlider = new JSlider(1, Settings4.getSelectedMin());

        Bindings.bind(imperialSlider, (Integer sliderValue) -> new Measure<>(LengthUnit.METRE, sliderValue).format(0));
        imperialSlider.addChangeListener(new SecondSliderListener(this));

        zoomPanel.add(imperialSlider, strings[80]);

        JPanel formatPanel = new JPanel();
        distancePanel.add(formatPanel, strings[16]);

        formatPanel.setLayout(new MigLayout("", strings[9], strings[26]));

        // selection becomes true only when the load context has a result and that result reports
        // itself available. It enables the last two mode buttons.
        boolean selection = false;

        Mode fmt = Mode.DEFAULT;

        ActionLog actionLog = getSettings().getActionLog();
        if (actionLog != null) {
            fmt = Query.parseMode(actionLog.getString(strings[17], Mode.DEFAULT.toString()));
        }

        LoadContext loadContext = ActiveSession.getLoadContext();

        if (loadContext.getResult() != null) {
            selection = loadContext.getResult().isAvailable();
        }

        // Both site-local area modes need an available selection. Without one, a stored mode of
        // either kind falls back to DEFAULT, so no disabled button ends up selected.
        if (!selection && (fmt == Mode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || fmt == Mode.DISPLAY_NEAREST_SITE_LOCAL_AREAS))
            fmt = Mode.DEFAULT;
        String[] B = strings;
        JLabel label = new JLabel(Messages2.text(B[154]));
        formatPanel.add(label, B[91]);

        if (!selection) {
            label.setText(Messages2.text(B[138]));
        }

        // Buttons are indexed by mode code minus one: code 1 selects the first radio and code 4
        // selects nearestButton. A code of 0 or below leaves the group with nothing selected.
        JRadioButton[] buttons = new JRadioButton[4];

        JRadioButton radioButton = new JRadioButton(Messages2.text(B[146]));
        formatPanel.add(radioButton, B[8]);
        radioButton.setEnabled(true);
        buttons[0] = radioButton;

        JRadioButton siteButton = new JRadioButton(Messages2.text(B[84]));
        formatPanel.add(siteButton, B[137]);
        siteButton.setEnabled(true);
        buttons[1] = siteButton;

        JRadioButton areaButton = new JRadioButton(Messages2.text(B[133]));
        formatPanel.add(areaButton, B[37]);
        areaButton.setEnabled(selection);
        buttons[2] = areaButton;

        JRadioButton nearestButton = new JRadioButton(Messages2.text(B[86]));
        formatPanel.add(nearestButton, B[44]);
        nearestButton.setEnabled(selection);
        buttons[3] = nearestButton;

        ButtonGroup group = new ButtonGroup();
        group.add(radioButton);
        group.add(siteButton);
        group.add(areaButton);
        group.add(nearestButton);

        if (fmt.getCode() > 0) {
            int code = fmt.getCode();
            JRadioButton formatButton = buttons[code - 1];
            formatButton.setSelected(true);
        }

        JPanel tilesPanel = new JPanel();
        // With a null layout each child is placed only through its setBounds call. The whole panel
        // is hidden right after it is added.
        tilesPanel.setLayout(null);
        tilesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
                Messages2.text(strings[73]), TitledBorder.LEADING, TitledBorder.TOP, null));
        distancePanel.add(tilesPanel, strings[56]);
        tilesPanel.setVisible(false);

        JLabel label_6 = new JLabel(Messages2.text(strings[83]));
        label_6.setToolTipText(Messages2.text(strings[41]));
        label_6.setBounds(10, 77, 64, 14);
        tilesPanel.add(label_6);

        FontComboBox comboBox = new FontComboBox();

        comboBox.setSelectedIndex(0);
        comboBox.addItem(strings[70]);
        comboBox.setFont(new Font(strings[100], Font.BOLD, 12));
        comboBox.setEditable(false);
        comboBox.setBounds(10, 20, 218, 20);
        tilesPanel.add(comboBox);

        JCheckBox checkBox = new JCheckBox(Messages2.text(strings[48]));
        checkBox.setBounds(253, 20, 58, 23);
        tilesPanel.add(checkBox);

        JCheckBox checkBox_1 = new JCheckBox(Messages2.text(strings[18]));
        checkBox_1.setHorizontalAlignment(SwingConstants.TRAILING);
        checkBox_1.setBounds(313, 20, 70, 23);
        tilesPanel.add(checkBox_1);

        JLabel label_4 = new JLabel(Messages2.text(strings[0]));
        label_4.setToolTipText(Messages2.text(strings[68]));
        label_4.setBounds(10, 54, 55, 14);
        tilesPanel.add(label_4);

        lineWidthSlider = new JSlider(1, 100);
        lineWidthSlider.setBounds(70, 51, 330, 20);

        Bindings.bind(lineWidthSlider);
        tilesPanel.add(lineWidthSlider);

        this.dashSlider = new JSlider(1, 30);
        this.dashSlider.setBounds(70, 74, 330, 20);
        Bindings.bind(this.dashSlider);

        tilesPanel.add(this.dashSlider);

        this.gapSlider = new JSlider(1, 10);
        this.gapSlider.setBounds(70, 97, 330, 20);
        Bindings.bind(this.gapSlider);

        tilesPanel.add(this.gapSlider);

        JLabel label_9 = new JLabel(Messages2.text(strings[61]));
        label_9.setToolTipText(Messages2.text(strings[50]));
        label_9.setBounds(10, 100, 64, 14);
        tilesPanel.add(label_9);

        JSlider slider = new JSlider(1, 100);
        slider.setBounds(70, 120, 330, 20);
        tilesPanel.add(slider);
        Bindings.bind(slider);

        JLabel label_11 = new JLabel(Messages2.text(strings[76]));
        label_11.setBounds(10, 123, 64, 14);

        tilesPanel.add(label_11);
        label_11.setToolTipText(Messages2.text(strings[14]));

        JPanel demolPanel = new JPanel();
        demolPanel.setLayout(null);
        demolPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
                Messages2.text(strings[118]), TitledBorder.LEADING, TitledBorder.TOP, null));
        distancePanel.add(demolPanel, strings[132]);

        JLabel label_13 = new JLabel(Messages2.text(strings[6]));
        label_13.setToolTipText(Messages2.text(strings[59]));
        label_13.setHorizontalAlignment(SwingConstants.LEFT);

        label_13.setBounds(10, 53, 58, 14);
        demolPanel.add(label_13);

        // Positions are percentages. loadFromModel sets it from the stored opacity times 100,
        // truncating, so 0.756 becomes 75.
        this.opacitySlider = new JSlider(1, 100);
        this.opacitySlider.setBounds(70, 50, 330, 20);
        Bindings.bind(this.opacitySlider);
        demolPanel.add(this.opacitySlider);
        this.opacitySlider.addChangeListener(new OpacitySliderListener(this));

        // Both sample sliders are disabled and, after the later setVisible(false) calls, hidden.
        this.sampleSliderA = new JSlider(1, 10);
        this.sampleSliderA.setEnabled(false);
        this.sampleSliderA.setVisible(true);
        this.sampleSliderA.setBounds(70, 73, 330, 20);
        Bindings.bind(this.sampleSliderA);
        demolPanel.add(this.sampleSliderA);

        this.sampleSliderA.setVisible(false);
        this.sampleSliderB = new JSlider(1, 10);
        this.sampleSliderB.setEnabled(false);
        this.sampleSliderB.setVisible(true);
        this.sampleSliderB.setBounds(70, 96, 330, 20);
        Bindings.bind(this.sampleSliderB);

        demolPanel.add(this.sampleSliderB);
        this.sampleSliderB.setVisible(false);
        JLabel label_17 = new JLabel(Messages2.text(strings[33]));
        label_17.setToolTipText(Messages2.text(strings[116]));
        label_17.setHorizontalAlignment(SwingConstants.LEFT);

        label_17.setBounds(10, 30, 58, 14);
        demolPanel.add(label_17);
        // Percentages like opacitySlider. loadFromModel sets it from the stored zoom times 100.
        this.zoomSlider = new JSlider(1, 100);
        this.zoomSlider.setVisible(true);
        Bindings.bind(this.zoomSlider);
        this.zoomSlider.setBounds(70, 27, 330, 20);
        demolPanel.add(this.zoomSlider);
        this.zoomSlider.addChangeListener(new PercentSliderListener(this));
    }

    private void addView3DTab() {
        // The tab is added only when view3D is active and VERY_LOW.isAtMost reports false for the
        // current quality.
        if (CheckItem.view3D.isActive() && !SizeLevel.VERY_LOW.isAtMost(getSettings().getQuality())) {
            ColorSettingsPanel panel = new ColorSettingsPanel(document);
            tabs.addTab(Messages2.text(strings[104]), null, panel, null);
        }
    }

    private void addPanelTab() {
        panelTwo = createPanelTwo();
        tabs.addTab(Messages2.text(strings[130]), null, panelTwo, null);
    }

    private void addExtraTab() {
        extraTab = createExtraPanel();
        tabs.addTab(Messages2.text(strings[143]), null, extraTab, null);
    }

    /**
     * A failure while building the device panel is logged and the tab is left out, without
     * aborting the rest of the constructor. The tab title comes straight from the string table
     * without going through Messages2.
     */
    private void addCloudTab() {
        if (CheckItem.DEMOL_VIEW.isEnabled() || CheckItem.CloudSegmentation.isEnabled()) {
            try {
                DevicePanel devicePanel = new DevicePanel();
                tabs.addTab(strings[64], null, wrapInScroll(devicePanel), null);
            } catch (Exception ex) {
                Log.logger.error(Log.format(ex));
            }
        }
    }

    private void addPluginTab() {
        // Any one of the three flags is enough. If the factory returns null, the tab is still
        // added, holding an empty panel.
        boolean enabled = CheckItem.anyEnabled(CheckItem.ObjectConstruction, CheckItem.DebugMode, CheckItem.AutoDetection);
        if (enabled) {
            try {
                JComponent component = ComponentFactory.create(new AppSettings3(this.getSettings()));
                JPanel panel = new JPanel();
                panel.setLayout(new MigLayout(strings[79], strings[67], strings[57]));
                if (component != null) {
                    panel.add(component);
                }

                tabs.addTab(strings[90], null, panel, null);
            } catch (Exception ex) {
                Log.logger.error(Log.format(ex));
            }
        }
    }

    private void addMenuTab() {
        // Only POCFeatures or DebugMode brings in the menu tab. Otherwise menuPanel stays null and
        // updateMenu does nothing.
        if (!CheckItem.POCFeatures.isEnabled() && !CheckItem.DebugMode.isEnabled()) {
            return;
        } else {
            menuPanel = createMenu();
            tabs.addTab(Messages2.text(strings[20]), null, menuPanel, null);
        }
    }

    /**
     * Wraps a SettingsPanel2 in the same vertically scrolling pane that the cloud tab uses.
     */
    private void addSupportTab() {
        SettingsPanel2 supportPanel = new SettingsPanel2();
        tabs.addTab(Messages2.text(strings[13]), null, wrapInScroll(supportPanel), null);
    }

    /**
     * Stores the index in the static field so the next dialog reopens here, and validates the
     * newly shown tab so its layout is computed.
     */
    private void onTabChanged(ChangeEvent event) {
        Component component = tabs.getSelectedComponent();
        lastTabIndex = tabs.getSelectedIndex();
        if (component != null) {
            component.validate();
        }
    }

    private JScrollPane wrapInScroll(Component component) {
        JScrollPane scrollPane = new JScrollPane(component);
        // Horizontal scrolling is turned off. The vertical bar appears only when the content is
        // taller than the viewport.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        return scrollPane;
    }

    private MenuPanel menuPanel;
    private JLabel unusedLabel;

    /**
     * Builds the menu tab, where a color/gray pair of menu items picks which Settings4 statics the
     * sliders edit. In color mode they edit the delta values and sliderX/sliderY; in gray mode
     * they edit the base values and gridX/gridY. syncRunnable decides the mode, stateListener
     * loads slider values for it, and the value listeners write changes back and stop query
     * tracking.
     */
    private MenuPanel createMenu() {

        ColorModeHolder colorModeHolder = new ColorModeHolder(this);
        String[] B = strings;

        // Both grid sliders start from gridX and gridY whatever the mode. stateListener reloads
        // them once the mode is known.
        LabeledSlider gridXSlider = new LabeledSlider(Messages2.text(B[45]), 0, 255, Settings4.gridX);

        LabeledSlider gridYSlider = new LabeledSlider(Messages2.text(B[151]), 0, 255, Settings4.gridY);

        // Turns off tracking on each query registered in the settings context. The value and reset
        // handlers run it directly, while gridListener schedules it.
        Runnable stopTracking = () -> {
            String language = getLanguage();
            Iterator<?> iterator = getSettings().getQueries().iterator();
            // without a language the first query is taken before hasNext is checked
            boolean checkNext = language != null;
            while (!checkNext || iterator.hasNext()) {
                Query query = (Query) iterator.next();
                query.setTracking(false);
                checkNext = true;
            }
        };

        JRadioButtonMenuItem colorItem = new JRadioButtonMenuItem(Messages2.text(B[82]));
        JRadioButtonMenuItem grayItem = new JRadioButtonMenuItem(Messages2.text(B[46]));
        ButtonGroup colorGroup = new ButtonGroup();
        colorGroup.add(colorItem);
        colorGroup.add(grayItem);

        // In color mode the grid positions go to sliderX/sliderY, and without a language also to
        // gridX/gridY. In gray mode they go only to gridX/gridY. stopTracking is then handed to
        // the Scheduler instead of being run inline.
        ActionListener gridListener = _ev -> {
            String language = getLanguage();
            if (colorItem.isSelected()) {
                Settings4.sliderX = gridXSlider.getValue();
                Settings4.sliderY = gridYSlider.getValue();
                if (language == null) {
                    Settings4.gridX = gridXSlider.getValue();
                    Settings4.gridY = gridYSlider.getValue();
                }
            } else {
                Settings4.gridX = gridXSlider.getValue();
                Settings4.gridY = gridYSlider.getValue();
            }
            Scheduler.schedule(stopTracking, 500000000L, 50L);
        };

        gridXSlider.setEnabled(true);
        gridYSlider.setEnabled(true);
        gridXSlider.addListener(gridListener);
        gridYSlider.addListener(gridListener);

        // Stored float values are converted to slider positions between -100 and 100 through
        // Settings4's converters. valueListener uses the matching inverse converters when writing
        // back.
        int preview1 = Settings4.scaleToIndex(Settings4.zoomDelta);

        LabeledSlider zoomDeltaSlider = new LabeledSlider(Messages2.text(B[115]), -100, 100, preview1);

        int preview2 = Settings4.multiplierToPercent(Settings4.tiltDelta);

        LabeledSlider tiltDeltaSlider = new LabeledSlider(Messages2.text(B[49]), -100, 100, preview2);

        int preview3 = Settings4.factorToLevel(Settings4.scaleFactor);

        LabeledSlider scaleFactorSlider = new LabeledSlider(Messages2.text(B[1]), -100, 100, preview3);

        // Color mode shows the delta values and sliderX/sliderY, locks the grid sliders and
        // enables the scale factor slider. Gray mode shows the base values and gridX/gridY,
        // unlocks the grid sliders and disables scale factor. Without a language, color mode falls
        // through into the gray branch afterwards. syncRunnable calls this with a null event, so
        // the event argument must not be used.
        ChangeListener stateListener = _ev -> {
            String language = getLanguage();
            if (colorItem.isSelected()) {
                zoomDeltaSlider.setValue(Settings4.scaleToIndex(Settings4.zoomDelta));
                tiltDeltaSlider.setValue(Settings4.multiplierToPercent(Settings4.tiltDelta));
                scaleFactorSlider.setValue(Settings4.factorToLevel(Settings4.scaleFactor));

                gridXSlider.setValue(Settings4.sliderX);
                gridYSlider.setValue(Settings4.sliderY);
                gridXSlider.setEnabled(false);
                gridYSlider.setEnabled(false);
                scaleFactorSlider.setEnabled(true);
                if (language != null)
                    return;
            }
            zoomDeltaSlider.setValue(Settings4.scaleToIndex(Settings4.zoomBase));
            tiltDeltaSlider.setValue(Settings4.multiplierToPercent(Settings4.tiltBase));

            scaleFactorSlider.setValue(Settings4.factorToLevel(Settings4.scaleFactor));

            gridXSlider.setValue(Settings4.gridX);

            gridYSlider.setValue(Settings4.gridY);
            gridXSlider.setEnabled(true);
            gridYSlider.setEnabled(true);
            scaleFactorSlider.setEnabled(false);
        };

        // bb starts false, which means gray. A stored colorModeHolder value decides the mode only
        // when a language is set. Otherwise the current DocumentModel decides, and any color mode
        // other than GRAY counts as color.
        Runnable syncRunnable = () -> {
            String language = getLanguage();
            boolean bb = false;
            boolean known = false;
            if (colorModeHolder.value != null) {
                bb = colorModeHolder.value;
                known = language != null;
            }
            if (!known) {
                DocumentModel model = DocumentModel.getCurrent();
                if (model != null) {
                    bb = model.getViewMode().getColorMode() != ColorMode.GRAY;
                }
            }
            // When the selection changes, setSelected fires colorItem's change listener, which is
            // stateListener, so with a language the method can return early. When nothing changes,
            // stateListener is called directly so the sliders still reload.
            if (colorItem.isSelected() != bb) {
                colorItem.setSelected(bb);
                grayItem.setSelected(!bb);
                if (language != null)
                    return;
            }
            stateListener.stateChanged(null);
        };

        // The panel and its focus and component listeners all receive syncRunnable and, for the
        // listeners, stopTracking, so those hooks reuse the same mode and tracking logic.
        MenuPanel panel = new MenuPanel(this, 1, syncRunnable);
        panel.addFocusListener(new MenuFocusListener(this, stopTracking, syncRunnable));
        panel.addComponentListener(new MenuComponentListener(this, stopTracking, syncRunnable, colorItem, grayItem, colorModeHolder));

        // Converts all three slider positions back to stored values. Color mode writes the deltas
        // and the scale factor, and also the bases when no language is set. Gray mode writes only
        // the bases. Tracking then stops immediately.
        ActionListener valueListener = _ev -> {
            String language = getLanguage();
            float v1 = Settings4.indexToScale(zoomDeltaSlider.getValue().intValue());
            float v2 = Settings4.percentToMultiplier(tiltDeltaSlider.getValue().intValue());
            float v3 = Settings4.levelToFactor(scaleFactorSlider.getValue().intValue());
            if (colorItem.isSelected()) {
                Settings4.zoomDelta = v1;
                Settings4.tiltDelta = v2;
                Settings4.scaleFactor = v3;

                if (language == null) {
                    Settings4.zoomBase = v1;
                    Settings4.tiltBase = v2;
                }

            } else {
                Settings4.zoomBase = v1;
                Settings4.tiltBase = v2;
            }
            stopTracking.run();
        };

        // Only colorItem carries the listener. Because both items share a ButtonGroup, selecting
        // grayItem deselects colorItem and still fires it.
        colorItem.addChangeListener(stateListener);
        zoomDeltaSlider.addListener(valueListener);
        tiltDeltaSlider.addListener(valueListener);
        scaleFactorSlider.addListener(valueListener);

        Box row1 = Box.createHorizontalBox();
        row1.add(colorItem);
        row1.add(grayItem);
        panel.add(row1);

        Box row2 = Box.createHorizontalBox();
        row2.add(gridXSlider);
        row2.add(gridYSlider);
        panel.add(row2);

        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        panel.add(separator);

        Box row3 = Box.createHorizontalBox();
        row3.add(zoomDeltaSlider);
        row3.add(tiltDeltaSlider);
        panel.add(row3);

        panel.add(scaleFactorSlider);

        // Lets the scale factor slider widen up to the dialog's maximum width while keeping its
        // own maximum height.
        scaleFactorSlider.setMaximumSize(new Dimension(getMaximumSize().width, scaleFactorSlider.getMaximumSize().height));

        separator = new JSeparator(SwingConstants.HORIZONTAL);
        panel.add(separator);

        JButton resetButton = new JButton(B[40]);
        // Restores Settings4's stored defaults, stops tracking, then reruns syncRunnable so the
        // mode and sliders show the restored values.
        resetButton.addActionListener(_ev -> {
            Settings4.restoreArrayValues();
            stopTracking.run();
            syncRunnable.run();
        });
        panel.add(resetButton);

        return panel;
    }

    /**
     * Does nothing when the menu tab was never built. Otherwise it closes the menu panel only
     * while that panel is visible.
     */
    public void updateMenu() {
        if (menuPanel == null)
            return;
        if (menuPanel.isVisible()) {
            menuPanel.close();
        }
    }

    private JPanel createPanelTwo() {
        JPanel panel = new ViewOptionsPanel(document);
        return panel;
    }

    private PreferencesPanel createExtraPanel() {
        PreferencesPanel panel = new PreferencesPanel(Preferences.getStore());
        return panel;
    }

    /**
     * Indices at or beyond the current tab count are ignored, since the number of tabs depends on
     * the feature flags.
     */
    public void selectTab(int tabIndex) {
        if (tabIndex < tabs.getTabCount()) {
            tabs.setSelectedIndex(tabIndex);
            tabs.getSelectedComponent().invalidate();
        }
    }

    /**
     * sliderPanel shows only with defaultRadio and detailPanel only with customRadio, so offRadio
     * hides both. The panels are revalidated from the innermost outward. Reselecting lastTabIndex
     * fires onTabChanged when the index actually changes.
     */
    private void updateVisibility() {
        boolean p = defaultRadio.isSelected();
        boolean bb = customRadio.isSelected();

        sliderPanel.setVisible(p);
        detailPanel.setVisible(bb);

        sliderPanel.revalidate();
        detailPanel.revalidate();
        sizePanel.revalidate();
        tabs.setSelectedIndex(lastTabIndex);
        revalidate();
    }

    /**
     * Returns false for every argument, including null.
     */
    public static boolean flagEnabled(String[] args) {
        return false;
    }

    /**
     * The updating flag is set around the context call, so listeners triggered by the scale change
     * cannot re-enter these methods or pushToModel. The next two methods follow the same pattern.
     */
    final void applyScaleOne(double scale, boolean includeZoom) {
        if (updating)
            return;

        updating = true;
        AppContext2 settings = getSettings();
        settings.setScaleOne(scale, includeZoom);
        updating = false;
    }

    final void applyScaleTwo(double scale, boolean isReset) {
        if (updating)
            return;
        updating = true;
        AppContext2 settings = getSettings();
        settings.setScaleTwo(scale, isReset);
        updating = false;
    }

    final void applyScaleThree(double d, boolean p) {
        if (updating)
            return;
        updating = true;
        AppContext2 appSettings = getSettings();
        appSettings.setScaleThree(d, p);
        updating = false;
    }

    /**
     * Returns at once while updating is set, just like the other scale setters.
     */
    final void applyScaleFour(double scale, boolean includeLabels) {
        if (updating)
            return;
        AppContext2 settings = getSettings();
        settings.setScaleFour(scale, includeLabels);
    }

    /**
     * Walks from the controller to the scene, its view, the viewer, the schema and its display
     * settings, stopping silently at the first null. writeSettings runs only when the full chain
     * exists.
     */
    final void pushToModel() {
        if (updating)
            return;
        Scene scene;
        SceneView sceneView;
        if (document == null)
            return;
        if ((scene = document.getScene()) != null) {
            sceneView = scene.getView();
            if (sceneView != null) {
                Viewer activeSchema = sceneView.getViewer();
                if (activeSchema != null) {
                    Schema schema = activeSchema.getSchema();
                    if (schema != null) {
                        DisplaySettings currentSettings = schema.getDisplaySettings();
                        if (currentSettings != null) {
                            writeSettings(schema, currentSettings);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies every control into the given display settings and then reloads viewers. An exception
     * is logged at debug level and swallowed, so the setters after the failing one and the reload
     * are skipped.
     */
    private void writeSettings(Schema s, DisplaySettings currentSettings) {

        if (updating)
            return;

        try {
            if (currentSettings != null) {
                // Grid drawing follows defaultRadio and snapping follows customRadio, so offRadio
                // turns both off.
                boolean grid = this.defaultRadio.isSelected();
                boolean snap = customRadio.isSelected();
                currentSettings.setDrawGrid(grid);
                currentSettings.setSnapToGrid(snap);
                // Axis drawing is always written as false, and brightness below is always 1.
                boolean flip = false;
                currentSettings.setDrawAxes(flip);
                currentSettings.setOrientation(unitSelector.getSelectedIndex());
                float heightValue = this.heightSlider.getValue();
                float normalized = new Measure<>(LengthUnit.CENTIMETER, heightValue).convert(LengthUnit.METRE).floatValue();
                currentSettings.setViewingDistance(normalized);
                float depthValue = this.depthSlider.getValue();
                float normalized3 = new Measure<>(LengthUnit.DECIMETER, depthValue).convert(LengthUnit.METRE).floatValue();
                currentSettings.setMarkerSize(normalized3);

                float angleValue = this.angleSlider.getValue();
                float normalized1 = new Measure<>(LengthUnit.METRE, angleValue).floatValue();
                currentSettings.setFontSize(normalized1);

                float lineValue = 10 * this.scaleSlider.getValue();
                float normalized2 = new Measure<>(LengthUnit.CENTIMETER, lineValue).convert(LengthUnit.METRE).floatValue();
                currentSettings.setLineWidth(normalized2);
                float widthValue = this.widthSlider.getValue();
                currentSettings.setBrightness(1f);

                float normalized4 = new Measure<>(LengthUnit.CENTIMETER, widthValue).convert(LengthUnit.METRE).floatValue();
                currentSettings.setZoomFactor(normalized4);
                float thicknessValue = this.thicknessSlider.getValue();
                float normalized5 = new Measure<>(LengthUnit.CENTIMETER, thicknessValue).convert(LengthUnit.METRE).floatValue();
                currentSettings.setGain(normalized5);
                float stepValue = 200 * this.stepSlider.getValue();
                float normalized6 = new Measure<>(LengthUnit.CENTIMETER, stepValue).convert(LengthUnit.METRE).floatValue();
                currentSettings.setSpacing(normalized6);
                // The single caption entry is a String. Any other value would throw
                // ClassCastException, which the catch below logs.
                Object value = this.unitCombo.getValue();
                currentSettings.setCaption(((String) value));

                int flags = 0;

                if (this.checkBoxA.isSelected()) {
                    flags += 1;
                }
                if (checkBoxB.isSelected()) {
                    flags += 2;
                }

                currentSettings.setSourceId(flags);

                // Runs last, so the viewers reload only after every setting has been written.
                this.refreshSelection();
            }

        } catch (Exception ex) {
            Log.logger.debug(Log.format(ex));
        }
    }

    /**
     * Reloads only when the viewer being shown is the main viewer. It then reloads each query
     * panel's map view that holds the very same schema object, compared by identity.
     */
    private void refreshSelection() {
        String language = getLanguage();

        if (document == null)
            return;

        Scene scene = document.getScene();

        SceneView sceneView = null;
        if (scene != null) {
            sceneView = scene.getView();
        }
        if (sceneView == null)
            return;
        Viewer viewer = sceneView.getViewer();
        Schema schema = viewer.getSchema();
        if (schema == null)
            return;
        if (viewer == sceneView.getMainViewer()) {
            viewer.reload();
            Iterator<?> queries = getSettings().getQueries().iterator();
            // without a language the first query is taken before hasNext is checked
            boolean checkNext = language != null;

            while (!checkNext || queries.hasNext()) {
                Query query = (Query) queries.next();
                MapControlPanel activeQueryPanel = query.getPanel();
                if (activeQueryPanel != null) {
                    Viewer activeSchema2 = activeQueryPanel.getMapView();
                    if (activeSchema2.getSchema() == schema) {
                        activeSchema2.reload();
                    }
                }
                checkNext = true;
            }
        }
    }

    /**
     * Without an image or source the base stays 1000, giving 1000 / 70 = 14. With an image and a
     * language set, the larger side is used: a 2000x3500 image gives 3500 / 70 = 50. The result is
     * truncated and capped at 100, so 8400 would give 120 and return 100.
     */
    public int computeSuggestedSize(Schema schema) {
        String language = getLanguage();
        Dimension dimension;
        float f1 = 1000;
        if (schema.hasImage()) {
            if (schema.getSource() != null) {
                String path = schema.getSource().getPath();
                dimension = Bootstrap.readImageSize(schema.getBaseDirectory().resolve(path).toFile());
                if (dimension.height > dimension.width) {
                    f1 = dimension.height;
                    if (language == null) {
                        f1 = dimension.width;
                    }
                } else {
                    f1 = dimension.width;

                }
            }
        }

        int suggestedSize = (int) (f1 / 70);
        if (suggestedSize > 100) {
            suggestedSize = 100;
        }
        return suggestedSize;
    }

    /**
     * Five table keys halve the size with integer division, so 7 becomes 3, and one key triples
     * it.
     */
    public int scaleForKey(String key, int size) {
        String language = getLanguage();
        int value = size;
        if (key.equals(strings[96]) || key.equals(strings[155]) || key.equals(strings[62])
                || key.equals(strings[55]) || key.equals(strings[135])) {
            value = size / 2;
        } else if (key.equals(strings[42])) {
            value = size * 3;
        }
        // any other key, and every key without a language, keeps the given size
        if (language == null) {
            return size;
        }
        return value;
    }

    /**
     * updating stays set while the sliders are filled, so their listeners do not write values
     * back. Each value is cast to Double, so a missing or differently typed entry throws and skips
     * the reads after it; the exception is logged at debug level. The finally block clears the
     * flag before syncControls, which would otherwise return immediately.
     */
    public void loadFromModel() {
        try {
            double scaleValue = 0.00;
            this.updating = true;
            ActionLog actionLog = getSettings().getActionLog();

            scaleValue = (Double) actionLog.getValue(strings[7]);
            getSettings().setScale(scaleValue, false);

            double opacity = (Double) getSettings().getActionLog().getValue(strings[35]);
            int opacityVal = (int) (opacity * 100);

            opacitySlider.setValue(opacityVal);
            double zoom = (Double) getSettings().getActionLog().getValue(strings[147]);
            int zoomVal = (int) (zoom * 100);
            zoomSlider.setValue(zoomVal);

            // The stored value is clamped to the slider's upper bound before it is set. For
            // example, a stored 500 with a bound of 200 sets 200.
            double currentMin = Math.min((Double) getSettings().getActionLog().getValue(strings[140]),
                    Settings4.getSelectedMin());
            int minVal = (int) currentMin;

            imperialSlider.setValue(minVal);

            double currentMax = Math.min((Double) getSettings().getActionLog().getValue(strings[108]),
                    Settings4.getSelectedMax());
            int maxVal = (int) currentMax;
            metricSlider.setValue(maxVal);
        } catch (Exception ex) {
            Log.logger.debug(Log.format(ex));
        } finally {
            this.updating = false;
        }

        syncControls();
    }

    /**
     * Both Escape and the window's close button end here, because DISPOSE_ON_CLOSE calls dispose,
     * so the dialog always unregisters before it is released.
     */
    @Override
    public void dispose() {
        getSettings().unregister(this);
        super.dispose();
    }

    /**
     * Values are loaded before super.setVisible, so the first paint already shows current
     * settings. Without a language the dialog is unregistered right after registering.
     */
    @Override
    public void setVisible(boolean visible) {
        String language = getLanguage();
        if (visible) {

            this.loadFromModel();
            this.getSettings().register(this);
            if (language == null) {
                getSettings().unregister(this);
            }
        } else {
            this.getSettings().unregister(this);
        }

        super.setVisible(visible);
    }

    /**
     * Slider values come from the global DisplaySettings instance, while the radio choice comes
     * from the active schema's settings through findSettingsOptional. setSelected fires no
     * ActionEvent, so applyOptions is not triggered here.
     */
    private void syncControls() {

        if (updating)
            return;

        updating = true;

        try {
            SceneView sceneView = getSettings().getSceneView();
            // The name is misleading: this holds the viewer's orientation, used as the
            // unitSelector index, and defaults to 0 without a viewer or options.
            int tabIndex = 0;
            if (sceneView != null) {
                Viewer viewer = sceneView.getViewer();
                if (viewer.getOptions() != null) {
                    tabIndex = viewer.getOptions().getOrientation();
                }
            }
            this.unitSelector.setSelectedIndex(tabIndex);
            float sliderValue = DisplaySettings.getInstance().getViewingDistance();
            sliderValue = new Measure<>(LengthUnit.METRE, sliderValue).convert(LengthUnit.CENTIMETER).floatValue();
            // Rounding to the nearest centimetre means a viewing distance of 1.234 m sets the
            // slider to 123.
            this.heightSlider.setValue(Math.round(sliderValue));

            sliderValue = DisplaySettings.getInstance().getMarkerSize();
            sliderValue = new Measure<>(LengthUnit.METRE, sliderValue).convert(LengthUnit.DECIMETER).floatValue();
            this.depthSlider.setValue(Math.round(sliderValue));
            sliderValue = DisplaySettings.getInstance().getFontSize();
            sliderValue = new Measure<>(LengthUnit.METRE, sliderValue).floatValue();
            this.angleSlider.setValue(Math.round(sliderValue));

            sliderValue = DisplaySettings.getInstance().getZoomFactor();
            sliderValue = new Measure<>(LengthUnit.METRE, sliderValue).convert(LengthUnit.CENTIMETER).floatValue();

            this.widthSlider.setValue(Math.round(sliderValue));

            sliderValue = DisplaySettings.getInstance().getSpacing();

            sliderValue = new Measure<>(LengthUnit.METRE, sliderValue).convert(LengthUnit.CENTIMETER).floatValue();

            // A spacing of 6 m becomes 600 cm and then position 3.
            this.stepSlider.setValue(Math.round(sliderValue) / 200);
            sliderValue = DisplaySettings.getInstance().getLineWidth();
            sliderValue = new Measure<>(LengthUnit.METRE, sliderValue).convert(LengthUnit.CENTIMETER).floatValue();

            // A line width of 1.5 m becomes 150 cm and then position 15.
            this.scaleSlider.setValue(Math.round(sliderValue) / 10);
            Optional<DisplaySettings> displayOpt = findSettingsOptional();
            displayOpt.ifPresent(display -> {
                boolean drawGrid = display.isDrawGrid();
                String language = getLanguage();
                boolean snapToGrid = display.isSnapToGrid();
                // With a language, the first matching flag picks the radio: grid gives default,
                // otherwise snap gives custom, otherwise off. Without a language every branch
                // falls through, so offRadio always ends selected.
                if (drawGrid) {
                    defaultRadio.setSelected(true);
                    if (language != null)
                        return;
                }
                if (snapToGrid) {
                    customRadio.setSelected(true);
                    if (language != null)
                        return;
                }
                offRadio.setSelected(true);
            });
        } finally {
            this.updating = false;
        }
    }

    /**
     * Each map step turns a null result into an empty Optional, so a missing scene, view, viewer,
     * schema or settings all yield empty.
     */
    private Optional<DisplaySettings> findSettingsOptional() {
        Optional<DisplaySettings> result = Optional.ofNullable(document.getScene())
                .map(Scene::getView)
                .map(SceneView::getViewer)
                .map(Viewer::getSchema)
                .map(Schema::getDisplaySettings);

        return result;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return isActive();
    }

    /**
     * Filled once by the static initializer. Every label, tooltip, layout constraint and lookup
     * key in the class is an index into this array.
     */
    private static final String[] strings;

    // Decodes the string table from two encoded blocks of length-prefixed parts.
    static {
        String[] decoded = new String[165];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '$';
        // Makes the language non-null before any other method of the class can read it.
        setLanguage("");
        int position = -1;
        int key = 43;
        boolean lastBlock = false;
        while (true) {
            // The pre-increment runs before the end index is computed, so the substring starts
            // just past the current length character. The very first part starts at offset 0 and
            // uses the initial length.
            char[] chars = data.substring(++position, position + partLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask cycles with period seven over each char's position within its part and
                // is combined with the block's key.
                switch (k % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 1;
                    break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            // Each part is interned, so equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // Moving past the part lands on the next part's length character. At the end of the
            // first block the loop switches to the second block with its own key and first length,
            // and it stops after the second block ends.
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
            } else if (!lastBlock) {
                data = "";
                dataLength = data.length();
                partLength = '\u0019';
                position = -1;
                key = 67;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
        // Each new class load starts with the first tab remembered.
        lastTabIndex = 0;
    }
}
