package unnamed;

/**
 * The state of a {@link Slot2}.
 */
public enum SlotState {
	NONE
}
