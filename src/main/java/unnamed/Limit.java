package unnamed;

/** The range of one pose parameter, as a slider shows it. */
public class Limit {

	public final boolean enabled;
	public final boolean editable;
	public final String name;
	public final double min;
	public final double max;
	public final double step;

	public Limit(String name, boolean enabled, boolean editable, double min, double max, double step) {
		this.name = name;
		this.enabled = enabled;
		this.editable = editable;
		this.min = min;
		this.max = max;
		this.step = step;
	}
}
