package unnamed;

/**
 * The tile that stands on its own in the tile grid's tool bar: gives a picked shape the tool bar style (see
 * {@link StyleTile}).
 */
public class Toolbar extends StyleTile {

	public Toolbar(TileGridPanel panel, int size) {
		super(panel, size);
	}
}
