package unnamed;

/** How much a machine can show, by its memory and processors; the 3D views need more than VERY_LOW. */
public enum SizeLevel {
	VERY_LOW,
	LOW,
	MEDIUM,
	HIGH;

	private static final long GIGABYTE = 1L << 30;

	/** The level of this machine. */
	public static SizeLevel detect() {
		long memory = Runtime.getRuntime().maxMemory();
		if (memory < GIGABYTE || Runtime.getRuntime().availableProcessors() < 2) {
			return VERY_LOW;
		}
		return memory < 2 * GIGABYTE ? LOW : memory < 4 * GIGABYTE ? MEDIUM : HIGH;
	}

	/** Whether {@code level} is at most this level. */
	public boolean isAtMost(SizeLevel level) {
		return level.compareTo(this) <= 0;
	}
}
