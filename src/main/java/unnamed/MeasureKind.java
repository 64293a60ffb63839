package unnamed;

import java.util.Locale;

/**
 * The physical quantity that a {@link Measure} expresses; each unit enum belongs to one kind.
 */
public enum MeasureKind {
	LENGTH,
	SURFACE,
	VOLUME,
	TIME,
	ANGLE;

	/**
	 * The key under which observers of this kind's display unit register.
	 */
	public String getKey() {
		return name().toLowerCase(Locale.ROOT);
	}
}
