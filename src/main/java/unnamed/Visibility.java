package unnamed;

/**
 * How a marker of a view is shown: hidden, shown, or shown with its debug outline.
 */
public enum Visibility {
	HIDDEN,
	SHOWN,
	DEBUG
}
