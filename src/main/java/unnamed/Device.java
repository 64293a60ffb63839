package unnamed;

/** The device that a binding shows; {@link #ALL} stands for every {@link Channel}. */
public enum Device implements PropertyId {
	ALL;

	/** The label of the device's row. */
	public Messages getLabel() {
		return new Messages("device." + name().toLowerCase());
	}
}
