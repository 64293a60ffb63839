package unnamed;

/**
 * How elements are coloured in a view: in their own colours or in grey.
 */
public enum ColorMode {
	COLOR,
	GRAY
}
