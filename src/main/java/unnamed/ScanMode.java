package unnamed;

/** The kinds of scan image a 2D view can show, each with its own view options. */
public enum ScanMode {
	SCAN,
	UHD,
	SCANUHD
}
