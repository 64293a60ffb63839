package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.jcodec.api.awt.AWTSequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Rational;

/**
 * Records a view: while it runs it takes a picture of the view several times a second and writes the pictures, in
 * their order, as the frames of an MP4 video (H.264), all at the size of the first picture. The listener hears of
 * each picture and, at the end, of the whole. While it runs it is the recorder of the current camera model.
 */
class RecordingTask implements RecorderNode {
	private static final long FRAME_MILLIS = 200;

	private final ProgressListener listener;
	private Query query;
	private ScheduledExecutorService timer;
	private AWTSequenceEncoder out;
	private SeekableByteChannel channel;
	private int frames;
	private int width;
	private int height;
	private CameraModel camera;

	RecordingTask(Query query, ProgressListener listener) {
		this.query = query;
		this.listener = listener;
	}

	Query getQuery() {
		return query;
	}

	/** Records another view from the next picture on. */
	void setQuery(Query query) {
		this.query = query;
	}

	/** Starts recording into the file; false if it cannot be written. */
	synchronized boolean start(Path file) {
		try {
			channel = NIOUtils.writableChannel(file.toFile());
			out = new AWTSequenceEncoder(channel, Rational.R((int) (1000 / FRAME_MILLIS), 1));
			frames = 0;
		} catch (IOException e) {
			Log.LOGGER.error(file + ": " + e.getMessage());
			return false;
		}
		timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
			Thread thread = new Thread(runnable, "recorder");
			thread.setDaemon(true);
			return thread;
		});
		timer.scheduleAtFixedRate(this::record, 0, FRAME_MILLIS, TimeUnit.MILLISECONDS);
		camera = AppContext3.getInstance().getCamera();
		if (camera != null) {
			camera.setRecorder(this);
		}
		return true;
	}

	private void record() {
		try {
			BufferedImage[] picture = new BufferedImage[1];
			SwingUtilities.invokeAndWait(() -> picture[0] = paint(query));
			if (picture[0] != null) {
				write(picture[0]);
			}
		} catch (Exception e) {
			Log.LOGGER.error(e.getMessage());
		}
	}

	private static BufferedImage paint(Query view) {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		view.paint(g);
		g.dispose();
		return image;
	}

	/** Adds the picture as a frame; the video's size, taken from the first picture, is even in both directions. */
	private synchronized void write(BufferedImage picture) throws IOException {
		if (out == null) {
			return;
		}
		if (frames == 0) {
			width = Math.max(2, picture.getWidth() & ~1);
			height = Math.max(2, picture.getHeight() & ~1);
		}
		BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = frame.createGraphics();
		g.drawImage(picture, 0, 0, width, height, null);
		g.dispose();
		out.encodeImage(frame);
		frames++;
		report(null, String.valueOf(frames));
	}

	/** Stops recording and closes the file; false if it was not recording or the file could not be closed. */
	boolean stop() {
		if (timer == null) {
			return false;
		}
		timer.shutdown();
		timer = null;
		synchronized (this) {
			try {
				out.finish();
			} catch (IOException e) {
				Log.LOGGER.error(e.getMessage());
				if (camera != null && camera.getRecorder() == this) {
					camera.setRecorder(null);
				}
				return false;
			} finally {
				out = null;
				NIOUtils.closeQuietly(channel);
				channel = null;
			}
		}
		if (camera != null && camera.getRecorder() == this) {
			camera.setRecorder(null);
		}
		report(1f, String.valueOf(frames));
		return true;
	}

	@Override
	public boolean isDone() {
		return timer == null;
	}

	/** A recording has no planned end: 0 while it runs, 1 when it is done. */
	@Override
	public float getProgress() {
		return isDone() ? 1f : 0f;
	}

	private void report(Float fraction, String message) {
		SwingUtilities.invokeLater(() -> listener.progress(fraction, message));
	}
}
