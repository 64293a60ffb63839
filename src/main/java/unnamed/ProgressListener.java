package unnamed;

/** Hears how far a job is: a fraction from 0 to 1 (null while it cannot tell) and a message (null for none). */
@FunctionalInterface
interface ProgressListener {

	void progress(Float fraction, String message);
}
