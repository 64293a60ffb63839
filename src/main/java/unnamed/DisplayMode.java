package unnamed;

/**
 * How a message card is shown: in the hover pop-up or in the message list.
 */
public enum DisplayMode {
	HOVER,
	LIST
}
