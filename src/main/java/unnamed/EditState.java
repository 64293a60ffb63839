package unnamed;

import geometry.Normal3;
import geometry.Point33;

import java.awt.Color;
import java.awt.Font;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.OrientedShape3D;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Text2D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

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
	/** Whether a drag is running. */
	public boolean dragging;
	/** The pointer event of the running drag, or null. */
	public PointerEvent lastEvent;

	private Object target;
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

	/**
	 * Adds the text and suffix as a label to the group, in the colour, one unit from the point
	 * along the axis; turned towards the viewer when asked.
	 */
	public static void addAxisLabel(BranchGroup group, Point33 at, Normal3 axis, Color color, String text, Canvas canvas,
			boolean facingViewer, boolean pickable, String suffix) {
		Text2D label = new Text2D(text + suffix, new Color3f(color.getRGBColorComponents(null)), Font.SANS_SERIF, 12, Font.PLAIN);
		Shape3D shape = facingViewer
				? new OrientedShape3D(label.getGeometry(), label.getAppearance(), OrientedShape3D.ROTATE_ABOUT_POINT, new Point3f())
				: label;
		shape.setPickable(pickable);
		Transform3D place = new Transform3D();
		place.setTranslation(new Vector3f(at.x + (float) axis.x, at.y + (float) axis.y, at.z + (float) axis.z));
		TransformGroup placed = new TransformGroup(place);
		placed.addChild(shape);
		group.addChild(placed);
	}

	/** What the running drag moves, or null. */
	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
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
