package unnamed;

import geometry.Direction3;
import geometry.Matrix4;
import geometry.Point2d;
import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;

/**
 * A panorama station as it is viewed: the station (its panorama image and folder, its image
 * layer, its position and rotation, the tile grid and descriptor of its tiled image, its
 * attributes) and the view from it (the yaw and pitch of the view, the point looked at, the
 * zoom, and whether the view is being dragged).
 */
public class DragState implements GridSource {
	/** The names of the files of a station's tiles. */
	public static final Naming NAMING = new Naming(".xml");

	private final Path path;
	private final Path dir;
	private final ImageLayer layer;
	private final String name;
	private final Settings settings = new Settings();
	private final Map<String, Object> attributes = new HashMap<>();
	private final DebugFlags2 displayOptions = new DebugFlags2();
	private SchemaHolder source;
	private int pageIndex;
	private ImageType imageType = ImageType.PANO;
	private Point32 position = new Point32();
	private Matrix4 rotation = identity();
	private double yaw;
	private double pitch;
	private boolean dragging;
	private Point32 location;
	private int scale = 1;

	private Resolution resolution;
	private boolean rendering;
	private int offsetX;
	private int alpha;
	private String author;
	private Angle prefix;
	private Date timestamp;
	private String baseName;
	private boolean allowOverwrite = true;

	/**
	 * @param path  the panorama image of the station; the station is named after it and its
	 *              tiles lie in the image's folder
	 * @param layer the image layer of the station, or null to find it beside the image
	 *              ({@link #findLayer})
	 */
	public DragState(Path path, ImageLayer layer) {
		this.path = path;
		this.dir = path.toAbsolutePath().getParent();
		String fileName = path.getFileName().toString();
		int dot = fileName.lastIndexOf('.');
		this.name = dot > 0 ? fileName.substring(0, dot) : fileName;
		this.layer = layer != null ? layer : findLayer(path, this.name);
	}

	/**
	 * The image layer of the station whose panorama is the image file: the image is the original
	 * channel, and each other channel is the image beside it named after the station and the
	 * channel ({@code <station>_three.<extension>}) where there is one.
	 *
	 * @return the layer, or null when the file is no image that can be read
	 */
	private static ImageLayer findLayer(Path image, String station) {
		String extension = image.getFileName().toString().substring(station.length());
		if (!Files.isRegularFile(image) || !ImageIO.getImageReadersBySuffix(extension.replace(".", "")).hasNext()) {
			return null;
		}
		Map<Channel, Path> files = new EnumMap<>(Channel.class);
		files.put(Channel.ORIGINAL, image);
		for (Channel channel : Channel.all()) {
			Path file = image.resolveSibling(station + "_" + channel.name().toLowerCase() + extension);
			if (channel != Channel.ORIGINAL && Files.isRegularFile(file)) {
				files.put(channel, file);
			}
		}
		return new ImageLayer(files);
	}

	private static Matrix4 identity() {
		Matrix4 matrix = new Matrix4();
		matrix.setIdentity();
		return matrix;
	}

	/** @return the label the tiles of the station are written with */
	public static String labelOf(DragState state) {
		return state.pageIndex == 0 ? state.name : state.name + " " + (state.pageIndex + 1);
	}

	public String getName() {
		return name;
	}

	public Path getPath() {
		return path;
	}

	/** @return the folder of the station's tiles */
	public Path getDir() {
		return dir;
	}

	public ImageLayer getLayer() {
		return layer;
	}

	/** @return what the station comes from, with its schema; null when not known */
	public SchemaHolder getSource() {
		return source;
	}

	public SchemaHolder getHolder() {
		return source;
	}

	public Settings getSettings() {
		return settings;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public ImageType getImageType() {
		return imageType;
	}

	/** @return the tile grid of the station's tiled panorama */
	public DebugFlags2 getDisplayOptions() {
		return displayOptions;
	}

	@Override
	public DebugFlags2 getFlags() {
		return displayOptions;
	}

	public Point32 getPosition() {
		return position;
	}

	/** @return the centre of the station, where the camera stands */
	public Point32 getCenter() {
		return new Point32(position);
	}

	/** @return the rotation of the station's panorama in the world */
	public Matrix4 getRotation() {
		return new Matrix4(rotation);
	}

	/** @return the rotation of the view: the station's rotation turned by the yaw and pitch */
	public Matrix4 getOrientation() {
		Matrix4 turn = new Matrix4();
		turn.rotZ(yaw);
		Matrix4 tilt = new Matrix4();
		tilt.rotY(-pitch);
		Matrix4 result = new Matrix4(rotation);
		result.mul(turn);
		result.mul(tilt);
		return result;
	}

	/** @return the direction of the view in the world */
	public Vector3 getEye() {
		Vector3 eye = new Vector3(1, 0, 0);
		getOrientation().transform(eye);
		return eye;
	}

	/** @return the up direction of the view in the world */
	public Vector3 getUp() {
		Vector3 up = new Vector3(0, 0, 1);
		getOrientation().transform(up);
		return up;
	}

	/** @return the yaw of the view, in radians */
	public double getYaw() {
		return yaw;
	}

	/**
	 * @return the point of the panorama in the direction: its longitude in the station's
	 *         panorama plus the offset, and its latitude, in radians
	 */
	public Point2d project(Direction3 direction, double offset) {
		Matrix4 inverse = new Matrix4(rotation);
		inverse.invert();
		Direction3 local = new Direction3(direction.x, direction.y, direction.z);
		inverse.transform(local);
		double length = local.length();
		if (length == 0)
			return new Point2d(offset, 0);
		return new Point2d(Math.atan2(local.y, local.x) + offset, Math.asin(local.z / length));
	}

	public boolean isDragging() {
		return dragging;
	}

	/** @return whether the other view is from the same station in the same direction */
	public boolean sameView(DragState other) {
		return other != null && Objects.equals(path, other.path) && pageIndex == other.pageIndex
				&& yaw == other.yaw && pitch == other.pitch;
	}

	/** @return whether the view can show the station: views other than the 3D model show its image layer */
	@Override
	public boolean supports(ViewMode mode) {
		return mode.mode == ViewMode.VIEW3D.mode || layer != null;
	}

	/** @return whether the station can be edited in the view mode */
	public boolean isEditable(ViewMode mode) {
		return mode.isEditing() && supports(mode);
	}

	/** @return the point the view looks at, or null */
	public Point32 getLocation() {
		return location;
	}

	/** Moves the view to look at the point. */
	public void animateTo(Point32 point) {
		location = new Point32(point);
	}

	/** @return the zoom of the view */
	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/** Places the station: its position and rotation become those of the transform. */
	public void setTransform(Matrix4 transform) {
		this.position = new Point32(transform.m03, transform.m13, transform.m23);
		this.rotation = new Matrix4(transform);
		this.rotation.setTranslation(new Vector3(0, 0, 0));
	}

	public void setResolution(Resolution resolution) {
		this.resolution = resolution;
	}

	public void setRendering(boolean rendering) {
		this.rendering = rendering;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPrefix(Angle prefix) {
		this.prefix = prefix;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public void setAllowOverwrite(boolean allowOverwrite) {
		this.allowOverwrite = allowOverwrite;
	}

	/** The rendering settings of a station. */
	public static class Settings {
		private int sampleCount = 1;

		/** @return the samples taken per pixel when the station's panorama is rendered */
		public int getSampleCount() {
			return sampleCount;
		}
	}

	/** Names the files of a station's tiles after the station. */
	public static class Naming {
		private final String extension;

		Naming(String extension) {
			this.extension = extension;
		}

		/** @return the name, with the descriptor's extension when asked */
		public String format(String name, boolean withExtension) {
			return withExtension ? name + extension : name;
		}
	}
}
