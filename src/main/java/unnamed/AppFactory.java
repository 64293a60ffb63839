package unnamed;

import java.awt.GraphicsEnvironment;
import java.util.function.Supplier;

/** Chooses the application of a start where the arguments don't: without a display, the console one. */
public final class AppFactory {

	private AppFactory() {
	}

	/** The maker of the application for this start, or null for the usual one. */
	public static Supplier<? extends App2> forArguments(String[] args) {
		if (GraphicsEnvironment.isHeadless()) {
			return CommandLineApp::new;
		}
		return null;
	}
}
