package unnamed;

/**
 * A point of interest of the scene that an image is made for: its record.
 */
public class PoiSource {
	private final Record record;

	public PoiSource(Record record) {
		this.record = record;
	}

	public String getName() {
		return record.getName();
	}

	/**
	 * @param select select the point in the session
	 * @param notify mark its record changed, so the views show it again
	 */
	public void update(boolean select, boolean notify) {
		if (select) {
			ActiveSession.current().select(record);
		}
		if (notify) {
			record.setChanged(true);
		}
	}
}
