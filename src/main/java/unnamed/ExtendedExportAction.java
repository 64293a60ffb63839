/*
 * Writes the table of the selected tab as comma-separated values: it finds the table, asks for a
 * file, then writes a line of column names followed by one line per table row, and hands any write
 * error to fail.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/** Writes the table of the chosen tab of the main window to a file of comma-separated values. */
class ExtendedExportAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	ExtendedExportAction(MainWindow owner, String name, Window window) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTable table = PrintAction.tableIn(owner.getTabs().getSelectedComponent());
		// The file dialog opens only when the tab holds a table, so a tab without one ends the
		// action silently.
		Path file = table != null ? chooseFile(MainWindow.csvFilter, true) : null;
		if (file == null) {
			return;
		}
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file))) {
			List<String> cells = new ArrayList<>();
			for (int column = 0; column < table.getColumnCount(); column++) {
				cells.add(table.getColumnName(column));
			}
			out.println(String.join(",", cells));
			for (int row = 0; row < table.getRowCount(); row++) {
				cells.clear();
				for (int column = 0; column < table.getColumnCount(); column++) {
					Object value = table.getValueAt(row, column);
					// A value 5" is written as "5""" (quoted, inner quotes doubled); null gives an
					// empty cell.
					cells.add(value != null ? "\"" + value.toString().replace("\"", "\"\"") + "\"" : "");
				}
				out.println(String.join(",", cells));
			}
			// PrintWriter hides its write errors, so checkError is what sends them to fail.
			if (out.checkError()) {
				throw new IOException("Could not write " + file);
			}
		} catch (IOException error) {
			fail(error);
		}
	}
}
