package unnamed;

/**
 * When data is loaded: all at once before use, or the files automatically as they are needed.
 */
public enum LoadMode {
	PRELOAD,
	AutoloadFiles
}
