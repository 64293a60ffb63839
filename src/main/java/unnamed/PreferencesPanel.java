/*
 * Lists every key of a java.util.prefs store with its value in a two-column table and writes each
 * value edit straight back to the store. Keys are read once, here; if the store cannot list them,
 * the error is logged and the table stays empty or partial.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** The preferences tab of the settings dialog: the entries of a preferences store, whose values can be edited. */
class PreferencesPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	PreferencesPanel(Preferences store) {
		super(new BorderLayout());
		DefaultTableModel model = new DefaultTableModel(new Object[] {Messages2.get("preferences.key"),
				Messages2.get("preferences.value")}, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Only the value column is editable, so column 0 always holds the key that the
				// listener writes under.
				return column == 1;
			}
		};
		try {
			for (String key : store.keys()) {
				model.addRow(new Object[] {key, store.get(key, "")});
			}
		} catch (BackingStoreException e) {
			Log.logger.warn(e.getMessage());
		}
		// The listener is added after the rows are loaded, so loading them writes nothing back to
		// the store.
		model.addTableModelListener(e -> {
			int row = e.getFirstRow();
			if (row >= 0 && row < model.getRowCount()) {
				store.put((String) model.getValueAt(row, 0), String.valueOf(model.getValueAt(row, 1)));
			}
		});
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}
}
