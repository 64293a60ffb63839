package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Color3f;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point33;

/**
 * An element attached to the scene: a placed, drawable part of a group ({@link Bone}). It keeps
 * its bounds, its look (style, color, pattern, transparency), its flags (shown, drawn in 3D or
 * in the map, locked, fixed), its properties and the options the user defines on it, and it
 * reads and writes itself. Subclasses give the geometry.
 */
public abstract class Attachment extends Element2 implements Child, AttachableItem {

	/** The state bits (see {@link #isSet}): the attachment may be read, and written. */
	public static final byte READ = 4;
	public static final byte WRITE = 2;

	/** Whether attachments are in use at all (a setting of the program). */
	public static boolean enabled = true;

	/** The type name of each type code met so far. */
	private static final Map<Integer, String> TYPE_NAMES = new ConcurrentHashMap<>();
	private static final Color HIGHLIGHT = Color.ORANGE;

	protected BoundingBox bounds;
	protected BoundingBox transformedBounds;
	protected AppContext appContext;

	private int type;
	private final String gid = UUID.randomUUID().toString();
	private String label;
	private String text;
	private File source;
	private Bone parent;
	private long timestamp;
	private float sliderValue = 1.0f;
	private String style;
	private Color color = Color.LIGHT_GRAY;
	private byte flags = READ | WRITE;
	private boolean visible = true;
	private boolean hidden;
	private boolean fixed;
	private boolean selected;
	private boolean highlighted;
	private MenuBuilder menu;
	private final Map<String, Object> properties = new HashMap<>();

	private final List<Option> options = new ArrayList<>();
	private final Set<Long> recorded = new HashSet<>();
	private int userCount;
	private boolean dirty;

	protected Attachment() {
		this.type = typeCodeOf(getClass());
	}

	protected Attachment(AppContext appContext, ElementSettings elementSettings) {
		super(elementSettings);
		this.appContext = appContext;
		this.type = typeCodeOf(getClass());
		establish(elementSettings);
	}

	/** Takes the state of the document the attachment belongs to: that of a read-only document can't be written. */
	protected void establish(ElementSettings document) {
		this.flags = document != null && document.isReadOnly() ? READ : READ | WRITE;
	}

	private static int typeCodeOf(Class<?> kind) {
		int code = kind.getName().hashCode() & 0x7fffffff;
		TYPE_NAMES.putIfAbsent(code, kind.getSimpleName());
		return code;
	}

	public int getType() {
		return this.type;
	}

	/** The id that stays the same across files and copies. */
	public String getGid() {
		return this.gid;
	}

	public void setName(String name, boolean notify) {
		this.name = name;
		if (notify) {
			setChanged(true);
		}
	}

	/** @param asLabel show the attachment by the name too: it becomes its label */
	public void setName(String name, boolean notify, boolean asLabel) {
		if (asLabel) {
			this.label = name;
		}
		setName(name, notify);
	}

	public void setLabel(String label, boolean notify) {
		this.label = label;
		if (notify) {
			setChanged(true);
		}
	}

	/** The label, or the name when there is none. */
	public String getTitle() {
		return this.label != null ? this.label : getDisplayName();
	}

	public String getText() {
		return this.text;
	}

	/** The file the attachment was read from; null for one made in the program. */
	public File getSource() {
		return this.source;
	}

	void setSource(File source) {
		this.source = source;
	}

	void setParent(Bone parent) {
		this.parent = parent;
	}

	/** The payload the attachment edits: its group. */
	public Payload2 getPayload() {
		return this.parent;
	}

	/** The settings of the document the attachment belongs to, which its spatial view is made for. */
	public ElementSettings getContext() {
		return getSettings();
	}

	/** The code of the tool that edits this kind of attachment. */
	public int getToolCode() {
		return getType();
	}

	public void setTimestamp(long timestamp, boolean notify) {
		this.timestamp = timestamp;
		if (notify) {
			setChanged(true);
		}
	}

	public float getScale() {
		Matrix42 m = getMatrix();
		return (float) Math.sqrt(m.m00 * m.m00 + m.m10 * m.m10 + m.m20 * m.m20);
	}

	@Override
	public Matrix42 getParentMatrix() {
		return this.parent != null ? this.parent.getWorldMatrix() : identity();
	}

	/** The placement used in the scene graph: the parent's placement times this one, moved with its anchor. */
	public Matrix42 getSceneMatrix() {
		Matrix42 m = new Matrix42(getParentMatrix());
		m.mul(getMatrix());
		followAnchor(m);
		return m;
	}

	/** The placement as it is written to a file. */
	public Matrix42 getSavedMatrix() {
		return new Matrix42(getMatrix());
	}

	/** The placement in the world, in double precision. */
	public Matrix4 getTransform() {
		return new Matrix4(getWorldMatrix());
	}

	@Override
	public BoundingBox getBounds() {
		return this.transformedBounds;
	}

	@Override
	public void updateBounds() {
		if (this.bounds != null) {
			this.transformedBounds = this.bounds.transformed(new Matrix4(getSceneMatrix()));
		}
		notifyBoundsChanged();
	}

	public void notifyBoundsChanged() {
		setChanged(true);
	}

	/** The center: the origin of the attachment in the world. */
	public Point33 getCenter() {
		Matrix42 m = getSceneMatrix();
		return new Point33(m.m03, m.m13, m.m23);
	}

	/** The distance from the center to a point. */
	public double distanceTo(double x, double y, double z) {
		Point33 c = getCenter();
		double dx = x - c.x;
		double dy = y - c.y;
		double dz = z - c.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public boolean intersects(BoundingBox box) {
		return BoundingBox.isValid(this.transformedBounds) && BoundingBox.isValid(box)
				&& this.transformedBounds.intersects(box);
	}

	/** Whether the attachment, placed by {@code placement} instead of its own placement, meets the box. */
	public boolean intersects(BoundingBox box, Matrix4 placement) {
		return BoundingBox.isValid(this.bounds) && BoundingBox.isValid(box)
				&& this.bounds.transformed(placement).intersects(box);
	}

	public boolean isValid() {
		Matrix42 m = getMatrix();
		return m != null && !Float.isNaN(m.m03) && !Float.isNaN(m.m13) && !Float.isNaN(m.m23);
	}

	public boolean isEditable() {
		return !isLocked();
	}

	/** The number of elements the attachment stands for. */
	public int getElementCount() {
		return 1;
	}

	/** The weight of the attachment when the visible ones are chosen. */
	public int weight() {
		return getElementCount();
	}

	/** Recomputes what is drawn. */
	public void refresh() {
		updateBounds();
		setChanged(true);
	}

	/** Rebuilds the geometry. */
	public void rebuild() {
		updateBounds();
		setChanged(true);
	}

	/** Whether the state has all the bits of {@code flag} ({@link #READ}, {@link #WRITE}). */
	public boolean isSet(byte flag) {
		return (this.flags & flag) == flag;
	}

	public boolean isFixed() {
		return this.fixed;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		setChanged(true);
	}

	public void setHidden(boolean hidden, boolean notify) {
		this.hidden = hidden;
		if (notify) {
			setChanged(true);
		}
	}

	/** Whether the attachment is shown: visible and not hidden. */
	public boolean isShown() {
		return this.visible && !this.hidden;
	}

	/** Whether the attachment is drawn in the query's view (3D or map). */
	public boolean matches(Query query) {
		if (!isShown() || !isDrawn()) {
			return false;
		}
		if (query == null) {
			return true;
		}
		return query.isView3D() ? isDrawnIn3D() : isDrawnInMap();
	}

	/** The opacity set with the slider, from 0 to 1. */
	public float getSliderValue() {
		return this.sliderValue;
	}

	public void setSliderValue(float value, boolean notify) {
		this.sliderValue = Math.max(0.0f, Math.min(1.0f, value));
		if (notify) {
			setChanged(true);
		}
	}

	/** Whether the attachment is drawn see-through: its opacity is below 1. */
	public boolean isTransparent() {
		return this.sliderValue < 1.0f;
	}

	public String getStyle() {
		return this.style;
	}

	public void setStyle(String style, boolean notify) {
		this.style = style;
		if (notify) {
			setChanged(true);
		}
	}

	/**
	 * Takes over a style, as from the group that holds the attachment.
	 *
	 * @param keep keep the attachment's own style when it has one
	 */
	public void applyStyle(String style, boolean keep, boolean notify) {
		if (!keep || this.style == null) {
			setStyle(style, notify);
		}
	}

	/** Takes over a style in place of the attachment's own, without telling the listeners. */
	public void applyStyle(String style) {
		applyStyle(style, false, false);
	}

	/**
	 * @param keepAlpha keep the current opacity rather than take the color's
	 */
	public void setColor(Color color, boolean keepAlpha, boolean notify) {
		this.color = color;
		if (!keepAlpha) {
			this.sliderValue = color.getAlpha() / 255.0f;
		}
		if (notify) {
			setChanged(true);
		}
	}

	/** The material of the attachment's color. */
	public Material getMaterial() {
		Color3f c = new Color3f(this.color.getRed() / 255.0f, this.color.getGreen() / 255.0f,
				this.color.getBlue() / 255.0f);
		Material material = new Material();
		material.setDiffuseColor(c);
		material.setAmbientColor(c);
		return material;
	}

	public boolean isSelected() {
		return this.selected;
	}

	/** @param exclusive unselect the other attachments of the group */
	public void setSelected(boolean selected, boolean notify, boolean exclusive) {
		this.selected = selected;
		flagChanged(exclusive && selected, other -> other.selected = false, notify);
	}

	public boolean isHighlighted() {
		return this.highlighted;
	}

	/** @param exclusive take the highlight off the other attachments of the group */
	public void setHighlighted(boolean highlighted, boolean notify, boolean exclusive) {
		this.highlighted = highlighted;
		flagChanged(exclusive && highlighted, other -> other.highlighted = false, notify);
	}

	/** After a flag was set: clears it on the group's other attachments when asked, and tells the listeners if asked. */
	private void flagChanged(boolean clearOthers, Consumer<Attachment> clear, boolean notify) {
		if (clearOthers && this.parent != null) {
			this.parent.forEachAttachment(other -> {
				if (other != this) {
					clear.accept(other);
				}
			});
		}
		if (notify) {
			setChanged(true);
		}
	}

	/** The depth of the attachment in the tree of groups: 0 outside any group. */
	public int getLevel() {
		int level = 0;
		for (Bone b = this.parent; b != null; b = b.getParentBone()) {
			level++;
		}
		return level;
	}

	/** The menu shown for the attachment. */
	public void setMenu(MenuBuilder menu) {
		this.menu = menu;
	}

	/** Whether the attachment is the selection's object. */
	public boolean isSelected(Selection selection, boolean parentCounts, boolean selfCounts) {
		if (selection == null) {
			return false;
		}
		if (selfCounts && (selection.selected == this || this.selected)) {
			return true;
		}
		return parentCounts && this.parent != null && selection.selected == this.parent;
	}

	/** The color to draw with: the highlight when selected, else the attachment's color. */
	public Color getSelectionColor(Selection selection) {
		return isSelected(selection, true, true) ? HIGHLIGHT : this.color;
	}

	public Object getProperty(String key) {
		return this.properties.get(key);
	}

	public void setProperty(String key, Object value, boolean notify) {
		if (value == null) {
			this.properties.remove(key);
		} else {
			this.properties.put(key, value);
		}
		if (notify) {
			setChanged(true);
		}
	}

	/**
	 * The reverberation times measured at the attachment in its three bands, as fractions: the numbers kept among
	 * its properties under these names; 0 where none was measured.
	 */
	public double getReverberationTimeFs() {
		return measured("reverberationTimeFs");
	}

	public double getReverberationTimePps() {
		return measured("reverberationTimePps");
	}

	public double getReverberationTimeLs() {
		return measured("reverberationTimeLs");
	}

	private double measured(String key) {
		Object value = this.properties.get(key);
		return value == null ? 0.0 : Double.parseDouble(value.toString());
	}

	/**
	 * @param withId put the id in front of the name
	 * @return the name to show for the attachment
	 */
	public String getRelevantName(boolean withId) {
		return withId ? getId() + " " + getTitle() : getTitle();
	}

	/** The geometry to draw; a plain attachment has none. */
	public Object getGeometry() {
		return null;
	}

	/** The scene graph of the attachment: a transform group placed by the scene matrix. */
	public BranchGroup createSceneGraph(Canvas canvas) {
		BranchGroup group = new BranchGroup();
		TransformGroup transform = new TransformGroup(new Transform3D(getSceneMatrix()));
		transform.setUserData(this);
		group.addChild(transform);
		return group;
	}

	/** Paints the attachment in a 2D view; a plain attachment has nothing to paint. */
	public void paint(Canvas canvas, Graphics2D g2d) {
	}

	/** The lines that describe the attachment in a text file: the rows of its matrix. */
	public List<String> toLines() {
		List<String> lines = new ArrayList<>();
		Matrix42 m = getSavedMatrix();
		float[] row = new float[4];
		for (int r = 0; r < 3; r++) {
			m.getRow(r, row);
			lines.add(row[0] + " " + row[1] + " " + row[2] + " " + row[3]);
		}
		return lines;
	}

	/** Reads what {@link #toLines()} wrote. */
	public void readLines(List<String> lines, LoadContext context) {
		Matrix42 m = identity();
		int r = 0;
		for (String line : lines) {
			String[] parts = line.trim().split("\\s+");
			if (r < 3 && parts.length == 4) {
				for (int c = 0; c < 4; c++) {
					m.setElement(r, c, Float.parseFloat(parts[c]));
				}
				r++;
			}
		}
		setMatrix(m);
		updateBounds();
		setChanged(true);
	}

	/** Writes the placement, the opacity and the state. */
	public void writeData(SaveContext context) {
		try {
			DataOutputStream out = context.getStream();
			Matrix42 m = getMatrix();
			for (int r = 0; r < 4; r++) {
				for (int c = 0; c < 4; c++) {
					out.writeFloat(m.getElement(r, c));
				}
			}
			out.writeFloat(getSliderValue());
			out.writeByte(this.flags);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			throw new UncheckedIOException(e);
		}
	}

	/** Reads what {@link #writeData} wrote. */
	public boolean readData(DataInputStream in, String fileName, String path) {
		try {
			Matrix42 m = new Matrix42();
			for (int r = 0; r < 4; r++) {
				for (int c = 0; c < 4; c++) {
					m.setElement(r, c, in.readFloat());
				}
			}
			setMatrix(m);
			setSliderValue(in.readFloat(), false);
			this.flags = in.readByte();
			if (fileName != null) {
				this.source = path != null ? new File(path, fileName) : new File(fileName);
			}
			updateBounds();
			setChanged(true);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	// The options the user defines on the attachment, edited in a list.

	public List<Option> getOptions() {
		return this.options;
	}

	/** A copy of the options, for editing. */
	public List<Option> getEntryList() {
		return new ArrayList<>(this.options);
	}

	public List<Option> getEntries() {
		return this.options;
	}

	public void setEntries(List<Option> entries, boolean markDirty) {
		this.options.clear();
		this.options.addAll(entries);
		if (markDirty) {
			this.dirty = true;
		}
	}

	public int getOriginalCount() {
		return this.options.size();
	}

	public Option getOriginal(int row) {
		return this.options.get(row);
	}

	/** Whether the option in the given row may be removed. */
	public ComponentState getState(int row) {
		if (row < 0 || row >= this.options.size()) {
			return ComponentState.HIDDEN;
		}
		return this.options.get(row).isEditable() ? ComponentState.ENABLED : ComponentState.READ_ONLY;
	}

	public boolean isEditAllowed() {
		return !isLocked();
	}

	/** Notes that the option with the given id was changed. */
	public void record(long optionId) {
		this.recorded.add(optionId);
		this.dirty = true;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		if (!dirty) {
			this.recorded.clear();
		}
	}
}
