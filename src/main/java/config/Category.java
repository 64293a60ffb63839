package config;

import settings.Setting;

/**
 * A setting made of one choice out of a list (its selected index) and four switches, as the
 * settings panel shows it.
 */
public class Category implements Setting {

	private int selection;
	private boolean firstEnabled;
	private boolean secondEnabled;
	private boolean thirdEnabled;
	private boolean fourthEnabled;

	public int getSelection() {
		return this.selection;
	}

	/**
	 * Selects the choice at {@code index}.
	 *
	 * @param clamp keep the index at 0 or more (a list with nothing selected gives -1)
	 * @param apply store the choice; false leaves the setting as it is
	 */
	public void setSelection(int index, boolean clamp, boolean apply) {
		if (apply) {
			this.selection = clamp ? Math.max(0, index) : index;
		}
	}

	public boolean isFirstEnabled() {
		return this.firstEnabled;
	}

	public void setFirstEnabled(boolean enabled) {
		this.firstEnabled = enabled;
	}

	public boolean isSecondEnabled() {
		return this.secondEnabled;
	}

	public void setSecondEnabled(boolean enabled) {
		this.secondEnabled = enabled;
	}

	public boolean isThirdEnabled() {
		return this.thirdEnabled;
	}

	public void setThirdEnabled(boolean enabled) {
		this.thirdEnabled = enabled;
	}

	public boolean isFourthEnabled() {
		return this.fourthEnabled;
	}

	public void setFourthEnabled(boolean enabled) {
		this.fourthEnabled = enabled;
	}
}
