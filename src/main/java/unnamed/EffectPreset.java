package unnamed;

/** The effect presets the colour settings offer besides the user's own values. */
final class EffectPreset extends Preset {
	static final EffectPreset SMALL = new EffectPreset("preset.small", 5, 50);
	static final EffectPreset MEDIUM = new EffectPreset("preset.medium", 15, 75);
	static final EffectPreset POWERFUL = new EffectPreset("preset.powerful", 40, 100);

	private final String key;

	private EffectPreset(String key, double size, int level) {
		super(size, level, true);
		this.key = key;
	}

	@Override
	public String toString() {
		return Messages2.get(key);
	}
}
