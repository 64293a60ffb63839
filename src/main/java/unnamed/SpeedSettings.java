package unnamed;

import java.util.List;

import settings.Option;

/** The mouse bindings that move the view, and its speed: smoothed or by hand, steps (negative: inverted) and pulse. */
final class SpeedSettings {
	private static final List<Option> OPTIONS = List.of(ModeSettings.binding("binding.pan"),
			ModeSettings.binding("binding.move"));
	private static SpeedMode mode = SpeedMode.MANUAL;
	private static int speed;
	private static double pulse = PathSanitizer.getDefaultPulse();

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

	static int getSpeed() {
		return speed;
	}

	static void setSpeed(int speed) {
		SpeedSettings.speed = speed;
	}

	/** The time of one step, in seconds. */
	static void setPulse(double pulse) {
		SpeedSettings.pulse = pulse;
	}

	/** The top speed, in steps per second. */
	static double getSpeedLimit() {
		return Math.abs(speed) / pulse;
	}
}
