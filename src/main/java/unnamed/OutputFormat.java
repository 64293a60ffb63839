package unnamed;

/**
 * The files of a point cache: the octree as a flat description, and the point records.
 */
public enum OutputFormat {
	FLAT("octree.txt"),
	POINTS("points.bin");

	private final String fileName;

	OutputFormat(String fileName) {
		this.fileName = fileName;
	}

	public String fileName() {
		return fileName;
	}
}
