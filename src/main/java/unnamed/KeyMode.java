package unnamed;

/** How a licence key is given: typed in, or asked of a licence server. */
public enum KeyMode {
	ENTER_KEY,
	QUERY_SERVER;

	@Override
	public String toString() {
		return Messages2.get(name().toLowerCase());
	}
}
