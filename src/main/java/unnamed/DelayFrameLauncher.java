package unnamed;

/**
 * Opens the interval window on a refresh task of its own: the start of {@link DelayFrame#main}. Run alone, there is
 * no main window yet, so the window gets one of its own application (with the application's icons), whose names
 * and descriptions its tool bar reads.
 */
class DelayFrameLauncher implements Runnable {

	@Override
	public void run() {
		App2 application = new App2();
		new DelayFrame(new RefreshTask(1000L), new MainWindow(application, application.getIcons()), "").setVisible(true);
	}
}
