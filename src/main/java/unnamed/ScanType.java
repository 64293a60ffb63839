package unnamed;

/** The kinds of scans a 3D view can show: plain scans, UHD images, and scans with UHD images. */
public enum ScanType {
	SCAN,
	UHD,
	SCANUHD
}
