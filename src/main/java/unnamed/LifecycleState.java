package unnamed;

/** The stages of an application context's life, in order. */
public enum LifecycleState {
	CREATED,
	INITIALIZED;

	/** Whether this stage is {@code stage} or a later one. */
	public boolean isAtLeast(LifecycleState stage) {
		return compareTo(stage) >= 0;
	}
}
