package unnamed;

/** The user's own effect values, which the colour settings change one by one; it shows as the custom preset. */
class CustomPreset extends Preset {
	private double size;
	private int level;
	private boolean enabled;

	CustomPreset() {
		this(1.0, 100, true);
	}

	CustomPreset(double size, int level, boolean enabled) {
		super(size, level, enabled);
		this.size = size;
		this.level = level;
		this.enabled = enabled;
	}

	@Override
	public double getSize() {
		return size;
	}

	void setSize(int size) {
		this.size = size;
	}

	@Override
	public int getLevel() {
		return level;
	}

	void setLevel(int level) {
		this.level = level;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** The values as they are now, as a preset that does not change. */
	Preset toPreset() {
		return new Preset(size, level, enabled);
	}

	@Override
	public String toString() {
		return Messages2.get("preset.custom");
	}
}
