package unnamed;

/**
 * The states of one attachment in a {@link Keyframe}: found by its index in the group (or -1) or by its id.
 */
public class KeyframeEntry {

	/** The time, in seconds from the start of the sequence. */
	public long time;
	/** The index of the attachment in its group; -1 to find it by {@link #gid}. */
	public int index = -1;
	public String gid;
	public String name;
	public int level;
	public boolean drawn;
	public boolean drawnIn3D;
	public boolean drawnInMap;
	public boolean selected;
	public boolean highlighted;
	public String styleKey;
}
