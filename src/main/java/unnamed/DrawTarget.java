package unnamed;

/**
 * Where the files of a project entry are drawn: in the 3D view or on the map.
 */
public enum DrawTarget {
	DRAWN_IN_3D,
	DRAWN_IN_MAP
}
