package unnamed;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/** The trace mode of the start: the log takes every message. */
public final class TraceMode {

	private TraceMode() {
	}

	public static void setEnabled(boolean enabled) {
		Configurator.setRootLevel(enabled ? Level.TRACE : Level.INFO);
	}
}
