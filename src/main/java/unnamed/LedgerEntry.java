package unnamed;

/**
 * An entry of a ledger item: its number, a description, the time of the ledger when it was made, whether it is
 * checked, and the start and end of the period it covers (milliseconds since the epoch).
 */
public class LedgerEntry implements Keyed {

	private final String id;
	private final String description;
	private final long status;
	private boolean checked;
	private final long startTime;
	private final long endTime;

	public LedgerEntry(String id, String description, long status, boolean checked, long startTime, long endTime) {
		this.id = id;
		this.description = description;
		this.status = status;
		this.checked = checked;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	/** The time of the ledger when the entry was made. */
	public long getStatus() {
		return status;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/** Whether the entry is checked. */
	@Override
	public boolean isEnabled() {
		return checked;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.checked = enabled;
	}
}
