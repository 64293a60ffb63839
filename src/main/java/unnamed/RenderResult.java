package unnamed;

import java.awt.image.BufferedImage;

/**
 * The outcome of a render: how it ended and the image it gave, if any.
 */
public class RenderResult {
	private final RenderStatus status;
	private BufferedImage image;

	private RenderResult(RenderStatus status) {
		this.status = status;
	}

	public static RenderResult of(RenderStatus status) {
		return new RenderResult(status);
	}

	public boolean hasImage() {
		return image != null;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}
}
