package unnamed;

/**
 * Something that runs its command when an action asks.
 */
public interface CommandTarget {

	void execute();
}
