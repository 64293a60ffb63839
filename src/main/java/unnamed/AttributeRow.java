package unnamed;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A row that shows a label and the value of one property of an item.
 */
public class AttributeRow implements Renderer {

	protected final Messages label;
	protected final PropertyId attribute;
	protected final Item2 item;
	private final LayoutSpec spec;

	public AttributeRow(Messages label, PropertyId attribute, Item2 item, LayoutSpec spec) {
		this.label = label;
		this.attribute = attribute;
		this.item = item;
		this.spec = spec;
	}

	/** The item's value of the property, as text; empty when it has none. */
	protected String valueText() {
		Object value = item == null ? null : item.getProperty(attribute);
		return value == null ? "" : value.toString();
	}

	/** The component that shows the value. */
	protected JComponent createControl() {
		return new JLabel(valueText());
	}

	@Override
	public JComponent createComponent() {
		JPanel row = new JPanel(spec != null ? spec.build() : new MigLayout("insets 0"));
		row.add(new JLabel(label == null ? "" : label.toString()));
		row.add(createControl(), spec != null ? spec.getCellConstraints() : "growx");
		return row;
	}

	@Override
	public void appendDescription(List<String> lines, int depth) {
		lines.add("  ".repeat(depth) + label + ": " + valueText());
	}
}
