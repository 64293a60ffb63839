package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** A boolean that lambdas can set. */
public class Flag extends AtomicBoolean {

	private static final long serialVersionUID = 1L;

	public Flag(boolean value) {
		super(value);
	}
}
