package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Normal3;
import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;

/**
 * The camera model of a document: how its view is placed in the world (the view-to-world
 * transform), with the document it shows (project, slot, file, labels) and the history of the
 * config files applied to it. The settings of a document ({@link ElementSettings}) are its
 * camera model.
 */
public class CameraModel {

	private RecorderNode recorder;

	/** The config files applied to a model, with a comment each. */
	public static final class History {
		private final List<Path> paths = new ArrayList<>();
		private final List<String> comments = new ArrayList<>();

		public void add(Path path, String comment) {
			this.paths.add(path);
			this.comments.add(comment);
		}
	}

	private final Project project = new Project();
	private final Slot slot = new Slot(this);
	private final Matrix4d viewToWorld = new Matrix4d();
	private final History history = new History();
	private final Map<CharsetHolder, RESTStrategy> strategies = new EnumMap<>(CharsetHolder.class);
	private Anchor target;
	private String imagePath;
	private String suffix = "";
	private String primaryLabel = "";
	private String secondaryLabel = "";
	private boolean readOnly;
	private Path path;

	public CameraModel() {
		this.viewToWorld.setIdentity();
	}

	/** The view matrix (view to world) of the camera; the identity without a camera. */
	public static Matrix4 viewMatrix(CameraModel camera, Object view, boolean toWorld) {
		Matrix4 m = new Matrix4();
		if (camera == null) {
			m.setIdentity();
			return m;
		}
		m.set(camera.viewToWorld);
		if (!toWorld) {
			m.invert();
		}
		return m;
	}

	/** A point on the display (in the view) as a point in the world. */
	public static Point32 fromDisplay(Point32 point, FileFormat format, CameraModel camera) {
		Point32 result = new Point32(point);
		if (camera != null) {
			camera.viewToWorld.transform(result);
		}
		return result;
	}

	/**
	 * Values along the display axes (such as scales) along the internal axes of a model: turned back from the
	 * model's view into its world, then from display to internal axes.
	 *
	 * @param format the coordinate format of the values, which keeps the axes
	 */
	public static Vector3 convert(Vector3 values, FileFormat format, CameraModel settings) {
		Vector3 world = values;
		if (settings != null) {
			world = new Vector3(settings.toWorldCoordinates(values.x, values.y, values.z, false));
		}
		return CoordinateConverter.toInternal(world.x, world.y, world.z);
	}

	/** A point in the world as a point on the display (in the view). */
	public static Point32 toDisplay(Point32 point, CameraModel camera, FileFormat format) {
		Point32 result = new Point32(point);
		if (camera != null) {
			Matrix4d worldToView = new Matrix4d(camera.viewToWorld);
			worldToView.invert();
			worldToView.transform(result);
		}
		return result;
	}

	/** The origin of a document's frame in the world: the frame's origin moved by the document's origin. */
	public static Point32 originToWorld(Point33 origin, ElementSettings settings) {
		return pointToWorld(new Point32(origin), settings);
	}

	/** A point of a document in the world; the point itself is moved. */
	public static Point32 pointToWorld(Point32 point, ElementSettings settings) {
		if (settings != null) {
			point.add(settings.getPosition());
		}
		return point;
	}

	/** A point of the world in a document: the inverse of {@link #pointToWorld}. */
	public static Vector3 project(Vector3 point, ElementSettings settings) {
		Vector3 p = new Vector3(point);
		if (settings != null) {
			p.sub(settings.getPosition());
		}
		return p;
	}

	/** A direction of a document in the world: a document is only moved, so the direction stays. */
	public static Vector3 normalToWorld(Normal3 normal, ElementSettings settings) {
		Vector3 v = new Vector3(normal);
		v.normalize();
		return v;
	}

	/**
	 * A point of the view in the world.
	 *
	 * @param withPosition move it too (false turns it only, as for a direction)
	 */
	public Document2.Point3 toWorldCoordinates(double x, double y, double z, boolean withPosition) {
		Point3d p = new Point3d(x, y, z);
		if (withPosition) {
			this.viewToWorld.transform(p);
		} else {
			Vector3d v = new Vector3d(p);
			this.viewToWorld.transform(v);
			p.set(v);
		}
		return new Document2.Point3(p);
	}

	/**
	 * A point of the world in the view.
	 *
	 * @param withPosition move it too (false turns it only, as for a direction)
	 */
	public Document2.Point3 toViewCoordinates(double x, double y, double z, boolean withPosition) {
		Matrix4d worldToView = new Matrix4d(this.viewToWorld);
		worldToView.invert();
		Point3d p = new Point3d(x, y, z);
		if (withPosition) {
			worldToView.transform(p);
		} else {
			Vector3d v = new Vector3d(p);
			worldToView.transform(v);
			p.set(v);
		}
		return new Document2.Point3(p);
	}

	/**
	 * A vector of the view turned into the world (or the other way).
	 *
	 * @param toWorld from the view to the world rather than back
	 */
	public Document2.Vector3 transform(Document2.Vector3 vector, boolean toWorld) {
		Matrix4d m = new Matrix4d(this.viewToWorld);
		if (!toWorld) {
			m.invert();
		}
		Document2.Vector3 result = new Document2.Vector3(vector);
		m.transform(result);
		return result;
	}

	/**
	 * The turn (and scale) part of the view transform.
	 *
	 * @param inverse from the world to the view rather than from the view to the world
	 */
	public Matrix3 getTransform(boolean inverse) {
		Matrix4d m = new Matrix4d(this.viewToWorld);
		if (inverse) {
			m.invert();
		}
		Matrix3 rotation = new Matrix3();
		m.getRotationScale(rotation);
		return rotation;
	}

	/** The recording of the model's view while one runs; null otherwise. */
	public RecorderNode getRecorder() {
		return recorder;
	}

	public void setRecorder(RecorderNode recorder) {
		this.recorder = recorder;
	}

	public Project getProject() {
		return this.project;
	}

	public Slot getSlot() {
		return this.slot;
	}

	/** The document's file; null before it is saved. */
	public Path getPath() {
		return this.path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	/** The folder the document's files are under; null before it is saved. */
	public Path getBasePath() {
		return this.path != null ? this.path.getParent() : null;
	}

	public String getImagePath() {
		return this.imagePath;
	}

	/**
	 * The suffix of the model's file names.
	 *
	 * @param withSeparator with the '_' that puts it after a name
	 */
	public String getSuffix(boolean withSeparator) {
		return withSeparator && !this.suffix.isEmpty() ? "_" + this.suffix : this.suffix;
	}

	public String getPrimaryLabel() {
		return this.primaryLabel;
	}

	public String getSecondaryLabel() {
		return this.secondaryLabel;
	}

	public void setLabels(String primaryLabel, String secondaryLabel) {
		this.primaryLabel = primaryLabel;
		this.secondaryLabel = secondaryLabel;
	}

	/** The anchor the view snaps to; null when there is none. */
	public Anchor getTarget() {
		return this.target;
	}

	public boolean isReadOnly() {
		return this.readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** How the files of the model's project entries load and where they are drawn, by entry. */
	public Map<CharsetHolder, RESTStrategy> getSettings() {
		return this.strategies;
	}

	public History getHistory() {
		return this.history;
	}
}
