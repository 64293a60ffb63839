package unnamed;

/** The edition that the licence code read last gives the program. */
public final class LicenseStatus {

	private static volatile DistributionType edition = DistributionType.UNDEFINED;

	private LicenseStatus() {
	}

	public static void update(DistributionType type) {
		edition = type == null ? DistributionType.UNDEFINED : type;
	}

	public static DistributionType getEdition() {
		return edition;
	}
}
