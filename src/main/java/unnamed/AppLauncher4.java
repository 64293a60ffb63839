package unnamed;

/** Opens the route editor on a new project, with no route: the start of {@link SettingsFrame#main}. */
class AppLauncher4 implements Runnable {

	@Override
	public void run() {
		new SettingsFrame(new Project(), null).setVisible(true);
	}
}
