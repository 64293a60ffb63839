package unnamed;

import java.util.ArrayList;

/**
 * The settings of the tree tool window, from {@link #props}: its columns (as {@link ConfigParser} reads a column
 * list), which open the tree and how far, which are hidden and how wide, and the entries of its filter bar; the
 * limits its help names are the values of the tool bar's spinners ({@link SpinnerSettings}). {@link #extra} holds what the open window shares: its session, view and panel.
 */
public final class Settings5 {

	public static ActionLog props = new ActionLog();
	public static ActionLog extra;

	private Settings5() {
	}

	/** The columns shown; the name of the group alone when none are set. */
	public static String[] getActiveMask() {
		ArrayList<String> columns = ConfigParser.parseList(props.getString("columns", null));
		return columns.isEmpty() ? new String[] { "name" } : columns.toArray(new String[0]);
	}

	/** Whether the tree opens by itself when it is made again. */
	public static boolean isExtraEnabled() {
		return props.getBoolean("autoExpand", false);
	}

	public static int getExpandDepth() {
		return props.getInt("expandDepth", 1);
	}

	/** The level of detail of the view. */
	public static int getLevel() {
		return props.getInt("level", 0);
	}

	/** The names of the columns hidden at first. */
	public static ArrayList<String> parseList1() {
		return ConfigParser.parseList(props.getString("hidden", null));
	}

	/** The widths of columns, by name. */
	public static ActionLog parseMap3() {
		return ConfigParser.parseConfig(props.getString("widths", null));
	}

	/** The entries of the filter bar, as one text; null for the default ones. */
	public static String getAuthor() {
		return props.getString("filters", null);
	}

	/** The first option of the tool bar's spinners. */
	public static int getBranchLimit() {
		return (int) SpinnerSettings.getFirstOptionName();
	}

	/** The second option of the tool bar's spinners. */
	public static int getAutoSpeed() {
		return (int) SpinnerSettings.getSecondOptionName();
	}
}
