package unnamed;

import java.util.List;

import settings.Option;

/** The mouse bindings that turn the view, and the step limit of the turning (negative: the other way round). */
final class ModeSettings {
	private static final List<Option> OPTIONS = List.of(binding("binding.rotate"), binding("binding.orbit"));
	private static int limit;

	private ModeSettings() {
	}

	/** A binding option: one mouse input with its modifier keys. */
	static Option binding(String key) {
		return new Option(new Messages(key), new Messages(key + ".detail"), List.of(new settings.Preferences()));
	}

	static List<Option> getOptions() {
		return OPTIONS;
	}

	static Messages getTitle() {
		return new Messages("binding.mode");
	}

	/** The mouse input that turns the view: the choice of the first binding. */
	static int getMode() {
		return ((settings.Preferences) OPTIONS.get(0).getSettings().get(0)).getSelection();
	}

	static int getLimit() {
		return limit;
	}

	static void setLimit(int limit) {
		ModeSettings.limit = limit;
	}
}
