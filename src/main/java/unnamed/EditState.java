package unnamed;

/**
 * The state of the interactive editing in the views: the transform mode of the handles (move,
 * rotate), what is hidden while editing, whether a drag is running and on what, the last pointer
 * event, the properties the drag changes, and the three axis toggles with their lock.
 */
public class EditState {

	private static final EditState CURRENT = new EditState();

	/** The transform mode of the handles. */
	public RenderMode kind = RenderMode.DEFAULT;
	/** How the handles of the transform are drawn (0 plainly). */
	public int style;
	public boolean hideAxes;
	public boolean hideHandles;
	/** Whether a drag is running. */
	public boolean dragging;
	/** The pointer event of the running drag, or null. */
	public PointerEvent lastEvent;

	private Object target;
	private final ActionLog dragProperties = new ActionLog();
	private boolean locked;
	private boolean firstSelected;
	private boolean secondSelected;
	private boolean thirdSelected;

	/** The editing state of the views. */
	public static EditState current() {
		return CURRENT;
	}

	public static EditState getInstance() {
		return CURRENT;
	}

	/** What the running drag moves, or null. */
	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	/** The properties that the running drag changes, by name. */
	public ActionLog getDragProperties() {
		return dragProperties;
	}

	/** Whether the axis toggles are locked. */
	public boolean isLocked() {
		return locked;
	}

	public boolean isFirstSelected() {
		return firstSelected;
	}

	public void setFirstSelected(boolean selected) {
		this.firstSelected = selected;
	}

	public boolean isSecondSelected() {
		return secondSelected;
	}

	public void setSecondSelected(boolean selected) {
		this.secondSelected = selected;
	}

	public boolean isThirdSelected() {
		return thirdSelected;
	}

	public void setThirdSelected(boolean selected) {
		this.thirdSelected = selected;
	}
}
