/*
 * Builds a Swing search box that turns typed text into a filter and sends it to registered
 * Renderable listeners. The constructor parses option strings into one ActionLog per option. It
 * then builds a text field showing a placeholder, a hidden row of check boxes (one per option)
 * shown by a toggle button, and a clear button. onTextChanged links one RuleNode per ticked option
 * with OR and passes the result to every listener's onFilterChanged. reset, reached from the clear
 * button and the Escape binding, restores the placeholder look and sends onFilterRemoved.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilterPanel extends JPanel {
	private static final Font font;
	private static final String labelKey;
	private static final String valueKey;
	private static final String fieldKey;
	private static final String operatorKey;
	private static final String boxKey;
	private static final String selectedKey;
	AppContext owner;
	JTextField textField;
	String placeholder;
	Color customColor;
	private Color placeholderColor;
	private Color activeColor;
	/**
	 * True from the first non-placeholder change until the next reset; it makes the switch to
	 * active styling, the Escape binding and enabling the clear button happen once per edit
	 * session.
	 */
	private boolean edited;
	/**
	 * One ActionLog per option string, in input order; buildOptionPanel later stores each option's
	 * check box in it, and publishFilter reads value, field, operator and box back out.
	 */
	private ArrayList<ActionLog> options;
	private JButton clearButton;
	private final EventListenerList listeners;
	/**
	 * Values whose check boxes start ticked; null or empty ticks every box (see isOptionSelected).
	 */
	private String[] selectedValues;
	ActionListener escapeAction;
	private static String current;
	private static final String[] strings;

	/**
	 * The same instance, compared with ==, is added only once, so attaching a table twice still
	 * gives it one callback per event.
	 */
	public void addFilterListener(Renderable listener) {
		final String current = FilterPanel.getCurrent();
		final Renderable[] registered = this.listeners.getListeners(Renderable.class);
		for (int length = registered.length, index = 0; index < length; ++index) {
			if (registered[index] == listener) {
				return;
			}
		}
		this.listeners.add(Renderable.class, listener);
	}

	public void removeFilterListener(Renderable listener) {
		this.listeners.remove(Renderable.class, listener);
	}

	public Renderable[] getFilterListeners() {
		return this.listeners.getListeners(Renderable.class);
	}

	/** Filters the rows of a table with this panel's filter. */
	public void attachTable(Renderable table) {
		this.addFilterListener(table);
	}

	/**
	 * Escape fires escapeAction whenever this panel's window has focus, not only the text field;
	 * it is bound in onTextChanged and removed in reset, so it works only while a filter is in
	 * effect.
	 */
	private void bindEscapeKey() {
		final KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.registerKeyboardAction(this.escapeAction, keyStroke, WHEN_IN_FOCUSED_WINDOW);
	}

	private void unbindEscapeKey() {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.unregisterKeyboardAction(keyStroke);
	}

	public FilterPanel(final AppContext owner, final String[] options) {
		this(owner, options, null);
	}

	/**
	 * options must not be null, since parseOptions reads its length; placeholder is set before
	 * buildLayout because buildTextField writes it into the new field.
	 */
	public FilterPanel(AppContext owner, final String[] options, final String[] selectedValues) {
		final String current = FilterPanel.getCurrent();
		this.placeholder = Messages.get(FilterPanel.strings[4], new Object[0]);
		this.customColor = null;
		this.placeholderColor = Color.GRAY;
		this.activeColor = Color.BLUE;
		this.edited = false;
		this.options = null;
		this.listeners = new EventListenerList();
		this.selectedValues = null;
		// The field is cleared only when it shows something other than the placeholder, but
		// owner.onReset runs on every Escape when an owner exists.
		this.escapeAction = event -> {
			if (!this.textField.getText().equals(this.placeholder)) {
				this.reset();
				this.textField.setText(this.placeholder);
			}
			if (this.owner != null) {
				this.owner.onReset();
			}
		};
		this.owner = owner;
		// Parsed before buildLayout, because buildOptionPanel sizes its check box array from this
		// list.
		this.options = parseOptions(options);
		this.selectedValues = selectedValues;
		this.buildLayout();
		if (current != null) {
			ArrayUtil2.setCurrent(new int[4]);
		}
	}

	/**
	 * Every option string yields an ActionLog, even one with no recognized pair. A pair counts
	 * only when splitting gives exactly two parts, and its key picks one of four slots (label
	 * text, value, list, range). Unknown keys reach the default case and are logged as a warning.
	 */
	private static ArrayList<ActionLog> parseOptions(final String[] options) {
		final String current = FilterPanel.getCurrent();
		final ArrayList<ActionLog> list = new ArrayList<ActionLog>();
		for (int length = options.length, index = 0; index < length; ++index) {
			final String[] parts = options[index].trim().split("");
			final ActionLog log = new ActionLog();
			for (int length2 = parts.length, index2 = 0; index2 < length2; ++index2) {
				final String[] pair = parts[index2].trim().split("");
				if (pair.length == 2) {
					final String key = pair[0].trim();
					final String value = pair[1].trim();
					int kind = -1;
					if (key.equals(FilterPanel.strings[36])) {
						kind = 0;
					} else if (key.equals(FilterPanel.strings[17])) {
						kind = 1;
					} else if (key.equals(FilterPanel.strings[33])) {
						kind = 2;
					} else if (key.equals(FilterPanel.strings[25])) {
						kind = 3;
					}
					// While a current value is set, each handler falls through to the next one
					switch (kind) {
						case 0: {
							// The label is looked up in Messages under a prefix joined to the
							// value; the raw value replaces it in the case tested below.
							String text = Messages.get(FilterPanel.strings[34] + value, new Object[0]);
							if (text.startsWith("")) {
								text = value;
							}
							log.put((Object) FilterPanel.strings[5], (Object) text);
							if (current == null) {
								break;
							}
						}
						case 1: {
							log.put((Object) FilterPanel.strings[9], (Object) value);
							if (current == null) {
								break;
							}
						}
						case 2: {
							// Lists and ranges are stored already converted by FilterValues, not
							// as raw text.
							log.put(FilterPanel.strings[12], FilterValues.parseList(value));
							if (current == null) {
								break;
							}
						}
						case 3: {
							log.put(FilterPanel.strings[39], FilterValues.parseRange(value));
							if (current == null) {
								break;
							}
						}
						default: {
							Log.logger.warn(FilterPanel.strings[40], key);
							break;
						}
					}
				}
			}
			list.add(log);
		}
		return list;
	}

	/**
	 * The inner panel holds the text field, toggle button and clear button in that order, while
	 * the option panel is added to this outer panel beneath it.
	 */
	private void buildLayout() {
		this.setLayout(new MigLayout(FilterPanel.strings[32], FilterPanel.strings[16], FilterPanel.strings[13]));
		final JPanel panel = new JPanel();
		this.add(panel, FilterPanel.strings[15]);
		panel.setLayout(new MigLayout(FilterPanel.strings[22], FilterPanel.strings[2], FilterPanel.strings[14]));
		this.buildTextField(panel);
		this.buildOptionPanel(panel);
		this.buildClearButton(panel);
	}

	private void buildTextField(final JPanel panel) {
		this.textField = new JTextField();
		this.textField.setFont(FilterPanel.font);
		this.textField.setText(this.placeholder);
		this.textField.setForeground(this.placeholderColor);
		panel.add(this.textField, FilterPanel.strings[18]);
		this.textField.setColumns(10);
		this.textField.addFocusListener(this.createFocusListener());
		this.textField.addKeyListener(new TextKeyListener(this));
	}

	private FocusAdapter createFocusListener() {
		return new TextFocusListener(this);
	}

	/**
	 * The button starts disabled; onTextChanged enables it once the user has edited the filter.
	 */
	private void buildClearButton(final JPanel panel) {
		(this.clearButton = new JButton()).setFocusPainted(false);
		this.clearButton.setIcon(IconLoader.load(FilterPanel.strings[21], FilterPanel.strings[37], 12));
		this.clearButton.setEnabled(false);
		this.clearButton.addActionListener(event -> {
			this.reset();
			this.textField.setText(this.placeholder);
			this.textField.setForeground(this.placeholderColor);
		});
		panel.add(this.clearButton, FilterPanel.strings[30]);
	}

	/**
	 * The check box row starts hidden and is visible only while the toggle button is selected.
	 * Each box is stored back into its option's ActionLog so publishFilter can read its state.
	 */
	private void buildOptionPanel(final JPanel panel) {
		String current = FilterPanel.getCurrent();
		final JPanel panel2 = new JPanel();
		panel2.setBorder(null);
		panel2.setVisible(false);
		panel2.setLayout(new MigLayout("", FilterPanel.strings[0], FilterPanel.strings[6]));
		this.add(panel2, FilterPanel.strings[8]);
		final JCheckBox[] boxes = new JCheckBox[this.options.size()];
		int index = 0;
		for (final ActionLog log : this.options) {
			final String label = (String) log.get(FilterPanel.labelKey);
			final String value = (String) log.get(FilterPanel.valueKey);
			boxes[index] = new JCheckBox(label);
			log.put(FilterPanel.strings[7], boxes[index]);
			boxes[index].addActionListener(event -> this.onTextChanged());
			boxes[index].setSelected(this.isOptionSelected(value));
			// The layout constraint embeds the box's position; for example, the third box gets
			// strings[20] + "2" + strings[38].
			panel2.add(boxes[index], String.valueOf(FilterPanel.strings[20]) + index + FilterPanel.strings[38]);
			++index;
		}
		final JToggleButton button = new JToggleButton();
		button.setFocusPainted(false);
		button.setIcon(IconLoader.load(FilterPanel.strings[27], FilterPanel.strings[11], 12));
		button.setRolloverIcon(IconLoader.load(FilterPanel.strings[27], FilterPanel.strings[23], 12));
		button.setSelectedIcon(IconLoader.load(FilterPanel.strings[27], FilterPanel.strings[10], 12));
		button.addActionListener(event -> panel2.setVisible(button.isSelected()));
		panel.add(button, FilterPanel.strings[19]);
	}

	/**
	 * For example, a null selectedValues gives true, and {"a"} with value "b" gives false.
	 */
	private boolean isOptionSelected(final String value) {
		return CollectionUtil.isEmpty(this.selectedValues) || Arrays.asList(this.selectedValues).indexOf(value) != -1;
	}

	/**
	 * Does nothing while the field holds exactly the placeholder text. Otherwise it publishes the
	 * trimmed text, and owner.publish(null) runs each time. On the first call after a reset it
	 * also switches to the active colour and a bold 11-point font, binds Escape and enables the
	 * clear button.
	 */
	final void onTextChanged() {
		if (!this.textField.getText().equals(this.placeholder)) {
			this.publishFilter(this.textField.getText().trim());
			if (!this.edited) {
				this.textField.setForeground(this.activeColor);
				this.textField.setFont(new Font(FilterPanel.strings[3], Font.BOLD, 11));
				this.edited = true;
				this.bindEscapeKey();
				this.clearButton.setEnabled(true);
			}
			if (this.owner != null) {
				this.owner.publish(null);
			}
		}
	}

	/**
	 * Listeners hear onFilterRemoved before the field and styling return to the placeholder state.
	 * The default cursor is set on the owner's canvas when present and on this panel.
	 */
	public void reset() {
		this.notifyFilterRemoved();
		this.edited = false;
		this.textField.setText(this.placeholder);
		final String current = FilterPanel.getCurrent();
		this.unbindEscapeKey();
		this.clearButton.setEnabled(false);
		this.textField.setForeground(this.placeholderColor);
		this.textField.setFont(FilterPanel.font);
		final Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		if (this.owner != null && this.owner.getCanvas() != null) {
			this.owner.getCanvas().setCursor(cursor);
		}
		this.setCursor(cursor);
		if (ArrayUtil2.current() == null) {
			setCurrent("");
		}
	}

	/**
	 * Builds an OR chain of RuleNodes, one per ticked option in options order, where node keeps
	 * the head and node2 the tail. For example, ticking A and C out of A, B, C gives A linked by
	 * OR to C. Empty text or no ticked box leaves the head null, and listeners still get an event
	 * carrying null.
	 */
	private void publishFilter(final String value) {
		final String current = FilterPanel.getCurrent();
		RuleNode node = null;
		RuleNode node2 = null;
		if (!CollectionUtil.isEmpty(value)) {
			for (final ActionLog log : this.options) {
				final String optionValue = (String) log.get(FilterPanel.valueKey);
				final FilterField field = (FilterField) log.get(FilterPanel.fieldKey);
				final FilterOperator operator = (FilterOperator) log.get(FilterPanel.operatorKey);
				final JCheckBox box = (JCheckBox) log.get(FilterPanel.boxKey);
				if (box != null) {
					if (!box.isSelected()) {
						continue;
					}
					final FilterValues filterValues = new FilterValues(optionValue, field, value, operator);
					final RuleNode ruleNode = new RuleNode(filterValues);
					// The first node becomes both head and tail; when current is null, continue
					// keeps it from being linked to itself.
					if (node == null) {
						node2 = (node = ruleNode);
						if (current == null) {
							continue;
						}
					}
					node2.link(ruleNode, LogicOperator.L_OR);
					node2 = ruleNode;
				}
			}
		}
		// The event is built on first use and shared by every listener, so none is created when no
		// listener is registered.
		ValueHolder event = null;
		for (final Renderable renderable : this.getFilterListeners()) {
			if (event == null) {
				final ActionLog log2 = new ActionLog();
				log2.put(FilterPanel.strings[29], node);
				event = new ValueHolder(log2);
			}
			renderable.onFilterChanged(event);
		}
	}

	/**
	 * Follows the same lazy pattern as publishFilter, with the event wrapping a null ActionLog.
	 */
	private void notifyFilterRemoved() {
		ValueHolder event = null;
		for (final Renderable renderable : this.getFilterListeners()) {
			if (event == null) {
				event = new ValueHolder((ActionLog) null);
			}
			renderable.onFilterRemoved(event);
		}
	}

	public void enableEditing() {
		this.textField.setEditable(true);
	}

	/**
	 * Only the text field becomes read-only; the check boxes, toggle button and clear button keep
	 * working.
	 */
	public void disableEditing() {
		this.textField.setEditable(false);
	}

	public static void setCurrent(final String current) {
		FilterPanel.current = current;
	}

	public static String getCurrent() {
		return FilterPanel.current;
	}

	// Decodes the class's string table
	static {
		// Fills the 41-entry table read by every strings[...] lookup in this class; the count must
		// match the number of chunks, or the array store overflows.
		final String[] decoded = new String[41];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		setCurrent(null);
		char chunkLength = '\u0012';
		int position = -1;
		outer:
		while (true) {
			int key = 23;
			String chunk = data.substring(++position, position + chunkLength);
			int mode = -1;
			while (true) {
				final char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0: {
							mask = 47;
							break;
						}
						case 1: {
							mask = 14;
							break;
						}
						case 2: {
							mask = 31;
							break;
						}
						case 3: {
							mask = 30;
							break;
						}
						case 4: {
							mask = 93;
							break;
						}
						case 5: {
							mask = 71;
							break;
						}
						default: {
							mask = 40;
							break;
						}
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					++index;
				} while (index < chars.length);
				final String value = new String(chars).intern();
				if (mode == 0) {
					decoded[count++] = value;
					position += chunkLength;
					if (position >= dataLength) {
						break outer;
					}
					chunkLength = data.charAt(position);
				} else {
					decoded[count++] = value;
					position += chunkLength;
					if (position < dataLength) {
						chunkLength = data.charAt(position);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\t';
					position = -1;
				}
				key = 104;
				chunk = data.substring(++position, position + chunkLength);
				mode = 0;
			}
		}
		// The key constants are copied from the table only after it is complete; they name the
		// ActionLog entries shared by buildOptionPanel and publishFilter.
		strings = decoded;
		valueKey = FilterPanel.strings[26];
		labelKey = FilterPanel.strings[28];
		selectedKey = FilterPanel.strings[27];
		boxKey = FilterPanel.strings[31];
		fieldKey = FilterPanel.strings[1];
		operatorKey = FilterPanel.strings[24];
		font = new Font(FilterPanel.strings[35], Font.PLAIN, 11);
	}
}
