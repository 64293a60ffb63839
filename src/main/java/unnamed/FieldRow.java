package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * A row with a text field that shows one field of an item, and an optional button beside it that
 * is selected while the item's property of the button is on.
 */
public class FieldRow extends AttributeRow {

	private final PropertyId action;
	private final StringTable text;
	private final ButtonFactory button;

	/** @param action the property that the button acts on */
	public FieldRow(Messages label, PropertyId field, PropertyId action, Item2 item, LayoutSpec spec,
			StringTable text, ButtonFactory button) {
		super(label, field, item, spec);
		this.action = action;
		this.text = text;
		this.button = button;
	}

	public FieldRow(Messages label, PropertyId field, Item2 item, StringTable text, LayoutSpec spec) {
		this(label, field, null, item, spec, text, null);
	}

	@Override
	protected JComponent createControl() {
		JTextComponent field = text.getComponent();
		field.setText(valueText());
		if (button == null) {
			return field;
		}
		JPanel panel = new JPanel(new MigLayout("insets 0"));
		panel.add(field, "growx");
		panel.add(button.getComponent());
		button.getComponent().setSelected(item != null && Preferences.isEnabled(item.getProperty(action)));
		return panel;
	}
}
