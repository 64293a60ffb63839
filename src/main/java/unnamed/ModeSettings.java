package unnamed;

import java.util.List;

import settings.Option;

/** The mouse bindings that turn the view, and the step limit of the turning (negative: the other way round). */
final class ModeSettings {
	private static final List<Option> OPTIONS = List.of(binding("binding.rotate", 0), binding("binding.orbit", 1));
	private static int limit;

	private ModeSettings() {
	}

	/**
	 * A binding option: one mouse input with its modifier keys, kept in the user's preferences under its key.
	 *
	 * @param selection the mouse input it has until the user binds it otherwise: each binding has its own
	 */
	static Option binding(String key, int selection) {
		return new Option(new Messages(key), new Messages(key + ".detail"),
				List.of(new settings.Preferences(Preferences.getStore().node(key), selection)));
	}

	static List<Option> getOptions() {
		return OPTIONS;
	}

	static Messages getTitle() {
		return new Messages("binding.mode");
	}

	/** How the view's speed is set, as the preferences keep it: the index of the {@link SpeedMode}. */
	static int getMode() {
		return SpeedSettings.getMode().ordinal();
	}

	static int getLimit() {
		return limit;
	}

	static void setLimit(int limit) {
		ModeSettings.limit = limit;
	}
}
