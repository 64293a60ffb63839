package unnamed;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * A row with a button for one property of an item: the button is selected while the property
 * is on, and carries the item for its action.
 */
public class ControlRow extends AttributeRow {

	private final ButtonFactory control;

	public ControlRow(Messages label, PropertyId attribute, Item2 item, ButtonFactory control, LayoutSpec spec) {
		super(label, attribute, item, spec);
		this.control = control;
	}

	@Override
	protected JComponent createControl() {
		AbstractButton button = control.getComponent();
		button.putClientProperty(Item2.class, item);
		button.setSelected(item != null && Preferences.isEnabled(item.getProperty(attribute)));
		return button;
	}
}
