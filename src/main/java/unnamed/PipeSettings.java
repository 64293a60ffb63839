package unnamed;

/** The sizes of pipes, each a value in a length unit that follows the unit of the view settings. */
public enum PipeSettings {
	PIPE_DIAM(0.1);

	private double value;
	private LengthUnit unit = LengthUnit.METRE;

	PipeSettings(double metres) {
		this.value = metres;
	}

	/** Makes {@code unit} the unit of the size; with {@code convert}, the size keeps its length. */
	public void setUnit(LengthUnit unit, boolean convert) {
		if (convert) {
			value = value * this.unit.getFactor() / unit.getFactor();
		}
		this.unit = unit;
	}
}
