package unnamed;

/**
 * The source of a tile-grid layer: a tiled panorama, with the options of its grid.
 */
public interface GridSource extends LayerSource {

	DebugFlags2 getFlags();
}
