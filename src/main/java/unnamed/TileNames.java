package unnamed;

import java.nio.file.Path;

/**
 * Names the tile files of a tiled station.
 */
public final class TileNames {

	private TileNames() {
	}

	/**
	 * The file of one tile: the station's name, the marker, the tile's row and column and the
	 * suffix, as a JPEG file in the folder.
	 */
	public static Path build(int row, int column, Path dir, String suffix, String marker, String baseName,
			TileNameKind kind) {
		String name = DebugFlags2.formatName(kind, baseName, true) + (marker != null ? marker : "") + row + "_" + column
				+ (suffix != null ? suffix : "");
		return dir.resolve(name + ImageFormat.JPG.extension());
	}
}
