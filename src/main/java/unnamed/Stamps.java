package unnamed;

import java.util.Date;

/**
 * The time stamps put on cases.
 */
public final class Stamps {

	private Stamps() {
	}

	/** The time stamp of now. */
	public static Date current() {
		return new Date();
	}
}
