package settings;

import config.Category;

/**
 * A setting kept in a node of the user's preferences: it starts with the choice and switches stored there (the
 * given choice and no switch when none are), and stores each one that is set.
 */
public class Preferences extends Category {

	private static final String SELECTION = "selection";
	private static final String FIRST = "first";
	private static final String SECOND = "second";
	private static final String THIRD = "third";
	private static final String FOURTH = "fourth";

	private final java.util.prefs.Preferences node;

	public Preferences(java.util.prefs.Preferences node, int selection) {
		this.node = node;
		super.setSelection(node.getInt(SELECTION, selection), false, true);
		super.setFirstEnabled(node.getBoolean(FIRST, false));
		super.setSecondEnabled(node.getBoolean(SECOND, false));
		super.setThirdEnabled(node.getBoolean(THIRD, false));
		super.setFourthEnabled(node.getBoolean(FOURTH, false));
	}

	@Override
	public void setSelection(int index, boolean clamp, boolean apply) {
		super.setSelection(index, clamp, apply);
		node.putInt(SELECTION, getSelection());
	}

	@Override
	public void setFirstEnabled(boolean enabled) {
		super.setFirstEnabled(enabled);
		node.putBoolean(FIRST, enabled);
	}

	@Override
	public void setSecondEnabled(boolean enabled) {
		super.setSecondEnabled(enabled);
		node.putBoolean(SECOND, enabled);
	}

	@Override
	public void setThirdEnabled(boolean enabled) {
		super.setThirdEnabled(enabled);
		node.putBoolean(THIRD, enabled);
	}

	@Override
	public void setFourthEnabled(boolean enabled) {
		super.setFourthEnabled(enabled);
		node.putBoolean(FOURTH, enabled);
	}
}
