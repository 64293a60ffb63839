package unnamed;

/** The state of the processing of an element, which the 3D editor follows. */
public enum DetectionState {
	DETECTION_STARTING,
	DETECTION_FINISHED,
	UNDEFINED
}
