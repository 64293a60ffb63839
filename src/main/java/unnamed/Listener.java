package unnamed;

/** Told how far a background job has come. */
public interface Listener {

	/** @param count the number of elements done so far */
	void progress(long count);
}
