package unnamed;

import geometry.Point32;

/**
 * A data point of its own: a copy of a sample's position and color, or a bare position.
 */
public class Planar implements DataItem {
	private final Point32 position;
	private final int color;

	public Planar(DataItem item) {
		this.position = new Point32(item.getPosition());
		this.color = item.getColor();
	}

	/**
	 * A point without color (0).
	 */
	public Planar(Point32 position) {
		this(position, 0);
	}

	/** A point with its color (a sample of a panorama: a direction and its color). */
	public Planar(Point32 position, int color) {
		this.position = new Point32(position);
		this.color = color;
	}

	@Override
	public Point32 getPosition() {
		return new Point32(position);
	}

	@Override
	public int getColor() {
		return color;
	}
}
