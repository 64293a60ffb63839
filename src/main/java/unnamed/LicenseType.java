package unnamed;

/** The kind of licence that an {@link Environment} holds: read by the license4j code, or a Cryptlex activation. */
public enum LicenseType {
	LICENSE4J,
	CRYPTLEX
}
