package unnamed;

import java.awt.Color;
import java.util.List;

/**
 * The states of a sequence's group at one time of the timeline: its drawn flags and color, and the entries of its
 * attachments whose states differ from the group's.
 */
public class Keyframe {

	/** The time, in seconds from the start of the sequence. */
	public long time;
	public boolean drawn;
	public boolean drawnIn3D;
	public boolean drawnInMap;
	/** The color of the group; null to leave it. */
	public Color color;
	/** The entries of the attachments; null when there is none. */
	public List<KeyframeEntry> entries;
}
