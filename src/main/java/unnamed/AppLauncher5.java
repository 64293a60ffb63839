package unnamed;

/** Opens the ledger window of the main window, with no ledger: the start of {@link LedgerFrame#main}. */
class AppLauncher5 implements Runnable {

	@Override
	public void run() {
		new LedgerFrame("", MainWindow.getInstance(), null).setVisible(true);
	}
}
