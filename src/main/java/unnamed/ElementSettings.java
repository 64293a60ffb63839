package unnamed;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.vecmath.Vector3d;

import geometry.Point32;
import geometry.Vector3;

/**
 * The settings of one open document: its camera model (with its project, slot and file), its
 * catalog of pages, where it is published, its origin, the values of its properties and the
 * render job that draws it. Changes to the values are made between
 * {@link #prepare()} and {@link #commit()}.
 */
public class ElementSettings extends CameraModel {

	/** The format name of files written as XML beans; other files are read as serialized objects. */
	public static final String XML_FORMAT = "xml";

	private final Catalog2 catalog = new Catalog2(getProject());
	private final Point32 position = new Point32();
	private final Map<PropertyId, Object> values = new HashMap<>();
	private Map<PropertyId, Object> pending;
	private String workspaceDirectory;
	private LoadContext loadContext;
	private FileFormat format;
	private RenderJob job;

	/**
	 * Reads an object of the given type from a file.
	 *
	 * @param format {@link #XML_FORMAT} for a file of XML beans, anything else for a serialized object
	 * @return the object, or null when the file can't be read or holds another type
	 */
	public static <T> T read(Path file, Class<T> type, String format) {
		if (file == null || !Files.isReadable(file)) {
			return null;
		}
		try (InputStream in = new BufferedInputStream(Files.newInputStream(file))) {
			Object value;
			if (XML_FORMAT.equalsIgnoreCase(format)) {
				try (XMLDecoder decoder = new XMLDecoder(in)) {
					value = decoder.readObject();
				}
			} else {
				try (ObjectInputStream objects = new ObjectInputStream(in)) {
					value = objects.readObject();
				}
			}
			return type.isInstance(value) ? type.cast(value) : null;
		} catch (IOException | ClassNotFoundException | RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	/** The document of the settings: its project. */
	public Project getDocument() {
		return getProject();
	}

	/** The root group of the document's scene. */
	public Bone getScene() {
		return getProject().getRootFolder();
	}

	public Catalog2 getCatalog() {
		return this.catalog;
	}

	/** What saves and exports the project documents of these settings. */
	public DocumentHandler getDocumentHandler() {
		return new DocumentHandler(this);
	}

	public LoadContext getLoadContext() {
		return this.loadContext;
	}

	public void setLoadContext(LoadContext loadContext) {
		this.loadContext = loadContext;
	}

	/** A point of the document as the view shows it, in the given format. */
	public Point32 toPoint(double x, double y, double z, FileFormat format) {
		return toDisplay(new Point32(x, y, z), this, format);
	}

	public FileFormat getFormat() {
		return this.format;
	}

	/** The render job that draws the document; null while it is not drawn. */
	public RenderJob getJob() {
		return this.job;
	}

	/** The name of the document's file; null before it is saved. */
	public String getFileName() {
		Path path = getPath();
		return path != null && path.getFileName() != null ? path.getFileName().toString() : null;
	}

	/** The folder that was published to last (see {@link model.AppState#getPublishDirectory()}); null before. */
	public String getPublishDirectory() {
		Path directory = model.AppState.getInstance().getPublishDirectory();
		return directory == null ? null : directory.toString();
	}

	/** The folder the document works in; the folder of its file when none was set. */
	public String getWorkspaceDirectory() {
		if (this.workspaceDirectory == null && getBasePath() != null) {
			return getBasePath().toString();
		}
		return this.workspaceDirectory;
	}

	/** The origin of the document in the world. */
	public Point32 getPosition() {
		return this.position;
	}

	/**
	 * Turns a position in the world into one in the document.
	 *
	 * @param relative measure from the document's origin rather than from the world's
	 */
	public Document2.Vector3 toPosition(double x, double y, double z, boolean relative) {
		if (!relative) {
			return new Document2.Vector3(x, y, z);
		}
		return new Document2.Vector3(x - this.position.x, y - this.position.y, z - this.position.z);
	}

	/**
	 * Moves a point between the document and the world.
	 *
	 * @param toWorld from the document to the world rather than back
	 */
	public Point32 transformPoint(Point32 point, boolean toWorld) {
		Point32 result = new Point32(point);
		if (toWorld) {
			result.add(this.position);
		} else {
			result.sub(this.position);
		}
		return result;
	}

	/**
	 * A direction of the document in the world (or back): a document is only moved, so the direction stays.
	 */
	public Vector3 transformVector(Vector3d vector, boolean toWorld) {
		return new Vector3(vector);
	}

	/** The value of a property: the one being changed after {@link #prepare()}, else the stored one. */
	public Object getValue(PropertyId property) {
		Map<PropertyId, Object> source = this.pending != null ? this.pending : this.values;
		return source.get(property);
	}

	/** Starts a change: the values are changed on a copy until {@link #commit()}. */
	public void prepare() {
		this.pending = new HashMap<>(this.values);
	}

	/** Makes the changes since {@link #prepare()} the stored values. */
	public void commit() {
		if (this.pending != null) {
			this.values.clear();
			this.values.putAll(this.pending);
			this.pending = null;
		}
	}
}
