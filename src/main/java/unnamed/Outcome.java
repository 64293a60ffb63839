package unnamed;

/**
 * The outcome of a step, as a value outcome of a subclass. (The states of a page flow are {@link FlowOutcome}.)
 */
public class Outcome {

	private final String value;

	protected Outcome(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
