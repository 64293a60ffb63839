package unnamed;

import java.util.List;

import settings.Option;

/** The mouse bindings that move the view, and its speed: smoothed or by hand, steps (negative: inverted) and pulse. */
final class SpeedSettings {
	private static final List<Option> OPTIONS = List.of(ModeSettings.binding("binding.pan", 2),
			ModeSettings.binding("binding.move", 3));
	private static SpeedMode mode = SpeedMode.values()[PathSanitizer.getDefaultMode()];
	private static double speed;

	private SpeedSettings() {
	}

	static List<Option> getOptions() {
		return OPTIONS;
	}

	static Messages getTitle() {
		return new Messages("binding.speed");
	}

	static SpeedMode getMode() {
		return mode;
	}

	static void setMode(SpeedMode mode) {
		SpeedSettings.mode = mode;
	}

	static double getSpeed() {
		return speed;
	}

	static void setSpeed(int speed) {
		SpeedSettings.speed = speed;
	}

	/** The time of one step, in seconds; kept as the pulse the next settings start with. */
	static void setPulse(double pulse) {
		PathSanitizer.storePulse(pulse);
	}

	/** The step limit of the view's moves (see {@link ModeSettings#getLimit()}). */
	static double getSpeedLimit() {
		return ModeSettings.getLimit();
	}
}
