/*
 * A Swing dialog that collects a coordinate transform and applies it to a project. The transform
 * is built from a position offset (copy or relative values, plus absolute values), a scale (one
 * factor, per-axis factors, or a factor from a unit conversion), and an origin and target file
 * format. The dialog mode sets the window's modality and which controls can be edited. Each commit
 * builds a matrix through CoordinateConverter and passes it to the project's applyTransform
 * against the action log in currentState, then reads the project's new log back. applyIdentity
 * instead applies an identity matrix against savedState and makes that log current again, while
 * status records whether any path reached OK.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Position2;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * handleKeyEvent only reports whether this window is active, so key events are claimed only while
 * the dialog has focus.
 */
public class CoordinateDialog extends JDialog implements KeyHandler{


	private static final long serialVersionUID = -2448291289378697311L;
	/**
	 * Set from table entry 41 once the static initializer has run; used as the format pattern for
	 * the scale labels.
	 */
	private final static String defaultLabel;
	private PositionField preview;
	private JRadioButton relativeRadio;
	private JTextField relativeXField;
	private JTextField relativeYField;
	private JTextField relativeZField;
	private JLabel relativeXLabel;
	private JLabel relativeYLabel;
	private JLabel relativeZLabel;
	private JTextField absoluteXField;
	private JTextField absoluteYField;
	private JTextField absoluteZField;
	private JRadioButton identityRadio;
	private JRadioButton axisRadio;
	private JRadioButton convertRadio;
	private JTextField scaleField;
	private JTextField scaleYField;
	private JTextField scaleZField;
	private JLabel scaleLabel;
	private JLabel scaleYLabel;
	private JLabel scaleZLabel;
	private JComboBox<FileFormat> originBox;
	private JComboBox<FileFormat> targetBox;
	private JComboBox<LengthUnit> fromUnitBox;
	private JComboBox<LengthUnit> toUnitBox;
	/**
	 * Starts as CANCEL_OPTION and becomes OK_OPTION in commit, markSaved and the OK button
	 * handler; callers read it through getStatus after the dialog closes.
	 */
	private int status = JOptionPane.CANCEL_OPTION;
	private JLabel fromLabel;
	private JLabel toLabel;
	private Element2 project;
	/**
	 * The action log that the next commit applies against; after each commit it is replaced by the
	 * project's log.
	 */
	private ActionLog currentState;
	/**
	 * The log that applyIdentity applies against and then restores as current; markSaved advances
	 * it to currentState.
	 */
	private ActionLog savedState;
    /**
     * Registered on the root pane in the constructor so that Escape runs onEscape, which means
     * applyAndClose.
     */
    ActionListener escapeAction = this::onEscape;
	private ElementSettings context;
	private JButton applyButton;
	private ImportMode mode;
	private JButton okButton;
	/**
	 * Filled once by the static initializer; its entries serve as labels, message keys, MigLayout
	 * constraints and icon names across the dialog.
	 */
	private static final String[] texts;
	// decodes the string table
	static {
		final String[] table = new String[92];
		int tableIndex = 0;
		String source = "";
		int sourceLength = source.length();
		// The first chunk has a fixed length of 13; every later chunk's length is read from the
		// character just before it.
		char chunkSize = (char) 13;
		int position = -1;
		int seed = 104;
		// -1 while reading the first source, 0 while reading the second
		int branch = -1;
		while(true) {
			position++;
			final String chunk = source.substring(position, position + chunkSize);
			final char[] chars = chunk.toCharArray();
			final int charCount = chars.length;
			int charIndex = 0;
			do {
				final int mask;
				// The mask cycles through seven values by index modulo 7, and each character is
				// XORed with seed ^ mask; applying the same XOR again restores the input.
				switch(charIndex % 7) {
				case 0:mask = 59;break;
				case 1:mask = 26;break;
				case 2:mask = 100;break;
				case 3:mask = 75;break;
				case 4:mask = 103;break;
				case 5:mask = 31;break;
				default:mask = 12;break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (seed ^ mask));
				charIndex++;
			} while(charIndex < charCount);
			// Entries are stored in order, so each index of texts matches one chunk's place in the
			// sources read in turn.
			table[tableIndex++] = new String(chars).intern();
			position += chunkSize;
			// While characters remain, the character at the current position gives the next
			// chunk's length.
			if(position < sourceLength) {
				chunkSize = source.charAt(position);
				continue;
			}
			// branch is 0 only after the second source has been read, so the loop ends after two
			// sources.
			if(branch == 0) {
				break;
			}
			// Switches to the second source with chunk length 19 and seed 28; its entries continue
			// after those of the first source.
			source = "";
			sourceLength = source.length();
			chunkSize = (char) 19;
			position = -1;
			seed = 28;
			branch = 0;
		}
		texts = table;
		defaultLabel = texts[41];
	}

	public CoordinateDialog(final Window parent,final Element2 project,
			final ElementSettings context,final ImportMode mode) {
		// FREE mode gives a modeless dialog so the user can keep working in the main window; every
		// other mode blocks the application until the dialog closes.
		super(parent, mode == ImportMode.FREE ? ModalityType.MODELESS : ModalityType.APPLICATION_MODAL);
		String text = ImportMode.describe();
		this.mode = mode;
		if(this.mode == ImportMode.FREE){
			this.setType(Type.UTILITY);
		}
		this.context = context;
		// With no project, project, currentState and savedState stay null; commit, applyIdentity
		// and the OK handler check project before using the logs.
		if(project != null ){
			this.project = project;
	        currentState = this.project.getActionLog();
	        savedState = this.project.getActionLog();
		}
		final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
		rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		final String prefix;
		// The title gets the project name plus a separator as a prefix, or no prefix when there is
		// no project or it has no name.
		if(project == null || project.getName() == null){
			prefix = "";
		}else{
			final String name = project.getName();
			prefix = name + texts[36];
		}
		this.setTitle(prefix + Messages.format(texts[59]));
		this.setResizable(false);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.addWindowListener(new DialogWindowListener(this));
		final JPanel p = new JPanel();
		this.getContentPane().setLayout(new BorderLayout());
		p.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(p, texts[6]);

		p.setLayout(new MigLayout("", texts[46], texts[28]));

		p.add(this.createPositionPanel(), texts[37]);
		p.add(this.createRelativePanel(), texts[54]);
		p.add(this.createAbsolutePanel(), texts[50]);
		p.add(this.createScalePanel(),  texts[11]);
		p.add(this.createTargetPanel(), texts[87]);

		JPanel p2 = this.createButtonPanel();
		this.getContentPane().add(p2, texts[8]);
		
		// refreshFields reads radios and labels from the relative and scale panels, so it can only
		// run after every panel has been created.
		this.refreshFields();
		pack();
		if(text == null){

		int[] place = new int[3];
		ArrayUtil2.fill(place);
		}
	}
	/**
	 * In EXPORT the origin combo is disabled, and in IMPORT the target combo is disabled. When the
	 * context has no format, both combos end up disabled; otherwise both are preselected with the
	 * context's format.
	 */
	private JPanel createTargetPanel() {
		final JPanel p = new JPanel();
		String text = ImportMode.describe();
		final JLabel label = new JLabel(texts[39]);
		label.setOpaque(true);
		p.setBorder(new LabeledBorder(label, p, BorderFactory.createEtchedBorder()));
		p.setLayout(new MigLayout("", texts[2], texts[42]));
		p.add(new JLabel(Messages.format(texts[49])), texts[44]);
		final boolean forceOrigin = mode == ImportMode.EXPORT;
		final boolean forceTarget = mode == ImportMode.IMPORT;
		this.originBox = ImportFilesDialog.createEmptyFormatCombo();
		this.originBox.setEnabled(!forceOrigin);
		p.add(this.originBox, texts[62]);
		p.add(new JLabel(Messages.format(texts[64])),texts[83]);
		this.targetBox = ImportFilesDialog.createEmptyFormatCombo();
		this.targetBox.setEnabled(!forceTarget);
		p.add(this.targetBox, texts[55]);
		final FileFormat format = this.context.getFormat();
		if(format != null){

			setOrigin(format);
			setTarget(format);
			if(text != null){
				return p;
			}
		}
		this.originBox.setEnabled(false);
		this.targetBox.setEnabled(false);
		return p;
	}
	private JPanel createButtonPanel() {
		final JPanel p2 = new JPanel();
		p2.setLayout(new MigLayout("", texts[14], texts[48]));
		// The accept button's text depends on the mode, and it gets an icon only outside FREE
		// mode.
		final JButton acceptButton = new JButton(Messages.format(this.mode == ImportMode.FREE ? texts[47] : texts[63]));
		if(this.mode != ImportMode.FREE) {
			acceptButton.setIcon(IconLoader.loadIcon(texts[65], texts[5], 16));
		}
		// Accept applies an identity transform against savedState and then disposes, as Escape
		// does.
		acceptButton.addActionListener(e -> this.applyAndClose());
		p2.add(acceptButton, texts[0]);
		this.applyButton = new JButton(Messages.format(texts[53]));
		this.applyButton.setIcon(IconLoader.loadIcon(texts[9], texts[19], 16));
		// Apply appears only in FREE mode and runs applyIdentity without closing the dialog.
		this.applyButton.addActionListener(e -> this.applyIdentity());
		this.applyButton.setVisible(this.mode == ImportMode.FREE);
		p2.add(this.applyButton, texts[32]);
		final JButton cancelButton = new JButton(Messages.format(texts[82]));
		cancelButton.setIcon(IconLoader.loadIcon(texts[9], texts[38], 24));
		// This button runs applyChanges, which is commit(true): it applies the built matrix and
		// enables the buttons. It is visible only in FREE mode.
		cancelButton.addActionListener(e -> this.applyChanges());
		p2.add(cancelButton, texts[80]);
		cancelButton.setVisible(this.mode == ImportMode.FREE);
		final String okText;
		if(this.mode == ImportMode.FREE){
			okText = Messages.format(texts[35]);
			
		}else{
			okText = Messages.format(texts[72]);
		}
		this.okButton = new JButton(okText);
		this.okButton.setIcon(IconLoader.loadIcon(texts[9], texts[70], 16));
		// Status is set to OK first, so getStatus returns OK even if the transform throws. In FREE
		// mode with a project, an identity matrix is applied against currentState with the last
		// flag false, and then the dialog is disposed either way.
		this.okButton.addActionListener(e -> {
			this.status  = JOptionPane.OK_OPTION;
			try{
			if(this.mode == ImportMode.FREE && this.project != null){
				this.project.applyTransform(MatrixOps.identity(), this.currentState, true, false, true, false);
		
			}
			}catch(Exception ex){
				System.err.println(ex.getMessage());
			} 
			this.dispose();

		});
		p2.add(this.okButton, texts[22]);
		// Makes Enter trigger OK.
		this.getRootPane().setDefaultButton(this.okButton);
		// Apply starts disabled; in FREE mode OK starts disabled too, until commit(true) enables
		// them.
		this.setButtonsEnabled(false);
		return p2;
	}
	private JPanel createPositionPanel() {
		final JPanel p = new JPanel();
		final String text = texts[78];
		final JLabel label = new JLabel(Messages.format(text));
		label.setOpaque(true);
		p.setToolTipText(Messages.format(text + texts[3]));
		p.setLayout(new MigLayout(texts[23], texts[31], texts[16]));
		// The preview position can be edited only in FREE mode; other modes show it read-only.
		final ComponentState state = (this.mode == ImportMode.FREE ? ComponentState.ENABLED : ComponentState.READ_ONLY);
		this.preview = new PositionField(new Messages(text), true, DeviceInfo.POSITION3, state, null);
		// Needs this.preview to be assigned already, because updatePreview writes into it.
		this.updatePreview();
		p.add(this.preview, texts[84]);
		return p;
	}
	/**
	 * Outside FREE mode the preview shows a fresh Point32. In FREE mode it shows the project's
	 * position, or a fresh point with no project, converted by context.toPoint using the active
	 * session's format type.
	 */
	private void updatePreview() {
		String text = ImportMode.describe();
		
		if(this.mode != ImportMode.FREE) {
			this.preview.setPosition((Position2) new Point32());
			if(text != null){
				return;
			}
		}
		final Point32 point = this.project == null ? new Point32() : 
			this.project.getSettings().getPosition();
		final FormatType prev = ActiveSession.getSession().getFormatType();
	    final Point32 p = this.context.toPoint(point.x, point.y, point.z, prev);
		this.preview.setPosition((Position2) p);
	}
	private JPanel createRelativePanel() {
		final JPanel p = new JPanel();
		final JLabel label = new JLabel(Messages.format(texts[17]));
		label.setOpaque(true);
		p.setBorder(new LabeledBorder(label, p, BorderFactory.createEtchedBorder()));
		p.setLayout(new MigLayout("", texts[30], texts[81]));

		// The copy radio is not kept in a field; code treats it as selected whenever relativeRadio
		// is not. Because relativeRadio is enabled only in FREE mode, other modes stay on copy.
		final JRadioButton copyRadio = new JRadioButton(Messages.format(texts[15]));
		copyRadio.addActionListener(e -> this.refreshFields());
		final ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(copyRadio);
		copyRadio.setSelected(true);
		p.add(copyRadio, texts[51]);
		this.relativeRadio = new JRadioButton(Messages.format(texts[7]));
		this.relativeRadio.addActionListener(e -> this.refreshFields());
		this.relativeRadio.setEnabled(this.mode == ImportMode.FREE);
		btnGroup.add(this.relativeRadio);
		this.relativeRadio.setSelected(false);
		p.add(this.relativeRadio, texts[89]);
		// The relative labels start empty, and refreshFields sets their text.
		this.relativeXLabel = new JLabel("");
		p.add(this.relativeXLabel, texts[20]);
		this.relativeXField = new JTextField("");
		p.add(this.relativeXField, texts[71]);
		this.relativeYLabel = new JLabel("");
		p.add(this.relativeYLabel, texts[4]);
		this.relativeYField = new JTextField("");
		p.add(this.relativeYField, texts[43]);
		this.relativeZLabel = new JLabel("");
		p.add(this.relativeZLabel, texts[45]);
		this.relativeZField = new JTextField("");
		p.add(this.relativeZField, texts[21]);
		return p;
	}

	private JPanel createAbsolutePanel() {

		final JPanel p = new JPanel();
		final JLabel label = new JLabel(Messages.format(texts[25]));
		label.setOpaque(true);
		p.setBorder(new LabeledBorder(label, p, BorderFactory.createEtchedBorder()));
		p.setLayout(new MigLayout("", texts[13], texts[74]));
		final JLabel lx = new JLabel(Messages.format(texts[58]));
		lx.setHorizontalAlignment(JLabel.CENTER);
		p.add(lx, texts[34]);
		final JLabel ly = new JLabel(texts[10]);
		ly.setHorizontalAlignment(JLabel.CENTER);
		p.add(ly, texts[86]);
		final JLabel lz = new JLabel("");
		p.add(lz, texts[85]);
		this.absoluteXField = new JTextField();
		this.absoluteXField.setText("");
		p.add(this.absoluteXField, texts[90]);
		final JLabel lx2 = new JLabel("");
		p.add(lx2, texts[79]);
		this.absoluteYField = new JTextField();
		this.absoluteYField.setText("");
		p.add(this.absoluteYField, texts[60]);
		final JLabel lx3 = new JLabel("");
		p.add(lx3, texts[68]);
		this.absoluteZField = new JTextField();
		this.absoluteZField.setText("");
		p.add(this.absoluteZField, texts[91]);
		
		// In EXPORT the absolute panel's caption and fields are disabled through FieldBinder, so
		// getAbsoluteValues returns whatever values the fields already hold.
		if(this.mode == ImportMode.EXPORT) {
			label.setEnabled(false);
			FieldBinder.setFieldsEnabled(p,false);
		}
		return p;
	}

	private JPanel createScalePanel() {
		final JPanel p = new JPanel();
		final JLabel label = new JLabel(Messages.format(texts[26]));
		label.setOpaque(true);
		p.setBorder(new LabeledBorder(label, p, BorderFactory.createEtchedBorder()));
		p.setLayout(new MigLayout("", texts[18], texts[74]));
		// The three radios are exclusive: identity uses the single scale field, axis also shows
		// the Y and Z fields, and convert fills the scale field from the unit pair and disables
		// it.
		final ButtonGroup buttonGroup = new ButtonGroup();
		this.identityRadio = new JRadioButton(Messages.format(texts[88]));
		this.identityRadio.addActionListener(e -> this.refreshFields());
		this.identityRadio.setSelected(true);
		p.add(this.identityRadio, texts[66]);
		buttonGroup.add(this.identityRadio);
		this.axisRadio = new JRadioButton(Messages.format(texts[69]));
		this.axisRadio.addActionListener(e -> this.refreshFields());
		p.add(this.axisRadio, texts[40]);
		buttonGroup.add(this.axisRadio);
		this.convertRadio = new JRadioButton(Messages.format(texts[33]));
		this.convertRadio.addActionListener(e -> this.refreshFields());
		p.add(this.convertRadio, texts[40]);
		buttonGroup.add(this.convertRadio);

		this.scaleLabel = new JLabel(Messages.format(texts[24], ""));
		p.add(this.scaleLabel, texts[83]);
		this.scaleField = new JTextField(texts[12]);
		p.add(this.scaleField, texts[75]);
		this.scaleYLabel = new JLabel(Messages.format(defaultLabel, ""));

		p.add(this.scaleYLabel, texts[57]);
		this.scaleYField = new JTextField(texts[27]);
		p.add(this.scaleYField, texts[73]);
		this.scaleZLabel = new JLabel(Messages.format(defaultLabel, ""));

		p.add(this.scaleZLabel, texts[61]);
		this.scaleZField = new JTextField(texts[27]);
		p.add(this.scaleZField, texts[56]);
		this.fromLabel = new JLabel(Messages.format(texts[52]));
		p.add(this.fromLabel, texts[76]);
		this.fromUnitBox = new JComboBox<>();
		this.fromUnitBox.setModel(new DefaultComboBoxModel<LengthUnit>(LengthUnit.values()));
		// Both unit combos start on METRE; each change of either combo recomputes the scale field.
		this.fromUnitBox.setSelectedItem(LengthUnit.METRE);
		this.fromUnitBox.addActionListener(e -> this.updateConvertedValue());
		p.add(this.fromUnitBox, texts[29]);
		this.toLabel = new JLabel(Messages.format(texts[77]));
		p.add(this.toLabel, texts[1]);
		this.toUnitBox = new JComboBox<>();
		this.toUnitBox.setModel(new DefaultComboBoxModel<LengthUnit>(LengthUnit.values()));
		this.toUnitBox.setSelectedItem(LengthUnit.METRE);
		this.toUnitBox.addActionListener(e -> this.updateConvertedValue());
		// The from-unit controls are disabled in EXPORT and the to-unit controls in IMPORT, so
		// those directions keep their preset unit.
		this.fromLabel.setEnabled(this.mode != ImportMode.EXPORT);
		this.fromUnitBox.setEnabled(this.mode != ImportMode.EXPORT);
		this.toLabel.setEnabled(this.mode != ImportMode.IMPORT);
		this.toUnitBox.setEnabled(this.mode != ImportMode.IMPORT);
		p.add(this.toUnitBox, texts[67]);

		// Outside FREE mode the scale is forced to conversion. refreshFields is called directly
		// because setSelected on a radio button does not fire its ActionListeners.
		if(this.mode != ImportMode.FREE){
			this.identityRadio.setEnabled(false);
			this.axisRadio.setEnabled(false);
			this.convertRadio.setSelected(true);
			refreshFields();
		}
		return p;
	}
	/**
	 * Converts a measure of 1.0 in the from-unit to the to-unit and writes the result as the scale
	 * factor; if one from-unit equals 100 to-units, the field reads 100.0.
	 */
	private void updateConvertedValue() {
		final LengthUnit from = (LengthUnit) this.fromUnitBox.getSelectedItem();
		final LengthUnit to = (LengthUnit) this.toUnitBox.getSelectedItem();
		final Measure<LengthUnit> m = new Measure<>(from, 1.0);
		final Measure<LengthUnit> converted = m.convertTo(to);
		this.scaleField.setText(Double.toString(converted.doubleValue()));
	}
	/**
	 * Sets visibility and enabled states from the selected scale radio. In convert mode it also
	 * rewrites the scale field from the units, replacing any text the user typed.
	 */
	private void refreshFields() {

		String text = ImportMode.describe();
		boolean relative = this.relativeRadio.isSelected();
		final String relLabel = relative ? "" : "";
		this.relativeXLabel.setText(relLabel +"");
		this.relativeYLabel.setText(relLabel + "");
		this.relativeZLabel.setText(relLabel + "");
		boolean axis = this.axisRadio.isSelected();
		boolean convert = this.convertRadio.isSelected();
		this.scaleField.setEnabled(!convert);
		this.scaleLabel.setEnabled(!convert);
		this.scaleYField.setVisible(axis);
		this.scaleYLabel.setVisible(axis);
		this.scaleZField.setVisible(axis);
		this.scaleZLabel.setVisible(axis);
		this.fromLabel.setVisible(convert);
		this.fromUnitBox.setVisible(convert);
		this.toLabel.setVisible(convert);
		this.toUnitBox.setVisible(convert);
		if(convert){
			this.updateConvertedValue();
		}
		if(!axis){
			this.scaleLabel.setText(Messages.format(defaultLabel, ""));
			if(text != null){
				return;
			}
		}
		this.scaleLabel.setText(Messages.format(defaultLabel, ""));
		
	}

	@Override
	public void setVisible(final boolean visible) {
		String text = ImportMode.describe();
		if(visible){
			AppContext.current().register(this);
			this.setLocationRelativeTo(AppContext.current().getMainWindow());
			if(text == null){
				AppContext.current().unregister(this);
				
			}
		}else{
			AppContext.current().unregister(this);
		}
		super.setVisible(visible);
	}

	public int getStatus(){
		return this.status;
	}

	protected void applyChanges() {
		commit(true);
	}

	/**
	 * Applies an identity matrix against savedState with the last flag true, then makes savedState
	 * current again and disables the buttons. Errors from applyTransform are rethrown to the outer
	 * catch, so on failure the buttons keep their state and only the message is printed.
	 */
	protected void applyIdentity() {
		try{
			final Matrix4 delta = new Matrix4();
			try{
				delta.setIdentity();
				if(this.project != null){
					this.project.applyTransform(delta, this.savedState, true, false, true, true);
					this.currentState = this.savedState;
				}
			}catch(Exception ex){throw passThrough(ex);}
			this.setButtonsEnabled(false);
		}catch(Exception ex){
			System.err.println(ex.getMessage());
		}

	}

	/**
	 * Apply always follows the flag, but OK follows it only in FREE mode; in other modes OK stays
	 * enabled.
	 */
	private void setButtonsEnabled(final boolean flag) {
		this.applyButton.setEnabled(flag);
		if(this.mode == ImportMode.FREE) {
			this.okButton.setEnabled(flag);
		}
	}

	protected void applyAndClose() {
		this.applyIdentity();
		this.dispose();
	}

	/**
	 * Commits with flag false, which also runs markSaved, and then disposes the dialog.
	 */
	protected void cancelAndClose() {
		this.commit(false);
		this.dispose();
	}
	/**
	 * Status becomes OK before the project check, so it reads OK even with no project. The built
	 * matrix is applied against currentState, and the project's new log becomes current. With flag
	 * true the buttons are enabled; with flag false markSaved advances savedState and disables
	 * them.
	 */
	private void commit(final boolean flag) {
		
		try{
		this.status = JOptionPane.OK_OPTION;
		if(this.project == null) {
			return;
		}
		
		final Matrix4 delta = this.buildTransform();
		try {this.project.applyTransform(delta, this.currentState, true, false, true, flag);}catch(Exception ex) {throw passThrough(ex);}
		this.currentState = this.project.getActionLog();
		this.setButtonsEnabled(flag);
		if(!flag) {
			this.markSaved();
		}
		// In relative mode the project position has just moved, so the preview is read again from
		// the project.
		if(this.relativeRadio.isSelected()){
			this.updatePreview();
		}
		}catch(Exception ex){
			System.err.println(ex.getMessage());
		}
	}
	protected void markSaved() {
		this.savedState = this.currentState;
		this.status = JOptionPane.OK_OPTION;
		this.setButtonsEnabled(false);
	}
	/**
	 * Gathers the relative flag, the preview point, the offsets, the scale, the context and both
	 * formats, and lets CoordinateConverter.convert build the matrix.
	 */
	protected Matrix4 buildTransform() {
		FileFormat target = this.getTarget();
		FileFormat origin = this.getOrigin();
	final Matrix4 matrix = CoordinateConverter.convert(this.relativeRadio.isSelected(), 
			this.getPreviewValue(), getRelativeValues(), getAbsoluteValues(),
			getScaleValues(),context,target,origin);
			return matrix;
	}

	protected Point32 getPreviewValue() {

		return this.preview.getPosition();
	}

	public void setRelativeValues(final Vector3 relativePosition) {
		this.relativeXField.setText(Double.toString(relativePosition.x));
		this.relativeYField.setText(Double.toString(relativePosition.y));
		this.relativeZField.setText(Double.toString(relativePosition.z));
	}

	/**
	 * Any component for which LengthUnit.parse returns null becomes 0, so an empty field gives no
	 * offset on that axis.
	 */
	public Vector3 getRelativeValues() {
		final Vector3 relativeValues = new Vector3();
		final Double x = LengthUnit.parse(this.relativeXField.getText());
		relativeValues.x = x == null ? 0 : x.doubleValue();
		final Double y = LengthUnit.parse(this.relativeYField.getText());
		relativeValues.y = y == null ? 0 : y.doubleValue();
		final Double z = LengthUnit.parse(this.relativeZField.getText());
		relativeValues.z = z == null ? 0 : z.doubleValue();
		return relativeValues;
	}

	public void setAbsoluteValues(final Vector3 pos) {
		this.absoluteXField.setText(Double.toString(pos.x));
		this.absoluteYField.setText(Double.toString(pos.y));
		this.absoluteZField.setText(Double.toString(pos.z));

	}

	/**
	 * Parses the three absolute fields in the same way as getRelativeValues, with 0 for any field
	 * that does not parse.
	 */
	public Vector3 getAbsoluteValues() {
		final Vector3 absoluteValues = new Vector3();
		String text = ImportMode.describe();
		final Double x = LengthUnit.parse(this.absoluteXField.getText());
		absoluteValues.x = x == null ? 0 : x.doubleValue();
		final Double y = LengthUnit.parse(this.absoluteYField.getText());
		absoluteValues.y = y == null ? 0 : y.doubleValue();
		final Double z = LengthUnit.parse(this.absoluteZField.getText());
		absoluteValues.z = z == null ? 0 : z.doubleValue();
		if(ArrayUtil2.getCache() == null){
			ImportMode.setDescription("");
		}
		return absoluteValues;
	}

	public FileFormat getOrigin(){
		return (FileFormat) this.originBox.getSelectedItem();
	}
	public FileFormat getTarget(){
		return (FileFormat) this.targetBox.getSelectedItem();
	}
	public void setOrigin(final FileFormat origin){
		this.originBox.setSelectedItem(origin);
		
	}
	public void setTarget(final FileFormat target){
		this.targetBox.setSelectedItem(target);
	}
	public LengthUnit getFromUnit() {

		return (LengthUnit) this.fromUnitBox.getSelectedItem();
	}
	public LengthUnit getToUnit() {

		return (LengthUnit) this.toUnitBox.getSelectedItem();
	}
	public void setFromUnit(final LengthUnit originUnit) {
		this.fromUnitBox.setSelectedItem(originUnit);
	}
	public void setToUnit(final LengthUnit targetUnit) {
		this.toUnitBox.setSelectedItem(targetUnit);
		
	}
	/**
	 * A factor that fails to parse becomes 1.0. Unless axis is selected, Y and Z copy X, so the
	 * scale is uniform. The vector is converted by CameraModel.convert for the session's format
	 * and the context, and each component is then made non-negative, for example -2 becomes 2.
	 */
	private Vector3 getScaleValues() {
		Double x = LengthUnit.parse(this.scaleField.getText());
		if(x == null){
			x = 1.0;
		}
		Double y = this.axisRadio.isSelected() ? LengthUnit.parse(this.scaleYField.getText()) :x;
		if(y == null){
			y = 1.0;
		}
		Double z = this.axisRadio.isSelected() ?LengthUnit.parse(this.scaleZField.getText()) :x;
		if(z == null){
			z = 1.0;
		}
		final FormatType active = ActiveSession.getSession().getFormatType();
		final Vector3 scale = CameraModel.convert(new Vector3(x, y, z), active,this.context);
		scale.x = Math.abs(scale.x);
		scale.y = Math.abs(scale.y);
		scale.z = Math.abs(scale.z);
		return scale;
	}

	@Override
	public boolean handleKeyEvent(final KeyEvent key) {
		// Claims key events only while this dialog is the active window.
		return this.isActive();
	}
	private void onEscape(final ActionEvent e){
		this.applyAndClose();
	}
	/**
	 * Returns its argument unchanged, so callers can write throw passThrough(ex) and hand the
	 * exception to the enclosing catch.
	 */
	private static Exception passThrough(final Exception ex) {
		return ex;
	}
}
