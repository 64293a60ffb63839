package unnamed;

/**
 * An acoustic measurement attached to a window's controller: its reverberation times in the
 * three measured bands (as fractions) and its name.
 */
public class AcousticAttachment {

	private final String id;
	private final String name;
	private final double reverberationTimeFs;
	private final double reverberationTimePps;
	private final double reverberationTimeLs;

	public AcousticAttachment(String id, String name, double reverberationTimeFs, double reverberationTimePps,
			double reverberationTimeLs) {
		this.id = id;
		this.name = name;
		this.reverberationTimeFs = reverberationTimeFs;
		this.reverberationTimePps = reverberationTimePps;
		this.reverberationTimeLs = reverberationTimeLs;
	}

	public String getId() {
		return this.id;
	}

	public double getReverberationTimeFs() {
		return this.reverberationTimeFs;
	}

	public double getReverberationTimePps() {
		return this.reverberationTimePps;
	}

	public double getReverberationTimeLs() {
		return this.reverberationTimeLs;
	}

	/**
	 * @param withId put the id in front of the name
	 * @return the name to show for the measurement
	 */
	public String getRelevantName(boolean withId) {
		return withId && this.id != null ? this.id + " " + this.name : this.name;
	}
}
