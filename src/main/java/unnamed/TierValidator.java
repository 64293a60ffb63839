package unnamed;

/**
 * The distribution (edition) that the licence entitles to, as the licence code ({@link Environment}) read it. Without
 * a licence that the licence code accepts, the distribution is undefined and the tier stays locked.
 */
public final class TierValidator {

	private TierValidator() {
	}

	public static DistributionType getDistribution() {
		Environment licence = Environment.getInstance();
		return licence != null && licence.isLicensed() ? licence.getDistributionType() : DistributionType.UNDEFINED;
	}

	/** Whether the licensed distribution is {@code type}. */
	public static boolean check(DistributionType type) {
		return getDistribution() == type;
	}

	/** Whether the features above the basic tier are locked, as they are without a licence. */
	public static boolean isLocked() {
		return !DistributionType.isDefined(getDistribution());
	}
}
