package unnamed;

/**
 * The outcome of a tree node's step, as a value outcome of a subclass (the states of a page flow are {@link Outcome}).
 */
public class NodeOutcome {

	private final String value;

	protected NodeOutcome(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
