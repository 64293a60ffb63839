package unnamed;

/**
 * Properties of an item that hold lists (its campaigns).
 */
public enum ItemListKey implements PropertyId {
	CAMPAIGN_LIST
}
