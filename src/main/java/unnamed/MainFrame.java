/*
 * A window for editing one layer of a project as a list of recorded steps. The user picks a scene
 * element, and each Add press records that element's position and rotation relative to the
 * previously recorded pose, along with a parsed amount, an axis and a comment, into the layer, the
 * tool and the table. Choosing an element in the combo box resets that reference pose, so each row
 * holds the difference between two successive poses. Most handlers read the shared value from
 * SampleViewerFrame to pick between alternative branches. Saving or cancelling re-applies every
 * element's captured action log with an identity transform and then hides the window.
 */
package unnamed;

import model.AppState;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Normal3;
import geometry.Point32;
import geometry.Vector3;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Key events are handled through KeyHandler, and the frame is also a MouseListener whose callbacks
 * are all empty.
 */
public class MainFrame extends JFrame implements KeyHandler, MouseListener {

	/**
	 * The content pane; the constructor's local variable named panel shadows it for the inner
	 * form.
	 */
	private JPanel panel;
	private JTextField valueField;
	JTable table;
	Project scene = null;
	private DefaultTableModel tableModel;
	/**
	 * Receives one row per table row, both for the layer's existing items and for each newly added
	 * step, so it stays parallel to tableModel.
	 */
	Category tool;
	/**
	 * The scene's elements as read at construction; stays null when no scene was passed in, and
	 * applyPoses walks it.
	 */
	private ArrayList<Element2> parts;
	/**
	 * Reference position for the next Add. It is set by a combo selection and then replaced by the
	 * position each new row records.
	 */
	private Normal3 origin = new Normal3();
	/**
	 * Reference rotation matching origin, as three Euler components; the Add handler subtracts it
	 * from the element's current angles.
	 */
	private double[] angles = new double[3];
	/**
	 * Maps element names to elements; if two elements share a name, the later one in the list
	 * replaces the earlier.
	 */
	HashMap<String, Element2> partsByName = new HashMap<String, Element2>();
	/**
	 * The action log each element had when the frame was built; applyPoses passes these back when
	 * restoring poses.
	 */
	private HashMap<String, ActionLog> bindingsByName = new HashMap<String, ActionLog>();
	HashMap<String, Detail> layersByName = new HashMap<String, Detail>();
	private JTextField commentField;
	/**
	 * The layer being edited; the constructor creates a fresh numbered one when none is given.
	 */
	Detail activeLayer = null;

	/**
	 * Label texts and MigLayout constraint strings, filled by the static block; indices 0 to 59
	 * are read below.
	 */
	private static final String[] strings;

	// Decodes the string table used for labels and layout constraints.
	static {
		// Each pass takes chunkLength characters starting after position, XORs every character
		// with xorKey combined with one of seven masks picked by its index modulo 7, and stores
		// the interned result in the next slot.
		final String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 12;
		int position = -1;
		int xorKey = 119;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 108;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 125;
					break;
				default:
					mask = 61;
					break;
				}
				chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// The character just after a chunk holds the length of the next chunk.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// When the first data string runs out, the loop switches once to a second string with
			// its own key and starting chunk length; lastPart ends the loop after that one.
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 5;
			position = -1;
			xorKey = 8;
			lastPart = true;
		}
		strings = decoded;
	}

	public static void main(String[] args) {
		// Schedules the runnable on the Swing event dispatch thread.
		EventQueue.invokeLater(new NoOpRunnable());
	}

	public Project getScene() {
		return this.scene;
	}

	public void setScene(Project scene) {
		this.scene = scene;
	}

	public HashMap<String, Element2> getPartsByName() {
		return this.partsByName;
	}

	public HashMap<String, Detail> getLayersByName() {
		return this.layersByName;
	}

	/**
	 * Both layer getters return the same scene list.
	 */
	public ArrayList<Detail> getLayers() {
		return this.scene.getLayers();
	}

	public ArrayList<Detail> getLayerList() {
		return this.scene.getLayers();
	}

	/**
	 * Create the frame.
	 */
	public MainFrame(Project scene, Detail layer) {
		// The layer number is the current layer count plus one: with two layers the new one gets 3
		// and a name ending in 3. With no list it gets 1.
		super();
		// shared value that selects between alternative code paths below
		String THE_KEY = SampleViewerFrame.getSharedValue();
		setTitle(strings[35]);

		this.scene = scene;
		this.activeLayer = layer;
		if (this.activeLayer == null) {
			String name = strings[43] + ((this.getLayerList() != null ? this.getLayerList().size() : 0) + 1);
			this.activeLayer = new Detail(scene, (this.getLayerList() != null ? this.getLayerList().size() : 0) + 1,
					name);
		}
		// the items of the table's rows, which the table's popup menus work on
		this.tool = new Category(null, this.activeLayer.getName(), "", 0L, null);

		// The frame stays above other windows.
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		this.panel = new JPanel();
		this.panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(this.panel);
		this.panel.setLayout(new MigLayout("", strings[49], strings[50]));
		// Focus changes are reported to a tracker that holds both this frame and the scene.
		addWindowFocusListener(new WindowFocusTracker(this, scene));

		JPanel panel = new JPanel();
		this.panel.add(panel, strings[22]);
		panel.setLayout(new MigLayout("", strings[52], strings[14]));

		parts = null;
		if (this.scene != null) {
			parts = this.scene.getElements();
		}

		panel.add(new JLabel(strings[31]), strings[4]);
		final JTextField textField = new JTextField();
		textField.setText(this.activeLayer.getName());
		textField.setColumns(10);
		panel.add(textField, strings[47]);

		String[] partNames = null;
		if (parts != null) {
			partNames = new String[parts.size()];
			int i = 0;
			// When the shared value is null, the bounds are checked before every pass; otherwise
			// the first pass runs before any check.
			boolean checkBounds = THE_KEY == null;
			while (!checkBounds || i < parts.size()) {
				Element2 part = parts.get(i);
				partNames[i] = part.getName();
				partsByName.put(part.getName(), part);
				bindingsByName.put(part.getName(), part.getActionLog());
				i++;
				checkBounds = true;
			}
		}

		JComboBox comboBox = null;
		if (partNames != null && partNames.length > 0) {
			comboBox = new JComboBox<>(partNames);
		}
		// A non-null shared value replaces the filled box with an empty one.
		if (comboBox == null || THE_KEY != null) {
			comboBox = new JComboBox<>();
		}

		final JComboBox selectionBox = comboBox;
		// Selecting an element makes its current pose the reference for the next Add. For a Bone
		// with a null shared value, origin comes from the element's matrix and the angles from its
		// bind pose. In every other case both come from getPose, whose fourth-column entries m03,
		// m13 and m23 are the translation.
		comboBox.addActionListener(action -> {
			String key = SampleViewerFrame.getSharedValue();
			String selected = (String) selectionBox.getSelectedItem();
			Element2 element = partsByName.get(selected);
			if (element instanceof Bone) {
				angles = computeCoords(element, origin);
				if (key == null) {
					return;
				}
			}
			Matrix42 m = element.getPose();
			origin.set(m.m03, m.m13, m.m23);
			angles = MatrixOps.toEulerAngles(new Matrix4(m));
		});

		panel.add(new JLabel(strings[23]), strings[37]);
		panel.add(comboBox, strings[56]);

		JButton bindButton = new JButton(strings[53]);
		final JComboBox comboBox3 = comboBox;
		// An Attachment is first removed as an anchor and then attached to the controller's
		// current selection, and the handler stops when nothing is selected. A Bone is recorded in
		// a new local ActionLog and bound to the selection if one exists.
		bindButton.addActionListener(action -> {
			String selected = (String) comboBox3.getSelectedItem();
			String key = SampleViewerFrame.getSharedValue();
			Element2 chosenElement = partsByName.get(selected);
			ActionLog bindingLog = new ActionLog();
			if (chosenElement instanceof Attachment) {
				this.scene.getController().removeAnchor((Anchor) chosenElement);
				if (this.scene.getController().getSelection() == null) {
					return;
				}
				this.scene.getController().attach((Attachment) chosenElement, this.scene.getController().getSelection(), null);
				if (key == null) {
					return;
				}
			}
			if (chosenElement instanceof Bone) {
				bindingLog.record(strings[58], chosenElement);
				if (this.scene.getController().getSelection() != null) {
					this.scene.getController().bind((Bone) chosenElement, this.scene.getController().getSelection());
				}
			}
		});

		panel.add(bindButton, strings[45]);

		JButton detailsButton = new JButton(strings[34]);
		final JComboBox comboBox4 = comboBox;
		// Opens a separate details window for the element currently in the box.
		detailsButton.addActionListener(action -> showDetails(comboBox4));

		panel.add(detailsButton, strings[12]);

		panel.add(new JLabel(strings[7]), strings[15]);
		String[] axisNames = new String[] { "", "", "" };
		JComboBox axisBox = new JComboBox<>(axisNames);
		panel.add(axisBox, strings[51]);
		panel.add(new JLabel(strings[39]), strings[1]);
		valueField = new JTextField();
		panel.add(valueField, strings[6]);
		valueField.setColumns(10);
		valueField.setText("");

		JComboBox unitBox = new JComboBox<>(TimeUnit2.values());
		panel.add(unitBox, strings[26]);

		panel.add(new JLabel(strings[8]), strings[5]);

		this.commentField = new JTextField();
		panel.add(this.commentField, strings[40]);
		this.commentField.setColumns(10);

		JButton newAddButton = new JButton(strings[21]);
		final JComboBox comboBox5 = comboBox;
		// The new row index is the row count before insertion, so with three rows the next one
		// gets index 3.
		newAddButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				int row = tableModel.getRowCount();
				String value = (String) comboBox5.getSelectedItem();
				String key = SampleViewerFrame.getSharedValue();
				Element2 element = partsByName.get(value);
				double[] anglez = new double[3];
				Normal3 p = new Normal3();
				if (element instanceof Bone) {
					anglez = computeCoords(element, p);
				}
				// This is the same pose choice as the combo listener, but it writes into local p
				// and anglez so the reference pose only changes once the row is stored.
				if (!(element instanceof Bone) || key != null) {
					Matrix42 m = element.getPose();
					p.set(m.m03, m.m13, m.m23);
					anglez = MatrixOps.toEulerAngles(new Matrix4(m));
				}
				// parseDouble throws NumberFormatException on empty or non-numeric text, which
				// aborts the add before anything is recorded.
				double enteredValue = Double.parseDouble(valueField.getText());
				TimeUnit2 fromUnit = (TimeUnit2) unitBox.getSelectedItem();
				// The entered value is converted from the chosen unit and then truncated to a
				// whole long.
				long amount = (long) TimeUnit2.convert(Double.valueOf(enteredValue), fromUnit);
				String comment = commentField.getText();
				String axis = (String) axisBox.getSelectedItem();
				float degreeChange = 0.0F;
				// Each branch takes one Euler component's change as the new angle minus the
				// reference angle. With a null shared value the first matching branch wins;
				// otherwise a later match overwrites it.
				axisChange: {
					if (axis.equalsIgnoreCase("")) {
						degreeChange = (float) ((float) anglez[0] - angles[0]);
						if (key == null) {
							break axisChange;
						}
					}
					if (axis.equalsIgnoreCase("")) {
						degreeChange = (float) ((float) anglez[1] - angles[1]);
						if (key == null) {
							break axisChange;
						}
					}
					if (axis.equalsIgnoreCase("")) {
						degreeChange = (float) ((float) anglez[2] - angles[2]);
					}
				}
				Normal3 elementOrigin = new Normal3();
				// The stored position is relative to the reference: p (3,4,5) with origin (1,1,1)
				// gives (2,3,4).
				elementOrigin.set(p.x - origin.x, p.y - origin.y, p.z - origin.z);
				Element4 item = new Element4(row, activeLayer, elementOrigin.x, elementOrigin.y, elementOrigin.z,
						degreeChange, axis, amount, comment);
				activeLayer.addElement(item);
				tool.addRow(item, element);
				double x = item.getPosition().x;
				double y = item.getPosition().y;
				double z = item.getPosition().z;
				// The angle change is in radians and is shown in degrees, so 0.5 becomes about
				// 28.65. The Element4 keeps the radian value.
				double value1 = degreeChange * 180.0F / Math.PI;
				tableModel.addRow(new Object[] { row, x, y, z, value1, axis, AmountFormatter.format(amount), comment });
				// This row's pose becomes the reference, so the next row records only the motion
				// since this one.
				origin.set(p);
				angles = anglez;
			}
		});

		panel.add(newAddButton, strings[17]);

		JScrollPane scrollPane = new JScrollPane();
		this.panel.add(scrollPane, strings[19]);

		// create table data from elements in layer if any
		Object[] headers = { strings[38], strings[24], strings[46], strings[54], strings[0], strings[48],
				strings[2], strings[36] };
		// A header-only model; rows are appended below from the layer and later by the Add
		// handler.
		this.tableModel = new HeaderTableModel(this, null, headers);

		if (this.activeLayer.getElements().size() > 0) {
			Iterator iterator = this.activeLayer.getElements().iterator();
			boolean checkNext = THE_KEY == null;
			// The loop uses the same shared-value rule as the parts loop. Existing items reach
			// tool with a null element, and their stored value is shown as is, without conversion
			// to degrees.
			while (!checkNext || iterator.hasNext()) {
				Element4 item = (Element4) iterator.next();
				this.tool.addRow(item, null);
				double x = item.getPosition().x;
				double y = item.getPosition().y;
				double z = item.getPosition().z;
				double value = item.getValue();
				String axis = item.getAxis();
				item.getAmount();
				item.getComment();
				this.tableModel.addRow(new Object[] { item.getIndex(), x, y, z, value, axis,
						AmountFormatter.format(item.getAmount()), item.getComment() });
				checkNext = true;
			}
		}

		this.table = new RecordTable(this, this.tableModel);
		scrollPane.setViewportView(this.table);
		this.table.addMouseListener(new TableCellPopupListener(this));

		JPanel panel_1 = new JPanel();
		this.panel.add(panel_1, strings[9]);

		JButton addButton = new JButton(strings[42]);
		// The layer is renamed from the text field and saved. A newly created layer is added to
		// the scene if the scene has a layer list, and a non-null shared value removes it again. A
		// layer passed in is removed from the scene.
		addButton.addActionListener(action -> {
			String key = SampleViewerFrame.getSharedValue();
			activeLayer.setName(textField.getText());
			activeLayer.save();
			if (layer == null) {
				if (getLayerList() != null) {
					scene.addLayer(activeLayer);
					if (key != null) {
						this.scene.removeLayer(activeLayer);
					}
				}
			} else {
				this.scene.removeLayer(activeLayer);
			}
			applyPoses();
			setVisible(false);
		});
		panel_1.setLayout(new MigLayout("", strings[10], strings[32]));
		panel_1.add(addButton, strings[55]);

		JButton cancelButton = new JButton(strings[18]);
		// Cancel skips saving but still restores the poses.
		cancelButton.addActionListener(action -> {
			applyPoses();
			setVisible(false);
		});
		panel_1.add(cancelButton, strings[30]);

		// Without a current AppState the shared value becomes a non-null string, so later reads
		// take the non-null branches.
		if (AppState.getCurrent() == null) {
			SampleViewerFrame.setSharedValue("");
		}
	}

	private double[] computeCoords(Element2 element, Normal3 p) {
		// The returned angles come from the bind pose, while p gets the translation entries of the
		// element's current matrix.
		Matrix42 m = ((Bone) element).getBindPose().getMatrix();
		Matrix42 e = element.getMatrix();
		p.set(e.m03, e.m13, e.m23);
		return MatrixOps.toEulerAngles(new Matrix4(m));
	}

	private void showDetails(final JComboBox comboBox) {
		String value = (String) comboBox.getSelectedItem();
		Element2 element = partsByName.get(value);
		String THE_KEY = SampleViewerFrame.getSharedValue();
		// The element's offset is reset to a new Point32 before its pose is read.
		element.setOffset(new Point32());
		double[] anglez = new double[3];
		Normal3 p = new Normal3();
		Matrix42 t;
		if (element instanceof Bone) {
			anglez = computeCoords(element, p);
		}
		if (!(element instanceof Bone) || THE_KEY != null) {
			t = element.getMatrix();
			p.set(t.m03, t.m13, t.m23);
			anglez = MatrixOps.toEulerAngles(new Matrix4(t));
		}

		// The position is converted before display, while the angles are shown directly in
		// degrees.
		Vector3 shardVector = CoordinateConverter.convert(p.x, p.y, p.z);

		String[] strings = MainFrame.strings;
		final JFrame detailsDialog = new JFrame(strings[41]);
		// Closing disposes only this details frame and leaves the editor open.
		detailsDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		detailsDialog.getContentPane().setLayout(new MigLayout("", strings[11], strings[20]));

		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("", strings[49], strings[33]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[34], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		detailsDialog.getContentPane().add(panel, strings[27]);
		panel.add(new JLabel(strings[25]), strings[4]);

		JTextField textField = new JTextField();
		textField.setText("" + AmountFormatter.format(shardVector.x));
		textField.setColumns(10);
		panel.add(textField, strings[3]);

		JTextField textField_1 = new JTextField();
		textField_1.setText("" + AmountFormatter.format(shardVector.y));
		textField_1.setColumns(10);
		panel.add(textField_1, strings[28]);

		JTextField textField_2 = new JTextField();
		textField_2.setText("" + AmountFormatter.format(shardVector.z));
		textField_2.setColumns(10);
		panel.add(textField_2, strings[44]);

		panel.add(new JLabel(strings[13]), strings[16]);

		JTextField textField_3 = new JTextField();
		// Radians are converted to degrees for display, so pi/2 shows as 90.
		textField_3.setText("" + AmountFormatter.format(anglez[0] * 180.0 / Math.PI));
		textField_3.setColumns(10);
		panel.add(textField_3, strings[57]);

		JTextField textField_4 = new JTextField();
		textField_4.setText("" + AmountFormatter.format(anglez[1] * 180.0 / Math.PI));
		textField_4.setColumns(10);
		panel.add(textField_4, strings[59]);

		JTextField textField_5 = new JTextField();
		textField_5.setText("" + AmountFormatter.format(anglez[2] * 180.0 / Math.PI));
		textField_5.setColumns(10);
		panel.add(textField_5, strings[29]);

		detailsDialog.pack();
		detailsDialog.setVisible(true);
	}

	/**
	 * Re-applies every part's binding with an identity transform.
	 */
	private void applyPoses() {
		String THE_KEY = SampleViewerFrame.getSharedValue();
		int i = 0;
		boolean checkBounds = THE_KEY == null;
		// Every element's transform is reset to identity together with the action log captured at
		// construction, using the same shared-value loop rule as the constructor.
		while (!checkBounds || i < parts.size()) {
			Element2 e = parts.get(i);
			ActionLog binding = bindingsByName.get(e.getName());
			Matrix4 wm = new Matrix4();
			wm.setIdentity();
			e.applyTransform(wm, binding, true, true, true, true);
			i++;
			checkBounds = true;
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		// Every key, Control included, is reported as handled.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

}
