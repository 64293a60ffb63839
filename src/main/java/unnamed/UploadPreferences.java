package unnamed;

/**
 * The user's choices about saving documents as cases into a repository: the upload mode, kept in the preferences
 * store, and the history of the cases sent.
 */
public class UploadPreferences {

	private static final String UPGRADE_MODE = "upload.mode";

	private final CaseHistory history = new CaseHistory();

	/** The upload mode chosen; {@link UpgradeMode#DEFAULT} when none or an unknown one is stored. */
	public UpgradeMode getUpgradeMode() {
		String name = Preferences.getStore().get(UPGRADE_MODE, UpgradeMode.DEFAULT.name());
		try {
			return UpgradeMode.valueOf(name);
		} catch (IllegalArgumentException e) {
			return UpgradeMode.DEFAULT;
		}
	}

	public CaseHistory getHistory() {
		return history;
	}
}
