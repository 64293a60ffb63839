package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows the choices of a format combo box by name, with the full name as tooltip for the names
 * that the narrow box cuts off, and "none" as an empty line.
 */
public class ChoiceRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		String text = value == null ? "" : value.toString();
		label.setText(text);
		label.setToolTipText(text.isEmpty() ? null : text);
		return label;
	}
}
