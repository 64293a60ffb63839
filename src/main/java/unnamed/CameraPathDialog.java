/*
 * A Swing dialog for creating or editing one camera path (a Category), with its name, translation,
 * playback mode and a table of keyframe Items. Edits stay in the dialog's fields and in a pending
 * keyframe list until save(). save() converts the view-space coordinates back to world space,
 * writes them as a translation-only matrix and hands the pending keyframes to the sequence. Each
 * change to a coordinate field updates the shared position vector and sends it to every registered
 * CameraListener, including the keyframe editor. The build methods must run before save(), because
 * buildPositionFields is what creates the mode button group that applyChanges reads.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class CameraPathDialog extends BaseDialog {

    JTable table;


    SceneItemPanel editor = null;


    DefaultTableModel tableModel;
    Category sequence;
    /**
     * Keyframes made with the Add button are held here and given to the sequence only in save(),
     * so cancelling leaves the sequence without them.
     */
    private ArrayList<Item> newKeyframes = new ArrayList<Item>();



    /**
     * These receive a formatted copy of each coordinate whenever the matching input field's
     * listener runs.
     */
    private JTextField xDisplay = new JTextField();
    private JTextField yDisplay = new JTextField();
    private JTextField zDisplay = new JTextField();

    public ArrayList<Category> getSequences() {
        return scene.getSequences();
    }


    private JTextField zField = new JTextField();
    private JTextField yField = new JTextField();
    private JTextField xField = new JTextField();

    private JTextField nameField = new JTextField();


    /**
     * View-space position shared by the three field listeners and the change events. Listeners
     * receive this same object rather than a copy, so later field edits show up in events already
     * delivered.
     */
    private Document2.Vector3 position = new Document2.Vector3();
    /**
     * The camera listeners registered on this dialog.
     */
    private final EventListenerList listenerList = new EventListenerList();

    private ButtonGroup modeGroup = null;
    private JPanel innerPanel;

    /**
     * Returns null if no button is selected. modeGroup is null until buildPositionFields runs, so
     * an earlier call throws NullPointerException.
     */
    public JRadioButton getSelectedRadio() {
        Enumeration e = modeGroup.getElements();
        while (e.hasMoreElements()) {
            AbstractButton btn = (AbstractButton) e.nextElement();
            if (btn.isSelected()) {
                return (JRadioButton) btn;
            }
        }

        return null;
    }

    JPanel subPanel;


    /**
     * Adds a camera listener.
     *
     * @param listener the listener
     */
    public void addCameraListener(CameraListener listener) {
        // The identity scan keeps any listener from being registered twice, because
        // EventListenerList itself accepts duplicates.
        CameraListener[] listeners = listenerList.getListeners(CameraListener.class);
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] == listener) return;
        }
        listenerList.add(CameraListener.class, listener);
    }

    /**
     * Removes a camera listener.
     *
     * @param listener the listener
     */
    public void removeCameraListener(CameraListener listener) {
        listenerList.remove(CameraListener.class, listener);
    }

    /**
     * Returns an array of all the camera listeners registered on this dialog.
     *
     * @return all of this dialog's <code>CameraListener</code>s or an empty
     * array if no camera listeners are currently registered
     */
    public CameraListener[] getCameraListeners() {
        return listenerList.getListeners(CameraListener.class);
    }


    public CameraPathDialog(String title, MainWindow mainFrame, Category seq) {
        super(title, mainFrame, (byte) 6);

        this.sequence = seq;


        // With no sequence given, a new one is made with identity matrices, named one past the
        // current sequence count. For example, three existing paths give the name "4", and a null
        // list gives "1".
        if(this.sequence == null) {
            Document2.Matrix4 pos = new Document2.Matrix4();
            pos.setIdentity();

            Document2.Matrix4 startPos = new Document2.Matrix4();
            startPos.setIdentity();

        int pathCount = getSequences() != null ? getSequences().size() : 0;
            this.sequence = new Category(scene, String.valueOf(pathCount + 1), "", 0L, pos);
            this.sequence.setPosition(startPos);
        }

        // Runs after the null check, so sequence is never null here.
        initKeys();
    }

    @Override
    protected void createContent() {
        // Mise en place du contenu
         contentPanel = new ContentPanel(this, (byte) 7);
        mainPanel.add(contentPanel, strings[8]);

        finishLayout();
    }

    @Override
    protected void save() {

        saveButton.setName(strings[17]);

        boolean hasKeyframes = sequence.getItems().size() > 0;
        // Short-circuits so that the confirmation appears only when the sequence has no items and
        // no keyframes are pending. Answering No aborts the save, while Yes goes on and saves an
        // empty path.
        boolean answer = !hasKeyframes && newKeyframes.size() == 0 && JOptionPane.showConfirmDialog(this,
                strings[26], strings[49],
                JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION;
        if (answer) {
            return;
        }

        // Runs before the keyframes are added. A non-numeric coordinate throws here, after the
        // name has already been set on the sequence but before anything else changes.
        applyChanges();

        sequence.addKeyframes(newKeyframes);

        // A sequence not yet in the scene is added, and one already present is updated in place.
        if (!scene.getSequences().contains(sequence)) {
            ArrayList<Category> existingSeq = getSequences();
            if (existingSeq != null) {
                scene.addSequence(sequence);
            }
        }
        else {
            scene.updateSequence(sequence);
        }

        this.setVisible(false);
    }



    @Override
    protected void cancel() {
        // Only a Yes hides the dialog. Pending keyframes are not added to the sequence either way.
        int answer = JOptionPane.showConfirmDialog(this,
                strings[9],
                strings[3],
                JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) this.setVisible(false);
    }


    /**
     * Copies the form into the sequence. The coordinates are taken as view space and converted to
     * world space through the session's camera model. For fields 1, 2, 3, the world point lands in
     * m03, m13 and m23 of an otherwise identity matrix, so any rotation or scale in the old
     * position is dropped.
     */
    private void applyChanges() {
        sequence.setName(nameField.getText());
        float x = Float.parseFloat(xField.getText());
        float y = Float.parseFloat(yField.getText());
        float z = Float.parseFloat(zField.getText());

        CameraModel model = ActiveSession.getSession().getCameraModel();
        Document2.Point3 pos = model.toWorldCoordinates(x, y, z, true);
        Document2.Point3 orientation = new Document2.Point3(pos);

        // Now we set the location
        // only translation changes
        Document2.Matrix4 p = new Document2.Matrix4();
        p.setIdentity();
        p.m03 = orientation.x;
        p.m13 = orientation.y;
        p.m23 = orientation.z;
        sequence.setPosition(p);

        for (BaseNode bnResp : sequence.getItems()) {
            // The cast assumes every child of the sequence is an Item. Any other node type raises
            // ClassCastException partway through the loop.
            Item kf = (Item) bnResp;
            kf.recalculate();
            kf.refresh();
        }

        // The selected radio's text picks the mode: text matching entry 58 gives one mode, and
        // anything else gives the other. buildPositionFields always preselects one button, so
        // after building this is not null.
        String activeMode = getSelectedRadio().getText();
        if (activeMode == strings[58]) {
            sequence.setMode(SequenceMode.valueOf(strings[43]));
        } else {
            sequence.setMode(SequenceMode.valueOf(strings[32]));
        }
    }

    /**
     * The caller's subPanel is reused as the table container. The model is filled from the
     * sequence's existing items before the table is created, and a failure on one item is printed
     * and skipped so the remaining rows still load.
     */
    public void initTablePanel(final JPanel content, JPanel subPanel) {

        // The panel that will contains keyframes table
        JPanel tablePanel;
        {
            tablePanel = subPanel;
            content.add(tablePanel, strings[62]);
            tablePanel.setLayout(new MigLayout("", strings[22], strings[29]));
            tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[51],
                    TitledBorder.CENTER,
                    TitledBorder.TOP,
                    null,
                    null));

            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, strings[16]);

            Object[] columnNames = {
                    strings[42],
                    strings[7],
                    strings[70],
                    strings[55],
                    strings[34],
                    strings[47],
                    strings[19],
                    strings[37]
            };
            // The model has to exist before addKeyframeRow is called, both here and from the Add
            // button.
            tableModel = new HeaderTableModel(this, null, columnNames);

            if (sequence.getItems().size() > 0) {
                for (BaseNode bnResp : sequence.getItems()) {
                    try {
                        final Item keyframe = (Item) bnResp;
                        addKeyframeRow(keyframe );
                    } catch (Throwable ignored) {
                        System.out.println(ignored.toString());
                    }
                }
            }
            table = new RecordTable(this, tableModel);
            scrollPane.setViewportView(table);

            table.addMouseListener(new RowActionMouseListener(this));
        }
    }

    /**
     * Builds the name row in innerPanel and the position and mode controls in a new subPanel. The
     * new subPanel is not added to content here; the checkbox's PanelToggleListener receives
     * content.
     */
    public void buildSettingsPanel(final JPanel content) {
        {
            content.setLayout(new MigLayout("", strings[22], strings[29]));
            content.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[1],
                    TitledBorder.CENTER,
                    TitledBorder.TOP,
                    null,
                    null));

            innerPanel = new JPanel();
            innerPanel.setLayout(new MigLayout("", strings[22], strings[29]));
            content.add(innerPanel, strings[53]);

            JCheckBox checkButton = new JCheckBox(strings[15]);
            content.add(checkButton, strings[63]);
            checkButton.addActionListener(new PanelToggleListener(this, content));

            subPanel = new JPanel();
            subPanel.setLayout(new MigLayout("", strings[22], strings[29]));

            buildNameField(innerPanel);

            buildPositionFields(subPanel, true);
        }
    }

    /**
     * Replaces the nameField instance. applyChanges reads whichever instance was created last, so
     * this must run once before save.
     */
    private void buildNameField(JPanel subPanel) {
        JLabel lblName = new JLabel(strings[66]);
        subPanel.add(lblName, strings[54]);


        nameField = new JTextField();
        nameField.setText(sequence.getName());
        subPanel.add(nameField, strings[56]);
        nameField.setColumns(10);
    }

    /**
     * Fills the fields with the sequence's translation converted to view space, or zeros when
     * there is no position matrix. The visible flag enables or disables every control made here.
     */
    private void buildPositionFields(final JPanel panel, boolean visible) {
        // FIRST PART ( position )
        JLabel lblPosition = new JLabel(strings[23]);
        lblPosition.setEnabled(visible);
        panel.add(lblPosition, strings[54]);

        Document2.Matrix4 pos = sequence.getPosition();

        Document2.Vector3 orientation = new Document2.Vector3();
        CameraModel model = ActiveSession.getSession().getCameraModel();
        if (pos != null ) {


            orientation = new Document2.Vector3(model.toViewCoordinates(
                    pos.getM03(),
                    pos.getM13(),
                    pos.getM23(), true));
        }
        // Assigns a new vector, so objects that listeners already received keep the old values and
        // are not updated.
        position = new Document2.Vector3(orientation.x, orientation.y, orientation.z);


        xField.setEnabled(visible);
        panel.add(xField, strings[18]);
        xField.setColumns(10);
        xField.setText(String.valueOf(position.x));

        // Parses the field text into the shared position. Non-numeric text throws
        // NumberFormatException inside the listener, so no event is fired for that edit.
        ChangeListener xListener = evt -> {
            position.x = Float.parseFloat(xField.getText());
            xDisplay.setText(String.valueOf(AmountFormatter.format(position.x)));

            fireChanged();
        };
        FieldBinder.bind(xField, xListener);

        yField.setEnabled(visible);
        panel.add(yField, strings[64]);
        yField.setColumns(10);
        yField.setText(String.valueOf(position.y));

        final ChangeListener yListener = evt -> {
            position.y = Float.parseFloat(yField.getText());
            yDisplay.setText(String.valueOf(AmountFormatter.format(position.y)));

            fireChanged();
        };
        FieldBinder.bind(yField, yListener);

        zField.setEnabled(visible);
        panel.add(zField, strings[61]);
        zField.setColumns(10);
        zField.setText(String.valueOf(position.z));

        final ChangeListener zListener = evt -> {
            position.z = Float.parseFloat(zField.getText());
            zDisplay.setText(String.valueOf(AmountFormatter.format(position.z)));

            fireChanged();
        };
        FieldBinder.bind(zField, zListener);

        JLabel lblMode = new JLabel(strings[2]);
        lblMode.setEnabled(visible);
        panel.add(lblMode, strings[28]);

        // Create the radio buttons.
        final JRadioButton playOnceButton = new JRadioButton(strings[6]);
		final JRadioButton sequenceCameraButton = new JRadioButton(strings[13]);

		// Exactly one button starts selected: the camera-sequencer button when the stored mode is
		// Sequenceur_Camera, otherwise the play-once button.
		if (sequence.getMode() == SequenceMode.Sequenceur_Camera) {
			sequenceCameraButton.setSelected(true);
		} else {
			playOnceButton.setSelected(true);
		}

        // A new group is made on each call, and getSelectedRadio reads only the latest one.
        modeGroup = new ButtonGroup();
        modeGroup.add(playOnceButton);
        modeGroup.add(sequenceCameraButton);

        playOnceButton.setEnabled(visible);
        sequenceCameraButton.setEnabled(visible);

        panel.add(playOnceButton, strings[12]);
        panel.add(sequenceCameraButton, strings[33]);
    }

    /**
     * The editor starts from a blank Item of this sequence. Registering it as a camera listener
     * means coordinate edits reach it through fireChanged, and it is also registered as a scene
     * listener and with Document2.
     */
    public void buildKeyframePanel(final JPanel content, JPanel tablePanel) {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[14], strings[50]));
        content.add(panel, strings[28]);

        editor = new SceneItemPanel(this, new Item(sequence, scene));
        addCameraListener(editor);
        addSceneListener(editor);
        Document2.register(editor);
        panel.add(editor, strings[31]);

        buildAddButton(panel);

    }


    private void buildAddButton(JPanel panel) {

        // Add button
        JButton btnAdd = new JButton(strings[21]);
        // Copies the editor's values into a new Item. Its index is the current row count plus one,
        // so with five rows it gets "6", counting both loaded and newly added rows. It goes into
        // the table and the pending list, not into the sequence.
        btnAdd.addActionListener(evt -> {
            Item k = new Item(sequence, scene);
            editor.applyToItem(k);

            k.setIndex(String.valueOf(tableModel.getRowCount() + 1));

            addKeyframeRow(k);

            // add to new keyframes
            newKeyframes.add(k);
        });
        panel.add(btnAdd, strings[57]);
    }


    /**
     * Values are in the same order as the column headers built in initTablePanel. A null comment
     * is shown as an empty cell.
     */
    private void addKeyframeRow(Item keyframe) {
        Object[] row = { keyframe.getIndex(),
                keyframe.getName(),
                keyframe.getLayer().getName(),
                keyframe.getTiming().getUnit(),
                keyframe.getTiming() == null ? "" :
                            AmountFormatter.format(keyframe.getTiming().getValue()),
                keyframe.getInterpolation(),
                keyframe.getEasing(),
                keyframe.getComment()==null?"":keyframe.getComment()

        };

        tableModel.addRow(row);
    }

    @Override
    public String describe() {
        // Builds the text by appending table entries in a fixed order. The segment wrapped by
        // entries 67 and 39 is included only when entry 65 is non-null.
        String description = strings[65];
        String captionMode = strings[68];
        captionMode += strings[45];

        if (description != null) {
            captionMode += strings[67] + description + strings[39];
        }

        captionMode += strings[35];
        captionMode += strings[41];
        captionMode += strings[48];
        captionMode += strings[27];
        captionMode += strings[60];
        captionMode += strings[46];
        captionMode += strings[36];
        captionMode += strings[59];
        captionMode += strings[0];
        captionMode += strings[44];
        captionMode += strings[30];
        captionMode += strings[59];
        captionMode += strings[69];
        captionMode += strings[52];
        captionMode += strings[4];
        captionMode += strings[59];
        captionMode += strings[11];
        captionMode += strings[24];
        captionMode += strings[59];
        captionMode += strings[5];
        captionMode += strings[10];
        captionMode += strings[59];
        captionMode += strings[25];
        captionMode += strings[20];

        return captionMode;
    }


    /**
     * Each call builds a new event holding the live position vector under key entry 38.
     * getCameraListeners returns a fresh array, so a listener that removes itself during dispatch
     * does not disturb the loop.
     */
    private void fireChanged() {
        SceneToolbarDockable event = new SceneToolbarDockable();
        event.put(strings[38], position);
        for (CameraListener listener : getCameraListeners()) {
            listener.cameraChanged(event);
        }
    }

    /**
     * Sends the position under key entry 40, and only when the selection is non-null and
     * non-empty.
     */
    private void fireIfSelected() {
        if (getSelection() != null &&
                getSelection().length > 0) {
            SceneToolbarDockable event = new SceneToolbarDockable();
            event.put(strings[40], (position));
            for (CameraListener listener : getCameraListeners()) {
                listener.cameraChanged(event);
            }
        }
    }

    /**
     * The static initializer sets this to null. setStrings and getStrings touch only this field,
     * never the table the dialog reads.
     */
    private static String[] overrideStrings;
    public static void setStrings(String[] strings)
    {
        overrideStrings = strings;
    }
    public static String[] getStrings()
    {
        return overrideStrings;
    }
    /**
     * Assigned once in the static block and indexed directly throughout the dialog.
     */
    private static final String[] strings;

    // Decodes the string table from two packed sources of length-prefixed, XOR-masked chunks
    static {
        String[] table = new String[71];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk. Each later length is read from the character just after the
        // previous chunk.
        int chunkLength = '\u0014';
        int index = -1;
        int mask = 11;
        boolean secondSource = false;
        setStrings((String[]) null);
        while (true) {
            index++;
            // The index starts at -1 and is incremented first, so each chunk begins just past its
            // length character.
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                // The key repeats every seven positions, so position 8 uses the same key as
                // position 1 (97).
                switch (pos % 7) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 97;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 22;
                        break;
                    case 4:
                        key = 8;
                        break;
                    case 5:
                        key = 71;
                        break;
                    default:
                        key = 53;
                        break;
                }
                // Each character is XORed with the source's mask combined with the positional key.
                chars[pos] = (char) (chars[pos] ^ (mask ^ key));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            // Moves past the chunk to the next length character. While that index is still inside
            // the source, its value becomes the next chunk length.
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondSource) {
                break;
            }
            // When the first source runs out, the loop resets for the second with a new first
            // length (27) and mask (112), and it stops after the second source ends.
            secondSource = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001b';
            index = -1;
            mask = 112;
        }
        strings = table;
    }
}
