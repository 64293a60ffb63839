/*
 * A Java 3D branch group that holds one Shape3D drawn with a shader appearance and drives its look
 * through named shader uniforms. The uniform names come from a 29-entry string table built in the
 * static block. Constructors bind the uniform handles and attach the shape, then may load geometry
 * from a ready GeometryData or from a list of data items turned into one. The PointAttributes that
 * carry point size and antialiasing are static and shared by every group's appearance. The static
 * block registers applyPointSettings as an AppContext listener. Detaching also cancels any pending
 * scheduled task.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import geometry.Color3f;
import geometry.IntPoint;
import geometry.Point4f;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloudGroup extends BranchGroup {
	private static final float unitSize = 1.F;

	private static final boolean debugEnabled = false;

	protected static final PointAttributes defaultPoints;
	protected static final PointAttributes highlightPoints;
	protected static final PointAttributes selectionPoints;
	protected static final PointAttributes pointAttributes;

	protected static final double inversePi = 0.31830987334251404;

	private ShaderAppearance appearance;

	private int index = 0;
	private BoundingBox store = null;

	private Shape3D shape;

	private ScheduledFuture<?> pendingTask;

	public int getIndex()
	{
		return index;
	}

	private boolean active;

	public void setActive(boolean active)
	{
		this.active = active;
		// The boolean is mirrored into the shader as 1 or 0.
		appearanceFactory.setUniform(appearance, strings[15], this.active? 1.F: 0.F);
	}

	public boolean getActive()
	{
		return active;
	}

	public BoundingBox getStore()
	{
		return store;
	}

	@Override
	public void detach()
	{
		super.detach();
		// A task that is already running is not interrupted, and the field stays set after
		// cancelling.
		if(pendingTask != null)
			pendingTask.cancel(false);
	}

	private static ShaderAppearance createAppearance()
	{
		// The appearance is created with no canvas, then given the shared static pointAttributes,
		// so changes made through the static point setters reach every group's appearance at once.
		final ShaderAppearance app = appearanceFactory.createAppearance((Canvas3D)null);
		app.setPointAttributes(pointAttributes);
		return app;
	}

	public PointCloudGroup()
	{
		ArrayUtil2[] thunk = NodeStorage.getArrays();
		appearance = createAppearance();
	    index = 0;
		store = null;

		// The detach capability lets detach() remove a live group from the scene.
		setPickable(false);
		setCapability(BranchGroup.ALLOW_DETACH);
		setUserData(strings[8]);

		// Each handle binds one named uniform with its value type; setAttributes and setWeight
		// write through these handles, so they depend on this binding having run.
		sizeAttr = appearanceFactory.bindUniform(appearance, strings[28], Float.class);
		positionAttr = appearanceFactory.bindUniform(appearance, strings[3], IntPoint.class);
		alphaAttr = appearanceFactory.bindUniform(appearance, strings[22], Float.class);
		scaleAttr = appearanceFactory.bindUniform(appearance, strings[9], Float.class);
		depthAttr = appearanceFactory.bindUniform(appearance, strings[27], Float.class);
		thicknessAttr = appearanceFactory.bindUniform(appearance, strings[24], Float.class);
		countAttr = appearanceFactory.bindUniform(appearance, strings[16], Integer.class);
		weightAttr = appearanceFactory.bindUniform(appearance, strings[7], Float.class);
		// Three more uniforms start at 1 and keep no handle.
		appearanceFactory.setUniform(appearance, strings[13], 1.F);
		appearanceFactory.setUniform(appearance, strings[6], 1.F);
		appearanceFactory.setUniform(appearance, strings[17], 1.F);

        shape = new Shape3D();
	    // These capabilities let setData and setShapeAppearance replace the geometry and
	    // appearance after the shape is live.
	    shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
	    shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
	    shape.setAppearance(appearance);
		addChild(shape);

        if (ArrayUtil2.current() == null)
			NodeStorage.setArrays(new ArrayUtil2[3]);
	}

	public boolean updatePosition(Color3f sz)
	{
		// A point counts as an update only if its Y is higher than the last stored point's, or if
		// no point is stored yet. Example: last Y 2, new Y 3 sets both uniforms and returns true;
		// new Y 1 changes nothing and returns false. A null input still hides the position (flag
		// 0, zero point, stored point cleared) but returns false.
		boolean sw = isAbove(sz, lastPosition);
		if(sz == null || sw)
		{
			// The w component is always 0 for a real point.
			Point4f pt = (sz == null? new Point4f(): new Point4f(sz.x, sz.y, sz.z, 0.F));
			boolean visible = (sz != null);
			lastPosition = (visible? pt: null);
			appearanceFactory.setUniform(appearance, strings[12], visible? 1.F: 0.F);
			appearanceFactory.setUniform(appearance, strings[10], pt);
		}
		return sw;
	}

	private static boolean isAbove(Color3f sz, Point4f lastPosition)
	{
		return (sz != null) && (lastPosition == null || (sz.getY() > lastPosition.getY()));
	}

	public PointCloudGroup(GeometryData geo, boolean active)
	{
		this();
		// setActive needs the appearance built by this(), so it must follow the chained call;
		// bounds are taken from geo only when geo is non-null.
		setActive(active);
		store = new BoundingBox();
		if(geo != null)
			store.setBounds(geo.bounds);
		setData(geo);
		setInteractive(false);
	}

	public void setData(GeometryData geo)
	{
		String userData = (geo != null? geo.getName(): null);
		// A null geo resets the index to 0 but leaves the current geometry in place, because only
		// a non-null geometry replaces it; the name is written as user data only together with
		// geometry.
		index = (geo != null? geo.index: 0);
	    shape.setAppearance(appearance);
	    Geometry geometry = (geo != null? geo.geometry: null);
	    if(geometry != null)
	    {
	    	// The identity check skips setGeometry when the same object is already attached.
	    	if(shape.getGeometry() != geometry)
	    		shape.setGeometry(geometry);
	    	shape.setUserData(userData);
	    }
	}

	private ShaderAttribute sizeAttr;

	public PointCloudGroup(List<DataItem> frame, CameraModel camera)
	{
		this();

		// Bounds grow from every item before loading; a null or empty list leaves an empty box and
		// no geometry.
		store = new BoundingBox();
		if(frame != null && !frame.isEmpty())
		{
			store.addAll(frame);
			loadData(frame, camera);
		}
	}

	private Point4f lastPosition;

	private ShaderAttribute positionAttr;
	private ShaderAttribute alphaAttr;
	private ShaderAttribute scaleAttr;
	private ShaderAttribute depthAttr;
	private ShaderAttribute thicknessAttr;
	private ShaderAttribute countAttr;
	private ShaderAttribute weightAttr;

	private void loadData(List<DataItem> frame, CameraModel camera)
	{
		if(CollectionUtil.isEmpty(frame))
			return;
		
		// The items are streamed into one GeometryData sized by frame.size(); an invalid result
		// leaves the shape unchanged.
		GeometryData geo = new GeometryData(frame.stream(), frame.size(), Sized.Defaults, false, false, 10);
		if(geo.isValid())
			setData(geo);
	}

	public void setShapeAppearance(Appearance appearance)
	{
		if(shape != null)
			shape.setAppearance(appearance);
	}

	public void setAttributes(IntPoint position, float scale, float alpha, float depth, float thickness, int vertexCount)
	{
		// Writes six per-draw uniforms in one call; weight is set separately through setWeight.
		positionAttr.setValue(position);
		scaleAttr.setValue(scale);
		alphaAttr.setValue(alpha);
		depthAttr.setValue(depth);
		thicknessAttr.setValue(thickness);
		countAttr.setValue(vertexCount);
	}

	public void setWeight(double weight)
	{
		// The double is narrowed to float for the uniform.
		weightAttr.setValue((float)weight);
	}

	public void setSize(float sz)
	{
		// If no handle is bound, this binds the uniform named by table entry 5, not the entry 28
		// that the constructor used.
		if(sizeAttr == null)
			sizeAttr = appearanceFactory.bindUniform(appearance, strings[5], Float.class);
		sizeAttr.setValue(sz);
	}

	public void setVisible(boolean paint)
	{
		appearanceFactory.setUniform(appearance, strings[26], paint? 1.F: 0.F);
	}

    public static void applyPointSettings(AppContext app)
    {
        // Keeps the current antialiasing setting and takes only the point size from the app
        // context.
        final boolean enabled = pointAttributes.getPointAntialiasingEnable();
        setPointStyle(app.getPointSize(), enabled);
    }

    public static void setPointStyle(float size, boolean enabled)
    {
    	setPointSize(size);
        setPointAntialiasing(enabled);
    }

    public static void setPointSize(float size)
    {
    	pointAttributes.setPointSize(size);
    }

    public static void setPointAntialiasing(boolean enabled)
    {
        pointAttributes.setPointAntialiasingEnable(enabled);
    }

    public void update(float padding1, boolean visible, double weight, Color3f scale, ActionLog actionLog)
    {

    }

    public static boolean isPointAntialiasing()
    {
        return pointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes()
    {
    	return pointAttributes;
    }

	public void reset()
	{
		appearanceFactory.reset(appearance);
	}

	public void setSelected(boolean selected)
	{
		appearanceFactory.setUniform(appearance, strings[0], selected? 1.F: 0.F);
	}

	public void setInteractive(boolean interactive)
	{
		// This flag is passed as a boolean, not as 1 or 0 like the others.
		appearanceFactory.setUniform(appearance, strings[20], interactive);
	}

	private static final String textKeyB;
	public static final String textKeyC;
	public static final String textKeyF;
	private static final String textKeyA;

	@NotImplemented
	@Deprecated
	public static final String textKeyD;
	@NotImplemented
	@Deprecated
	public static final String textKeyE;
	public static final String textKeyG;
	public static final String textKeyH;

	private static ShaderFactory appearanceFactory = null;

	private static final String[] strings;

	static
	{
		// decodes the string table from two packed parts
		String[] decoded = new String[29];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '\f';
		int position = -1;
		int key = 106;
		boolean lastPart = false;
		// Each part is read as segments: the first segment's length is fixed per part (12, then
		// 19), and each later length is the character stored just after the previous segment.
		// Every character is XORed with the part's key combined with a mask chosen by its index
		// modulo 7.
		while(true)
		{
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch(i % 7)
				{
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 112;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 42;
					break;
				default:
					mask = 12;
					break;
				}
				chars[i] = (char)(chars[i] ^ (key ^ mask));
				i++;
			}
			while(i < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if(position < packedLength)
			{
				segmentLength = packed.charAt(position);
				continue;
			}
			// Once the first part is used up, the loop switches once to the second part with its
			// own key and starting length; after that part ends it stops.
			if(lastPart)
				break;
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0013';
			position = -1;
			key = 103;
		}
		strings = decoded;
		// The named keys point into the decoded table, so each table index must keep its position.
		textKeyD = strings[11];
		textKeyC = strings[2];
		textKeyB = strings[23];
		textKeyG = strings[4];
		textKeyH = strings[19];
		textKeyE = strings[25];
		textKeyA = strings[18];
		textKeyF = strings[14];
		// Four separate attribute objects are made, but only pointAttributes gets write
		// capabilities for size and antialiasing, so only it can change once live.
		defaultPoints = new PointAttributes(1.F, false);
		highlightPoints = new PointAttributes(1.F, false);
		selectionPoints = new PointAttributes(1.F, false);
		pointAttributes = new PointAttributes(1.F, false);
		pointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
		pointAttributes.setCapability(PointAttributes.ALLOW_ANTIALIASING_WRITE);
		Consumer<AppContext> consumer = PointCloudGroup::applyPointSettings;
		// The binding is keyed by a table entry, and the point size from the app context reaches
		// the shared attributes through this consumer.
		AppContext.addListener(consumer, new Binding(strings[21]));
		// appearanceFactory is assigned last in the block; every constructor and uniform setter
		// goes through it.
		appearanceFactory = ShaderFactory.load(strings[1]);
	}
}
