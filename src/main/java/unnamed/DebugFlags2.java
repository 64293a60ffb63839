package unnamed;

import java.awt.Dimension;

/**
 * The tile grid of a tiled panorama: the image size, the size of a tile, the rows, the margin
 * around a tile, the skew and rotation, and the label shown.
 */
public class DebugFlags2 {
	private Dimension imageSize;
	private int tileSize;
	private int rows;
	private int margin;
	private double skew;
	private int rotation;
	private String label;

	/** The flag that the sweep tasks check; it holds them on their plain path. */
	public static boolean isEnabled() {
		return true;
	}

	public void setImageSize(Dimension imageSize) {
		this.imageSize = imageSize;
	}

	public void setTileSize(int tileSize) {
		this.tileSize = tileSize;
	}

	public void setRows(int rows) {
		this.rows = rows;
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
