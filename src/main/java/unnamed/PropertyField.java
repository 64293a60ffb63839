package unnamed;

/** The fields of an element's frame: the world directions of its axes and its sizes. */
public enum PropertyField implements PropertyId {
	DIR_X_X,
	DIR_X_Y,
	DIR_X_Z,
	DIR_Y_X,
	DIR_Y_Y,
	DIR_Y_Z,
	DIR_Z_X,
	DIR_Z_Y,
	DIR_Z_Z,
	WIDTH,
	HEIGHT,
	DEPTH
}
