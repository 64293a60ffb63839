package unnamed;

/** Whether a computation module has been activated. */
public enum ModuleState {
	UNACTIVATED,
	ACTIVE
}
