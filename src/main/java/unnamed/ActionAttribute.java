package unnamed;

/**
 * The properties of an item that buttons of its editor act on.
 */
public enum ActionAttribute implements PropertyId {
	SHOWNAME,
	LOCALIZE,
	REMOVE
}
