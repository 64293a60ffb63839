package unnamed;

/**
 * Opens a {@link ListEditDialog} on the options of a new, empty group (the start of the
 * dialog's own main).
 */
public class StartupTask implements Runnable {

	@Override
	public void run() {
		new ListEditDialog(new Group2(null, null), null).setVisible(true);
	}
}
