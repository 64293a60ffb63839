package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import geometry.Point32;
import geometry.Position2;
import net.miginfocom.swing.MigLayout;

/** An input of a position: one field per coordinate, under a title or followed by its unit; it can be read-only. */
public class PositionField extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTextField[] fields;

	/**
	 * @param label the title of the field, or its unit
	 * @param titled whether the label is the title (else it follows the fields as their unit)
	 * @param kind POSITION3 for three coordinates, else one
	 * @param state READ_ONLY for a field the user cannot edit
	 * @param onChange run when the user edited a coordinate; null for nothing
	 */
	public PositionField(Messages label, boolean titled, DeviceInfo kind, ComponentState state, Runnable onChange) {
		super(new MigLayout("insets 0"));
		fields = new JTextField[kind == DeviceInfo.POSITION3 ? 3 : 1];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new JTextField("0", 8);
			fields[i].setEditable(state != ComponentState.READ_ONLY);
			if (onChange != null) {
				fields[i].addActionListener(e -> onChange.run());
			}
			add(fields[i]);
		}
		if (titled) {
			setBorder(new TitledBorder(label.toString()));
		} else {
			add(new JLabel(label.toString()));
		}
	}

	public void setPosition(Position2 position) {
		double[] values = {position.x(), position.y(), position.z()};
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText(Double.toString(values[i]));
		}
	}

	/** The position typed; a coordinate that is no number counts as 0. */
	public Point32 getPosition() {
		double[] values = new double[3];
		for (int i = 0; i < fields.length; i++) {
			Double value = LengthUnit.parse(fields[i].getText());
			values[i] = value == null ? 0 : value;
		}
		return new Point32(values[0], values[1], values[2]);
	}
}
