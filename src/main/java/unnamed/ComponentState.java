package unnamed;

/**
 * How a control of a property is shown: editable, shown but not editable, or not shown.
 */
public enum ComponentState {
	ENABLED,
	READ_ONLY,
	HIDDEN
}
