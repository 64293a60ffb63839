package unnamed;

/**
 * The kinds of file a tiled station has: the file named after the station (its preview), and
 * its tiles.
 */
public enum TileNameKind {
	NAME,
	TILE
}
