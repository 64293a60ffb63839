/*
 * Wraps a sortable table view around a model that holds a list of options, with each column of
 * Columns.ALL mapped to one option field for reading and editing. Edits write straight into the
 * option; the coordinates go into the option's position object. Rows are added or replaced through
 * EntryTable, which fires the model events so the view redraws. getSortedEntries maps view rows
 * back to model rows through the table's sorting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * The table of the options of an attachment ({@link Columns}: active, id, name, position, comment,
 * edit mode). The id and edit-mode columns are hidden until they are shown.
 */
public class EntryTable {

	/** The options in their order, and their editing. */
	public static class EntryTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private final List<Option> entries = new ArrayList<>();

		/** The option in a row; null for a row that is not there. */
		public Option getEntry(int row) {
			// The bounds check returns null rather than throwing, unlike getValueAt and
			// setValueAt, which call entries.get directly.
			return row >= 0 && row < entries.size() ? entries.get(row) : null;
		}

		@Override
		public int getRowCount() {
			return entries.size();
		}

		@Override
		public int getColumnCount() {
			return Columns.ALL.length;
		}

		@Override
		public String getColumnName(int column) {
			return Columns.ALL[column].getTitle();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			Columns c = Columns.ALL[column];
			if (c == Columns.activeColumn || c == Columns.editModeColumn) {
				return Boolean.class;
			}
			if (c == Columns.idColumn) {
				return Long.class;
			}
			// The X, Y and Z columns are typed Double so the table edits them as numbers, which
			// setValueAt then casts back to Double.
			return c == Columns.XColumn || c == Columns.YColumn || c == Columns.ZColumn ? Double.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			Columns c = Columns.ALL[column];
			// An option whose isEditable is false is read-only in every column, and id and edit
			// mode are never editable, so setValueAt needs no branch for them.
			return entries.get(row).isEditable() && c != Columns.idColumn && c != Columns.editModeColumn;
		}

		@Override
		public Object getValueAt(int row, int column) {
			Option option = entries.get(row);
			Columns c = Columns.ALL[column];
			if (c == Columns.activeColumn) {
				return option.isActive();
			} else if (c == Columns.idColumn) {
				return option.getId();
			} else if (c == Columns.nameColumn) {
				return option.getName();
			} else if (c == Columns.XColumn) {
				return option.getPosition().x;
			} else if (c == Columns.YColumn) {
				return option.getPosition().y;
			} else if (c == Columns.ZColumn) {
				return option.getPosition().z;
			} else if (c == Columns.commentColumn) {
				return option.getComment();
			}
			// Any column not matched above, such as edit mode, shows isEditable.
			return option.isEditable();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			Option option = entries.get(row);
			Columns c = Columns.ALL[column];
			if (c == Columns.activeColumn) {
				option.setActive((Boolean) value);
			} else if (c == Columns.nameColumn) {
				option.setName((String) value);
			} else if (c == Columns.XColumn) {
				option.getPosition().x = (Double) value;
			} else if (c == Columns.YColumn) {
				option.getPosition().y = (Double) value;
			} else if (c == Columns.ZColumn) {
				option.getPosition().z = (Double) value;
			} else if (c == Columns.commentColumn) {
				option.setComment((String) value);
			}
			// The update event is fired for every column, even one that no branch changed.
			fireTableCellUpdated(row, column);
		}
	}

	private final EntryTableModel model = new EntryTableModel();
	private final JXTable table = new JXTable(model);

	public EntryTable() {
		// setColumnVisible searches getColumns(true), which includes hidden columns, so showColumn
		// can later find a hidden column again by its model index.
		setColumnVisible(Columns.idColumn.getIndex(), false);
		setColumnVisible(Columns.editModeColumn.getIndex(), false);
	}

	public JXTable getTable() {
		return table;
	}

	public EntryTableModel getModel() {
		return model;
	}

	public void addEntry(Option entry) {
		model.entries.add(entry);
		// The new option is the last row; with three options before it, rows 3 to 3 are reported
		// as inserted.
		model.fireTableRowsInserted(model.entries.size() - 1, model.entries.size() - 1);
	}

	/** Shows the given options in place of those shown. */
	public void setEntries(List<Option> entries) {
		model.entries.clear();
		// The options are copied into the model's own list, so later changes to the caller's list
		// do not reach the table.
		model.entries.addAll(entries);
		model.fireTableDataChanged();
	}

	public void showColumn(int modelIndex) {
		setColumnVisible(modelIndex, true);
	}

	private void setColumnVisible(int modelIndex, boolean visible) {
		for (TableColumn column : table.getColumns(true)) {
			if (column.getModelIndex() == modelIndex) {
				((TableColumnExt) column).setVisible(visible);
			}
		}
	}

	/** The options in the model's order. */
	public List<Option> getEntries() {
		return new ArrayList<>(model.entries);
	}

	/** The options in the order the table shows them. */
	public List<Option> getSortedEntries() {
		List<Option> sorted = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// convertRowIndexToModel undoes the sorting: when sorted by name, view row 0 may be
			// model row 2. The view's row count leaves out any rows that are filtered away.
			sorted.add(model.entries.get(table.convertRowIndexToModel(row)));
		}
		return sorted;
	}

	public void refresh() {
		model.fireTableDataChanged();
	}
}
