package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

/**
 * Passes the progress of reading an image on to a tiling task, and stops the reading when the
 * task is cancelled.
 */
public class ReadProgressListener implements IIOReadProgressListener {
	private final PageTiler tiler;
	private final float share;
	private final Task task;
	private final boolean withThumbnails;
	private final ImageReader reader;

	/**
	 * @param share          the part of the task that the reading takes, 0 to 1
	 * @param withThumbnails whether reading the thumbnails counts as progress too
	 */
	public ReadProgressListener(PageTiler tiler, float share, Task task, boolean withThumbnails, ImageReader reader) {
		this.tiler = tiler;
		this.share = share;
		this.task = task;
		this.withThumbnails = withThumbnails;
		this.reader = reader;
	}

	private void progress(float percentageDone) {
		if (task != null && task.isCancelled()) {
			reader.abort();
			return;
		}
		tiler.updateProgress(task, true, tiler.progressBase, percentageDone * share, null);
	}

	@Override
	public void imageProgress(ImageReader source, float percentageDone) {
		progress(percentageDone);
	}

	@Override
	public void thumbnailProgress(ImageReader source, float percentageDone) {
		if (withThumbnails) {
			progress(percentageDone);
		}
	}

	@Override
	public void sequenceStarted(ImageReader source, int minIndex) {
	}

	@Override
	public void sequenceComplete(ImageReader source) {
	}

	@Override
	public void imageStarted(ImageReader source, int imageIndex) {
	}

	@Override
	public void imageComplete(ImageReader source) {
	}

	@Override
	public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
	}

	@Override
	public void thumbnailComplete(ImageReader source) {
	}

	@Override
	public void readAborted(ImageReader source) {
	}
}
