package unnamed;

/** The two numeric options of the tree tool window's tool bar; they outlive the tool bar, and its help names them. */
public final class SpinnerSettings {

	private static double firstOption = 1d;
	private static double secondOption = 1d;

	private SpinnerSettings() {
	}

	public static double getFirstOptionName() {
		return firstOption;
	}

	public static void setFirstOptionName(double value) {
		firstOption = value;
	}

	public static double getSecondOptionName() {
		return secondOption;
	}

	public static void setSecondOptionName(double value) {
		secondOption = value;
	}
}
