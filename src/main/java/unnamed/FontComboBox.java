package unnamed;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

/** A choice of the font families of the machine. */
class FontComboBox extends JComboBox<Object> {
	private static final long serialVersionUID = 1L;

	FontComboBox() {
		super(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
	}

	/** The family chosen. */
	Object getValue() {
		return getSelectedItem();
	}
}
