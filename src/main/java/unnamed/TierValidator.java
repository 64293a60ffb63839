package unnamed;

/**
 * The distribution (edition) that the licence entitles to. No licence is valid in this build,
 * so the distribution stays undefined and the tier stays locked.
 */
public final class TierValidator {

	private static final DistributionType DISTRIBUTION = DistributionType.UNDEFINED;

	private TierValidator() {
	}

	public static DistributionType getDistribution() {
		return DISTRIBUTION;
	}

	/** Whether the licensed distribution is {@code type}. */
	public static boolean check(DistributionType type) {
		return DISTRIBUTION == type;
	}

	/** Whether the features above the basic tier are locked, as they are without a licence. */
	public static boolean isLocked() {
		return DISTRIBUTION == DistributionType.UNDEFINED;
	}
}
