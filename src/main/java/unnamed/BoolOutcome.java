package unnamed;

/**
 * The outcome of a test: "true" or "false".
 */
public class BoolOutcome extends Outcome {

	public BoolOutcome(String value) {
		super(value);
	}
}
