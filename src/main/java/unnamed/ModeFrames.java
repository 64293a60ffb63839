package unnamed;

/** The frames that the 3D editor shows an element in, and whether its surface can be picked in. */
final class ModeFrames {

	private final Canvas canvas;

	ModeFrames(Canvas canvas) {
		this.canvas = canvas;
	}

	/** Whether the surface is on screen with a size, so that points of it can be picked. */
	boolean isReady() {
		return canvas.isInitialized();
	}

	/**
	 * The frame the element is shown in for a mode of the editor: while it is edited its base frame, which the
	 * handles move; else its surface frame where it has one. Null for an element without frames.
	 */
	static Frame2 frameFor(Element3 element, String mode, boolean editing) {
		if (element == null) {
			return null;
		}
		Frame2 surface = element.frameAt(1);
		return editing || surface == null ? element.getFrame() : surface;
	}
}
