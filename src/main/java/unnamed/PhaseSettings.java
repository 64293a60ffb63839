package unnamed;

import java.util.List;

import settings.Option;

/** The mouse bindings that zoom and tilt the view. */
final class PhaseSettings {
	private static final List<Option> OPTIONS = List.of(ModeSettings.binding("binding.zoom", 4),
			ModeSettings.binding("binding.tilt", 5));

	private PhaseSettings() {
	}

	static List<Option> getOptions() {
		return OPTIONS;
	}

	static Messages getTitle() {
		return new Messages("binding.phase");
	}
}
