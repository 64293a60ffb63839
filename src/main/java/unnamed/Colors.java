package unnamed;

import java.awt.Color;

/**
 * Colours shared by the panels.
 */
public final class Colors {

	/** Text of a value that is usable but needs attention. */
	public static final Color warning = new Color(230, 130, 0);

	/** Bar of the progress indicators. */
	public static final Color progressForeground = new Color(60, 140, 220);

	/** Colour of an entry that has none of its own. */
	public static final Color defaultColor = Color.GRAY;

	private Colors() {
	}
}
