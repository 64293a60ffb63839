/*
 * Builds a window that lists eight properties of one item as name and value rows of a scrollable
 * table, formatting the duration and replacing an absent element or option with empty text;
 * closing it disposes only this window.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/** Shows the values of an item of the main window's timeline, one per row. */
public class KeyValuePanel extends JFrame {

	private static final long serialVersionUID = 1L;

	public KeyValuePanel(String title, MainWindow owner, Item item) {
		super(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		HeaderTableModel rows = new HeaderTableModel(this, null,
				new Object[] { Messages.get("Name"), Messages.get("Value") });
		rows.addRow(new Object[] { Messages.get("Index"), item.getIndex() });
		rows.addRow(new Object[] { Messages.get("Name"), item.getName() });
		rows.addRow(new Object[] { Messages.get("Category"), item.getCategory() });
		// Element and option may be null, so their rows show an empty string rather than failing
		// on a null reference.
		rows.addRow(new Object[] { Messages.get("Element"), item.getElement() != null ? item.getElement().getName() : "" });
		rows.addRow(new Object[] { Messages.get("Layer"), item.getLayer() });
		rows.addRow(new Object[] { Messages.get("Option"), item.getOption() != null ? item.getOption().getName() : "" });
		rows.addRow(new Object[] { Messages.get("Duration"), AmountFormatter.format(item.getDuration()) });
		rows.addRow(new Object[] { Messages.get("Comment"), item.getComment() });
		getContentPane().add(new JScrollPane(new RecordTable(this, rows)), BorderLayout.CENTER);
		// The frame is neither packed nor made visible here; the caller does that.
		setLocationRelativeTo(owner);
	}
}
