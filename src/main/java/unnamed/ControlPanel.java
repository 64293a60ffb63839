/*
 * Builds a Swing panel laid out with MigLayout. It holds a row of tool toggle buttons and a
 * checkbox, a bordered section of labelled text fields with an open button, a labelled position
 * field, a scrollable five-column table backed by ResultTableModel, and a row of evaluation
 * labels. Every label text, layout constraint and icon name is looked up by index in the static
 * strings array, which the class fills once when it loads. main hands MainTask to the Swing event
 * thread.
 */
package unnamed;

import geometry.Point32;
import geometry.Position2;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Only the four text fields and the table are kept as fields; every other component is a
 * constructor local that stays reachable only through the component tree.
 */
public class ControlPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField titleField;
	private JTextField nameField;
	private JTextField keyField;
	
	/**
	 * Holds the same reference as this; the constructor assigns it before adding any child.
	 */
	ControlPanel self;
	/**
	 * Assigned 400 at the end of the static initializer, after the strings array has been filled.
	 */
	private static int maxSize;
	private JTextField valueField;
	private JTable table;
	/**
	 * Filled exactly once by the static initializer with 83 slots, so every index the constructor
	 * uses must be below 83.
	 */
	private static final String[] strings;
	static 
	{
		// Decodes the two packed string tables: the first with key 58, the second with key 95
		String[] decoded = new String[83];
		// Index of the next free slot in decoded; each decoded chunk takes one slot.
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// Length of the first chunk; each later chunk's length is read from the character in data
		// just before that chunk.
		char chunkLength = '\u0012';
		// Starts at -1 because the loop increments before reading, so the first chunk begins at 0;
		// with a first chunk of 18 characters covering 0 to 17, the next length sits at 18 and
		// that chunk starts at 19.
		int position = -1;
		int key = 58;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by character index, so index 8 uses 8 % 7 =
				// 1 and mask 117; each character is then flipped by key XOR mask.
				switch (index % 7) {
					case 0:
						mask = 60;
						break;
					case 1:
						mask = 117;
						break;
					case 2:
						mask = 77;
						break;
					case 3:
						mask = 121;
						break;
					case 4:
						mask = 119;
						break;
					case 5:
						mask = 116;
						break;
					default:
						mask = 43;
						break;
				}
				// XOR is applied in place on the copied char array, and applying the same key and
				// mask sequence a second time would restore the input.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			// Moves past the chunk just read; if data remains, the character there gives the next
			// chunk's length and the loop repeats.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// Ends after the second table; after the first, the loop resets position and switches
			// to the second data with a first chunk of 9 and key 95.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\t';
			position = -1;
			key = 95;
			secondPart = true;
		}
		// The static field is assigned only after both tables have been decoded into the local
		// array.
		strings = decoded;
		maxSize = 400;
	}
	/**
	 * Panel to contain the table and front buttons for use
	 */
	public ControlPanel() {
		
		self = this;
		// MigLayout takes layout, column and row constraints in that order, all taken from the
		// decoded strings.
		this.setLayout(new MigLayout(strings[72], strings[77],
						strings[76]));
		
		/**
		 * Panel to configure and add buttons to it
		 */
		
		JPanel toolPanel = new JPanel();
		this.add(toolPanel, strings[69]);
		toolPanel.setLayout(new MigLayout(strings[26], strings[65],
						strings[5]));
		
		JPanel fixedGeoToolViews = new JPanel();
		toolPanel.add(fixedGeoToolViews, strings[20]);
		
		JToggleButton minimumIcon = new JToggleButton("");
		// Read before any component is built; the value is checked only at the end of the
		// constructor.
		int registryValue = Registry.getValue();
		fixedGeoToolViews.add(minimumIcon);
		
		JPanel CollectionToolViews = new JPanel();
		toolPanel.add(CollectionToolViews, strings[78]);
		// An empty layout-constraint string leaves the layout options at their defaults while
		// columns and rows come from strings.
		CollectionToolViews.setLayout(new MigLayout("", strings[21],
						strings[52]));
		
		JToggleButton lengthUnitX = new JToggleButton("");
		CollectionToolViews.add(lengthUnitX, strings[10]);
		
		JToggleButton countUnitX = new JToggleButton("");
		CollectionToolViews.add(countUnitX, strings[17]);
		
		JToggleButton evaluationView = new JToggleButton("");
		CollectionToolViews.add(evaluationView, strings[11]);
		
		JButton qualityButton = new JButton("");
		CollectionToolViews.add(qualityButton, strings[80]);
		
		JCheckBox useMaxCaptureZDistance = new JCheckBox(strings[57]);
		toolPanel.add(useMaxCaptureZDistance, strings[53]);
		
		JPanel filesView = new JPanel();
		// A lowered etched border with null colours, so the highlight and shadow are derived from
		// the panel's background.
		filesView.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.add(filesView, strings[18]);
		filesView.setLayout(new MigLayout("", strings[19],
						strings[2]));
		
		JPanel agTitle = new JPanel();
		filesView.add(agTitle, strings[70]);
		agTitle.setLayout(new MigLayout(strings[26], strings[46],
						strings[28]));
		
		JLabel label = new JLabel(strings[12]);
		agTitle.add(label, strings[54]);
		
		keyField = new JTextField();
		keyField.setColumns(10);
		agTitle.add(keyField, strings[40]);
		
		JPanel panel = new JPanel();
		filesView.add(panel, strings[8]);
		panel.setLayout(new MigLayout(strings[26], strings[42],
						strings[14]));
		
		JLabel lblUnit = new JLabel(strings[36]);
		panel.add(lblUnit, strings[32]);
		
		valueField = new JTextField();
		valueField.setColumns(10);
		panel.add(valueField, strings[66]);
		
		JPanel panel1 = new JPanel();
		filesView.add(panel1, strings[33]);
		panel1.setLayout(new MigLayout(strings[26], strings[42],
						strings[67]));
		
		JPanel panel13 = new JPanel();
		panel1.add(panel13, strings[4]);
		panel13.setLayout(new MigLayout(strings[26], strings[60],
						strings[38]));
		
		JLabel lblTitle = new JLabel(strings[31]);
		panel13.add(lblTitle, strings[50]);
		
		// Stripping margin, border, focus ring and content fill leaves only the icon visible,
		// which switches to the selected icon while the button is toggled on.
		JToggleButton toggleButton = new JToggleButton("");
		panel13.add(toggleButton, strings[23]);
		toggleButton.setHorizontalTextPosition(SwingConstants.LEFT);
		toggleButton.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleButton.setMargin(new Insets(0, 0, 0, 0));
		toggleButton.setBorderPainted(false);
		toggleButton.setFocusPainted(false);
		toggleButton.setContentAreaFilled(false);
		toggleButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		toggleButton.setIcon(IconLoader.load(strings[64],
						strings[13], 16));
		toggleButton.setSelectedIcon(IconLoader.load(
						strings[29], strings[6], 16));
		
		titleField = new JTextField();
		panel1.add(titleField, strings[47]);
		titleField.setColumns(10);
		
		JPanel keysView = new JPanel();
		filesView.add(keysView, strings[63]);
		keysView.setLayout(new MigLayout(strings[26], strings[42],
						strings[71]));
		
		JPanel panel4 = new JPanel();
		keysView.add(panel4, strings[4]);
		panel4.setLayout(new MigLayout(strings[26],
						strings[22], strings[58]));
		
		JLabel lblPositions = new JLabel(strings[45]);
		lblPositions.setHorizontalAlignment(SwingConstants.LEFT);
		panel4.add(lblPositions, strings[3]);
		
		JToggleButton toggleButton_3 = new JToggleButton("");
		panel4.add(toggleButton_3, strings[35]);
		toggleButton_3.setMargin(new Insets(0, 0, 0, 0));
		toggleButton_3.setHorizontalTextPosition(SwingConstants.LEFT);
		toggleButton_3.setHorizontalAlignment(SwingConstants.RIGHT);
		toggleButton_3.setFocusPainted(false);
		toggleButton_3.setContentAreaFilled(false);
		toggleButton_3.setBorderPainted(false);
		toggleButton_3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		toggleButton_3.setIcon(IconLoader.load(
						strings[29], strings[43], 16));
		toggleButton_3.setSelectedIcon(IconLoader.load(
						strings[29], strings[0], 16));
		
		JTextArea textArea = new JTextArea();
		textArea.setText(strings[37]);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		keysView.add(textArea, strings[47]);
		
		JPanel panel5 = new JPanel();
		filesView.add(panel5, strings[27]);
		panel5.setLayout(new MigLayout(strings[26], strings[42],
						strings[25]));
		
		JLabel lblName = new JLabel(strings[7]);
		panel5.add(lblName, strings[1]);
		
		nameField = new JTextField();
		nameField.setColumns(10);
		panel5.add(nameField, strings[15]);
		
		JButton btnOpen = new JButton(strings[75]);
		panel5.add(btnOpen, strings[68]);
		
		JPanel viewpointPanel = new JPanel();
		this.add(viewpointPanel, strings[48]);
		viewpointPanel.setLayout(new MigLayout("",
						strings[42], strings[14]));
		
		JLabel label_1 = new JLabel(strings[82]);
		viewpointPanel.add(label_1, strings[44]);
		
		// The position field is built with the lengthUnitG message, false, DeviceInfo.POSITION3,
		// ComponentState.ENABLED and a null last argument.
		PositionField mapView = new PositionField(Messages.lengthUnitG, false, DeviceInfo.POSITION3, ComponentState.ENABLED, null);
		viewpointPanel.add(mapView, strings[47]);
		// The Point32 is cast to Position2 to match setPosition and shows fixed sample
		// coordinates.
		mapView.setPosition((Position2) new Point32(500480.123, 600879.345, 7000.678));
		
		/**
		 * Panel holding the table
		 */
		
		JPanel forecastPanel = new JPanel();
		this.add(forecastPanel, strings[73]);
		forecastPanel.setLayout(new MigLayout("",
						strings[19], strings[19]));
		
		JScrollPane scrollPane = new JScrollPane();
		
		forecastPanel.add(scrollPane, strings[4]);
		
		table = new JTable();
		// Single selection combined with cell selection lets the user select one cell at a time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		// The model gets this panel plus four rows of five cells; only the first row's last cell
		// starts as an empty string, all others are null.
		table.setModel(new ResultTableModel(this,
						new Object[][] { { null, null, null, null, ""}, { null, null, null, null, null},
								{ null, null, null, null, null}, { null, null, null, null, null}, 
								}, new String[] {
								strings[62], strings[30], strings[74],
								strings[55], strings[24]  }));
		// Equal preferred, minimum and maximum widths pin column 0 at 25 pixels.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1)
						.setPreferredWidth(60);
		table.getColumnModel().getColumn(2)
						.setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		// Column 4 cannot be resized by the user and stays between 25 and 40 pixels; column 3
		// keeps its default widths.
		table.getColumnModel().getColumn(4)
						.setResizable(false);
		table.getColumnModel().getColumn(4)
						.setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		// The table becomes the scroll pane's viewport view after it is configured, so the scroll
		// pane also shows its header.
		scrollPane.setViewportView(table);
		
		JPanel evaluationPanel = new JPanel();
		this.add(evaluationPanel, strings[49]);
		evaluationPanel.setLayout(new MigLayout("",
						strings[41], strings[39]));
		
		JLabel label_2 = new JLabel(strings[59]);
		evaluationPanel.add(label_2, strings[44]);
		
		JLabel label_3 = new JLabel(strings[61]);
		evaluationPanel.add(label_3, strings[16]);
		
		JLabel label_5 = new JLabel(strings[81]);
		evaluationPanel.add(label_5, strings[51]);
		
		JLabel label_6 = new JLabel(strings[79]);
		evaluationPanel.add(label_6, strings[56]);
		
		JLabel label_7 = new JLabel(strings[9]);
		evaluationPanel.add(label_7, strings[34]);
		
		// This branch runs only when the value read from Registry at the start was zero.
		if (registryValue == 0) {
			ArrayUtil2.fill(new int[3]);
		}
	}
	/**
	 * MainTask is queued on the event dispatch thread, where Swing components are meant to be
	 * created and changed, instead of running on the main thread.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new MainTask());
	}
}
