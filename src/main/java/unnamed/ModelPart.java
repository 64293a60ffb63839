package unnamed;

import java.io.File;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Point3d;

/**
 * A part of a loaded model file: its geometry (a Java 3D node), placed like any element, with the file it came
 * from.
 */
public class ModelPart extends Attachment {

	private final Node geometry;

	public ModelPart(AppContext appContext, ElementSettings settings, Node geometry, String name, File source) {
		super(appContext, settings);
		this.geometry = geometry;
		setName(name, false);
		setSource(source);
		org.jogamp.java3d.BoundingBox box = new org.jogamp.java3d.BoundingBox(geometry.getBounds());
		Point3d lower = new Point3d();
		Point3d upper = new Point3d();
		box.getLower(lower);
		box.getUpper(upper);
		bounds = new BoundingBox();
		bounds.include(lower.x, lower.y, lower.z);
		bounds.include(upper.x, upper.y, upper.z);
		updateBounds();
	}

	@Override
	public Object getGeometry() {
		return geometry;
	}

	/** The part's scene graph: a copy of its geometry under the placement. */
	@Override
	public BranchGroup createSceneGraph(Canvas canvas) {
		BranchGroup group = super.createSceneGraph(canvas);
		((TransformGroup) group.getChild(0)).addChild(geometry.cloneTree());
		return group;
	}
}
