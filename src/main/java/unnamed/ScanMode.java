package unnamed;

/** The kinds of scans a view can show (plain scans, UHD images, scans with UHD images), each shown or not and with its own view options. */
public enum ScanMode {
	SCAN,
	UHD,
	SCANUHD
}
