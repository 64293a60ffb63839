package unnamed;

/** The fields of an element's centre point. */
public enum PointField implements PropertyId {
	CENTER_X,
	CENTER_Y,
	CENTER_Z
}
