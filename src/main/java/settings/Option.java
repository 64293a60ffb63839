package settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Messages;

/** A named group of settings that one options panel shows and edits. */
public class Option {

	private final Messages title;
	private final Messages description;
	private final List<Setting> settings;

	public Option(Messages title, Messages description, List<? extends Setting> settings) {
		this.title = title;
		this.description = description;
		this.settings = Collections.unmodifiableList(new ArrayList<>(settings));
	}

	public Messages getTitle() {
		return this.title;
	}

	public Messages getDescription() {
		return this.description;
	}

	/** The option's settings, in their order. */
	public List<Setting> getSettings() {
		return this.settings;
	}
}
