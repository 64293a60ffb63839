package unnamed;

/** What a sequence drives: the camera. */
public enum SequenceMode {
	Sequenceur_Camera
}
