package unnamed;

/** The edition of the program that a licence gives. */
public enum DistributionType {
	UNDEFINED,
	DISTRIB,
	DISCOVERPLUS,
	STANDARD,
	EXPERT,
	EDFSTANDARD,
	EDFAVANCEE;

	public String getName() {
		return name();
	}

	/** The edition's name in the current language. */
	public String getLabel() {
		return Messages2.get(getMessageKey());
	}

	/** The title of this edition's column in the feature table. */
	public String getColumnName() {
		return name();
	}

	/** The key of this edition's name in the message tables. */
	public String getMessageKey() {
		return name().toLowerCase();
	}

	public static boolean isDefined(DistributionType type) {
		return type != null && type != UNDEFINED;
	}

	/**
	 * The edition named in the first line of a licence file's header, or {@link #UNDEFINED}. Longer names are
	 * tried first, so that a name that holds another one (EDFSTANDARD, STANDARD) is found whole.
	 */
	public static DistributionType fromHeader(String text) {
		if (text == null) {
			return UNDEFINED;
		}
		int end = text.indexOf('\n');
		String header = (end < 0 ? text : text.substring(0, end)).trim().toUpperCase();
		DistributionType found = UNDEFINED;
		for (DistributionType type : values()) {
			if (type != UNDEFINED && header.contains(type.name())
					&& (found == UNDEFINED || type.name().length() > found.name().length())) {
				found = type;
			}
		}
		return found;
	}
}
