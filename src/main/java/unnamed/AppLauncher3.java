package unnamed;

/** Opens the entry editor on a new project, with no category: the start of {@link EntryEditorFrame#main}. */
class AppLauncher3 implements Runnable {

	@Override
	public void run() {
		new EntryEditorFrame(new Project(), null).setVisible(true);
	}
}
