package model;

import unnamed.Messages;

/** The category under which a project is published; {@link #NONE} is "no category". */
public enum Category {
	NONE;

	/** The category's name in the current language. */
	public String getLabel() {
		return Messages.get("category." + name().toLowerCase());
	}
}
