package unnamed;

/**
 * How the files of a project entry (such as its autoload folder) load: whether they can be loaded,
 * and whether they are drawn in the 3D view and on the map.
 */
public class RESTStrategy {

	private final boolean available;
	private boolean drawnIn3D;
	private boolean drawnInMap;

	public RESTStrategy(boolean available) {
		this.available = available;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isDrawnIn3D() {
		return drawnIn3D;
	}

	public boolean isDrawnInMap() {
		return drawnInMap;
	}

	/** Whether the files are drawn where a view's autoload toggle draws them: from a 2D view, in 3D; else, on the map. */
	public boolean isDrawnIn(Query view) {
		return view instanceof Viewport2D ? drawnIn3D : drawnInMap;
	}

	/** @param refresh whether the views of the current context are drawn again */
	public void setDrawn(DrawTarget target, boolean drawn, boolean refresh) {
		if (target == DrawTarget.DRAWN_IN_3D) {
			drawnIn3D = drawn;
		} else {
			drawnInMap = drawn;
		}
		AppContext context = AppContext.getInstance();
		if (refresh && context != null) {
			context.fireAction(ToolbarAction.UPDATE_3DVIEW, this);
		}
	}
}
