package unnamed;

import java.util.EnumSet;
import java.util.Set;

/**
 * The optional features of the program. A feature is on only where the licence grants it; no
 * licence is valid in this build, so none is granted and every feature stays off. The start may
 * switch on its own modes (safe mode, proof-of-concept features) from its arguments.
 */
public enum CheckItem {
	TOUCH_SCREEN,
	PLATINE_DETECTION,
	VolumeObjectCreation,
	view3D,
	SMART_ONLY,
	RFTAG,
	DebugMode,
	DEMOL_VIEW,
	DEMOL_EDIT,
	CloudSegmentation,
	SafeMode,
	POCFeatures,
	ObjectConstruction,
	MSCREATOR,
	MY4D_EXTENDED,
	ImportAutoload,
	ExportFormat_STEP,
	AutoDetection,
	EVAL,
	ProtectedProjectReading;

	/** The features the licence grants. */
	private static final Set<CheckItem> GRANTED = EnumSet.noneOf(CheckItem.class);

	public boolean isEnabled() {
		return GRANTED.contains(this);
	}

	public void setEnabled(boolean enabled) {
		if (enabled) {
			GRANTED.add(this);
		} else {
			GRANTED.remove(this);
		}
	}

	public boolean isActive() {
		return isEnabled();
	}

	public boolean isAvailable() {
		return isEnabled();
	}

	public boolean isChecked() {
		return isEnabled();
	}

	public boolean isFlagged() {
		return isEnabled();
	}

	/** The feature's name in the current language. */
	public String getLabel() {
		return Messages2.get(name());
	}

	/** The feature's description in the current language. */
	public String getDetail() {
		return Messages2.get(name() + ".detail");
	}

	/** Whether all the given features are on. */
	public static boolean check(CheckItem... items) {
		for (CheckItem item : items) {
			if (!item.isEnabled()) {
				return false;
			}
		}
		return true;
	}

	/** Whether any of the given features is on. */
	public static boolean anyEnabled(CheckItem... items) {
		for (CheckItem item : items) {
			if (item.isEnabled()) {
				return true;
			}
		}
		return false;
	}
}
