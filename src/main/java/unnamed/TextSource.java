package unnamed;

/**
 * Gives the text of a {@link StatusPanel}'s label.
 */
public interface TextSource {

	String getLabelText();
}
