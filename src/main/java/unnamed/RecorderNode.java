package unnamed;

/** A recording of a camera model's view while it runs: how far it is and whether it is done. */
public interface RecorderNode {

	boolean isDone();

	/** The share done, from 0 to 1. */
	float getProgress();
}
