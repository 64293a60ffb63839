package unnamed;

/**
 * How a view takes the user's picks; MANUAL lets the user pick by hand.
 */
public enum InteractionMode {
	MANUAL
}
