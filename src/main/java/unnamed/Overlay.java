package unnamed;

import geometry.ClickPoint;

import java.awt.image.BufferedImage;

/**
 * A marker laid over an image in a preview: the image it belongs to and the point it marks,
 * in the image's pixels.
 */
public class Overlay {
	private final BufferedImage image;
	private ClickPoint position;

	public Overlay(BufferedImage image) {
		this.image = image;
	}

	/** The point marked, in the image's pixels; null before one is set. */
	public ClickPoint getPosition() {
		return position;
	}

	public void setPosition(ClickPoint position) {
		this.position = position;
	}

	/** Whether the marker is shown: once it has a position. */
	public boolean isVisible() {
		return position != null;
	}

	/** Moves the marker to the anchor. */
	public void reposition(ClickPoint anchor) {
		setPosition(anchor);
	}
}
