package unnamed;

import java.util.Objects;

/** A set of effect values (size, level in percent, on or off) that the colour settings can apply at once. */
public class Preset {

	/** The name of the preset in use, as the settings file stores it. */
	public static String current;

	private final double size;
	private final int level;
	private final boolean enabled;

	public Preset(double size, int level, boolean enabled) {
		this.size = size;
		this.level = level;
		this.enabled = enabled;
	}

	public double getSize() {
		return size;
	}

	public int getLevel() {
		return level;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Presets with the same values are equal, so that a preset box selects the entry that matches. */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Preset)) {
			return false;
		}
		Preset preset = (Preset) other;
		return Double.compare(preset.getSize(), getSize()) == 0 && preset.getLevel() == getLevel()
				&& preset.isEnabled() == isEnabled();
	}

	@Override
	public int hashCode() {
		return Objects.hash(getSize(), getLevel(), isEnabled());
	}
}
