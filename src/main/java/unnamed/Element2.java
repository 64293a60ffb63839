package unnamed;

import java.util.concurrent.atomic.AtomicLong;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

import geometry.Matrix42;
import geometry.Point32;

/**
 * A part of the scene: it has an id, a name, a placement (a 4x4 matrix) and the settings of the
 * document it belongs to. Its placement can be saved into an {@link ActionLog} and a transform
 * applied later relative to such a saved state.
 */
public abstract class Element2 implements Anchor {

	/** The key under which an action log holds a saved placement. */
	public static final String MATRIX_KEY = "matrix";

	private static final AtomicLong NEXT_ID = new AtomicLong(1L);

	private final long id = NEXT_ID.getAndIncrement();
	protected String name;
	protected ElementSettings elementSettings;
	private Matrix42 matrix = identity();
	private final Point32 offset = new Point32();
	/** The anchor the element follows, and where the anchor was when the element began to follow it. */
	private Anchor anchor;
	private final Point32 anchorStart = new Point32();
	protected boolean changed;
	private boolean locked;
	private boolean drawn = true;
	private boolean drawnIn3D = true;
	private boolean drawnInMap = true;

	protected Element2() {
	}

	protected Element2(ElementSettings elementSettings) {
		this.elementSettings = elementSettings;
	}

	protected static Matrix42 identity() {
		Matrix42 m = new Matrix42();
		m.setIdentity();
		return m;
	}

	public long getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	/** The name, or the kind of element when it has none. */
	public String getDisplayName() {
		return this.name != null && !this.name.isEmpty() ? this.name : getClass().getSimpleName();
	}

	@Override
	public String label() {
		return getDisplayName();
	}

	/** The settings of the document that the element belongs to. */
	public ElementSettings getSettings() {
		return this.elementSettings;
	}

	/** The placement relative to the parent. */
	public Matrix42 getMatrix() {
		return this.matrix;
	}

	public void setMatrix(Matrix42 matrix) {
		this.matrix = matrix != null ? matrix : identity();
	}

	/** The placement of the parent in the world; the identity for an element at the top. */
	public Matrix42 getParentMatrix() {
		return identity();
	}

	/** The placement in the world, the offset and the way the anchor moved included. */
	public Matrix42 getWorldMatrix() {
		Matrix42 world = new Matrix42(getParentMatrix());
		world.mul(getMatrix());
		world.m03 += (float) this.offset.x;
		world.m13 += (float) this.offset.y;
		world.m23 += (float) this.offset.z;
		followAnchor(world);
		return world;
	}

	/**
	 * Makes the element follow an anchor: from now on it moves as the anchor moves.
	 *
	 * @param anchor null to let go of the anchor
	 */
	public void follow(Anchor anchor) {
		this.anchor = anchor;
		if (anchor != null) {
			this.anchorStart.set(anchor.getPosition(true));
		}
	}

	/** Moves a placement by the way the anchor moved since the element began to follow it. */
	protected void followAnchor(Matrix42 placement) {
		if (this.anchor != null) {
			Point32 now = this.anchor.getPosition(true);
			placement.m03 += (float) (now.x - this.anchorStart.x);
			placement.m13 += (float) (now.y - this.anchorStart.y);
			placement.m23 += (float) (now.z - this.anchorStart.z);
		}
	}

	/** The current pose: the world placement. */
	public Matrix42 getPose() {
		return getWorldMatrix();
	}

	/** Moves the element in the world by the offset, without changing its own placement. */
	public void setOffset(Point32 offset) {
		this.offset.set(offset);
	}

	@Override
	public Point32 getPosition(boolean world) {
		Matrix42 m = world ? getWorldMatrix() : getMatrix();
		return new Point32(m.m03, m.m13, m.m23);
	}

	/** A locked element may not be moved. */
	@Override
	public boolean allows(RenderMode mode, Object context) {
		return !isLocked();
	}

	/** The bounds in the world; null when the element has none. */
	public abstract BoundingBox getBounds();

	/** A new log that holds the current placement. */
	public ActionLog getActionLog() {
		ActionLog log = new ActionLog();
		log.put(MATRIX_KEY, new Matrix42(this.matrix));
		return log;
	}

	/**
	 * Applies a transform.
	 *
	 * @param transform the transform
	 * @param state a saved state; with {@code relative} the transform is applied to the placement saved in it
	 * @param relative apply to the saved placement rather than replace the placement
	 * @param updateBounds recompute the bounds
	 * @param notify mark the element as changed
	 * @param record store the new placement in {@code state}
	 */
	public void applyTransform(Matrix4d transform, ActionLog state, boolean relative, boolean updateBounds,
			boolean notify, boolean record) {
		Matrix42 result = new Matrix42(transform);
		Object saved = state != null ? state.get(MATRIX_KEY) : null;
		if (relative && saved instanceof Matrix4f) {
			Matrix42 base = new Matrix42((Matrix4f) saved);
			base.mul(result);
			result = base;
		}
		setMatrix(result);
		if (updateBounds) {
			updateBounds();
		}
		if (notify) {
			setChanged(true);
		}
		if (record && state != null) {
			state.put(MATRIX_KEY, new Matrix42(result));
		}
	}

	/** Applies a transform on top of the current placement. */
	public void applyTransform(Matrix4d transform) {
		applyTransform(transform, getActionLog(), true, true, true, false);
	}

	/**
	 * @param mode 0: never, 1: when the element was moved from its origin, 2: always
	 * @return whether the element must be placed again when an item that uses it is applied
	 */
	public boolean needsReposition(int mode) {
		return mode >= 2 || (mode == 1 && !getMatrix().equals(identity()));
	}

	/** Recomputes the bounds from the placement. */
	public void updateBounds() {
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * Passes a change on.
	 *
	 * @param notify mark the element as changed
	 */
	public void notifyChange(ChangeType change, boolean notify) {
		if (change == ChangeType.RECALCULATE_SHAPE) {
			updateBounds();
		}
		if (notify) {
			setChanged(true);
		}
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isDrawn() {
		return this.drawn;
	}

	public boolean isDrawnIn3D() {
		return this.drawnIn3D;
	}

	public boolean isDrawnInMap() {
		return this.drawnInMap;
	}

	/** Shows or hides the element in every view. */
	public void setDrawn(boolean drawn, boolean notify) {
		this.drawn = drawn;
		drawnChanged(FrameEvent.DRAWN, notify);
	}

	public void setDrawnIn3D(boolean drawn, boolean notify) {
		this.drawnIn3D = drawn;
		drawnChanged(FrameEvent.DRAWN_IN_3D, notify);
	}

	public void setDrawnInMap(boolean drawn, boolean notify) {
		this.drawnInMap = drawn;
		drawnChanged(FrameEvent.DRAWN_IN_MAP, notify);
	}

	/** Called when a drawn flag changed. */
	protected void drawnChanged(FrameEvent event, boolean notify) {
		if (notify) {
			setChanged(true);
		}
	}
}
