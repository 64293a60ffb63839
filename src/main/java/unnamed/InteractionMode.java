package unnamed;

/**
 * How a view takes the user's picks; MANUAL lets the user pick by hand, AUTOMATIC follows the program's.
 */
public enum InteractionMode {
	MANUAL,
	AUTOMATIC
}
