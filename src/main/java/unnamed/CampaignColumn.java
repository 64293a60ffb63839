package unnamed;

/**
 * The columns of a campaign table; each is the property of a campaign that it shows.
 */
public enum CampaignColumn implements PropertyId {
	DISPLAY_NAME,
	COLOR,
	IS_ACTIVE,
	IS_LOADED;

	/** The column's title. */
	public Messages getTitle() {
		return new Messages("campaign." + name().toLowerCase());
	}
}
