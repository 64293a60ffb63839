/*
 * A Swing dialog collects an image file or an existing session's data, plus an output name,
 * coordinates, rotation, format and target entry, and passes them to a Session to render and
 * submit. The constructor builds the panels in a fixed order, then calls refresh(true) to fill the
 * fields from the session. Listeners call validateInputs, which copies field text back into coords
 * and the session name and enables or disables the run button. A first run press renders at the
 * chosen format through loadFormat and onResultLoaded on the Swing thread. A later press calls
 * finish(true), which submits, and onDone closes the dialog on success; the state field and
 * setLocked control which buttons work while asynchronous work is pending.
 */
package unnamed;

import annotations.NonNull;

import annotations.Nullable;

import model.Camera;

import session.Session;

import imaging.ImageDimensions;

import imaging.loader.ResourceResolver;

import geometry.ClickPoint;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Also registered as a KeyHandler with AppContext while visible, so Escape can cancel the dialog.
 */
public class ImageDialog extends JDialog implements KeyHandler {
    private final JPanel mainPanel;
    @NonNull
    private final Session session;
    private int dialogHeight;
    private int dialogWidth;
    private int previewWidth;
    /**
     * Three display-space coordinates, one per value field, written by refresh from the current
     * image's transform and by validateInputs from the field text; getPosition reads them.
     */
    private double[] coords;
    /**
     * Rotation in radians, starting at PI; GeomUtil converts it for display in showRotation and
     * for the Z rotation in applyTransform.
     */
    double angle;
    private JButton pickButton;
    private JButton saveButton;
    private JButton runButton;
    private JButton cancelButton;
    private JComboBox<Path> pathCombo;
    private JPanel topPanel;
    private JPanel bottomPanel;
    JPanel rotationPanel;
    private JLabel heightLabel;
    private JLabel depthLabel;
    private JLabel angleLabel;
    JTextField pathField;
    private JTextField outputField;
    private JTextField nameField;
    private JTextField[] valueFields;
    private JTextField dirField;
    private JTextArea descriptionArea;
    private PreviewPanel previewPanel;
    @NonNull
    private RenderResult result;
    private File file;
    protected JButton fileButton;
    private JButton resetButton;
    private JCheckBox autoCheck;
    /**
     * Run progress: 0 initially, 2 after a run-button render that produced an image, 1 after a
     * reset render or after refreshState downgrades a 2; the run button only submits once this
     * reaches 2.
     */
    private int state;
    private JComboBox<String> formatCombo;
    private MouseAdapter mouseHandler;
    /**
     * Ensures the preview panel is added to the content pane, and the minimum size widened, only
     * for the first image.
     */
    private boolean previewAdded;
    private File lastDir;
    private JButton detailsButton;
    private Entry2 selectedEntry;
    Overlay overlay;
    /**
     * Position in session.getEntries() of the chosen entry; -1 when the entry is absent, which
     * getSelectedEntry treats as no selection.
     */
    private int selectedIndex;
    private final DropTarget dropTarget;
    private final InputVerifier verifier;
    private JCheckBox poiCheck;
    private PoiSource poiSource;
    private static final FileNameExtensionFilter imageFilter;
    private static final long serialVersionUID = 2980663771578329442L;
    /**
     * Filled once in the static initializer; every UI text, layout constraint and action key below
     * is read from a fixed index in it.
     */
    private static final String[] strings;

    // Decodes the string table: each segment is a run of length-prefixed, XOR-masked chunks.
    private static String[] decodeStrings() {
        // Sized for indices 0 to 114, the highest index read anywhere in the class.
        String[] decoded = new String[115];
        int count = 0;
        // Each of the two segments has its own first chunk length and its own key.
        for (int segment = 0; segment < 2; segment++) {
            String data = segment == 0 ? "" : "";
            int length = data.length();
            int chunkLength = segment == 0 ? '&' : '\u001c';
            int key = segment == 0 ? 104 : 95;
            int pos = 0;
            while (true) {
                // The first chunk's length comes from chunkLength above; later chunk lengths are
                // read from the data itself.
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    // The mask restarts at each chunk because it depends only on the position i
                    // within that chunk.
                    switch (i % 7) {
                        case 0:
                            mask = 113;
                            break;
                        case 1:
                            mask = 48;
                            break;
                        case 2:
                            mask = 124;
                            break;
                        case 3:
                            mask = 59;
                            break;
                        case 4:
                            mask = 61;
                            break;
                        case 5:
                            mask = 73;
                            break;
                        default:
                            mask = 1;
                            break;
                    }
                    // The effective XOR value is key ^ mask; for example, in the first segment
                    // position 8 gives i % 7 = 1, so that char is XORed with 104 ^ 48 = 88.
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                }
                // Interning makes each decoded entry the same instance as any equal string
                // literal.
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                // A segment ends when the read position reaches or passes the end of its data.
                if (pos >= length) {
                    break;
                }
                // The char directly after a chunk gives the next chunk's length, and pos++ skips
                // past that length char.
                chunkLength = data.charAt(pos);
                pos++;
            }
        }
        return decoded;
    }

    @Override // unnamed.KeyHandler
    public boolean handleKeyEvent(KeyEvent e) {
        // Returning false while the dialog is not the active window leaves the key for other
        // handlers.
        if (!isActive()) {
            return false;
        }
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // Escape behaves like the cancel button; finish(false) keeps the dialog open if
            // renders are still pending.
            finish(false);
            return true;
        }
        // Every other key is also reported as handled while the dialog is active.
        return true;
    }

    public Point32 getPosition() {
        // Reflects whatever validateInputs or refresh stored last, not the current field text.
        return new Point32(this.coords);
    }

    /**
     * Building order matters: buildRotationPanel enables fileButton created in buildValueFields,
     * updateRunButton in buildButtonPanel reads autoCheck from buildRotationPanel, and
     * refresh(true) needs every field to exist.
     */
    public ImageDialog(@Nullable Frame parent, Matrix4 matrix, ImageType type, @Nullable Entry2 entry, String name) {
        super(parent, "", false);
        this.mainPanel = new ContentPanel2(this);
        this.dialogHeight = 450;
        this.dialogWidth = 400;
        this.previewWidth = 800;
        this.coords = new double[3];
        this.angle = Math.PI;
        this.valueFields = new JTextField[3];
        this.file = null;
        this.state = 0;
        this.previewAdded = false;
        this.lastDir = Paths.get(strings[15], new String[0]).toFile();
        this.dropTarget = new DropTargetHandler(this);
        this.verifier = new ValueVerifier(this);
        // Without an entry the project comes from the active session; the session starts at the
        // _8K dimensions.
        this.session = Session.create(entry != null ? entry.getProject() : ActiveSession.current().getProject(), matrix, type, ImageDimensions._8K, name, false);
        this.mainPanel.setPreferredSize(new Dimension(this.dialogWidth, this.dialogHeight));
        this.mainPanel.setMinimumSize(new Dimension(this.dialogWidth, this.dialogHeight));
        this.selectedEntry = entry;
        // A placeholder until onResultLoaded replaces it; setImage writes loaded images into it.
        this.result = RenderResult.of(RenderStatus.UNKNOWN);
        setMinimumSize(new Dimension(this.dialogWidth + 10, this.dialogHeight));
        updateTitle(type);
        getContentPane().setLayout(new BorderLayout());
        this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(this.mainPanel, strings[50]);
        this.mainPanel.setLayout(new MigLayout("", strings[9], strings[62]));
        buildTopPanel();
        buildOutputPanel();
        buildValueFields();
        this.previewPanel = new PreviewPanel(null, "", strings[20], new Color(128, 128, 128));
        this.previewPanel.setPreferredSize(new Dimension(this.previewWidth, this.dialogHeight));
        buildRotationPanel();
        buildButtonPanel();
        // True marks the first fill, so the name, format and path fields are taken from the
        // session only here.
        refresh(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        // The dialog is already shown and registered when the constructor returns, so the POI
        // constructor sets poiSource after this point.
        setVisible(true);
    }

    public ImageDialog(Frame parent, Matrix4 matrix, ImageType type, String name) {
        this(parent, matrix, type, null, name);
    }

    public ImageDialog(Frame parent, Matrix4 matrix, PoiSource poiSource) {
        // POI dialogs take their session name from the source; the source is later used by onDone
        // to open or update it.
        this(parent, matrix, ImageType.POI, null, poiSource.getName());
        this.poiSource = poiSource;
    }

    @NonNull
    private AppContext getConfig() {
        return AppContext.instance();
    }

    private void updateTitle(ImageType type) {
        String dialogTitle;
        // VIRTUAL and POI get their own titles; every other type shares one.
        switch (type) {
            case VIRTUAL:
                dialogTitle = strings[28];
                break;
            case POI:
                dialogTitle = strings[58];
                break;
            default:
                dialogTitle = strings[8];
                break;
        }
        setTitle(Messages2.translate(dialogTitle));
    }

    private void buildTopPanel() {
        this.topPanel = new JPanel();
        this.topPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.translate(strings[108]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        this.mainPanel.add(this.topPanel, strings[41]);
        this.topPanel.setLayout(new MigLayout("", strings[6], strings[105]));
        // The label text depends on whether the session already has a finished image.
        String message = this.session.isReady() ? strings[19] : Messages2.translate(strings[24]);
        ImageType imageType = getImageType();
        // POI dialogs get no path field or browse button, so pathField and pickButton stay null
        // and later code checks for that.
        if (imageType != ImageType.POI) {
            JLabel messageLabel = new JLabel(message);
            this.topPanel.add(messageLabel, strings[37]);
            this.pathField = new JTextField();
            this.pathField.setToolTipText(Messages2.translate(strings[43]));
            this.pathField.setDropTarget(this.dropTarget);
            this.pathField.setInputVerifier(this.verifier);
            this.pathField.setFont(new Font(strings[64], Font.PLAIN, 11));
            this.pathField.setColumns(10);
            // Read-only: the text arrives through the drop target, the browse dialog or refresh,
            // and PathListener reacts to the change.
            this.pathField.setEditable(false);
            this.topPanel.add(this.pathField, strings[54]);
            this.pathField.getDocument().addDocumentListener(new PathListener(this));
            this.pickButton = createBrowseButton();
            this.topPanel.add(this.pickButton, strings[27]);
        }
        JLabel outputLabel = new JLabel(Messages2.translate(strings[96]));
        this.topPanel.add(outputLabel, strings[95]);
        this.outputField = new JTextField(this.session.getDirectory().toString());
        this.outputField.setToolTipText(Messages2.translate(strings[5]));
        this.outputField.setEditable(false);
        this.outputField.setFont(new Font(strings[81], Font.PLAIN, 11));
        this.outputField.setColumns(10);
        this.topPanel.add(this.outputField, strings[22]);
        JLabel nameLabel = new JLabel(Messages2.translate(strings[1]));
        this.topPanel.add(nameLabel, strings[79]);
        this.nameField = new JTextField("");
        this.topPanel.add(this.nameField, strings[11]);
        this.nameField.setInputVerifier(this.verifier);
        this.nameField.setFont(new Font(strings[81], Font.PLAIN, 11));
        this.nameField.setColumns(10);
        // POI dialogs get the open checkbox and return before the format combo is built, so
        // formatCombo stays null for them.
        if (imageType == ImageType.POI) {
            this.poiCheck = new JCheckBox(Messages.format(strings[74], new Object[0]));
            this.topPanel.add(this.poiCheck, strings[102]);
            this.poiCheck.setSelected(true);
            return;
        }
        JLabel formatLabel = new JLabel(strings[98]);
        this.topPanel.add(formatLabel, strings[71]);
        this.formatCombo = new JComboBox<>(ImageDimensions.labels());
        this.formatCombo.setToolTipText(Messages2.translate(strings[70]));
        this.topPanel.add(this.formatCombo, strings[114]);
    }

    /**
     * The description and target fields built here are read only by applyTransform when a run is
     * submitted.
     */
    private void buildOutputPanel() {
        this.bottomPanel = new JPanel();
        this.bottomPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.translate(strings[48]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        this.mainPanel.add(this.bottomPanel, strings[61]);
        this.bottomPanel.setLayout(new MigLayout("", strings[53], strings[107]));
        this.heightLabel = new JLabel(Messages2.translate(strings[42]));
        this.bottomPanel.add(this.heightLabel, strings[57]);
        this.descriptionArea = new JTextArea();
        this.bottomPanel.add(this.descriptionArea, strings[49]);
        this.depthLabel = new JLabel(Messages2.translate(strings[63]));
        this.bottomPanel.add(this.depthLabel, strings[3]);
        this.dirField = new JTextField();
        this.bottomPanel.add(this.dirField, strings[78]);
        this.dirField.setColumns(10);
        this.saveButton = createSaveButton();
        this.bottomPanel.add(this.saveButton, strings[16]);
    }

    private void buildValueFields() {
        // Uses the default locale's format but forces '.' as decimal separator, matching the
        // output of Double.toString used in refresh.
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
        DecimalFormat decimalFormat = (DecimalFormat) formatter;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(symbols);
        for (int i = 0; i < 3; i++) {
            // One field per coords slot; validateInputs parses them with NumberParser.
            this.valueFields[i] = new JFormattedTextField(decimalFormat);
        }
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[34], strings[31]));
        panel.add(new JLabel(Messages2.translate(strings[55])), strings[72]);
        panel.add(this.valueFields[0], strings[110]);
        panel.add(new JLabel(Messages2.translate(strings[91])), strings[52]);
        panel.add(this.valueFields[1], strings[2]);
        panel.add(new JLabel(Messages2.translate(strings[75])), strings[71]);
        panel.add(this.valueFields[2], strings[104]);
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.translate(strings[45]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        this.fileButton = new JButton(Messages2.translate(strings[73]));
        panel.add(this.fileButton, strings[68]);
        // Loads a transform from a file instead of typing coordinates.
        this.fileButton.addActionListener(event -> {
            chooseFiles();
        });
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.translate(strings[86]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        this.mainPanel.add(panel, strings[67]);
    }

    private void chooseFiles() {
        // Offers a single extension filter for the native chooser.
        List extensions = new ArrayList();
        extensions.add(new FileChooser.ExtensionFilter(strings[93], new String[]{strings[65]}));
        FileDialogResult selection = FileDialogs.show(FileDialogMode.OPEN_MULTIPLE, null, extensions);
        if (selection != null && selection.isApproved()) {
            Path path = selection.getFile().toPath();
            // A missing or empty path leaves the session transform unchanged.
            if (CollectionUtil.isNullOrEmpty(path)) {
                return;
            }
            Matrix4 fileTransform = MatrixOps.read(path);
            Matrix4 viewMatrix = CameraModel.viewMatrix(null, ActiveSession.currentView(), true);
            Matrix4 inverseView = MatrixOps.invert(viewMatrix);
            // The file's matrix is placed between the current view matrix and its inverse, in the
            // order view, file, inverse view.
            Matrix4 transform = MatrixOps.multiply(new Matrix4[]{viewMatrix, fileTransform, inverseView});
            this.session.setTransform(transform);
            // refresh(false) recomputes coords from the new transform, and refreshState forces a
            // new render if one had completed.
            refresh(false);
            refreshState();
        }
    }

    private void buildRotationPanel() {
        boolean isReady = this.session.isReady();
        this.rotationPanel = new JPanel();
        this.rotationPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages2.translate(strings[14]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        this.mainPanel.add(this.rotationPanel, strings[83]);
        this.rotationPanel.setLayout(new MigLayout("", strings[32], strings[80]));
        // The hint and angle labels are enabled only for sessions without a finished image, while
        // the controls below are enabled only for finished ones.
        String message = isReady ? "" : Messages2.translate(strings[7]);
        JLabel messageLabel = new JLabel(message);
        messageLabel.setEnabled(isReady ? false : true);
        this.rotationPanel.add(messageLabel, strings[23]);
        this.angleLabel = new JLabel("");
        this.angleLabel.setEnabled(isReady ? false : true);
        this.rotationPanel.add(this.angleLabel, strings[90]);
        // For VIRTUAL and POI types showRotation writes nothing, so angleLabel stays empty;
        // validateInputs exempts those types for that reason.
        showRotation(GeomUtil.toDisplayAngle(this.angle));
        JLabel autoSaveLabel = new JLabel(Messages2.translate(strings[92]));
        this.rotationPanel.add(autoSaveLabel, strings[113]);
        this.autoCheck = new JCheckBox(Messages2.translate(strings[0]), true);
        this.autoCheck.setToolTipText(Messages2.translate(strings[59]));
        this.autoCheck.setEnabled(isReady);
        this.autoCheck.addActionListener(event -> {
            refreshState();
        });
        this.autoCheck.setSelected(true);
        this.rotationPanel.add(this.autoCheck, strings[4]);
        this.detailsButton = new JButton(Messages2.translate(strings[26]));
        this.detailsButton.addActionListener(event -> {
            // A settings change confirmed in the mode dialog invalidates a completed render.
            if (ModeDialogs.confirm(SwingUtilities.getWindowAncestor(this), Camera.VIRTUAL, false)) {
                refreshState();
            }
        });
        // fileButton was created in buildValueFields, which must run before this method.
        this.fileButton.setEnabled(isReady);
        this.detailsButton.setEnabled(isReady);
        this.rotationPanel.add(this.detailsButton, strings[77]);
        this.autoCheck.addActionListener(event -> {
            refreshState();
        });
        // setModel creates pathCombo, so it must run before the listener is added and the combo
        // placed in the panel.
        setModel(new FormatModel(this, this.session.getFormats()));
        this.pathCombo.addActionListener(event -> {
            // The index is stored so getSelectedEntry can resolve it against the session's entries
            // at submit time.
            this.selectedIndex = ((JComboBox) event.getSource()).getSelectedIndex();
            validateInputs();
        });
        this.rotationPanel.add(this.pathCombo, strings[85]);
    }

    protected void setModel(FormatModel model) {
        this.pathCombo = new JComboBox<>();
        this.pathCombo.setModel(model);
        this.pathCombo.setInputVerifier(this.verifier);
        // An empty model leaves the combo without selection, which makes validateInputs disable
        // the run button.
        if (model.getSize() == 0) {
            return;
        }
        if (this.selectedEntry == null) {
            // Without a preset entry the first item is chosen; selectEntry below then sets the
            // index from the entry's position in the session list.
            this.pathCombo.setSelectedIndex(0);
        }
        selectEntry(this.selectedEntry);
    }

    private void buildButtonPanel() {
        // Captured once here; the run listener uses this value even if the session later becomes
        // ready.
        boolean isReady = this.session.isReady();
        JPanel buttonPanel = new JPanel();
        this.mainPanel.add(buttonPanel, strings[101]);
        this.runButton = new JButton();
        this.runButton.setIcon(IconLoader.load(strings[21], strings[103], 12));
        updateRunButton();
        this.runButton.addActionListener(event -> {
            // For a finished session the first press renders at the chosen format and aims for
            // state 2; the next press, or any press on an unfinished session, submits.
            if (isReady && this.state < 2) {
                applyFormat(getSelectedFormat(), 2);
                return;
            }
            finish(true);
        });
        buttonPanel.add(this.runButton, strings[72]);
        this.cancelButton = new JButton(Messages.format(strings[76], new Object[0]));
        this.cancelButton.setIcon(IconLoader.load(strings[30], strings[100], 12));
        this.cancelButton.addActionListener(event -> {
            finish(false);
        });
        buttonPanel.add(this.cancelButton, strings[52]);
        this.resetButton = new JButton(Messages.format(strings[89], new Object[0]));
        this.resetButton.setToolTipText(Messages.format(strings[10], new Object[0]));
        this.resetButton.setIcon(IconLoader.load(strings[30], strings[18], 16));
        this.resetButton.setEnabled(isReady);
        this.resetButton.addActionListener(event -> {
            // Reset renders at _2K but targets state 1, so the run button still renders again
            // before it submits.
            applyFormat(ImageDimensions._2K, 1);
        });
        buttonPanel.add(this.resetButton);
    }

    private void refreshState() {
        // Any settings change after a completed render (state 2) requires a new render; states 0
        // and 1 are left as they are.
        if (this.state >= 2) {
            this.state = 1;
        }
        updateRunButton();
    }

    private void updateRunButton() {
        // Unfinished sessions and completed renders show the submit label; otherwise the run
        // button shows the render label.
        if (!this.session.isReady() || this.state == 2) {
            this.runButton.setText(Messages2.translate(strings[111]));
            // Both branches push the auto-save checkbox into the session, so every button refresh
            // keeps that setting current.
            this.session.setAutoSave(this.autoCheck.isSelected());
            return;
        }
        if (this.state < 2) {
            this.runButton.setText(strings[17]);
        }
        this.session.setAutoSave(this.autoCheck.isSelected());
    }

    private void setLocked(int state) {
        // State 0 unlocks; 1 (render) and 2 (submit) lock the dialog against closing by the window
        // button and disable the controls.
        int closeOperation = state == 0 ? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE;
        setDefaultCloseOperation(closeOperation);
        this.runButton.setEnabled(state == 0);
        // detailsButton and formatCombo are null-checked because formatCombo is never built for
        // POI dialogs.
        if (this.detailsButton != null) {
            this.detailsButton.setEnabled(state == 0);
        }
        if (this.formatCombo != null) {
            this.formatCombo.setEnabled(state == 0);
        }
        this.autoCheck.setEnabled(state == 0);
        this.resetButton.setEnabled(state == 0);
        // The cancel text switches with the lock state; validateInputs may later enable the run
        // button again.
        this.cancelButton.setText(Messages.format(state == 0 ? strings[84] : strings[69], new Object[0]));
    }

    private ImageDimensions getSelectedFormat() {
        // Relies on ImageDimensions.labels() listing the labels in the same order as
        // ImageDimensions.values().
        return ImageDimensions.values()[this.formatCombo.getSelectedIndex()];
    }

    private void applyFormat(ImageDimensions dimension, int state) {
        this.session.setFormat(dimension);
        CompletableFuture<RenderResult> loadFormat = loadFormat(dimension);
        // The callback runs on the Swing thread after onResultLoaded has unlocked the dialog and
        // stored the result.
        loadFormat.thenAcceptAsync(result -> {
            // With no current image the state and run button are left unchanged.
            if (this.session.getCurrentImage() == null) {
                return;
            }
            // The state only advances when the render produced an image, so a failed render keeps
            // the run button rendering.
            if (result.hasImage()) {
                this.state = state;
            }
            updateRunButton();
        }, SwingUtilities::invokeLater);
    }

    private CompletableFuture<RenderResult> loadFormat(ImageDimensions format) {
        // Locks before starting so no second render or close can begin while this one runs.
        setLocked(1);
        CompletableFuture<RenderResult> startRender = this.session.startRender();
        // The invokeLater executor moves onResultLoaded onto the Swing thread, where it may touch
        // components.
        return startRender.thenApplyAsync(this::onResultLoaded, SwingUtilities::invokeLater);
    }

    private RenderResult onResultLoaded(RenderResult result) {
        // Unlocks first, then stores the result so refresh can show its image in the preview.
        setLocked(0);
        this.result = result;
        refresh(false);
        return result;
    }

    private void refresh(boolean newSession) {
        int i;
        boolean complete = this.session.isReady();
        // POI sessions get i = 1, which keeps the value fields disabled below.
        if (getImageType() == ImageType.POI) {
            i = 1;
        } else {
            i = 0;
        }
        String name = this.session.getName();
        // Only the constructor passes true, so name, format and path are set from the session
        // once.
        if (newSession) {
            trySetName(false, name);
            // The shown path is the session directory plus the name and the renderer's output file
            // extension.
            Path absolutePath = this.session.getDirectory().resolve(name + OpenClRenderer.outputFormat.extension());
            this.nameField.setText(name);
            if (this.formatCombo != null) {
                if (complete) {
                    this.formatCombo.setSelectedItem(this.session.getFormat().getName());
                    // The listener is only attached for finished sessions, where changing the
                    // format must force a new render.
                    this.formatCombo.addActionListener(event -> {
                        refreshState();
                    });
                } else {
                    this.formatCombo.setSelectedIndex(0);
                    // Unfinished sessions get the first format and a disabled combo; setImage
                    // later picks the format from the image height.
                    this.formatCombo.setEnabled(false);
                }
            }
            if (this.pathField != null) {
                this.pathField.setText(complete ? absolutePath.toString() : "");
            }
        }
        if (this.pickButton != null) {
            // Browsing for a file is only possible while the session has no finished image.
            this.pickButton.setEnabled(!complete);
        }
        OpenClRenderer currentImage = this.session.getCurrentImage();
        if (currentImage != null) {
            Point32 origin = new Point32();
            // Transforming the zero point by the image transform gives the image's position, which
            // is converted to display space.
            currentImage.getTransform().transform(origin);
            Point32 displayPosition = CameraModel.toDisplay(origin, (CameraModel) null, (FileFormat) null);
            // The values are narrowed to float before being stored in the double array, so they
            // carry only float precision.
            this.coords[0] = (float) displayPosition.x;
            this.coords[1] = (float) displayPosition.y;
            this.coords[2] = (float) displayPosition.z;
            BufferedImage bufferedImage = this.result.hasImage() ? this.result.getImage() : null;
            if (bufferedImage != null) {
                setImage(bufferedImage, null, false);
            }
            // Only fills the entry combo when nothing is selected yet.
            selectNearestEntry(origin);
        }
        for (int axis = 0; axis < 3; axis++) {
            this.valueFields[axis].setText(Double.toString(this.coords[axis]));
            this.valueFields[axis].setInputVerifier(this.verifier);
            // Coordinates are editable only for unfinished, non-POI sessions; typed values go back
            // to coords through validateInputs.
            this.valueFields[axis].setEnabled(!complete && i == 0);
        }
        validateInputs();
        pack();
    }

    public boolean selectNearestEntry(Point32 geoPosition) {
        // Prefers the session's own entry and falls back to the entry nearest the given position.
        Entry2 entry = this.session.getEntry();
        if (entry == null) {
            entry = EntryFactory.nearest(geoPosition);
        }
        // An existing selection is never replaced; the return value tells whether one was made
        // here.
        if (this.selectedEntry == null && entry != null) {
            this.selectedEntry = entry;
            this.pathCombo.setSelectedItem(entry.getPath(false));
            return true;
        }
        return false;
    }

    final void adjustSize() {
        Dimension min = this.mainPanel.getLayout().minimumLayoutSize(this.mainPanel);
        // Keeps the current width and uses the layout's minimum height plus 35, e.g. a minimum of
        // 420 gives 455.
        min.width = getSize().width;
        min.height += 35;
        // Deferred to the Swing thread so it runs after the current layout pass.
        SwingUtilities.invokeLater(() -> {
            setSize(min);
        });
    }

    final void validateInputs() {
        boolean valid = true;
        for (int i = 0; i < 3; i++) {
            String text = this.valueFields[i].getText();
            // Stops at the first empty field; fields before it have already been copied into
            // coords.
            if (text.isEmpty()) {
                valid = false;
                break;
            }
            Number number = NumberParser.parse(text);
            this.coords[i] = number.doubleValue();
        }
        String name = this.nameField.getText();
        // POI dialogs have no path field, so a fixed string from the table is used instead.
        Path path = Paths.get(this.pathField != null ? this.pathField.getText() : strings[13], new String[0]);
        // The name is written to the session even when the inputs turn out invalid.
        this.session.setName(name);
        boolean virtualOrPoi = getImageType() == ImageType.VIRTUAL || getImageType() == ImageType.POI;
        // Invalid when the name is empty, the path is empty, no entry path is selected, or, for
        // types other than VIRTUAL and POI, no angle is shown.
        if (name.isEmpty() || ((!virtualOrPoi && this.angleLabel.getText().isEmpty()) || path.toString().isEmpty() || CollectionUtil.isNullOrEmpty((Path) this.pathCombo.getSelectedItem()))) {
            valid = false;
        }
        this.runButton.setEnabled(valid);
    }

    private JButton createBrowseButton() {
        JButton button = new JButton(strings[88]);
        button.setToolTipText(Messages2.translate(strings[60]));
        button.addActionListener(event -> {
            // The action key passed here makes showFileDialog load the chosen file as the dialog's
            // image.
            showFileDialog(event, Messages2.translate(strings[99]), this.lastDir, strings[94]);
        });
        return button;
    }

    private JButton createSaveButton() {
        JButton button = new JButton(strings[44]);
        button.setToolTipText(Messages2.translate(strings[12]));
        button.addActionListener(event -> {
            // The action key passed here is compared in showFileDialog to decide what the chosen
            // file is used for.
            showFileDialog(event, Messages2.translate(strings[87]), this.lastDir, strings[82]);
        });
        return button;
    }

    private boolean showFileDialog(ActionEvent event, String title, File currentDirectory, String action) {
        unnamed.FileChooser chooser = new unnamed.FileChooser(currentDirectory);
        chooser.setDialogTitle(title);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The image filter is offered only for one action key; the accept-all filter stays
        // available in every case.
        if (action.equals(strings[51])) {
            chooser.addChoosableFileFilter(imageFilter);
        }
        chooser.setAcceptAllFileFilterUsed(true);
        if (chooser.showDialog(this, Messages2.translate(strings[106])) == JFileChooser.APPROVE_OPTION) {
            // Only the single selected file is used, although multi-selection is enabled.
            File selectedFile = chooser.getSelectedFile();
            if (action.equals(strings[94])) {
                // A rejected image returns false and leaves lastDir unchanged.
                if (!loadImage(selectedFile.toPath())) {
                    return false;
                }
            } else if (action.equals(strings[47])) {
                String absolutePath = selectedFile.getAbsolutePath();
                this.dirField.setText(absolutePath);
            }
            // The chosen file becomes the start location of the next chooser.
            this.lastDir = selectedFile;
        }
        // Cancelling the chooser also returns true.
        return true;
    }

    @Override // javax.swing.JDialog, java.awt.Dialog, java.awt.Window, java.awt.Component
    public void setVisible(boolean visible) {
        // Registration with the application context follows visibility: showing registers, hiding
        // unregisters.
        AppContext config = getConfig();
        if (visible) {
            config.register(this);
        } else {
            config.unregister(this);
        }
        super.setVisible(visible);
    }

    @Override // java.awt.Window
    public void dispose() {
        // Unregisters on dispose too, since DISPOSE_ON_CLOSE and finish close the dialog without
        // calling setVisible(false).
        getConfig().unregister(this);
        super.dispose();
    }

    private boolean loadImage(Path path) {
        if (CollectionUtil.isNullOrEmpty(path)) {
            return false;
        }
        BufferedImage image = ResourceResolver.load(path).toBufferedImage();
        // The image is rotated according to the cache settings before its width is checked.
        image = getConfig().getCacheSettings().rotate(image);
        // Images at least as wide as the UHD width become UHD and need UHD support enabled;
        // narrower images become PANO.
        if (image.getWidth() >= CacheSettings.uhdWidth()) {
            if (!getConfig().isUhdEnabled()) {
                // Without UHD support the image is rejected and the session type stays unchanged.
                JOptionPane.showMessageDialog(this, strings[38], strings[56], JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            this.session.setImageType(ImageType.UHD);
        } else {
            this.session.setImageType(ImageType.PANO);
        }
        return setImage(image, path, true);
    }

    ImageType getImageType() {
        return this.session.getImageType();
    }

    private boolean setImage(@Nullable BufferedImage image, @Nullable Path path, boolean withOverlay) {
        // A null image changes nothing, so refresh can pass a result without an image.
        if (image == null) {
            return false;
        }
        if (path != null) {
            this.file = path.toFile();
        }
        // The image is written into the result before the support check below.
        this.result.setImage(image);
        if (!Session.isSupported(image)) {
            JOptionPane.showMessageDialog(this, strings[39], strings[25], JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // The first image widens the minimum size by the preview width, e.g. 400 + 800 = 1200.
        if (!this.previewAdded) {
            this.previewPanel.setSize(this.previewWidth, getHeight());
            setMinimumSize(new Dimension(this.previewWidth + this.dialogWidth, this.dialogHeight));
            getContentPane().add(this.previewPanel, strings[46]);
            this.previewAdded = true;
        }
        this.previewPanel.applyImage(Bootstrap.forImage(image));
        if (withOverlay) {
            // Only one overlay is kept; an earlier one is cleared before the new one is added.
            if (this.overlay != null) {
                this.previewPanel.clearOverlays();
            }
            this.overlay = new Overlay(image);
            // The overlay starts at the image centre, e.g. (2000, 1000) for a 4000 x 2000 image.
            this.overlay.setPosition(new ClickPoint(image.getWidth() / 2, image.getHeight() / 2));
            this.previewPanel.addOverlay(0, this.overlay, true);
            // The old mouse handler is removed so clicks are not handled twice.
            if (this.mouseHandler != null) {
                this.previewPanel.removeMouseListener(this.mouseHandler);
            }
            this.mouseHandler = new ImageMouseHandler(this, image);
        } else {
            // Images shown from a render result get no overlay and no mouse handler.
            this.overlay = null;
            this.previewPanel.clearOverlays();
            this.mouseHandler = null;
        }
        this.previewPanel.addMouseListener(this.mouseHandler);
        // For unfinished sessions the name, format and path fields are filled from the loaded
        // file.
        if (!this.session.isReady()) {
            String baseName = FilenameUtils.getBaseName(path.getFileName().toString());
            this.nameField.setText(baseName);
            // The format index is the ordinal of the height-based source minus one.
            this.formatCombo.setSelectedIndex(PatchSource.forHeight(this.result.getImage().getHeight()).ordinal() - 1);
            this.pathField.setText(path.toString());
        }
        // Revalidates inputs because name and path may have changed, then re-centres and resizes
        // the dialog for the preview.
        validateInputs();
        setLocationRelativeTo(getParent());
        revalidate();
        pack();
        return true;
    }

    private void showRotation(double angle) {
        // VIRTUAL and POI sessions show no angle, leaving the label empty.
        if (getImageType() == ImageType.VIRTUAL || getImageType() == ImageType.POI) {
            return;
        }
        // Always two decimals with the separator shown, so 12.5 is shown as 12.50 in the default
        // locale.
        DecimalFormat deg = new DecimalFormat();
        deg.setMaximumFractionDigits(2);
        deg.setMinimumFractionDigits(2);
        deg.setDecimalSeparatorAlwaysShown(true);
        String format = deg.format(angle);
        if (this.angleLabel != null) {
            this.angleLabel.setText(format + strings[29]);
        }
    }

    private CompletableFuture<Void> finish(boolean run) {
        // Pending session work means a render or submit is still running.
        boolean busy = this.session.getPendingCount() != 0;
        if (!run) {
            // A cancel while work is pending only unlocks the dialog and keeps it open.
            if (busy) {
                setLocked(0);
                return CompletableFuture.completedFuture(null);
            }
            if (this.previewPanel != null && this.mouseHandler != null) {
                this.previewPanel.removeMouseListener(this.mouseHandler);
            }
            dispose();
            return CompletableFuture.completedFuture(null);
        }
        ProgressListener2 progress = ProgressFactory.create(strings[112]);
        Entry2 selectedEntry = getSelectedEntry();
        // The session receives the result, the loaded file and the selected entry before
        // applyTransform writes description, target and transform.
        CompletableFuture<Void> future = this.session.submit(this.result, this.file, selectedEntry, run, progress);
        // Locked with state 2 until onDone unlocks it.
        setLocked(2);
        applyTransform();
        // Without a future, onDone runs at once and null is returned.
        if (future == null) {
            onDone(progress);
            return future;
        }
        // onDone runs on the Swing thread after the submission completes.
        future.thenRunAsync(() -> {
            onDone(progress);
        }, SwingUtilities::invokeLater);
        return future;
    }

    private void applyTransform() {
        // Description and target are written for every session type.
        this.session.setDescription(this.descriptionArea.getText()).setTarget(this.dirField.getText());
        // Finished sessions keep their transform; only new images get one built from the fields.
        if (this.session.isReady()) {
            return;
        }
        Matrix4 rotation = MatrixOps.identity();
        // Rotates about Z by the dialog angle, converted by GeomUtil.
        rotation.rotZ(GeomUtil.toRotationAngle(this.angle));
        Matrix4 transform = CoordinateConverter.convert(rotation);
        // The display position from the value fields is converted back and used as the
        // translation.
        Point32 position = CameraModel.fromDisplay(getPosition(), (FileFormat) null, (CameraModel) null);
        transform.setTranslation(new Vector3(position));
        this.session.setTransform(transform);
    }

    protected void selectEntry(Entry2 entry) {
        // The index is -1 when the entry is not in the session list.
        this.selectedIndex = this.session.getEntries().indexOf(entry);
        this.pathCombo.setSelectedIndex(this.selectedIndex);
    }

    protected Entry2 getSelectedEntry() {
        List entries = this.session.getEntries();
        // Negative or out-of-range indices yield null, so submit receives no entry.
        if (this.selectedIndex < entries.size() && this.selectedIndex != -1) {
            return (Entry2) entries.get(this.selectedIndex);
        }
        return null;
    }

    private void onDone(@NonNull ProgressListener2 listener) {
        // Progress is deactivated and the dialog unlocked whatever the status; it closes only on
        // success.
        boolean succeeded = this.session.getStatus() == RenderStatus.SUCCESS;
        setLocked(0);
        listener.setActive(false);
        if (!succeeded) {
            return;
        }
        if (this.previewPanel != null && this.mouseHandler != null) {
            this.previewPanel.removeMouseListener(this.mouseHandler);
        }
        dispose();
        // The POI checkbox only exists for POI dialogs, so other dialogs pass false.
        openPoi(this.poiSource, this.poiCheck != null && this.poiCheck.isSelected());
    }

    private static boolean openPoi(PoiSource poiSource, boolean open) {
        // Non-POI dialogs have no source, so nothing is opened or updated.
        if (poiSource == null) {
            return true;
        }
        AppContext universe = AppContext.instance();
        // With the checkbox set and a context present the POI is opened; otherwise it is updated
        // in place.
        if (open && universe != null) {
            universe.openPoi(poiSource);
        } else {
            poiSource.update(false, true);
        }
        // Every path returns true.
        return true;
    }

    private boolean trySetName(boolean rename, String name) {
        if (this.session.applyName(rename, name)) {
            return true;
        }
        // A null parent shows the message without tying it to this dialog.
        JOptionPane.showMessageDialog(null, strings[35]);
        return false;
    }

    static {
        // The table must be decoded before the file filter below, which reads from it.
        strings = decodeStrings();
        imageFilter = new FileNameExtensionFilter(strings[109], strings[66], strings[97], strings[40], strings[36], strings[33]);
    }
}
