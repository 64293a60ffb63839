package model;

import java.util.Locale;

import unnamed.Messages;

/** How far a project is on its way out: being designed, compiled (rendered), published (exported). */
public enum ProjectStage {
	DESIGN,
	COMPILED,
	PUBLISHED;

	/** The stage's name in the user's language. */
	public String getLabel() {
		return Messages.get("stage." + name().toLowerCase(Locale.ROOT));
	}
}
