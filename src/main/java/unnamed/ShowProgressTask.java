package unnamed;

/** Shows the progress bar of the element window. */
class ShowProgressTask implements Runnable {

	private final MainFrame2 frame;

	ShowProgressTask(MainFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		frame.progressDialog.setVisible(true);
	}
}
