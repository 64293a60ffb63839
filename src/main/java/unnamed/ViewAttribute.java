package unnamed;

/**
 * The view attributes of an item that its editor shows.
 */
public enum ViewAttribute implements PropertyId {
	COLOR,
	DRAWN,
	DRAWN_IN_MAP,
	DRAWN_IN_3D
}
