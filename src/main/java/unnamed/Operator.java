package unnamed;

/**
 * The kind of a {@link PredicateNode}.
 */
public enum Operator {
	UNKNOWN,
	IF;

	/** The operator of the name, in any case; UNKNOWN for none. */
	public static Operator fromName(String name) {
		for (Operator operator : values()) {
			if (operator.name().equalsIgnoreCase(name)) {
				return operator;
			}
		}
		return UNKNOWN;
	}
}
