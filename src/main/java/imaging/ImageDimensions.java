package imaging;

/**
 * The sizes an image is rendered at, by its height in pixels, smallest first (the order of the
 * square sizes of {@code PatchSource}).
 */
public enum ImageDimensions {
	_1K(1024),
	_2K(2048),
	_4K(4096),
	_8K(8192);

	private final int height;

	ImageDimensions(int height) {
		this.height = height;
	}

	/** The name shown to the user, such as 8K. */
	public String getName() {
		return name().substring(1);
	}

	/** The names of the sizes, in their order. */
	public static String[] labels() {
		ImageDimensions[] values = values();
		String[] labels = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			labels[i] = values[i].getName();
		}
		return labels;
	}
}
