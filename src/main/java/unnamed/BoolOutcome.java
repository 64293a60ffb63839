package unnamed;

/**
 * The outcome of a test: "true" or "false".
 */
public class BoolOutcome extends NodeOutcome {

	public BoolOutcome(String value) {
		super(value);
	}
}
