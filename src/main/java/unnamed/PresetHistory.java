package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/** The presets the colour settings started from, the latest first. */
class PresetHistory {
	private final Deque<Preset> presets = new ArrayDeque<>();

	void add(Preset preset) {
		presets.push(preset);
	}
}
