package unnamed;

import javax.swing.JDialog;

/**
 * The owner of a {@link BulkCheckWorker}; it keeps the counter that the worker checks.
 */
public class BulkCheckDialog extends JDialog {

	/** Non-zero: the worker takes its plain path. */
	private static int counter = 1;

	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int value) {
		counter = value;
	}
}
