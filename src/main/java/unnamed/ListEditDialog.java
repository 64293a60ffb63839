/*
 * Builds a modal dialog in which the user views, adds and renames the entries of an Attachment in
 * a sortable table, then either writes the changes back or drops them. The constructor copies the
 * model's entries into an EntryTable and wires the buttons. Table selection drives which buttons
 * are enabled. Save copies edited rows onto the model's original entries, records ids, and hands
 * the sorted list back to the model. Both save and cancel close the dialog through dispose, which
 * also unregisters it from the EventRegistry it joined at the end of construction.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class ListEditDialog extends JDialog implements RefreshListener, KeyHandler {
	private static final long serialVersionUID = 2627537664082565699L;

	private final JPanel contentPanel = new JPanel();
	private JPanel tablePanel;
	private JLabel headerLabel;
	private JButton addButton;
	private JButton editButton;
	private JLabel rowCountLabel;
	/**
	 * Entry under the current table selection, or null when none; reset by updateButtonStates on
	 * every finished selection change.
	 */
	private Option selectedEntry;
	private Attachment model;
	private EntryTable entryTable;
	
	/**
	 * Bound only to the ESC key in the constructor; the Cancel button has its own listener that
	 * also calls cancel.
	 */
	ActionListener cancelListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent e) {
			cancel();
		}
	};
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	/**
	 * True only after save; cancel and a plain window close leave it false, so callers read
	 * isConfirmed after the modal dialog returns.
	 */
	private boolean confirmed = false;

	private static final String[] STRINGS;

	// decodes the dialog's string table from two packed blocks
	static {
		final String[] decoded = new String[35];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 25;
		int offset = -1;
		int key = 103;
		boolean lastBlock = false;
		// Each pass cuts one part of the current block, XORs every char with the key combined with
		// one of seven masks chosen by position, and stores the result; the char after a part
		// gives the next part's length, and after the first block ends the second is loaded with
		// its own key.
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + partLength).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
					case 0:
						mask = 25;
						break;
					case 1:
						mask = 78;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 106;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 49;
						break;
					default:
						mask = 9;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += partLength;
			if (offset < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '(';
			offset = -1;
			key = 101;
			lastBlock = true;
		}
		STRINGS = decoded;
	}
	
	public boolean isConfirmed() {
		return this.confirmed;
	}

	public static void main(final String[] args) {
		// Starts the application on the Swing event thread rather than the calling thread.
		EventQueue.invokeLater(new StartupTask());
	}
	
	public ListEditDialog(final @NonNull Attachment model,
		@Nullable final Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		final boolean readOnly = Columns.isLocked();
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Messages.get(STRINGS[22]));
		
		// An exception while building the dialog is logged with its message and not rethrown, so
		// the constructor still returns.
		try {
			this.model = model;
			
			// allow cancellation by pressing ESC
			final KeyStroke stroke = KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0);
			rootPane.registerKeyboardAction(cancelListener, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
			
			setSize(666, 418);
			getContentPane().setLayout(
				new MigLayout(STRINGS[27], STRINGS[8], STRINGS[32]));
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, STRINGS[0]);
			contentPanel.setLayout(new MigLayout(STRINGS[13], STRINGS[1],
				STRINGS[18]));
			
			headerLabel = new JLabel(Messages.get(STRINGS[33]));
			headerLabel.setFont(new Font(STRINGS[2], Font.BOLD, 12));
			contentPanel.add(headerLabel, STRINGS[10]);
			
			editButton = new JButton(Messages.get(STRINGS[30]));
			editButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// The button is enabled only when updateButtonStates found a selected entry,
					// so a selected row exists here. The model state is checked with the model
					// index, while editCellAt takes view coordinates.
					final JXTable table = entryTable.getTable();
					final int viewRow = table.getSelectedRow();
					
					if (model.getState(table.convertRowIndexToModel(viewRow)) == ComponentState.ENABLED) {
						table.editCellAt(viewRow, table.convertColumnIndexToView(Columns.nameColumn.getIndex()));
					}
					
					updateRowCount();
				}
			});
			editButton.setIcon(IconLoader.load(STRINGS[5], STRINGS[14], 24));
			contentPanel.add(editButton, STRINGS[11]);
			
			addButton = new JButton(" " + Messages.get(STRINGS[29]));
			addButton.setIcon(IconLoader.load(STRINGS[23], STRINGS[28], 16));
			addButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					entryTable.addEntry(new Option());
					updateRowCount();
					
					final JXTable table = entryTable.getTable();
					// The new entry is the model's last row, but the row sorter may show it
					// elsewhere, so its model index is mapped to a view index. With five rows,
					// adding one gives model index 5, which could show at view row 0 when sorted
					// descending.
					final int row = table.convertRowIndexToView(entryTable.getModel().getRowCount() - 1);
					final int col = table.convertColumnIndexToView(
						Columns.nameColumn.getIndex());
					entryTable.getTable().setRowSelectionInterval(row, row);
					
					startCellEdit(table, row, col);
				}
			});
			contentPanel.add(addButton, STRINGS[17]);
			
			tablePanel = new JPanel();
			// These bounds are likely replaced by the MigLayout constraints when the panel is laid
			// out.
			tablePanel.setBounds(0, 115, 584, 326);
			contentPanel.add(tablePanel, STRINGS[26]);
			tablePanel.setLayout(new MigLayout(STRINGS[13], STRINGS[32],
				STRINGS[31]));
			
			final JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, STRINGS[4]);
			
			entryTable = new EntryTable();
			scrollPane.setViewportView(entryTable.getTable());
			
			rowCountLabel = new JLabel(STRINGS[19]);
			contentPanel.add(rowCountLabel, STRINGS[7]);
			
			entryTable.getTable().getSelectionModel().addListSelectionListener(
				createSelectionListener());
			
			entryTable.showColumn(Columns.idColumn.getIndex());
			entryTable.showColumn(Columns.editModeColumn.getIndex());
			
			final TableColumnModel columnModel =
				entryTable.getTable().getColumnModel();
			columnModel.getColumn(Columns.activeColumn.getIndex()).setPreferredWidth(10);
			columnModel.getColumn(Columns.idColumn.getIndex()).setPreferredWidth(20);
			columnModel.getColumn(Columns.nameColumn.getIndex()).setPreferredWidth(100);
			columnModel.getColumn(Columns.XColumn.getIndex()).setPreferredWidth(70);
			columnModel.getColumn(Columns.YColumn.getIndex()).setPreferredWidth(70);
			columnModel.getColumn(Columns.ZColumn.getIndex()).setPreferredWidth(70);
			columnModel.getColumn(Columns.commentColumn.getIndex()).setPreferredWidth(200);

			// Sorting makes view and model row indices differ, which is why every handler converts
			// between them.
			entryTable.getTable().setAutoCreateRowSorter(true);
			
			setLocationRelativeTo(parent);
			
			final List<Option> userList = this.model.getEntryList();
			
			// add all entries to the table
			for (final Option entry: userList) {
				entryTable.addEntry(entry);
			}
			
			entryTable.setEntries(this.model.getEntries());
			
			// Starts disabled because nothing is selected yet; selection changes enable it through
			// updateButtonStates.
			editButton.setEnabled(false);
			
			buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, STRINGS[25]);
			buttonPanel.setLayout(new MigLayout(STRINGS[13], STRINGS[21],
				STRINGS[32]));
			
			cancelButton = new JButton(Messages.get(STRINGS[12]));
			cancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					cancel();
				}
			});
			cancelButton.setIcon(IconLoader.load(STRINGS[23], STRINGS[3], 16));
			buttonPanel.add(cancelButton, STRINGS[24]);
			
			okButton = new JButton(Messages.get(STRINGS[34]));
			okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					save();
				}
			});
			okButton.setIcon(IconLoader.load(STRINGS[23], STRINGS[15], 16));
			buttonPanel.add(okButton, STRINGS[16]);
			
			// Registered last so refresh events reach a fully built table; dispose undoes this.
			EventRegistry.getInstance().register(this);
		}
		catch (final Exception ex) {
			Log.logger.error(STRINGS[20], ex.getMessage());
		}
	}

	private ListSelectionListener createSelectionListener() {
		return new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				final boolean adjusting = e.getValueIsAdjusting();
				
				// Ignores intermediate events while the user drags the selection, so button states
				// are recomputed once per finished change.
				if (!adjusting) {
					updateButtonStates();
				}
			}
		};
	}
	
	/**
	 * Scrolls the cell into view, selects it, opens its editor and, for a text editor, fills in a
	 * default name: the prefix plus the one-based model row, so model row 5 gets suffix 6.
	 * Selecting all lets the first keystroke replace that default.
	 */
	private void startCellEdit(
		final JXTable table, final int row, final int col) {
		table.scrollRectToVisible(new Rectangle(
			table.getCellRect(row, col, true)));

		table.changeSelection(row, col, false, false);
		table.editCellAt(row, col);

		final Component editor = table.getEditorComponent();
		if (editor instanceof JTextField) {
			final JTextField editField = (JTextField) editor;
			editor.requestFocusInWindow();
			editField.setText(STRINGS[6] + (table.convertRowIndexToModel(row) + 1));
			editField.selectAll();
		}
	}

	protected void updateButtonStates() {
		final JXTable table = entryTable.getTable();
		
		final int viewRow = table.getSelectedRow();
		// A view row of -1 means no selection and is passed on unconverted instead of being mapped
		// through the sorter.
		final int modelRow = viewRow < 0 ? viewRow : table.convertRowIndexToModel(viewRow);
		selectedEntry = entryTable.getModel().getEntry(modelRow);
		
		final boolean rowValid = selectedEntry != null;
		final boolean editEnabled =
			rowValid &&
			model.isEditAllowed() &&
			selectedEntry.isEditable();
		
		// Adding depends only on whether the model allows edits, not on the selection.
		addButton.setEnabled(model.isEditAllowed());
		editButton.setEnabled(editEnabled);
	}

	public void cancel() {
		confirmed = false;
		dispose();
	}

	/**
	 * Table rows are matched to the model's originals by position. With three originals and five
	 * rows, rows 0 to 2 are copied onto editable originals, and their ids are recorded only when
	 * not read-only. Rows 3 and 4 always have their ids recorded. User-defined entries are counted
	 * over all rows. The model then receives the sorted list, is marked clean, and the dialog
	 * closes as confirmed.
	 */
	public void save() {
		final boolean readOnly = Columns.isReadOnly();
		
		final List<Option> table = entryTable.getEntries();
		int userCount = 0;
		final int originalCount = model.getOriginalCount();
		final int newCount = table.size();
		
		if (!readOnly) {
			ArrayUtil.clear(new int[2]);
		}
		
		for (int i = 0; i < newCount; ++i) {
			final Option entry = table.get(i);
			
			// case 1: i is a valid row of the original model
			if (i < originalCount) {
				// get corresponding row of original entry list
				final Option original = model.getOriginal(i);
				
				// Originals that are not editable keep their values and, in this branch, are not
				// recorded.
				if (original.isEditable()) {
					original.copyFrom(entry);
					
					if (!readOnly) {
						model.record(entry.getId());
					}
				}
			}
			
			// case 2: a new entry beyond the original rows
			else {
				model.record(entry.getId());
			}
			
			if (entry.getType() == EntryType.USER_DEFINED) {
				userCount++;
			}
		}
		
		model.setUserCount(userCount);
		model.setEntries(entryTable.getSortedEntries(), true);
		model.setDirty(false);
		
		confirmed = true;
		dispose();
	}

	@Override
	public void onRefresh(final RefreshEvent data) {
		entryTable.refresh();
	}

	private void updateRowCount() {
		// Shows the table's view row count next to the fixed label prefix; it is refreshed after
		// add and edit actions.
		rowCountLabel.setText(STRINGS[9] + entryTable.getTable().getRowCount());
	}

	@Override
	public boolean handleKeyEvent(final KeyEvent e) {
		// Returns true for every key event without looking at it.
		return true;
	}
	
	@Override
	public void dispose() {
		// Save, cancel and the close button all end here, since DISPOSE_ON_CLOSE calls this
		// override. Unregistering first stops refresh events from reaching a disposed table.
		EventRegistry.getInstance().unregister(this);
		super.dispose();
	}
}
