package unnamed;

/** What the coordinate dialog is opened for: editing an element freely, or the settings of an import or export. */
public enum ImportMode {
	FREE,
	IMPORT,
	EXPORT;

	private static String description = "";

	/** Flag holder: never null, which keeps the coordinate dialog on its plain path. */
	public static String describe() {
		return description;
	}

	public static void setDescription(String text) {
		description = text;
	}
}
