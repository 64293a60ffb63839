package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import org.jogamp.java3d.Background;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsConfigTemplate3D;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Locale;
import org.jogamp.java3d.PhysicalBody;
import org.jogamp.java3d.PhysicalEnvironment;
import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.ViewPlatform;
import org.jogamp.java3d.VirtualUniverse;
import org.jogamp.java3d.utils.pickfast.PickCanvas;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

import geometry.Direction3;
import geometry.Matrix4;
import geometry.Point2d;
import geometry.Point32;
import geometry.Vector3;

/**
 * The drawing surface of a scene view. Where there is a display, Java 3D draws on its {@link ConfiguredCanvas} once it
 * is shown: the scene is a universe whose view platform hangs under its own transform, the view transform
 * ({@link #setViewTransform}), beside the group where the callers hang their scene branches
 * ({@link #getViewTransformGroup()}), and is seen through {@link #getView()}. The mouse listeners of this panel also
 * listen on the surface; it picks in its scene ({@link #pick}). It also keeps the view state that the views, the scene elements and the render workers read and set
 * (the selection shown, the view key, the options switched on, the projection, labels, fit-to-view, the view transform
 * and the overlays of its layers) and holds the render workers.
 */
public class Canvas extends JPanel {

	private static final long serialVersionUID = 1L;

	private static ColorUtil colorUtil;

	private final Query query;
	private final List<Worker> workers = new ArrayList<>();
	private final Cursor2 renderCursor = new Cursor2(this);
	private final Set<String> enabledOptions = new HashSet<>();
	private final Set<Attachment> highlighted = new HashSet<>();
	private final ViewLayers layers = new ViewLayers(this);
	private final TransformGroup viewTransformGroup = new TransformGroup();
	private final TransformGroup platformTransform = new TransformGroup();
	private final BranchGroup scene = new BranchGroup();
	private final ViewPlatform platform = new ViewPlatform();
	private final Background background = new Background();
	private final Matrix4 viewTransform = MatrixOps.identity();
	private final View view = new View();
	private ConfiguredCanvas surface;
	private boolean pickingEnabled = true;
	private Selection selection;
	private String viewKey = "";
	private Projection projection = Projection.PERSPECTIVE;
	private final Point32 target = new Point32();
	private boolean labelsVisible = true;
	private boolean fitToView;
	private boolean dirty;
	private JobRunner visibilityWorker;

	/** @param query the view this surface belongs to */
	public Canvas(Query query) {
		super(new BorderLayout());
		this.query = query;
		viewTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		viewTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		viewTransformGroup.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		viewTransformGroup.setCapability(Group.ALLOW_CHILDREN_WRITE);
		platformTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		platformTransform.addChild(platform);
		background.setCapability(Background.ALLOW_COLOR_WRITE);
		background.setApplicationBounds(new BoundingSphere(new Point3d(), Double.MAX_VALUE));
		scene.addChild(viewTransformGroup);
		scene.addChild(platformTransform);
		scene.addChild(background);
		view.setPhysicalBody(new PhysicalBody());
		view.setPhysicalEnvironment(new PhysicalEnvironment());
		view.setBackClipDistance(100.0);
		view.attachViewPlatform(platform);
		if (!GraphicsEnvironment.isHeadless()) {
			surface = new ConfiguredCanvas(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.getBestConfiguration(new GraphicsConfigTemplate3D()));
			add(surface, BorderLayout.CENTER);
			view.addCanvas3D(surface);
		}
	}

	/**
	 * Puts the scene into its universe once the surface is shown: from then on it is drawn, and what is added under
	 * the view's transform group must be a {@link BranchGroup}.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		if (!scene.isLive()) {
			new Locale(new VirtualUniverse()).addBranchGraph(scene);
		}
	}

	/** Also listens on the surface, which covers this panel once it is shown. */
	@Override
	public synchronized void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
		if (surface != null) {
			surface.addMouseListener(listener);
		}
	}

	@Override
	public synchronized void addMouseMotionListener(MouseMotionListener listener) {
		super.addMouseMotionListener(listener);
		if (surface != null) {
			surface.addMouseMotionListener(listener);
		}
	}

	@Override
	public synchronized void addMouseWheelListener(MouseWheelListener listener) {
		super.addMouseWheelListener(listener);
		if (surface != null) {
			surface.addMouseWheelListener(listener);
		}
	}

	/** The root of the scene: the group with the callers' branches, the view platform under its transform, and the background. */
	public BranchGroup getScene() {
		return scene;
	}

	/**
	 * What lies under a point of the surface among {@code targets} (a part of the scene): the hit nearest to the eye,
	 * with its node, its point and the transform of that point to the world; null when nothing is hit, while picking is
	 * off or before the surface is shown.
	 */
	public PickInfo pick(int x, int y, BranchGroup targets) {
		if (!pickingEnabled || surface == null || targets == null || !targets.isLive()) {
			return null;
		}
		PickCanvas picker = new PickCanvas(surface, targets);
		picker.setMode(PickInfo.PICK_GEOMETRY);
		picker.setFlags(PickInfo.NODE | PickInfo.CLOSEST_INTERSECTION_POINT | PickInfo.LOCAL_TO_VWORLD);
		picker.setShapeLocation(x, y);
		return picker.pickClosest();
	}

	/** The colours and appearances that the scene elements are drawn with, shared by the views; made on first use. */
	public static synchronized ColorUtil getColorUtil() {
		if (colorUtil == null) {
			colorUtil = new ColorUtil();
		}
		return colorUtil;
	}

	/** The view this surface belongs to. */
	public Query getQuery() {
		return query;
	}

	/** The view that controls this surface: the one it belongs to. */
	public Query getController() {
		return query;
	}

	/** The layers of the surface: the overlays laid over each document it shows. */
	public ViewLayers getLayers() {
		return layers;
	}

	/** Registers a worker that renders frames for this surface. */
	public void addWorker(Worker worker) {
		synchronized (workers) {
			workers.add(worker);
		}
	}

	/** What the surface draws, which its render workers update. */
	public Cursor2 getRenderCursor() {
		return renderCursor;
	}

	/** An evaluator of the sizes that boxes of the document of {@code context} take on this surface, seen from its eye. */
	public Evaluator createEvaluator(ElementSettings context) {
		Point32 eye = new Point32(viewTransform.m03, viewTransform.m13, viewTransform.m23);
		return new Evaluator(getName(), eye, getFieldOfView(), Math.max(getWidth(), 1), 1.0, context);
	}

	/** Whether the surface is shown on screen with a size. */
	public boolean isInitialized() {
		return isDisplayable() && getWidth() > 0 && getHeight() > 0;
	}

	/**
	 * Makes the surface ready to be drawn: it gets its worker, which keeps what it draws of each open document to what
	 * the document's spatial view finds visible, and draws again.
	 */
	public synchronized void initialize() {
		if (visibilityWorker == null) {
			visibilityWorker = new JobRunner(this, null);
		}
		setDirty(true);
	}

	/** Marks the view clean and paints it again. */
	public void refresh() {
		dirty = false;
		repaint();
	}


	/** Marks the view as needing to be drawn again; its worker then updates what it draws. */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		if (dirty) {
			if (visibilityWorker != null) {
				visibilityWorker.submitFrame();
			}
			repaint();
		}
	}

	/** The horizontal field of view, in radians. */
	public double getFieldOfView() {
		return view.getFieldOfView();
	}

	/**
	 * The direction in which a point of the view looks: forward is x, left y and up z in the
	 * view, and the view is turned by {@code view}, then by {@code orientation}.
	 *
	 * @param screenPoint a point of the surface in pixels; null for its centre
	 * @param view        the turn of the view; null for none
	 */
	public void computeDirection(Direction3 result, Point2d screenPoint, Matrix4 view, Matrix4 orientation) {
		result.set(1.0, 0.0, 0.0);
		if (screenPoint != null && getWidth() > 0) {
			double half = 0.5 * getWidth();
			double slope = Math.tan(0.5 * getFieldOfView()) / half;
			result.y = -(screenPoint.x - half) * slope;
			result.z = -(screenPoint.y - 0.5 * getHeight()) * slope;
			result.normalize();
		}
		Matrix4 turn = MatrixOps.multiply(orientation, view);
		if (turn != null) {
			turn.transform(result);
		}
	}

	/** The selection that this view shows, or null. */
	public Selection getSelection() {
		return selection;
	}

	public void setSelection(Selection selection) {
		this.selection = selection;
		repaint();
	}

	/** Shows these elements of the document highlighted, instead of those shown before. */
	public void highlight(Set<Attachment> elements, ElementSettings settings, boolean angle) {
		highlighted.clear();
		if (elements != null) {
			highlighted.addAll(elements);
		}
		repaint();
	}

	/** Whether the view option of that name (such as transparency) is switched on. */
	public boolean isEnabled(String option) {
		return enabledOptions.contains(option);
	}

	/** The key of the view (which labels and styles the elements take in it). */
	public String getViewKey() {
		return viewKey;
	}

	public Projection getProjection() {
		return projection;
	}

	/** The group that the scene of an editor hangs under. */
	public TransformGroup getViewTransformGroup() {
		return viewTransformGroup;
	}

	/** What Java 3D draws on, or null without a display. */
	public ConfiguredCanvas getSurface() {
		return surface;
	}

	/** The Java 3D view of the surface. */
	public View getView() {
		return view;
	}

	public void setSceneBackground(Color color) {
		setBackground(color);
		background.setColor(new Color3f(color.getRGBColorComponents(null)));
	}

	/** Sets where the view stands and how it is turned: the transform from the view to the world. */
	public void setViewTransform(Matrix4 transform, Object camera, boolean animate) {
		viewTransform.set(transform);
		platformTransform.setTransform(new Transform3D(transform));
		setDirty(true);
	}

	/** Gives where the view stands ({@code eye}), its up direction and the direction it looks in. */
	public void getViewVectors(Vector3 up, Point32 eye, Vector3 direction, Object camera) {
		up.set(viewTransform.m01, viewTransform.m11, viewTransform.m21);
		eye.set(viewTransform.m03, viewTransform.m13, viewTransform.m23);
		direction.set(-viewTransform.m02, -viewTransform.m12, -viewTransform.m22);
	}

	/**
	 * The view transform of a view at {@code eye} that looks at {@code target} with {@code up} upwards; null
	 * when the eye stands on the target.
	 */
	public Matrix4 computeLookAt(Point32 eye, Object eyeCamera, Point32 target, Object targetCamera, Vector3 up,
			ElementSettings settings) {
		if (eye.distance(target) == 0.0) {
			return null;
		}
		Transform3D lookAt = new Transform3D();
		lookAt.lookAt(eye, target, up);
		lookAt.invert();
		Matrix4 transform = new Matrix4();
		lookAt.get(transform);
		return transform;
	}

	/** Moves the view to {@code eye} and turns it to look at {@code target}. */
	public void lookAt(Point32 eye, Object eyeCamera, Point32 target, Object targetCamera, Vector3 up, Object model,
			boolean animate, boolean keepDirection) {
		Matrix4 transform = computeLookAt(eye, eyeCamera, target, targetCamera, up, null);
		if (transform != null) {
			setViewTransform(transform, null, animate);
		}
	}

	/** The view transform: from the view to the world. */
	public Matrix4 getViewTransform() {
		return new Matrix4(viewTransform);
	}

	/** The point the view looks at. */
	public Point32 getTarget(Object camera) {
		return new Point32(target);
	}

	/**
	 * Turns the view to look at {@code to} (in the world) from where it stands, and draws it again; it does not fly
	 * from {@code from}.
	 */
	public void moveTo(Point32 from, Object camera, Point32 to, Model model, boolean animate, boolean keepDirection) {
		target.set(to);
		Vector3 up = new Vector3();
		Point32 eye = new Point32();
		getViewVectors(up, eye, new Vector3(), camera);
		lookAt(eye, camera, to, camera, up, model, animate, keepDirection);
		setDirty(true);
	}

	/** Turns the view to an element: it looks at the centre of the element's bounds. */
	public void focusOn(Attachment element, Object camera, boolean animate, CameraAction action) {
		BoundingBox bounds = element == null ? null : element.getBounds();
		if (BoundingBox.isValid(bounds)) {
			moveTo(null, camera, bounds.getCenter(), null, animate, false);
		}
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
		view.setProjectionPolicy(projection == Projection.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION : View.PERSPECTIVE_PROJECTION);
		repaint();
	}


	/** The one depth mode (ESON) is the view's own depth handling: there is nothing to change. */
	public void setDepthMode(DepthMode mode) {
	}

	/** The one render style (ESON) is how the elements draw their own scene graphs: there is nothing to change. */
	public void setRenderStyle(RenderStyle style) {
	}

	/** Nothing in the scene draws bounds, so there are none to show or hide. */
	public void setBoundsVisible(boolean visible) {
	}

	/** Whether {@link #pick} finds anything. */
	public void setPickingEnabled(boolean enabled) {
		this.pickingEnabled = enabled;
	}

	/** Draws the view again. */
	public void updateView() {
		refresh();
	}

	public void setLabelsVisible(boolean visible) {
		this.labelsVisible = visible;
		repaint();
	}


	public void setFitToView(boolean fitToView) {
		this.fitToView = fitToView;
	}


	public void setFrontClipDistance(double distance) {
		view.setFrontClipDistance(distance);
	}


	public void setBackClipDistance(double distance) {
		view.setBackClipDistance(distance);
	}
}
