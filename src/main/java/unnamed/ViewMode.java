package unnamed;

import java.util.Objects;

import geometry.Vector3;

/**
 * How a view shows its content: the kind of view (the default view, a plan from above, an
 * elevation from the side, or the 3D model), the camera direction and cutaway of a planar view,
 * the colour mode, whether cached images are shown, and whether the content is edited.
 * A view mode does not change: the {@code with} and {@code toggle} methods give new ones.
 */
public final class ViewMode {
	private static final int PLAN = 1;
	private static final int ELEVATION = 2;
	private static final int MODEL_3D = 3;

	/** The default view, in colour. */
	public static final ViewMode DEFAULT = new ViewMode(0, 0, 0, ColorMode.COLOR, false, false);
	/** The 3D model view, in colour. */
	public static final ViewMode VIEW3D = new ViewMode(MODEL_3D, 0, 0, ColorMode.COLOR, false, false);

	/** Counts the view modes saved by the options dialog. */
	private static int savedCount;

	/** The kind of view: 0 default, 1 plan, 2 elevation, 3 the 3D model. */
	public final int mode;
	/** The kind of view, as {@link #mode}. */
	public final int type;
	/** The camera direction of a planar view. */
	public final int direction;
	/** The cutaway of a planar view, 0 for none. */
	public final int cutaway;
	private final ColorMode colorMode;
	private final boolean cached;
	private final boolean editing;

	private ViewMode(int mode, int direction, int cutaway, ColorMode colorMode, boolean cached, boolean editing) {
		this.mode = mode;
		this.type = mode;
		this.direction = direction;
		this.cutaway = cutaway;
		this.colorMode = colorMode;
		this.cached = cached;
		this.editing = editing;
	}

	private ViewMode(ViewMode other) {
		this(other.mode, other.direction, other.cutaway, other.colorMode, other.cached, other.editing);
	}

	/** The view mode of the view that the canvas draws. */
	public ViewMode(Canvas canvas) {
		this(canvas.getQuery().getViewMode());
	}

	public static int get() {
		return savedCount;
	}

	public static void set(int count) {
		savedCount = count;
	}

	/** @return whether the view is a plan or an elevation, where elements are drawn flat */
	public boolean isPlanar() {
		return mode == PLAN || mode == ELEVATION;
	}

	/**
	 * The frame an element is edited in within this planar view: through the origin of the
	 * element's base frame, in the ground plane for a plan (y is up) and upright for an elevation.
	 */
	public Frame2 frameFor(Element3 element) {
		Frame2 frame = new Frame2();
		Frame2 base = element.frameAt(0);
		if (base != null) {
			frame.setOrigin(base.getOrigin());
		}
		if (mode == PLAN) {
			frame.setAxes(new Vector3(1.0, 0.0, 0.0), new Vector3(0.0, 0.0, -1.0), false, false);
		}
		return frame;
	}

	public ColorMode getColorMode() {
		return colorMode;
	}

	/** @return this mode in grey when it is in colour, in colour otherwise */
	public ViewMode toggleColor() {
		ColorMode other = colorMode == ColorMode.COLOR ? ColorMode.GRAY : ColorMode.COLOR;
		return new ViewMode(mode, direction, cutaway, other, cached, editing);
	}

	public boolean isCached() {
		return cached;
	}

	public ViewMode toggleCached() {
		return new ViewMode(mode, direction, cutaway, colorMode, !cached, editing);
	}

	public boolean isEditing() {
		return editing;
	}

	public ViewMode withEditing(boolean editing) {
		return new ViewMode(mode, direction, cutaway, colorMode, cached, editing);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ViewMode))
			return false;
		ViewMode other = (ViewMode) obj;
		return mode == other.mode && direction == other.direction && cutaway == other.cutaway
				&& colorMode == other.colorMode && cached == other.cached && editing == other.editing;
	}

	@Override
	public int hashCode() {
		return Objects.hash(mode, direction, cutaway, colorMode, cached, editing);
	}
}
