package unnamed;

import geometry.Point32;

/**
 * One row of a {@link Detail}: its index, a position, an angle about an axis, an amount (of
 * time) and a comment.
 */
public class Element4 {

	private int index;
	private final Detail owner;
	private final Point32 position;
	private final double angle;
	private final String axis;
	private long amount;
	private final String comment;

	public Element4(int index, Detail owner, double x, double y, double z, double angle, String axis, long amount,
			String comment) {
		this.index = index;
		this.owner = owner;
		this.position = new Point32(x, y, z);
		this.angle = angle;
		this.axis = axis;
		this.amount = amount;
		this.comment = comment;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** The layer or route the row belongs to. */
	public Detail getOwner() {
		return this.owner;
	}

	public Point32 getPosition() {
		return this.position;
	}

	/** The angle, in radians. */
	public double getAngle() {
		return this.angle;
	}

	/** The angle in degrees, as the layer table shows it. */
	public double getValue() {
		return this.angle * 180.0 / Math.PI;
	}

	public String getAxis() {
		return this.axis;
	}

	public long getAmount() {
		return this.amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public String getComment() {
		return this.comment;
	}
}
