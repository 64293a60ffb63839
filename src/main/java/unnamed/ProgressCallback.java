package unnamed;

/**
 * Follows a point-cache build: the scan files started, the part read and the part written.
 */
public class ProgressCallback {

	/** A scan file is being read. */
	public void started(String name) {
		Log.logger.debug("reading " + name);
	}

	/** The parts of the build done so far, from 0 to 1: read and written. */
	public void accept(float read, float written) {
		Log.logger.debug(String.format("read %.1f%%, written %.1f%%", read * 100, written * 100));
	}
}
