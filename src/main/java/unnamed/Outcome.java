package unnamed;

/**
 * The outcome of a step: one of the named outcomes below, or a value outcome of a subclass.
 */
public class Outcome {
	public static final Outcome SUCCESS = new Outcome("SUCCESS");
	public static final Outcome WARN = new Outcome("WARN");
	public static final Outcome ABORT = new Outcome("ABORT");
	public static final Outcome NORMAL = new Outcome("NORMAL");
	public static final Outcome IN_PROGRESS = new Outcome("IN_PROGRESS");
	public static final Outcome FAILED = new Outcome("FAILED");

	private final String value;

	protected Outcome(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
