package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

import geometry.Matrix4;
import geometry.Normal3;
import geometry.Point2d;
import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;
import imaging.ImageSource;
import javafx.util.Pair;

/**
 * A scene element that is inspected: a marker or surface laid on a base frame (where it should
 * be) and a surface frame (where it was found), with its size, outline, attributes and measured
 * values. The values come from {@link #getProperties()} under the keys that {@link LabelParser}
 * builds; a value is in range when it lies within the range the settings give for the element's
 * name. Subclasses give the shape, its drawing and its editing.
 */
public abstract class Element3 extends Attachment {

	/** The marker names of the settings, their labels and the name of a new marker. */
	public static String[] markerNames;
	public static String[] markerLabels;
	public static String defaultMarkerName;

	/** The source attribute with the element's kind. */
	private static final String ATTR_TYPE = "type";
	/** The source attribute with the element's labels, separated by ";". */
	private static final String ATTR_LABELS = "labels";
	/** The source attribute with the placement mode: 1 when placed on measured vertices. */
	private static final String ATTR_PLACEMENT = "placement";
	private static final String ATTR_WIDTH = "width";
	private static final String ATTR_HEIGHT = "height";
	private static final String ATTR_DEPTH = "depth";
	private static final String ATTR_MIRRORED = "mirrored";
	/** The source attributes with the file of image i (the name followed by i) and its size in the world. */
	private static final String ATTR_IMAGE = "image";
	private static final String ATTR_IMAGE_WIDTH = "imageWidth";
	private static final String ATTR_IMAGE_HEIGHT = "imageHeight";
	/** The frame attribute with the base frame, as {@link Frame2#parse} reads it. */
	private static final String ATTR_FRAME = "frame";

	/** Where the element should be, and where its surface was found. */
	protected Frame2 baseFrame;
	protected Frame2 surfaceFrame;
	/** The outline of the surface, in the scene. */
	protected List<Point33> outline;
	protected double sizeX;
	protected double sizeY;
	protected double sizeZ;
	protected double depth;
	/** Whether the outline was fitted to a frame. */
	protected boolean fitted;
	/** The state before the last edit, and the one last committed. */
	protected ActionLog referenceState;
	protected ActionLog committedState;
	protected ActionLog sourceAttributes;
	protected ActionLog frameAttributes;
	protected List<String> labels = new ArrayList<>();
	/** The size of the handles drawn on the element. */
	protected float handleSize;

	private final Map<PropertyId, Object> values = new HashMap<>();
	private final ElementMetadata metadata = new ElementMetadata();
	/** The scene graphs made of the element, with the surface each was made for. */
	private final Map<BranchGroup, Canvas> branches = Collections.synchronizedMap(new WeakHashMap<>());
	private int selectedIndex = -1;
	private int hoverIndex = -1;
	private boolean active = true;
	private boolean calculated;
	private boolean removed;
	private String code;

	protected Element3() {
	}

	protected Element3(AppContext appContext, ElementSettings elementSettings) {
		super(appContext, elementSettings);
	}

	public void init(AppContext appContext, ElementSettings elementSettings) {
		this.appContext = appContext;
		this.elementSettings = elementSettings;
		establish(elementSettings);
	}

	public AppContext getApplication() {
		return this.appContext;
	}

	// ---- attributes

	/**
	 * Takes over the source and frame attributes: the sizes, labels and base frame.
	 *
	 * @param log receives what could not be read, or null
	 */
	public void load(Attributes2 log) {
		if (this.sourceAttributes != null) {
			this.sizeX = this.sourceAttributes.getDouble(ATTR_WIDTH, this.sizeX);
			this.sizeY = this.sourceAttributes.getDouble(ATTR_HEIGHT, this.sizeY);
			this.depth = this.sourceAttributes.getDouble(ATTR_DEPTH, this.depth);
			this.sizeZ = this.depth;
			String text = this.sourceAttributes.getString(ATTR_LABELS, null);
			if (text != null) {
				this.labels = new ArrayList<>(Arrays.asList(text.split(";")));
			}
		}
		String frame = hasFrameAttributes() ? this.frameAttributes.getString(ATTR_FRAME, null) : null;
		if (frame != null) {
			try {
				Frame2 f = new Frame2();
				f.parse(frame);
				this.baseFrame = f;
			} catch (IllegalArgumentException e) {
				if (log != null) {
					log.add(ATTR_FRAME, e.getMessage());
				}
			}
		}
	}

	/** Sets up the frames after the attributes changed: the surface starts on the base frame. */
	public void updateFrame() {
		if (this.baseFrame != null && this.surfaceFrame == null) {
			this.surfaceFrame = new Frame2(this.baseFrame);
		}
	}

	public boolean hasFrameAttributes() {
		return this.frameAttributes != null && !this.frameAttributes.isEmpty();
	}

	public Object getAttribute(String key) {
		return this.sourceAttributes != null ? this.sourceAttributes.get(key) : null;
	}

	/** The text of an attribute; empty when it is not set. */
	public String describeAttribute(String key) {
		Object value = getAttribute(key);
		return value != null ? value.toString() : "";
	}

	/** The kind of element, as its source gives it; empty when it gives none. */
	public String getTypeKey() {
		return this.sourceAttributes != null ? this.sourceAttributes.getString(ATTR_TYPE, "") : "";
	}

	/** The kind shown for the element; that of its type by default. */
	public String getKind() {
		return getTypeKey();
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	/** 1 when the element is placed on the measured vertices of its frame, 0 otherwise. */
	public int getPlacementMode() {
		return this.sourceAttributes != null ? this.sourceAttributes.getInt(ATTR_PLACEMENT, 0) : 0;
	}

	/** Whether measured vertices constrain the element. */
	public boolean isConstrained() {
		return hasFrameAttributes();
	}

	public boolean isMirrored() {
		return this.sourceAttributes != null && this.sourceAttributes.getBoolean(ATTR_MIRRORED, false);
	}

	public String getLabel() {
		return this.labels.isEmpty() ? getTitle() : this.labels.get(0);
	}

	/** The element's labels, one text. */
	public String getMarkers() {
		return String.join(" ", this.labels);
	}

	/** The label shown in a view: the one the settings give for the element's name, else its own. */
	public String labelFor(String viewKey) {
		if (markerNames != null && markerLabels != null) {
			for (int i = 0; i < markerNames.length && i < markerLabels.length; i++) {
				if (markerNames[i].equals(getName())) {
					return markerLabels[i];
				}
			}
		}
		return getLabel();
	}

	public String getSizeLabel() {
		return "";
	}

	public String getOrientation() {
		return "";
	}

	public ElementMetadata getMetadata() {
		return this.metadata;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
		setChanged(true);
	}

	/** An attribute or metadata value; a text with "{0}"-style places gets the arguments. */
	public Object resolve(String name, String... args) {
		Object value = getAttribute(name);
		if (value == null) {
			value = this.metadata.get(name);
		}
		if (value instanceof String text && args.length > 0) {
			return MessageFormat.format(text, (Object[]) args);
		}
		return value;
	}

	// ---- frames and geometry

	/** Frame 0 is the base frame, frame 1 the surface frame. */
	public Frame2 frameAt(int index) {
		return index == 0 ? this.baseFrame : index == 1 ? this.surfaceFrame : null;
	}

	public Frame2 getWorldFrame() {
		return this.baseFrame;
	}

	public Frame2 getReferenceFrame() {
		return this.baseFrame;
	}

	public boolean hasFrame() {
		return frameAt(0) != null;
	}

	public Frame2 getFrame() {
		return this.baseFrame;
	}

	public boolean isDefinedIn(int frameIndex) {
		return frameAt(frameIndex) != null;
	}

	/** The normal of the surface; null without a frame. */
	public Vector3 getNormal() {
		Frame2 frame = this.surfaceFrame != null ? this.surfaceFrame : this.baseFrame;
		return frame != null ? frame.getNormal() : null;
	}

	public List<Point33> getOutline() {
		return this.outline;
	}

	public List<Point33> getSnapPoints2() {
		return this.outline;
	}

	public List<Point32> getSnapPoints(Point32 origin) {
		return toPoints(this.outline);
	}

	public Point33 outlinePoint(int index) {
		return this.outline.get(index);
	}

	public Point32 vertexAt(int index) {
		return this.outline != null && index >= 0 && index < this.outline.size()
				? new Point32(this.outline.get(index)) : null;
	}

	protected static List<Point32> toPoints(List<Point33> points) {
		List<Point32> result = new ArrayList<>();
		if (points != null) {
			for (Point33 p : points) {
				result.add(new Point32(p));
			}
		}
		return result;
	}

	/** How far the surface is set back from its outline. */
	public double getOffset() {
		return this.depth;
	}

	/** The element's value: the thickness the settings give for its name. */
	public double getValue() {
		return Settings3.thicknessFor(getName());
	}

	public double getImageWidth() {
		ImageInfo info = getImageInfo();
		return info != null ? info.physicalWidth : this.sizeX;
	}

	public double getImageHeight() {
		ImageInfo info = getImageInfo();
		return info != null ? info.physicalHeight : this.sizeY;
	}

	/** The size of the element's image in the world; null when the attributes give none. */
	public ImageInfo getImageInfo() {
		if (this.sourceAttributes == null || !this.sourceAttributes.contains(ATTR_IMAGE_WIDTH)
				|| !this.sourceAttributes.contains(ATTR_IMAGE_HEIGHT)) {
			return null;
		}
		return new ImageInfo(this.sourceAttributes.getDouble(ATTR_IMAGE_WIDTH, 0.0),
				this.sourceAttributes.getDouble(ATTR_IMAGE_HEIGHT, 0.0));
	}

	/** Image {@code index} of the element, read from the file its attributes name; null for none. */
	public ImageSource getImageSource(int index) {
		String file = describeAttribute(ATTR_IMAGE + index);
		if (file.isEmpty()) {
			return null;
		}
		Path path = Paths.get(file);
		return () -> {
			try {
				return Files.isReadable(path) ? ImageIO.read(path.toFile()) : null;
			} catch (IOException e) {
				Log.logger.warn(Log.describe(e));
				return null;
			}
		};
	}

	public boolean hasImage() {
		return getImageSource(0) != null;
	}

	public boolean isMultiPart() {
		return Settings3.findOtherMarker(this) != null;
	}

	public boolean isSpecial() {
		return isConstrained();
	}

	// ---- values and status

	/** The measured values of the element; the base gives those of its frames. */
	public ActionLog getProperties() {
		ActionLog m = new ActionLog();
		addFrameProperties(m, -1, getTypeKey(), this.baseFrame, this.sizeX, this.sizeY, this.surfaceFrame,
				getSettings());
		return m;
	}

	/**
	 * Adds the values of a surface against its base frame: how far it lies off the base plane, the
	 * angle between the two, its size and its centre in the world.
	 */
	protected void addFrameProperties(ActionLog m, int index, String kind, Frame2 base, double width, double height,
			Frame2 surface, ElementSettings settings) {
		if (base == null || surface == null) {
			return;
		}
		double cos = Math.min(1.0, Math.abs(base.getNormal().dot(surface.getNormal())));
		m.put(LabelParser.buildSimpleKey(kind + "Offset", -1, index), base.signedDistance(surface.getOrigin()));
		m.put(LabelParser.buildSimpleKey(kind + "Angle", -1, index), Math.acos(cos));
		m.put(LabelParser.buildSimpleKey(kind + "Width", -1, index), width);
		m.put(LabelParser.buildSimpleKey(kind + "Height", -1, index), height);
		Point32 centre = settings != null ? settings.transformPoint(surface.getOrigin(), true) : surface.getOrigin();
		m.put(LabelParser.buildSimpleKey(kind + "X", -1, index), centre.x);
		m.put(LabelParser.buildSimpleKey(kind + "Y", -1, index), centre.y);
		m.put(LabelParser.buildSimpleKey(kind + "Z", -1, index), centre.z);
	}

	/** The value of a field: the measured value under the key, else the source attribute; null when it has neither. */
	public Object getFieldValue(String field) {
		ActionLog values = getProperties();
		return values.containsKey(field) ? values.get(field) : getAttribute(field);
	}

	/** The text of a measured value; null when the element has none under the key. */
	public String getValueText(String key) {
		Object value = getProperties().get(key);
		if (value instanceof Number n) {
			return NumberFormatter.format(n, 3, 1, Locale.getDefault());
		}
		return value != null ? value.toString() : null;
	}

	/** The unit of a measured value: radians for angles (the keys the settings mark), else metres. */
	public String getUnit(String key) {
		return Settings3.containsMarkerC(key) ? "rad" : "m";
	}

	/** The name whose range the values are checked against. */
	public String getRangeName() {
		return getName();
	}

	/** The name of the paired marker, whose range applies to the pair; the element's own without one. */
	public String getSecondaryRangeName() {
		Element3 other = Settings3.findOtherMarker(this);
		return other != null ? other.getName() : getName();
	}

	/** 1 when the value under the key is in range, 0 when it is not, -1 when there is none. */
	public int getStatus(String key) {
		Object value = getProperties().get(key);
		if (!(value instanceof Number n)) {
			return -1;
		}
		Point2d range = Settings3.rangeOrDefault(getRangeName());
		double v = n.doubleValue();
		return v >= range.x && v <= range.y ? 1 : 0;
	}

	public int getCheckStatus(String key) {
		return getStatus(key);
	}

	/** The status of the element in a frame: -1 when it is not defined there. */
	public int getStatus(int frameIndex) {
		return isDefinedIn(frameIndex) ? computeStatus() : -1;
	}

	/** 1 when the element is as it should be, 0 when it is not, -1 when that can't be told. */
	public int computeStatus() {
		return -1;
	}

	/** The status of the paired marker; -1 without one. */
	public int getBranchState() {
		Element3 other = Settings3.findOtherMarker(this);
		return other != null ? other.computeStatus() : -1;
	}

	/** The first status that is not 1 among the element's checks; 1 when all pass. */
	public int resolveSubtype() {
		return 1;
	}

	/** The first group of the settings that holds the element's name; empty for none. */
	public String getGroup() {
		List<String> groups = Settings3.groupsContaining(getName());
		return CollectionUtil.isEmpty(groups) ? "" : groups.get(0);
	}

	/** How many elements share the element's marker name. */
	public int getMatchCount() {
		List<Element3> named = Settings3.markersNamed(getName());
		return named != null ? named.size() : 0;
	}

	public List<Pair<String, String>> getSummaryPairs(String kind) {
		List<Pair<String, String>> pairs = new ArrayList<>();
		Map<PropertyId, String> names = getFieldNames();
		Map<PropertyId, String> fieldValues = getFieldValues();
		for (Map.Entry<PropertyId, String> entry : names.entrySet()) {
			pairs.add(new Pair<>(entry.getValue(), fieldValues.getOrDefault(entry.getKey(), "")));
		}
		return pairs;
	}

	public String describeVertices() {
		return String.valueOf(this.outline != null ? this.outline.size() : 0);
	}

	public String describeEdges() {
		int n = this.outline != null ? this.outline.size() : 0;
		return String.valueOf(n > 2 ? n : Math.max(0, n - 1));
	}

	public String describeFaces() {
		return this.outline != null && this.outline.size() > 2 ? "1" : "0";
	}

	// ---- fields

	public Map<PropertyId, String> getFieldNames() {
		Map<PropertyId, String> map = new LinkedHashMap<>();
		map.put(CoreFields.NAME, Messages.get("name"));
		return map;
	}

	public Map<PropertyId, String> getFieldValues() {
		Map<PropertyId, String> map = new LinkedHashMap<>();
		map.put(CoreFields.NAME, getName());
		return map;
	}

	public Stream<PropertyId> streamProperties() {
		return Stream.concat(Stream.of(CoreFields.NAME, CoreFields.LOCKED), this.values.keySet().stream());
	}

	public Object getProperty(PropertyId field) {
		if (field == CoreFields.NAME) {
			return getName();
		}
		if (field == CoreFields.LOCKED) {
			return isLocked();
		}
		return this.values.get(field);
	}

	public boolean setProperty(PropertyId field, Object value, boolean notify) {
		if (field == CoreFields.NAME) {
			setName((String) value, notify);
		} else if (field == CoreFields.LOCKED) {
			setLocked(Boolean.TRUE.equals(value));
		} else {
			this.values.put(field, value);
		}
		if (notify) {
			setChanged(true);
		}
		return true;
	}

	/**
	 * Sets the label and takes the prepared changes.
	 *
	 * @return the changes to apply
	 */
	public ActionLog applyProperties(String newLabel, ActionLog ready) {
		if (newLabel != null) {
			setLabel(newLabel, true);
		}
		ActionLog changes = new ActionLog();
		if (ready != null) {
			changes.putAll(ready);
		}
		return changes;
	}

	/** Takes over new source attributes and reads them again; the values must be recomputed. */
	public void applyProperties(ActionLog settings, boolean apply) {
		if (!apply || settings == null) {
			return;
		}
		if (this.sourceAttributes == null) {
			this.sourceAttributes = new ActionLog();
		}
		this.sourceAttributes.putAll(settings);
		load(null);
		setCalculated(false);
	}

	// ---- state

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active, boolean notify) {
		this.active = active;
		if (notify) {
			setChanged(true);
		}
	}

	public int getActivation() {
		return this.active ? 1 : 0;
	}

	public void setCalculated(boolean calculated) {
		this.calculated = calculated;
	}

	public boolean needsRefresh() {
		return !this.calculated;
	}

	public boolean needsRefreshOnSelect() {
		return needsRefresh() && this.active;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
		setChanged(true);
	}

	public boolean isRemovable() {
		return !this.removed && !isLocked() && !isFixed();
	}

	public void reveal() {
		setHidden(false, false);
		setVisible(true);
	}

	public boolean hasPendingEdit() {
		return this.referenceState != this.committedState;
	}

	public void commitEdit() {
		this.committedState = this.referenceState;
	}

	/** Drops the fitted outline. */
	public void resetShape() {
		this.fitted = false;
		this.outline = null;
		updateInnerPoints();
	}

	/** Recomputes what follows from the outline; the base keeps only the bounds. */
	public void updateInnerPoints() {
		updateBounds();
	}

	public void fitToFrame(Frame2 targetFrame, double height, double width) {
	}

	public boolean fitAndSnap() {
		return false;
	}

	/** Places the element's image again; false when it has none to place. */
	public boolean regenerate() {
		return false;
	}

	/** Applies a transform relative to a saved state, to the placement saved in it. */
	public void applyTransform(ActionLog saved, Matrix4 transform) {
		applyTransform(transform, saved, true, true, true, false);
	}

	// ---- editing

	public int getSelectedIndex() {
		return this.selectedIndex;
	}

	public int getHoverIndex() {
		return this.hoverIndex;
	}

	public int getSelectionCount() {
		return this.selectedIndex >= 0 ? 1 : 0;
	}

	public boolean acceptsInput(EditState state, Canvas canvas) {
		return !isLocked();
	}

	public boolean handleDrag(EditState state, Canvas canvas, PointerEvent e, int x, int y, Point32 p,
			boolean rubber, DragState dragState) {
		return false;
	}

	/**
	 * Moves the selected vertex, or the whole outline when none is selected, by a drag in the
	 * frame's plane; the state before is kept as the reference state.
	 *
	 * @param constrained whether the move keeps to the frame axis it runs most along
	 * @return whether the outline moved
	 */
	protected boolean dragTo(EditState state, Frame2 frame, Point32 start, Point32 end, boolean constrained) {
		if (this.outline == null || this.outline.isEmpty() || frame == null) {
			return false;
		}
		Point32 a = frame.toLocal(start);
		Point32 b = frame.toLocal(end);
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		if (constrained) {
			if (Math.abs(dx) >= Math.abs(dy)) {
				dy = 0.0;
			} else {
				dx = 0.0;
			}
		}
		if (dx == 0.0 && dy == 0.0) {
			return false;
		}
		Vector3 move = frame.transformVector(dx, dy, 0.0);
		this.referenceState = getActionLog();
		for (int i = 0; i < this.outline.size(); i++) {
			if (this.selectedIndex < 0 || i == this.selectedIndex) {
				Point33 p = this.outline.get(i);
				p.set((float) (p.x + move.x), (float) (p.y + move.y), (float) (p.z + move.z));
			}
		}
		return true;
	}

	public int findNearestPoint(int x, int y, Canvas canvas, Point32 exclude, double maxDistance) {
		return HitTester.findNearestVertex(x, y, toPoints(this.outline), exclude, true, canvas, maxDistance);
	}

	public int findNearestEdge(int x, int y, Canvas canvas, Point32 exclude, double maxDistance) {
		return HitTester.findNearestEdge(x, y, toPoints(this.outline), exclude, canvas, maxDistance);
	}

	// ---- drawing

	/**
	 * The scene graph of the attachment, with what {@link #render} draws, which {@link #rebuild} draws again; it carries
	 * the element, which a pick finds.
	 */
	@Override
	public BranchGroup createSceneGraph(Canvas canvas) {
		BranchGroup group = super.createSceneGraph(canvas);
		group.setUserData(this);
		group.setCapability(Group.ALLOW_CHILDREN_WRITE);
		group.addChild(drawing(canvas));
		this.branches.put(group, canvas);
		return group;
	}

	/** What {@link #render} draws, in a branch that can be taken out again. */
	private BranchGroup drawing(Canvas canvas) {
		BranchGroup drawn = new BranchGroup();
		drawn.setCapability(BranchGroup.ALLOW_DETACH);
		render(drawn, canvas, null);
		return drawn;
	}

	/** Rebuilds the geometry, and draws the element again in the scene graphs made of it. */
	@Override
	public void rebuild() {
		super.rebuild();
		this.branches.forEach((group, canvas) -> group.setChild(drawing(canvas), 1));
	}

	/** Draws the element into the group; the base draws the axes of its frame. */
	public void render(BranchGroup group, Canvas canvas, RenderOptions options) {
		renderAxes(group, canvas);
	}

	/** Draws what is shown over the element while the mouse is at (x, y); a plain element shows nothing. */
	public void renderOverlay(BranchGroup group, Canvas canvas, int x, int y) {
	}

	/** @deprecated the overlay is drawn in the scene graph, by {@link #renderOverlay} */
	@Deprecated
	public void paintOverlay(Canvas canvas, Graphics2D g, int x, int y) {
	}

	/** 1 while the element is selected, 2 while it is only highlighted, 0 otherwise. */
	public int getHighlightLevel(boolean withSelection) {
		if (withSelection && isSelected()) {
			return 1;
		}
		return isHighlighted() ? 2 : 0;
	}

	public Appearance getAppearance() {
		Appearance appearance = new Appearance();
		appearance.setMaterial(getMaterial());
		if (isTransparent()) {
			appearance.setTransparencyAttributes(
					new TransparencyAttributes(TransparencyAttributes.BLENDED, 1.0f - getSliderValue()));
		}
		return appearance;
	}

	/** The color of the element when drawn in the role. */
	public Color colorFor(ColorRole role) {
		Selection selection = null;
		if (role == ColorRole.SELECTED || role == ColorRole.SELECTED_VERTEX) {
			selection = new Selection();
			selection.selected = this;
		}
		return getSelectionColor(selection);
	}

	/** Adds the three axes of the surface frame (or the base frame), red, green and blue. */
	protected void renderAxes(BranchGroup group, Canvas canvas) {
		Frame2 frame = this.surfaceFrame != null ? this.surfaceFrame : this.baseFrame;
		if (group == null || frame == null) {
			return;
		}
		double length = this.handleSize > 0.0f ? this.handleSize : 1.0;
		Point32 o = frame.getOrigin();
		Normal3[] axes = { frame.xAxis(), frame.yAxis(), frame.zAxis() };
		LineArray lines = new LineArray(6, LineArray.COORDINATES | LineArray.COLOR_3);
		for (int i = 0; i < 3; i++) {
			Color3f color = new Color3f(i == 0 ? 1.0f : 0.0f, i == 1 ? 1.0f : 0.0f, i == 2 ? 1.0f : 0.0f);
			lines.setCoordinate(2 * i, o);
			lines.setCoordinate(2 * i + 1, new Point32(o.x + length * axes[i].x, o.y + length * axes[i].y,
					o.z + length * axes[i].z));
			lines.setColor(2 * i, color);
			lines.setColor(2 * i + 1, color);
		}
		group.addChild(new Shape3D(lines));
	}

	/** Adds the outline of a square of the given size on the frame. */
	protected void renderFrameMarker(BranchGroup group, Canvas canvas, Frame2 frame, double size, int thickness,
			String styleKey, String style, boolean lighting, boolean texture, String text) {
		if (frame != null) {
			ShapeRenderer.renderOutline(group, frame.cornerPoints(0.0, 0.0, 0.0, size, size), style, styleKey, true,
					false, thickness, lighting || texture, canvas, lighting, texture, text);
		}
	}

	/**
	 * Adds the rectangle of the surface, of the given size on the surface frame, with the
	 * appearance; its back face too if asked, its border if asked.
	 *
	 * @return whether anything was added
	 */
	protected boolean buildSurface(BranchGroup group, Frame2 base, Frame2 surface, double width, double height,
			double thickness, double textureWidth, double textureHeight, double textureDepth, Canvas canvas,
			boolean showBorder, boolean renderLabel, boolean renderFace, boolean renderBackface,
			Appearance appearance, String label, boolean fill, boolean lighting, boolean texture,
			int highlightLevel, String style, int selectedIndex, String kind, int lineWidth) {
		if (group == null || surface == null || width <= 0.0 || height <= 0.0) {
			return false;
		}
		List<Point33> corners = surface.cornerPoints(0.0, 0.0, 0.0, width, height);
		boolean added = false;
		if (renderFace && fill) {
			QuadArray quad = new QuadArray(4, QuadArray.COORDINATES);
			for (int i = 0; i < 4; i++) {
				quad.setCoordinate(i, corners.get(i));
			}
			Appearance look = appearance != null ? appearance : new Appearance();
			if (renderBackface) {
				look.setPolygonAttributes(
						new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0.0f));
			}
			Shape3D face = new Shape3D(quad, look);
			face.setName(renderLabel ? label : null);
			group.addChild(face);
			added = true;
		}
		if (showBorder) {
			ShapeRenderer.renderOutline(group, corners, style, kind, true, false, lineWidth, highlightLevel > 0,
					canvas, lighting, texture, label);
			added = true;
		}
		return added;
	}

	/** Writes the label at the centre of the element, in display coordinates. */
	protected void paintLabel(Canvas canvas, Graphics2D g) {
		String text = getLabel();
		if (text == null || text.isEmpty()) {
			return;
		}
		Point33 c = this.outline != null && this.outline.size() > 2
				? GeomUtil.midpoint(this.outline.get(0), this.outline.get(2)) : getCenter();
		g.setColor(colorFor(isSelected() ? ColorRole.SELECTED : ColorRole.UNSELECTED));
		g.drawString(text, Math.round(c.x), Math.round(c.y));
	}

	/** Draws the line from one point to another, in display coordinates. */
	protected void drawGuide(Point33 from, Point33 to, Frame2 frame, Canvas canvas, Graphics2D g, Color color) {
		if (from == null || to == null) {
			return;
		}
		g.setColor(color);
		g.drawLine(Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y));
	}
}
