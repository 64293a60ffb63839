package unnamed;

/** Shows the results of the processing in the element window: its info panel and its editor view again. */
class RefreshResultsTask implements Runnable {

	private final MainFrame2 frame;

	RefreshResultsTask(MainFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		if (frame.resultsPanel != null) {
			frame.resultsPanel.refresh();
		}
		if (frame.sceneView != null) {
			frame.sceneView.refreshView();
		}
	}
}
