package unnamed;

/** The changes of a group's drawn flags that observers can follow. */
public enum FrameEvent {
	DRAWN,
	DRAWN_IN_3D,
	DRAWN_IN_MAP
}
