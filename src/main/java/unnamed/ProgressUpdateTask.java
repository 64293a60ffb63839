package unnamed;

/** Shows the progress of the processing, in percent, on the progress bar of the element window. */
class ProgressUpdateTask implements Runnable {

	private final MainFrame2 frame;
	private final int percent;

	ProgressUpdateTask(MainFrame2 frame, int percent) {
		this.frame = frame;
		this.percent = percent;
	}

	@Override
	public void run() {
		frame.progressDialog.setProgressValue(percent);
	}
}
