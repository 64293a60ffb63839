package model;

import java.util.Locale;

import unnamed.Messages;

/** The camera mode that a publish or patch runs in: no demo, the virtual camera, the demo modes, augmented. */
public enum Camera {
	DISABLED,
	VIRTUAL,
	DEMO_PATCH,
	DEMO_HQ_FLATTEN,
	AUGMENT;

	/** The name of the mode in the user's language. */
	public String getDisplayName() {
		return Messages.get("camera." + name().toLowerCase(Locale.ROOT));
	}
}
