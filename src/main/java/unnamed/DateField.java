package unnamed;

/**
 * The dates of a group that a change may update.
 */
public enum DateField {
	datelastmodified
}
