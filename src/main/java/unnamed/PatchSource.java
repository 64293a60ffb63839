package unnamed;

/**
 * The source or target of an image patch: the original image, one of the square sizes (in the
 * order of the image sizes offered to the user, so that {@code ordinal() - 1} is the index of
 * a size), or the depth image.
 */
public enum PatchSource {
	ORIG(0),
	SIZE_1K(1024),
	SIZE_2K(2048),
	SIZE_4K(4096),
	SIZE_8K(8192),
	Z(0);

	private final int height;

	PatchSource(int height) {
		this.height = height;
	}

	/** The smallest size that holds an image of the given height; the largest for a taller one. */
	public static PatchSource forHeight(int height) {
		PatchSource largest = null;
		for (PatchSource source : values()) {
			if (source.height == 0) {
				continue;
			}
			if (height <= source.height) {
				return source;
			}
			largest = source;
		}
		return largest;
	}
}
