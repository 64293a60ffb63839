package unnamed;

/** What the licence dialog's action buttons do; their action command is the constant's name. */
public enum ActionState {
	NONE,
	ACTIVATE_LICENSE,
	DEACTIVATE_LICENSE;

	/** The state that an action command names; NONE for any other. */
	public static ActionState fromCommand(String command) {
		for (ActionState state : values()) {
			if (state.name().equals(command)) {
				return state;
			}
		}
		return NONE;
	}
}
