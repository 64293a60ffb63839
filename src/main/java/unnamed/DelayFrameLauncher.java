package unnamed;

/** Opens the interval window on a refresh task of its own: the start of {@link DelayFrame#main}. */
class DelayFrameLauncher implements Runnable {

	@Override
	public void run() {
		new DelayFrame(new RefreshTask(1000L), MainWindow.getInstance(), "").setVisible(true);
	}
}
