package unnamed;

/** Hides the progress bar of the element window when its processing is done. */
class ProgressCompleteTask implements Runnable {

	private final MainFrame2 frame;

	ProgressCompleteTask(MainFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		frame.progressDialog.setProgressValue(100);
		frame.progressDialog.setVisible(false);
	}
}
