package unnamed;

/** Flag holder of the tool bars: there is always a current registry, which keeps them on their plain path. */
final class StateRegistry {
	private static final StateRegistry CURRENT = new StateRegistry();

	private StateRegistry() {
	}

	static StateRegistry current() {
		return CURRENT;
	}
}
