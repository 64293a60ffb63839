package unnamed;

/** What is known of an element's image: its size in the world, in metres. */
public final class ImageInfo {

	public final double physicalWidth;
	public final double physicalHeight;

	public ImageInfo(double physicalWidth, double physicalHeight) {
		this.physicalWidth = physicalWidth;
		this.physicalHeight = physicalHeight;
	}
}
