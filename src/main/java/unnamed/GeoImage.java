/*
 * Holds one georeferenced page image: two reference corners pair plane positions with pixel
 * positions. A 2D similarity transform (scale, rotation, translation) is solved from them and kept
 * with its inverse to convert between pixel and page coordinates. Pages are read from and written
 * to XML elements by readXml and writeXml, using attribute names taken from a string table built
 * in the static initializer. Target corners can be staged and then committed with
 * applyTargetCorners, which replaces the origin corners and recomputes the transform. The page
 * state decides how resolvePath maps the stored path through a Schema, and that drives image-size
 * loading, absolute paths and deletion.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.ClickPoint;
import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Point2d;
import geometry.Point32;
import geometry.Point33;
import geometry.Rotation2;
import geometry.Vector42;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GeoImage {
	private boolean visible = true;
	/**
	 * Cleared by readXml when the stored corners are incomplete; needsRecalc and writeXml read it.
	 */
	private boolean sized = true;
	private String name   = null;

	private String altName = null;

	private String baseName = "";
	@Nullable
	private Matrix3 transform = null;
	@Nullable
	private Matrix3 inverseTransform = null;
	@Nullable
	private Path path = null;
	@Nullable
	private String comment = null;

	@Deprecated
	@Nullable
	private Rotation2 rotation = null;
	@Deprecated
	private double pixelRatio = 1;
	@Deprecated
	private ClickPoint originSize = new ClickPoint(0, 0);

	@NonNull
	private CornerSet originCorners;
	@NonNull
	private CornerSet targetCorners;

	/**
	 * Height given to both origin corners by applySize; readXml falls back to the calibration X
	 * value when no resolution is stored.
	 */
	private double resolution;
	private Calibration calibration;
	private boolean measured = false;

	private int version = 0;
	@NonNull
	private PageState type = PageState.INCOMPLETE;
	public static final String pathTag;
	public static final String sourceValue;
	public static final String typeAttr;
	public static final String flagAttr;
	private static final String pageAttr;
	private static final String sizeAttr;
	private static final String originAttr;
	private static final String pixelSizeAttr;
	private static final String endPointAttr;
	private static final String targetSizeAttr;
	private static final String commentAttr;
	private static final String indexAttr;
	private static final String resolutionAttr;
	public static final String rootAttr;
	private static final String nameAttr;
	private static final String baseNameAttr;
	private static final String rotationAttr;
	private static final String calibrationXAttr;
	private static final String calibrationYAttr;
	/** default image dimension (px) */
	public static final int defaultPixels = 512;
	/** default tile size */
	public static final float tileScale = defaultPixels * 0.1f;
	private static final double zeroValue = 0;
	private static final double defaultCalibrationMax = 5;
	/**
	 * Lazily built by getTypeOrdinals; volatile so another thread sees a fully filled array.
	 */
	private static volatile int[] ordinalMap;
	private static int revisionCounter;
	private static final String[] strings;

	public void setType(PageState type) {
		this.type = type;
	}

	public PageState getType() {
		return this.type;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isVisible() {
		return this.visible;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public boolean isSized() {
		return this.sized;
	}
	/**
	 * writeXml uses this to write a page with no path whose corners were not read completely or
	 * whose state is INCOMPLETE.
	 */
	public boolean needsRecalc() {
		return !this.isSized() || this.getType() == PageState.INCOMPLETE;
	}
	public boolean isRaw() {
		return this.getType() == PageState.RAW;
	}
	public boolean isPublished() {
		return this.getType() == PageState.PUBLISHED;
	}
	public double getScaleX() {
		return computeScale(this.transform);
	}
	public double getTileSize() {
		return tileScale;
	}
	public double getTileHeight() {
		return tileScale;
	}
	public Point33 getOriginPoint() {
		return this.originCorners.point;
	}
	public ClickPoint getOriginSize() {
		return this.originCorners.size;
	}
	public Point33 getEndPoint() {
		return this.originCorners.endPoint;
	}
	public ClickPoint getEndSize() {
		return this.originCorners.endSize;
	}
	public Point33 getTargetPoint() {
		return this.targetCorners.point;
	}
	public Point33 getTargetEndPoint() {
		return this.targetCorners.endPoint;
	}
	public ClickPoint getTargetSize() {
		return this.targetCorners.size;
	}
	public ClickPoint getTargetEndSize() {
		return this.targetCorners.endSize;
	}
	public void setTargetPoint(Point33 targetPoint) {
		this.targetCorners.setPoint(targetPoint);
	}
	public void setTargetEndPoint(Point33 targetPoint) {
		this.targetCorners.setEndPoint(targetPoint);
	}
	public void setTargetSize(ClickPoint targetSize) {
		this.targetCorners.setSize(targetSize);
	}
	public void setTargetEndSize(ClickPoint targetSize) {
		this.targetCorners.setEndSize(targetSize);
	}
	public boolean hasPath() {
		return this.path != null;
	}
	public String getName() {
		return this.name;
	}
	public String getAltName() {
		return this.altName;
	}
	public String getComment() {
		return this.comment;
	}
	public void setPath(Path path) {
		this.setPath(path, null);
	}
	/**
	 * The size is loaded straight after the path is stored, because loadImageSize resolves the new
	 * path; with a null schema nothing is loaded and the corners stay as they were.
	 */
	public void setPath(Path path, @Nullable Schema schema) {
		this.path = path;
		this.loadImageSize(schema);
	}
	public Path getPath() {
		return this.path;
	}
	@Nullable
	public Path resolvePath(@Nullable Schema schema) {
		// The switch goes through the ordinal map, not PageState directly, so a state missing from
		// the map (value 0) falls to default and yields null.
		switch (getTypeOrdinals()[type.ordinal()]) {
			case 2: // INCOMPLETE
			{
				// INCOMPLETE pages keep their path as stored, with no schema lookup.
				return this.getPath();
			}

			case 4:  // RAW
			case 7: // PUBLISHED
			{
				// RAW and PUBLISHED paths can only be resolved through a schema.
				if (schema == null)
					return null;

				return schema.resolve(this.getPath(), type);
			}

			default:
				return null;
		}
	}
	@Nullable
	public String getFileName() {
		return this.hasPath() ? this.path.getFileName().toString() : null;
	}
	@Nullable
	public String getFileNameWithoutExtension() {
		return this.hasPath() ? FileFinder.stripExtension(this.path.getFileName().toString(), strings[18]) : null;
	}
	public GeoImage() {
		// The counter is read before any other work so the increment below is based on its value
		// at entry.
		int ri = getRevisionCounter();
		this.originCorners = new CornerSet();
		this.targetCorners = new CornerSet();
		this.type = PageState.INCOMPLETE;
		this.name = "";
		this.altName = strings[29];
		this.rotation = new Rotation2(1f, 0f);
		this.calibration = new Calibration(zeroValue, defaultCalibrationMax);
		// Resolution must be set before applyDefaultSize, because applySize uses it as the height
		// of both origin corners.
		this.resolution = this.calibration.getX();
		this.applyDefaultSize();

		// The shared revision counter goes up by one only when ArrayUtil2 has no current value.
		if (ArrayUtil2.current() == null) {
			setRevisionCounter(ri + 1);
		}
	}
	private boolean applyDefaultSize() {
		return this.applySize(512, 512);
	}
	/**
	 * Returns false when there is no schema or the path can't be resolved, leaving the corners
	 * untouched. If the image size can't be read, the 512 x 512 default is applied instead.
	 */
	public boolean loadImageSize(@Nullable Schema schema) {
		if (schema == null) {
			return false;
		}

		Path p = this.resolvePath(schema);
		if (CollectionUtil.isNull(p)) {
			return false;
		}

		Dimension size = Bootstrap.readImageSize(p.toFile());
		if (size == null) {
			return this.applyDefaultSize();
		}
		else {
			return this.applySize(size.width, size.height);
		}
	}
	private boolean applySize(int sourceWidth, int sourceHeight) {
		// Zero or negative sizes are logged and rejected, leaving the corners and transform
		// unchanged.
		if ((sourceWidth <= 0) || (sourceHeight <= 0)) {
			Log.logger.error(String.format(strings[49], sourceWidth, sourceHeight));
			return false;
		}

		// Page extent is the pixel size divided by 10. For a 512 x 512 image, endSize is (511,
		// 511) and endPoint is (-51.2, resolution, -51.2), so pixel (0,0) lines up with the page
		// origin.
		float scale = 10.0f;
		float sourceWidthF = sourceWidth / scale;
		float sourceHeightF = sourceHeight / scale;
		this.originCorners.size = new ClickPoint(0, 0);
		this.originCorners.point = new Point33(0, (float) this.resolution, 0);
		this.originCorners.endSize = new ClickPoint(sourceWidth - 1f, sourceHeight - 1f);
		this.originCorners.endPoint = new Point33(-sourceWidthF, (float) this.resolution, -sourceHeightF);
		// The corners just changed, so the transform and its inverse are rebuilt.
		this.updateTransform(true);
		return true;
	}
	/**
	 * Empty corner sets are created first because copyFrom replaces them with copies; every other
	 * field comes from copyFrom.
	 */
	public GeoImage(GeoImage other) {
		this.originCorners = new CornerSet();
		this.targetCorners = new CornerSet();
		this.copyFrom(other);
	}
	public static GeoImage copyOf(GeoImage other) {
		// Goes through the default constructor, which can bump the revision counter, before all
		// copied fields overwrite the defaults.
		GeoImage result = new GeoImage();
		result.copyFrom(other);
		return result;
	}
	public void copyFrom(GeoImage other) {
		this.name = other.name;
		this.altName = other.altName;
		this.path = other.path;
		this.comment = other.comment;
		// Rotation, sizes, corners and calibration are copied into new objects so the two images
		// don't share mutable state. baseName is left as it was.
		this.rotation = new Rotation2(other.rotation);
		this.originSize = new ClickPoint(other.originSize);
		this.originCorners = new CornerSet(other.originCorners);
		this.targetCorners = new CornerSet(other.targetCorners);
		this.calibration = new Calibration(other.calibration);
		this.visible = other.visible;
		this.sized = other.sized;
		this.pixelRatio = other.pixelRatio;
		this.resolution = other.resolution;
		this.version = other.version;
		this.measured = other.measured;
		this.type = other.type;
		// The transform is recomputed from the copied corners rather than taken from the other
		// image.
		this.updateTransform(true);
	}
	public boolean isMeasured() {
		return this.measured;
	}
	public Calibration getCalibration() {
		return this.calibration;
	}
	public int getVersion() {
		return this.version;
	}
	/**
	 * Collapses separator runs in a coordinate string into single spaces, using patterns from the
	 * string table, and splits the result. The text is split on tabs only when the revision
	 * counter is zero and a tab is present; otherwise it is split on spaces.
	 */
	private String[] splitTokens(String s) {
		int ri = getRevisionCounter();
		s = s.trim().replaceAll("", "");

		if (ri != 0) {
			s = s.replaceAll(strings[50], " ");
		}

		while (s.contains(strings[4])) {
			s = s.replaceAll(strings[50], " ");
		}

		if ((ri == 0) && s.contains("\t")) {
			return s.split("\t");
		}

		return s.split(" ");
	}
	public void readXml(Element page) {
		this.name = DomUtil.getString(page, strings[36]);
		this.altName = DomUtil.getString(page, strings[13]);
		this.version = DomUtil.getInt(page, strings[0]);
		String path = DomUtil.getString(page, strings[43]);
		String type = DomUtil.getString(page, strings[37]);
		// A missing or unparsable state defaults to PUBLISHED, which matches writeXml leaving the
		// state out for PUBLISHED pages.
		this.type = CollectionUtil.parseEnum(PageState.class, type, PageState.PUBLISHED);

		if (!CollectionUtil.isNullOrEmpty(path)) {
			// setPath(Path) passes no schema, so reading XML never loads the image size from disk.
			this.setPath(Paths.get(path));
		}

		Element pageProps = (Element) page.getElementsByTagName(pathTag).item(0);
		// The base name is taken only when the path element has the expected attributes and the
		// checked attribute has the expected value.
		if ((pageProps != null) && pageProps.hasAttribute(strings[26]) && pageProps.getAttribute(strings[44]).equals(strings[3]) &&
				pageProps.hasAttribute(strings[10])) {
			this.setBaseName(pageProps.getAttribute(strings[45]));
		}

		// Cleared first so the flag stays false if parseCorners throws on a malformed number.
		this.sized = false;
		this.sized = this.parseCorners(page);
		if (this.sized) {
			this.refreshTransform();
		}

		// Each calibration axis tries a primary attribute and then a fallback one. Calibration is
		// replaced, and measured set, only when both axes are finite; otherwise the previous
		// calibration is kept.
		double cXnm = DomUtil.getDouble(page, strings[27], Double.NaN);
		if (Double.isNaN(cXnm)) {
			cXnm = DomUtil.getDouble(page, strings[1], Double.NaN); // fallback
		}
		double cYnm = DomUtil.getDouble(page, strings[22], Double.NaN);
		if (Double.isNaN(cYnm)) {
			cYnm = DomUtil.getDouble(page, strings[24], Double.NaN); // fallback
		}
		this.measured = false;
		if (Double.isFinite(cXnm) && Double.isFinite(cYnm)) {
			this.calibration = new Calibration(cXnm, cYnm);
			this.measured = true;
		}

		this.resolution = DomUtil.getDouble(page, strings[6], Double.NaN);
		// NaN means the resolution attribute was missing, so the calibration X value is used
		// instead.
		if (Double.isNaN(this.resolution) && (this.calibration != null)) {
			this.resolution = this.calibration.getX();
		}

		String comment = DomUtil.getString(page, strings[32]);
		if (comment != null) {
			this.setComment(comment);
		}
	}
	public double getResolution() {
		return this.resolution;
	}
	public void refreshTransform() {
		this.updateTransform(true);
	}
	/**
	 * Reads the four corner attributes in order: origin point, origin size, end point, end size.
	 * Each one must parse before the next is read. The first that is missing or too short is
	 * logged with its own message and gives false. Earlier corners already stored stay in place.
	 * The chain moves on only while getDefaultOffset is nonzero, that is while the revision
	 * counter is zero.
	 */
	private boolean parseCorners(Element page) {
		int ri = getDefaultOffset();
		String origin = DomUtil.getString(page, strings[35]);

		Point33 originPoint = this.parsePoint(origin);
		if (originPoint != null) {
			this.originCorners.point = originPoint;
			if (ri != 0) {
				String originSize = DomUtil.getString(page, strings[19]);
				ClickPoint originSizePoint = this.parseSize(originSize);
				if (originSizePoint != null) {
					this.originCorners.size = originSizePoint;
					if (ri != 0) {
						String endPoint = DomUtil.getString(page, strings[30]);
						Point33 endCorner = this.parsePoint(endPoint);
						if (endCorner != null) {
							this.originCorners.endPoint = endCorner;
							if (ri != 0) {
								String targetSize = DomUtil.getString(page, strings[47]);
								ClickPoint targetSizePoint = this.parseSize(targetSize);
								if (targetSizePoint != null) {
									this.originCorners.endSize = targetSizePoint;
									if (ri != 0) {
										return true;
									}
								}

								Log.logger.error(strings[2] + this.name + strings[41]);
								return false;
							}
						}

						Log.logger.error(strings[2] + this.name + strings[17]);
						return false;
					}
				}

				Log.logger.error(strings[2] + this.name + strings[14]);
				return false;
			}
		}
		Log.logger.error(strings[16] + this.name + strings[34]);
		return false;
	}
	/**
	 * Needs at least two tokens; z is set only when a third is present. The parsed point goes
	 * through CoordinateConverter.normalize before it is returned.
	 */
	private Point33 parsePoint(String str) {
		String[] buffer = str != null ? this.splitTokens(str) : null;
		if (CollectionUtil.isEmpty(buffer)) {
			return null;
		}

		Point33 result = new Point33();
		result.x = Float.parseFloat(buffer[0].trim());
		result.y = Float.parseFloat(buffer[1].trim());
		if (buffer.length > 2) {
			result.z = Float.parseFloat(buffer[2].trim());
		}

		return CoordinateConverter.normalize(result);
	}
	private ClickPoint parseSize(String size) {
		String[] buffer = size != null ? this.splitTokens(size) : null;
		// A size needs two tokens; null input or fewer tokens gives null, which parseCorners
		// reports as missing.
		if ((buffer == null) || (buffer.length <= 1)) {
			return null;
		}

		ClickPoint result = new ClickPoint();
		result.x = Float.parseFloat(buffer[0].trim());
		result.y = Float.parseFloat(buffer[1].trim());
		return result;
	}
	public void writeXml(Document document, Element page, int ordinal) {
		// Geometry is written for a page that has a path or needs recalculation. The comment below
		// is written in either case.
		if ((this.path != null) || this.needsRecalc()) {
			NumberParser.addText(document, page, indexAttr, String.valueOf(ordinal));
			if (!CollectionUtil.isNullOrEmpty(this.name)) {
				NumberParser.addText(document, page, nameAttr, this.name);
			}

			NumberParser.addText(document, page, pageAttr, sourceValue);
			NumberParser.addPath(document, page, pathTag, this.getPath());
			// PUBLISHED is left out because readXml uses it as the default.
			if (this.type != PageState.PUBLISHED) {
				NumberParser.addText(document, page, typeAttr, this.type.name());
			}

			// A NaN resolution is not written, so readXml falls back to the calibration value on
			// reload.
			if (Double.isFinite(this.resolution)) {
				NumberParser.addText(document, page, resolutionAttr, String.valueOf(this.resolution));
			}

			if ((this.calibration != null) && Double.isFinite(this.getCalibration().getX())) {
				NumberParser.addText(document, page, calibrationXAttr, String.valueOf(this.getCalibration().getX()));
			}

			if ((this.calibration != null) && Double.isFinite(this.getCalibration().getY())) {
				NumberParser.addText(document, page, calibrationYAttr, String.valueOf(this.getCalibration().getY()));
			}

			if (this.getOriginPoint() != null) {
				int precision = 3;
				String smp = LoadContext.format(this.getOriginPoint());
				NumberParser.addText(document, page, originAttr, smp);
				// The value is rounded to three decimals and then truncated to int, e.g. 511.9996
				// becomes 512.0 and is written as 512, while 511.4 is written as 511.
				float a = (float) (Math.round(this.getOriginSize().x * Math.pow(10, precision)) / Math.pow(10, precision));
				float b = (float) (Math.round(this.getOriginSize().y * Math.pow(10, precision)) / Math.pow(10, precision));
				smp = String.valueOf((int) a) + " " + String.valueOf((int) b);
				NumberParser.addText(document, page, sizeAttr, smp);
				smp = LoadContext.format(this.getEndPoint());
				NumberParser.addText(document, page, endPointAttr, smp);
				a = (float) (Math.round(this.getEndSize().x * Math.pow(10, precision)) / Math.pow(10, precision));
				b = (float) (Math.round(this.getEndSize().y * Math.pow(10, precision)) / Math.pow(10, precision));
				smp = String.valueOf((int) a) + " " + String.valueOf((int) b);
				NumberParser.addText(document, page, targetSizeAttr, smp);
				document.createElement(strings[11]);
				// Writes the legacy originSize field, not the corner size written above.
				smp = String.valueOf((int) (this.originSize.x)) + " " + ((int) this.originSize.y);
				NumberParser.addText(document, page, pixelSizeAttr, smp);
			}
		}

		if (this.comment != null) {
			NumberParser.addText(document, page, commentAttr, this.comment);
		}
	}
	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}
	public String getBaseName() {
		return this.baseName;
	}
	/**
	 * A negative y is mirrored to positive, so (x, y) and (x, -y) give the same angle; e.g.
	 * rotation (0, -1) returns pi/2.
	 */
	public double getAngle() {
		if (this.rotation.y > 0) {
			return Math.atan2(this.rotation.y, this.rotation.x);
		}

		return Math.atan2(-this.rotation.y, this.rotation.x);
	}
	public void resetTargetCorners() {
		this.targetCorners.reset();
	}
	/**
	 * Commits the staged corners: they become the origin corners, the staging set is cleared, and
	 * the transform is rebuilt to match.
	 */
	public void applyTargetCorners() {
		this.originCorners.assign(this.targetCorners);
		this.resetTargetCorners();
		this.updateTransform(true);
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if ((o == null) || (this.getClass() != o.getClass())) {
			return false;
		}

		return this.equalsImage((GeoImage) o);
	}
	public boolean equalsImage(GeoImage o) {
		if (o == null)
			return false;

		// Compares the same fields that hashCode hashes, keeping the two consistent; type,
		// measured, baseName and the cached transforms are not compared.
		if (CollectionUtil.equal(this.visible, o.visible) && CollectionUtil.equal(this.sized, o.sized) &&
				CollectionUtil.equal(this.originSize, o.originSize) && CollectionUtil.equal(this.name, o.name) &&
				CollectionUtil.equal(this.altName, o.altName) && CollectionUtil.equal(this.path, o.path) &&
				CollectionUtil.equal(this.comment, o.comment) && CollectionUtil.equal(this.rotation, o.rotation) &&
				CollectionUtil.equal(this.pixelRatio, o.pixelRatio) && CollectionUtil.equal(this.originCorners, o.originCorners) &&
				CollectionUtil.equal(this.targetCorners, o.targetCorners) && CollectionUtil.equal(this.resolution, o.resolution) &&
				CollectionUtil.equal(this.calibration, o.calibration) && CollectionUtil.equal(this.version, o.version)) {
			return true;
		}

		return false;
	}
	@Override
	public int hashCode() {
		return Objects.hash(this.visible, this.sized, this.originSize, this.name, this.altName, this.path, this.comment,
				this.rotation, this.pixelRatio, this.originCorners, this.targetCorners, this.resolution, this.calibration,
				this.version);
	}
	public Path getAbsolutePath(Schema schema) {
		Path path = this.resolvePath(schema);
		// A relative path is resolved against the schema root; an absolute one is returned as is.
		if (CollectionUtil.isNull(path)) {
			return null;
		}
		else if (path.isAbsolute()) {
			return path;
		}

		return schema.getRoot().resolve(path);
	}
	public boolean deleteFile(Schema schema) {
		// INCOMPLETE pages count as deleted without touching the file system.
		if (this.getType() == PageState.INCOMPLETE) {
			return true;
		}

		Path path = this.resolvePath(schema);

		try {
			if (CollectionUtil.isNull(path)) {
				return false;
			}

			// I/O failures such as a missing file are logged and reported as false rather than
			// thrown.
			Files.delete(path);
			return true;
		}
		catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}
	/**
	 * Recomputes the transform matrix and its inverse.
	 * 
	 * @param force update even if a transform is already present
	 */
	@NonNull
	public void updateTransform(boolean force) {
		if (force || (this.transform == null)) {
			this.transform = computeTransform(this.getOriginSize(),
					this.getEndSize(), this.getOriginPoint(),
					this.getEndPoint());
			this.inverseTransform = MatrixBuilder.inverse(this.transform);
		}
	}
	/**
	 * Solves the similarity transform that maps the two corner points onto their pixel positions.
	 */
	@NonNull
	protected static Matrix3 computeTransform(ClickPoint dest, ClickPoint dest2, Point33 src, Point33 src2) {
		// Finds a, b, tx, ty with dest = [a -b; b a] * src + (tx, ty). Each corner gives two
		// linear rows; the 4x4 system is inverted and applied to the pixel vector. Example: plane
		// (0,0) to pixel (0,0) and plane (10,0) to pixel (100,0) give tx = ty = 0, a = 10, b = 0,
		// which is a scale of 10 with no rotation.
		int ri = getRevisionCounter();
		Matrix4 m = new Matrix4();
		m.m00 = src.planeX();
		m.m01 = -src.planeY();
		m.m02 = 1;
		m.m10 = src.planeY();
		m.m11 = src.planeX();
		m.m13 = 1;
		m.m20 = src2.planeX();
		m.m21 = -src2.planeY();
		m.m22 = 1;
		m.m30 = src2.planeY();
		m.m31 = src2.planeX();
		m.m33 = 1;

		Matrix4 m4 = MatrixBuilder.inverse4(m);
		Vector42 v4 = new Vector42(dest.doubleX(), dest.doubleY(), dest2.doubleX(),
				dest2.doubleY());
		Vector42 r4 = new Vector42(v4);

		m4.transform(r4);

		// The solved vector is placed back into the rotation-scale form, with the translation in
		// the last column.
		Matrix3 m3 = new Matrix3();
		m3.m00 = r4.x;
		m3.m01 = -r4.y;
		m3.m02 = r4.z;
		m3.m10 = r4.y;
		m3.m11 = r4.x;
		m3.m12 = r4.w;
		m3.m22 = 1;

		if (ri != 0) {
			ArrayUtil2.consume(new int[4]);
		}

		return m3;
	}

	public double getScale() {
		return computeScale(this.transform);
	}

	/**
	 * The length of the first column is the uniform scale factor; in the example above, sqrt(10^2
	 * + 0^2) = 10.
	 */
	private static double computeScale(Matrix3 matrix) {
		return Math.sqrt((matrix.m00 * matrix.m00)
				+ (matrix.m10 * matrix.m10));
	}
	@NonNull
	public Point32 toPagePoint(double x, double y) {
		if (this.inverseTransform == null)
			return new Point32();

		// A pixel is lifted to homogeneous form (x, y, 1) so that the inverse can undo the
		// translation.
		Point32 point = new Point32(x, y, 1);
		this.updateTransform(false);
		this.inverseTransform.transform(point);
		// The plane result is placed in x and z, with y set to 0.
		return new Point32(point.x, 0, point.y);
	}
	public Point2d toPixel(Point32 point3) {
		Point32 point = CoordinateConverter.toPlane(point3);
		// Without a transform the plane coordinates come back unchanged.
		if (this.transform != null) {
			this.transform.transform(point);
		}

		return new Point2d(point.x, point.y);
	}
	public Point32 toPoint3d(Point2d point2) {
		Point32 point = new Point32(point2.x, point2.y, 1);
		if (this.inverseTransform != null) {
			this.inverseTransform.transform(point);
		}

		return CoordinateConverter.fromPlane(point);
	}

	/** Enum map */
	static int[] getTypeOrdinals() {
		// Maps each PageState ordinal to the case labels used in resolvePath. A constant absent at
		// run time throws NoSuchFieldError, which is ignored so its slot stays 0 and goes to the
		// default branch. If two threads race, both build identical arrays, so which one is kept
		// doesn't matter.
		int[] map = ordinalMap;
		if (map != null) {
			return map;
		}

		map = new int[PageState.values().length];
		try {
			map[PageState.DE.ordinal()] = 5;
		}
		catch (NoSuchFieldError ignored) {}
		try {
			map[PageState.EXTERNAL.ordinal()] = 3;
		}
		catch (NoSuchFieldError ignored) {}
		try {
			map[PageState.INCOMPLETE.ordinal()] = 2;
		}
		catch (NoSuchFieldError ignored) {}
		try {
			map[PageState.PATCH.ordinal()] = 6;
		}
		catch (NoSuchFieldError ignored) {}
		try {
			map[PageState.PUBLISHED.ordinal()] = 7;
		}
		catch (NoSuchFieldError ignored) {}
		try {
			map[PageState.RAW.ordinal()] = 4;
		}
		catch (NoSuchFieldError ignored) {}
		try {
			map[PageState.UNKNOWN.ordinal()] = 1;
		}
		catch (NoSuchFieldError ignored) {}
		ordinalMap = map;
		return map;
	}

	public static void setRevisionCounter(int revisionCounter) {
		GeoImage.revisionCounter = revisionCounter;
	}

	public static int getRevisionCounter() {
		return revisionCounter;
	}

	public static int getDefaultOffset() {
		// Nonzero exactly when the revision counter is zero, which lets parseCorners move through
		// its whole chain.
		return GeoImage.getRevisionCounter() != 0 ? 0 : 0x5a;
	}

	static {
		// Builds the 51-entry string table from two blocks. In each block the first entry has a
		// fixed length, and each later entry's length is read from the character just before it.
		// Each character is XORed with the block key and a mask that cycles through seven values
		// by position.
		String[] table = new String[51];
		int count = 0;
		setRevisionCounter(0);
		// entries come from two encoded blocks, each entry prefixed by its length
		String data = "";
		int length = data.length();
		int size = 8;
		int key = 57;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + size).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 86;
						break;
					}
					case 1: {
						mask = 20;
						break;
					}
					case 2: {
						mask = 11;
						break;
					}
					case 3: {
						mask = 68;
						break;
					}
					case 4: {
						mask = 2;
						break;
					}
					case 5: {
						mask = 62;
						break;
					}
					default: {
						mask = 91;
					}
				}
				chars[index] ^= key ^ mask;
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();

			// After an entry, if data remains, the next length prefix is read and pos is moved
			// past it by the pos++ at the top of the loop.
			if ((pos += size) < length) {
				size = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			length = data.length();
			size = '!';
			key = 6;
			pos = -1;
			lastBlock = true;
		}
		// The named attribute constants can be assigned only after the table is complete, since
		// each one is a table entry.
		strings = table;
		sourceValue = strings[8];
		baseNameAttr = strings[31];
		pathTag = strings[46];
		pageAttr = strings[40];
		nameAttr = strings[25];
		pixelSizeAttr = strings[23];
		typeAttr = strings[38];
		resolutionAttr = strings[42];
		indexAttr = strings[7];
		flagAttr = strings[28];
		calibrationXAttr = strings[5];
		endPointAttr = strings[12];
		rootAttr = strings[39];
		originAttr = strings[9];
		targetSizeAttr = strings[48];
		calibrationYAttr = strings[21];
		commentAttr = strings[33];
		rotationAttr = strings[20];
		sizeAttr = strings[15];
	}
}
