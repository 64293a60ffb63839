package unnamed;

import java.awt.Dimension;

/**
 * The tile grid of a tiled panorama: the image size, the size of a tile, the rows, the margin
 * around a tile, the skew and rotation, and the label shown.
 */
public class DebugFlags2 {
	private Dimension imageSize;
	private Dimension tileSize;
	private int rows;
	private int margin;
	private double skew;
	private int rotation;
	private String label;

	/**
	 * The base of the name of a station's file of the given kind.
	 *
	 * @param sanitize replace the characters that file names cannot hold with '_'
	 */
	public static String formatName(TileNameKind kind, String name, boolean sanitize) {
		String base = sanitize ? name.replaceAll("[\\\\/:*?\"<>|]", "_") : name;
		return kind == TileNameKind.TILE ? base + "_" : base;
	}

	/** The flag that the sweep tasks check; it holds them on their plain path. */
	public static boolean isEnabled() {
		return true;
	}

	public void setImageSize(Dimension imageSize) {
		this.imageSize = imageSize;
	}

	/** @param tileSize the size of the image that the grid cuts, after scaling */
	public void setTileSize(Dimension tileSize) {
		this.tileSize = tileSize;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	/** The number of tile columns around the panorama. */
	public int getOctantCount() {
		return rows;
	}

	/** The number of tile rows from top to bottom: half the columns of a 2:1 panorama. */
	public int getOctantSize() {
		return rows / 2;
	}

	/** The rows, counted from either end, that hold cells a view can show: all of them. */
	public int getRange() {
		return getOctantSize();
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setSkew(double skew) {
		this.skew = skew;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
