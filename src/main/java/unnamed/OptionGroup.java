package unnamed;

/**
 * The states of the option rows of an item's editor (propagate to the children, transparency).
 */
public class OptionGroup {

	public final ComponentState propagate;
	public final ComponentState transparency;

	public OptionGroup(ComponentState propagate, ComponentState transparency) {
		this.propagate = propagate;
		this.transparency = transparency;
	}
}
