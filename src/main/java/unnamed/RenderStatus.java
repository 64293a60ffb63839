package unnamed;

/**
 * The state in which a render, a computation or a publish run ended.
 */
public enum RenderStatus {
	UNKNOWN,
	SUCCESS,
	SKIPPED,
	UNPREPARED,
	BUSY,
	CREATE_BUFFERS
}
