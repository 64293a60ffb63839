package unnamed;

/** What a sequence drives: the camera. */
public enum SequenceMode {
	Sequenceur_Camera;

	/** The number that stands for the mode in tables. */
	public int getCode() {
		return ordinal();
	}
}
