package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.BranchGroup;

import geometry.Point32;

/**
 * The handles of the element edited in the 3D editor: the points of its outline while handles are shown. They
 * are active, and can be picked, while the element is edited.
 */
class ActiveHandles extends BranchGroup {

	/** Key of the pick result: whether a handle was hit. */
	static final String HIT = "hit";
	/** Key of the pick result: the point of the handle hit. */
	static final String POINT = "point";

	private static final double PICK_DISTANCE = 8.0;

	private final List<Point32> points = new ArrayList<>();
	private Element3 element;
	private boolean editing;

	/** Shows the handles of the element for the editor's mode and options. */
	void update(Element3 element, String mode, boolean grid, boolean show, boolean lock, boolean editing) {
		this.element = element;
		this.editing = editing;
		points.clear();
		if (element != null && show) {
			points.addAll(element.getSnapPoints(null));
		}
	}

	/** Recomputes the element's shape after a change, then shows its handles again. */
	void rebuild(Element3 element, String mode, boolean grid, boolean show, boolean lock, boolean editing) {
		if (element != null) {
			element.updateInnerPoints();
		}
		update(element, mode, grid, show, lock, editing);
	}

	boolean isActive() {
		return editing && !points.isEmpty();
	}

	/** The handle under a point of the surface: {@link #HIT} and the handle's {@link #POINT}. */
	ActionLog pickAt(Canvas surface, int x, int y) {
		ActionLog pick = new ActionLog();
		int index = isActive() ? element.findNearestPoint(x, y, surface, null, PICK_DISTANCE) : -1;
		pick.put(HIT, index >= 0);
		if (index >= 0) {
			pick.put(POINT, element.vertexAt(index));
		}
		return pick;
	}
}
