package unnamed;

/**
 * A record that {@link StatusPanel#describe(Record2)} writes a line about.
 */
public interface Record2 {

	String getDescription();
}
