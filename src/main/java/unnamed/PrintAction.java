/*
 * Prints the main window's selected tab: if it holds a JTable, Swing's table printing does the
 * work; otherwise the tab itself is drawn on a single page after a print dialog. A
 * PrinterException from either path goes to the action's fail method.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JTable;

/** Prints the chosen tab of the main window: its table, or else what it shows. */
class PrintAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	PrintAction(MainWindow owner, String name, Window window) {
		super(owner, name);
	}

	/** The first table in the component, or null. */
	static JTable tableIn(Component component) {
		if (component instanceof JTable table) {
			return table;
		}
		if (component instanceof Container container) {
			// Depth-first in component order, so the first table met in that order wins, even if
			// it is nested.
			for (Component child : container.getComponents()) {
				JTable table = tableIn(child);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component tab = owner.getTabs().getSelectedComponent();
		JTable table = tableIn(tab);
		try {
			if (table != null) {
				table.print();
				return;
			}
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintable((graphics, format, page) -> {
				// Only page index 0 exists, so the tab is drawn once, at its full size, whatever
				// that is.
				if (page > 0) {
					return Printable.NO_SUCH_PAGE;
				}
				// Moves the origin to the printable area so the drawing starts inside the page
				// margins.
				graphics.translate((int) format.getImageableX(), (int) format.getImageableY());
				tab.printAll(graphics);
				return Printable.PAGE_EXISTS;
			});
			// printDialog returns false when the user cancels, and then nothing is printed.
			if (job.printDialog()) {
				job.print();
			}
		} catch (PrinterException error) {
			fail(error);
		}
	}
}
