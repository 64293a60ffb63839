package unnamed;

/**
 * Opens the {@link ColumnExportFrame} with its table filled (the start of its own main).
 */
public class AppLauncher2 implements Runnable {

	@Override
	public void run() {
		ColumnExportFrame frame = new ColumnExportFrame();
		frame.populateTable();
		frame.setVisible(true);
	}
}
