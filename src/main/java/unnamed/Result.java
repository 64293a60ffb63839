package unnamed;

import geometry.Position2;
import geometry.Vector3;

/**
 * What a pointer event hit: the picked position or data item, and the kind of event.
 */
public class Result implements Mark, Message {

	/** Checkpoints of the sky map renderer; it checks its bounds while they are set. */
	private static ArrayUtil2[] checkpoints = new ArrayUtil2[3];

	public final EventMode mode;

	/** The result that follows this one in the same gesture, or null. */
	public Result chained;

	private final Position2 position;
	private final DataItem item;

	/**
	 * A picked data item.
	 */
	public Result(DataItem item) {
		this.item = item;
		this.position = null;
		this.mode = EventMode.MOUSE_CLICK;
	}

	/**
	 * A pointer event at a position.
	 */
	public Result(Position2 position, EventMode mode) {
		this.item = null;
		this.position = position;
		this.mode = mode;
	}

	/**
	 * @return the coordinates of the position, or null when the result holds a data item
	 */
	public Vector3 getCoords() {
		return position == null ? null : new Vector3(position.x(), position.y(), position.z());
	}

	public DataItem getDataItem() {
		return item;
	}

	/**
	 * Ends the gesture at this result: the results chained after it are dropped.
	 */
	public void flush() {
		chained = null;
	}

	public static ArrayUtil2[] snapshot() {
		return checkpoints;
	}

	public static void reset(ArrayUtil2[] values) {
		checkpoints = values;
	}
}
