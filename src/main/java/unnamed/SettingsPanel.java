/*
 * Shows and edits one Category: a label, a seven-entry selector and four check boxes that mirror
 * the category's selection index and its four enabled flags. buildLayout creates the widgets and
 * gives each a listener that calls the optional change callback. It then copies the category into
 * the widgets through loadSettings, and saveSettings writes the widget states back. Widgets and
 * category are synchronized only by explicit calls to these two methods, so user edits alone leave
 * the Category unchanged.
 */
package unnamed;

import config.Category;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A panel that edits the settings of a {@link Category}.
 */
public class SettingsPanel extends JPanel {
	private static final long serialVersionUID = -6351478280801270029L;
	private static final int 
		GAP = 6;

	private JLabel label;
	protected final Category settings;
	protected JCheckBox firstBox, secondBox, thirdBox, fourthBox;
	protected JComboBox<String> selector;
	@NonNull protected final Runnable onChange;

	@NonNull
	public Category getSettings() {
		return settings;
	}

	SettingsPanel(@NonNull Category settings, @NonNull String label, @Nullable Runnable changeEvent) {
		super(new MigLayout(strings[5], strings[13], strings[0]));
		// requireNonNull throws NullPointerException for a null category, before any widget is
		// built.
		this.settings = Objects.requireNonNull(settings);
		onChange = changeEvent;

		// Runs after settings is assigned, because buildLayout ends by loading the category into
		// the new widgets.
		buildLayout(label);
	}

	protected final void buildLayout(String labelText) {
		add(label = new JLabel(labelText), strings[7]);
		// createSelector also assigns the selector field, which loadSettings and sameAs read.
		add(createSelector());

		add(firstBox = new JCheckBox(strings[3]));
		firstBox.addActionListener(e -> notifyChanged());
		add(secondBox = new JCheckBox(strings[8]));
		secondBox.addActionListener(e -> notifyChanged());
		add(thirdBox = new JCheckBox(strings[2]));
		thirdBox.addActionListener(e -> notifyChanged());
		add(fourthBox = new JCheckBox(strings[11]));
		fourthBox.addActionListener(e -> notifyChanged());

		// This must come last, because loadSettings dereferences the selector and all four boxes,
		// and they exist only once the lines above have run.
		loadSettings();
	}

	public final boolean loadSettings() {
		// The category's selection must lie between -1 and 6, the selector's index range; outside
		// it, JComboBox throws IllegalArgumentException.
		selector.setSelectedIndex(settings.getSelection());
		firstBox.setSelected(settings.isFirstEnabled());
		secondBox.setSelected(settings.isSecondEnabled());
		thirdBox.setSelected(settings.isThirdEnabled());
		fourthBox.setSelected(settings.isFourthEnabled());
		// Always returns true; no path reports failure.
		return true;
	}

	public final boolean saveSettings() {
		// When nothing is selected, -1 is passed on as the selection.
		settings.setSelection(selector.getSelectedIndex(), true, true);
		settings.setFirstEnabled(firstBox.isSelected());
		settings.setSecondEnabled(secondBox.isSelected());
		settings.setThirdEnabled(thirdBox.isSelected());
		settings.setFourthEnabled(fourthBox.isSelected());
		return true;
	}

	/**
	 * changeEvent is stored as given, so the callback may be null and is skipped in that case.
	 */
	protected void notifyChanged() {
		if(onChange != null) {
			onChange.run();
		}
	}

	private JComboBox<String> createSelector() {
		selector = new JComboBox<>();
		selector.addItem(Messages.get(strings[1]));
		selector.addItem(Messages.get(strings[12]));
		selector.addItem(Messages.get(strings[10]));
		selector.addItem(Messages.get(strings[6]));
		String poly = Messages.get(strings[4]);

		// Adds three entries after the first four, for i = 4, 5 and 6. They take indices 4 to 6,
		// giving seven entries in total; each formats the same poly text with its own i.
		for(int i = 4; i <= 6; i++)
			selector.addItem(String.format(strings[9], poly, i));

		selector.addActionListener(e -> notifyChanged());
		return selector;
	}

	boolean sameAs(@Nullable SettingsPanel other) {
		// JPanel does not override equals, so this is true only when other is the very same
		// instance.
		if(Objects.equals (this, other)) {
			return true;
		}
		if(other == null) {
			return false;
		}
		// Compares widget states only, not labels or Category objects, so two panels on different
		// categories count as the same when all five controls match.
		return (selector.getSelectedIndex() == other.selector.getSelectedIndex()
				&& firstBox.isSelected() == other.firstBox.isSelected()
				&& secondBox.isSelected() == other.secondBox.isSelected()
				&& thirdBox.isSelected() == other.thirdBox.isSelected()
				&& fourthBox.isSelected() == other.fourthBox.isSelected());
	}

	public void setHighlighted(boolean isHighlighted) {
		// When not highlighted, the label takes the panel's own foreground color instead of
		// restoring whatever it had before.
		label.setForeground(isHighlighted ? Color.RED : getForeground());
	}
	/**
	 * Layout constraints, labels and message keys used by index in this class, assigned once by
	 * the static initializer below.
	 */
	private static final String[] strings;
	static {
		String[] obfuscatedStrings = new String[14];
		int offset = 0;

		// beginning of obfuscated string section
		String result = "";
		int limit = result.length();
		int length = 6;
		int position = -1;
		int key = 104;
		boolean lastSection = false;

		while(true) {
			position++;
			char[] read = result.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
					case 0:
						mask = 123;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 31;
						break;
					case 4:
						mask = 15;
						break;
					case 5:
						mask = 16;
						break;
					default:
						mask = 14;
						break;
				}
				read[index] = (char)(read[index] ^ (key ^ mask));
				index++;
			} while(index < read.length);
			obfuscatedStrings[offset++] = new String(read).intern();

			position += length;
			if(position < limit) {
				length = result.charAt(position);
				continue;
			}
			if(lastSection) {
				break;
			}
			// the second section is decoded with its own key
			lastSection = true;
			result = "";
			limit = result.length();
			length = 23;
			position = -1;
			key = 85;
		}
		// end of obfuscated string section
		strings = obfuscatedStrings;
	}

}
