package unnamed;

/** Opens the sample viewer on an empty layer of a new project: the start of {@link SampleViewerFrame#main}. */
class LauncherTask implements Runnable {

	@Override
	public void run() {
		Project project = new Project();
		new SampleViewerFrame(project, new Detail(project, 1, "")).setVisible(true);
	}
}
