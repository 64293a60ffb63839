package unnamed;

/**
 * How a document is saved as a case into a repository: by direct inclusion, by inclusion or a validation request,
 * or only by a validation request.
 */
public enum UpgradeMode {
	DEFAULT,
	VALIDATION,
	MANDATORYVALIDATION
}
