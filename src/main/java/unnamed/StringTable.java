package unnamed;

import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;

/**
 * Describes a text field of a property row (label, tooltip, state, field class, width in columns,
 * editable), created when it is first asked for, like {@link ButtonFactory} does for buttons.
 */
public class StringTable {

	/** The handler of a control that has no action of its own: it does nothing. */
	public static final ActionListener DEFAULT_HANDLER = event -> {
	};

	private final Messages label;
	private final Messages tooltip;
	private final ComponentState state;
	private final Class<? extends JTextComponent> type;
	private final int columns;
	private final boolean editable;
	private JTextComponent component;

	public StringTable(Messages label, Messages tooltip, ComponentState state, Class<? extends JTextComponent> type) {
		this(label, tooltip, state, type, 0, true);
	}

	public StringTable(Messages label, Messages tooltip, ComponentState state, Class<? extends JTextComponent> type,
			int columns, boolean editable) {
		this.label = label;
		this.tooltip = tooltip;
		this.state = state == null ? ComponentState.ENABLED : state;
		this.type = type;
		this.columns = columns;
		this.editable = editable;
	}

	/**
	 * Flag holder left in the code: RunnableMenuItem paints the same way with or without a table.
	 */
	public static String[] getTable() {
		return null;
	}

	/** The field this descriptor stands for, created on the first call. */
	public JTextComponent getComponent() {
		if (component == null) {
			try {
				component = type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			if (component instanceof javax.swing.JTextField field && columns > 0) {
				field.setColumns(columns);
			}
			String tip = tooltip == null ? "" : tooltip.toString();
			component.setToolTipText(tip.isEmpty() ? null : tip);
			component.getAccessibleContext().setAccessibleName(label == null ? null : label.toString());
			component.setEditable(editable && state == ComponentState.ENABLED);
			component.setEnabled(state != ComponentState.HIDDEN);
			component.setVisible(state != ComponentState.HIDDEN);
		}
		return component;
	}
}
