package unnamed;

import java.awt.Component;
import java.util.Locale;
import java.util.TreeSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A choice of the program's language among the languages that Java knows, each shown by its name in that language;
 * the value is the language code ("fr", "en").
 */
public class LanguageSelector extends JComboBox<String> {

	private static final long serialVersionUID = 1L;

	private String defaultLanguage = Locale.getDefault().getLanguage();

	public LanguageSelector() {
		TreeSet<String> codes = new TreeSet<>();
		for (Locale locale : Locale.getAvailableLocales()) {
			if (!locale.getLanguage().isEmpty()) {
				codes.add(locale.getLanguage());
			}
		}
		codes.forEach(this::addItem);
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				String text = value == null ? "" : Locale.of((String) value).getDisplayLanguage(Locale.of((String) value));
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		setLanguage(defaultLanguage);
	}

	/** The code of the chosen language. */
	public String getLanguage() {
		return (String) getSelectedItem();
	}

	public String getSelectedLanguage() {
		return getLanguage();
	}

	/** Chooses the language with the code, if it is offered. */
	public void setLanguage(String code) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i).equalsIgnoreCase(code)) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	public void setSelectedLanguage(String code) {
		setLanguage(code);
	}

	/** The language that {@link #select()} takes when no one chooses: the system's, unless set. */
	public void setDefaultLanguage(String code) {
		defaultLanguage = code;
		setLanguage(code);
	}

	/** The language to use without asking: the default one if it is offered, else the chosen one. */
	public String select() {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i).equalsIgnoreCase(defaultLanguage)) {
				return getItemAt(i);
			}
		}
		return getLanguage();
	}
}
