/*
 * Opens a window whose table lists a timeline item's name, start and end, followed by one row for
 * each ledger entry among its entries. Every time goes through the same default date-time format,
 * and entries of any other kind get no row.
 */
package unnamed;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/** Shows the schedule of an item of the main window's timeline: its own time, then the times of its entries. */
public class ScheduleTablePanel extends JFrame {

	private static final long serialVersionUID = 1L;

	public ScheduleTablePanel(String title, MainWindow owner, Item item) {
		super(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		DateFormat format = DateFormat.getDateTimeInstance();
		HeaderTableModel rows = new HeaderTableModel(this, null,
				new Object[] { Messages.get("Name"), Messages.get("Start"), Messages.get("End") });
		rows.addRow(new Object[] { item.getName(), format.format(item.getStartTime().getTime()),
				format.format(item.getEndTime().getTime()) });
		// Entries that are not LedgerEntry instances are skipped, so the table can have fewer rows
		// than the item has entries.
		for (Object entry : item.getEntries()) {
			if (entry instanceof LedgerEntry ledgerEntry) {
				// Ledger entries give their times as epoch milliseconds, so each is wrapped in a
				// Date before formatting.
				rows.addRow(new Object[] { ledgerEntry.getDescription(), format.format(new Date(ledgerEntry.getStartTime())),
						format.format(new Date(ledgerEntry.getEndTime())) });
			}
		}
		getContentPane().add(new JScrollPane(new RecordTable(this, rows)), BorderLayout.CENTER);
		setLocationRelativeTo(owner);
	}
}
