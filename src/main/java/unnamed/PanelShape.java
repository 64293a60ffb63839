package unnamed;

import geometry.Matrix4;
import geometry.Normal3;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;

import annotations.Localized;

import images.ImageSource;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Represents a panel item.
 */
public class PanelShape extends Element3
{
    public static final int TYPE_ID = 3504;

    /**
     * Scale of the rendered symbol relative to the larger extent of the panel
     * shape.
     */
    private static final float SIZE_FACTOR = 0.15f;

    /** The segment count. */
    public static final int SEGMENT_COUNT = 32;

    private static final String typeName;

    /** The rename map. */
    private static final Map<String, String> renameMap;

    /** The path rename map. */
    private static final Map<String, String> pathRenameMap;

    /**
     * Shape kind value compared by {@link #getKind()}.
     */
    public static final String KIND_ALTERNATE;

    /**
     * Shape kind value selecting the rectangular box geometry.
     */
    public static final String KIND_BOX;

    static
    {
        final String[] pool = new String[144];
        int count = 0;

        // the strings are stored in two encoded blocks, each with its own key
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\u000e';
        int key = 113;
        boolean secondPart = false;
        int offset = -1;

        while (true)
        {
            offset++;
            final char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;

            do
            {
                int mask;

                switch (index % 7)
                {
                    case 0:
                        mask = 72;
                        break;

                    case 1:
                        mask = 5;
                        break;

                    case 2:
                        mask = 40;
                        break;

                    case 3:
                        mask = 16;
                        break;

                    case 4:
                        mask = 100;
                        break;

                    case 5:
                        mask = 112;
                        break;

                    default:
                        mask = 77;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            pool[count++] = new String(chars).intern();
            offset += chunkLength;

            if (offset < encodedLength)
            {
                // the next chunk length is stored in front of the chunk
                chunkLength = encoded.charAt(offset);
                continue;
            }

            if (secondPart)
            {
                break;
            }

            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0004';
            key = 86;
            offset = -1;
        }

        strings = pool;

        KIND_ALTERNATE = pool[0x2A];
        typeName = pool[0x1B];
        KIND_BOX = pool[0x86];

        renameMap = new HashMap<>();

        renameMap.put(pool[0x59], pool[0x3C]);
        renameMap.put(pool[0x82], pool[0x3E]);
        renameMap.put(pool[0x16], pool[0x17]);
        renameMap.put(pool[0x6F], pool[0x83]);
        renameMap.put(pool[0x25], pool[0x3]);
        renameMap.put(pool[0x49], pool[0x81]);
        renameMap.put(pool[0x2], pool[0x5C]);
        renameMap.put(pool[0x1], pool[0x67]);
        renameMap.put(pool[0x72], pool[0x68]);
        renameMap.put(pool[0x38], pool[0x7A]);

        pathRenameMap = new HashMap<>();

        pathRenameMap.put(pool[0x18], pool[0x2B]);
        pathRenameMap.put(pool[0x54], pool[0x0D]);
        pathRenameMap.put(pool[0x8B], pool[0x69]);
        pathRenameMap.put(pool[0x32], pool[0x1D]);
        pathRenameMap.put(pool[0x75], pool[0x61]);
        pathRenameMap.put(pool[0x74], pool[0x37]);
        pathRenameMap.put(pool[0x55], pool[0x5B]);
        pathRenameMap.put(pool[0x8E], pool[0x1A]);
        pathRenameMap.put(pool[0x30], pool[0x0E]);
        pathRenameMap.put(pool[0x35], pool[0x8A]);
    }

    /**
     * The points defining the polygon outline of the shape.
     */
    private List<Point33> outlinePoints = new ArrayList<>();

    /**
     * Ordered points that represent the peripheral border of the shape.
     */
    private List<Point33> meshPoints = new ArrayList<>();

    /**
     * Surface used for distance tests of rectangular shapes.
     */
    private ImplicitSurface surface;

    /**
     * The length along the primary axis.
     */
    private double lengthU;

    /** The length v. */
    private double lengthV;

    /** The mesh. */
    private Attachment mesh = null;

    /** The label text. */
    private String labelText = null;

    /**
     * Gets the outline points.
     *
     * @return the outline points
     */
    @Override
    public List<Point33> getOutlinePoints()
    {
        return outlinePoints;
    }

    /**
     * Gets the mesh points.
     *
     * @return the mesh points
     */
    @Override
    public List<Point33> getMeshPoints()
    {
        return meshPoints;
    }

    /**
     * Instantiates a new panel shape.
     */
    public PanelShape()
    {
        super();
        return;
    }

    /**
     * Instantiates a new panel shape.
     *
     * @param acontext
     *            the acontext
     * @param settings
     *            the settings
     */
    public PanelShape(AppContext acontext, ElementSettings settings)
    {
        super(acontext, settings);
        return;
    }

    /**
     * Initializes the element.
     *
     * @param appContext
     *            the appContext
     * @param settings
     *            the settings
     */
    @Override
    public void init(AppContext appContext, ElementSettings settings)
    {
        super.init(appContext, settings);
        return;
    }

    /**
     * Applies an attribute list to this instance.
     *
     * @param _attributes_ the attributes
     */
    @Override
    public void applyAttributes(Attributes2 _attributes_)
    {
        super.applyAttributes(_attributes_);

        if (attributes == null)
        {
            return;
        }

        this.mesh = null;
        final Point32 endPoint = frame.toGlobal(0., 0., -depth);
        final Point32 basePoint = frame.toGlobal(0., 0., 0.);

        if (getAttribute(strings[0x8F]).equals(KIND_BOX))
        {
            this.mesh = new Box2(null, getCameraModel());

            ((Box2) this.mesh).setBounds(frame,
                -sizeU / 2., -sizeV / 2., -depth, //
                sizeU / 2., sizeV / 2., 0.);

            ((Box2) this.mesh).setFaces(new boolean[] {
                false, true, true, true, true, false
            });

            this.mesh.setVisible(true);

            // outlinePoints comprise a rectangle for the box
            outlinePoints = frame.rectangle(0, 0, 0, sizeU, sizeV);

            surface = new PlaneThreePoints(outlinePoints.get(0), outlinePoints.get(1), outlinePoints.get(2));
        }
        else
        {
            this.mesh = new Shape2(null, getCameraModel());
            ((Shape2) this.mesh).setAxis(endPoint, basePoint, 0.5 * sizeU);
            ((Shape2) this.mesh).setCaps(new boolean[2]);
            this.mesh.rebuild();
            this.mesh.setVisible(true);

            outlinePoints = Arrays.asList(RingFactory.ring(frame, 0.5 * sizeU, SEGMENT_COUNT));

            surface = new PolygonSurface(outlinePoints, false);
        }

        if (this.mesh != null)
        {
            this.mesh.setStyle(strings[0x51], false);
            this.mesh.setColor(Color.YELLOW, false, false);
            this.mesh.setPattern(strings[5]);
        }

        final String _label = (String) attributes.get(strings[0x77]);

        final String currentLabel = getLabel();

        if ((currentLabel == null) || currentLabel.isEmpty())
        {
            setLabel(_label, false);
        }

        this.labelText = _label;

        return;
    }

    /**
     * Returns user-entered properties for this instance as a {@link ActionLog}.
     *
     * @return the properties
     */
    @Override
    public ActionLog buildProperties()
    {
        final ActionLog props = new ActionLog();

        addGeometryProperties(props, -1, getBaseKind(), frame, sizeU, sizeV, surfaceFrame, getCameraModel());

        final Element3 other = Settings3.findOtherMarker(this);

        final Frame2 _item = other != null
            ? other.getFrame(1) : null;

        if (_item != null && surfaceFrame != null)
        {
            final Point32 p0 = isReversed()
                ? surfaceFrame.getCenter()
                : _item.getCenter();

            final Point32 p1 = isReversed()
                ? _item.getCenter()
                : surfaceFrame.getCenter();

            final Frame2 ec = isReversed()
                ? frame : other.frame;

            final Vector3 d = GeomUtil.difference(p0, p1);
            final Vector3 u = ec.toLocalDirection(d.x, d.y, d.z);

            final double lengthLeft = Math.abs(u.x);
            final double lengthRight = Math.abs(u.y);

            props.put(LabelParser.buildKey(
                strings[0x73], -1, -1, false, false, false, false, false),
                Double.valueOf(lengthLeft));

            props.put(LabelParser.buildKey(
                strings[0x39], -1, -1, false, false, false, false, false),
                Double.valueOf(lengthRight));
        }

        return props;
    }

    /**
     * Gets the clearance.
     *
     * @return the clearance
     */
    @Override
    public double getClearance()
    {
        if (surfaceFrame == null || frame == null)
        {
            return 0.;
        }

        final Element3 other = Settings3.findOtherMarker(this);

        if (other == null)
        {
            return 0.;
        }

        final Frame2 _item = other != null
            ? other.getFrame(1) : null;

        if (_item == null)
        {
            return 0.;
        }

        final Point32 p0 = isReversed()
            ? surfaceFrame.getCenter()
            : _item.getCenter();

        final Point32 p1 = isReversed()
            ? _item.getCenter()
            : surfaceFrame.getCenter();

        final Frame2 nc = isReversed()
            ? frame
            : other.frame;

        final Vector3 d = GeomUtil.difference(p0, p1);
        final Vector3 u = nc.toLocalDirection(d.x, d.y, d.z);
        final double dpp = Math.abs(u.z);

        return Math.min(Settings3.clearanceFactor * dpp, Settings3.maxClearance);
    }

    /**
     * Test if the element can be moved in the 3D view.
     *
     * @param state the state
     * @param canvas the canvas
     * @return true, if successful
     */
    @Override
    public boolean canDrag(EditState state, Canvas canvas)
    {
        if ((isLocked()))
        {
            return false;
        }

        return true;
    }

    /**
    * Handles changes to element geometry from user actions.
    *
    * @param state the state
    * @param canvas the canvas
    * @param ev the ev
    * @param _xFloor the x floor
    * @param _yFloor the y floor
    * @param selectionPoint the selection point
    * @param rightClick the right click flag
    * @param dragState the drag state
    * @return true, if successful
    */
    @Override
    public boolean handleDrag(
        EditState state, Canvas canvas, PointerEvent ev,
        int _xFloor, int _yFloor, Point32 selectionPoint,
        boolean rightClick, DragState dragState)
    {
        boolean status = false;


        final ViewMode viewMode = new ViewMode(canvas);
        final int viewType = viewMode.type;

        final Frame2 _item = viewMode.isMapView()
            ? viewMode.frameFor(this)
            : surfaceFrame;

        final RotationFrame manipulator = new RotationFrame(canvas,
            new Point2d(_xFloor, _yFloor),
            new Point2d(ev.x, ev.y),
            getCameraModel());

        final Point32 endPoint = manipulator.getEnd();
        final Point32 midPoint = manipulator.getStart();

        switch (viewType)
        {
            case 2:
                if (getAttribute(strings[0x8F]).equals(KIND_BOX))
                {
                    status = dragRectangle(state, _item, endPoint, midPoint, false);
                }
                break;

            default:
                if (getAttribute(strings[0x8F]).equals(KIND_BOX))
                {
                    status = dragRectangle(state, _item, endPoint, midPoint,
                        (state.lastEvent != null && state.lastEvent.shiftDown));
                }
                else
                {
                    status = dragCircle(state, _item, endPoint, midPoint);
                }
                break;
        }

        if (status)
        {
            fireGeometryChanged();
            markModified();
            recomputeGeometry();
        }

        return status;
    }

    /**
     * Provides the render modes of the object.
     *
     * @param canvas the canvas
     * @return the render modes
     */
    @Override
    public RenderMode[] getRenderModes(Canvas canvas)
    {
        return RenderModes.STANDARD;
    }

    /**
     * Recompute geometry to optimize performance of common operations
     * such as rendering and hit testing.
     */
    @Override
    public void recomputeGeometry()
    {
        super.recomputeGeometry();

        // reset the derived frame
        this.surfaceFrame = null;

        // reset the derived border points
        this.meshPoints = null;

        if (vertices == null || !shapeDefined)
        {
            return;
        }

        // normal of the plane fitted to the vertices
        Vector3 _familyNormal = PlaneFitter.fitNormal(vertices);

        Point33 centerPoint = null;
        Vector3 uAxisDirection = null;
        Vector3 vAxisDirection = null;

        if (getAttribute(strings[0x8F]).equals(KIND_BOX))
        {
            /**
             * rectangular shapes are defined by 4 vertices
             */
            if (vertices.size() != 4)
            {
                return;
            }

            this.lengthU = GeomUtil.distance(
                (Point3) vertices.get(0), (Point3) vertices.get(1));

            this.lengthV = GeomUtil.distance(
                (Point3) vertices.get(1), (Point3) vertices.get(2));

            centerPoint = GeomUtil.midpoint(
                vertices.get(0),
                vertices.get(2));

            final Normal3 nL = GeomUtil.direction(
                vertices.get(0),
                vertices.get(1));

            final Normal3 nR = GeomUtil.direction(
                vertices.get(1),
                vertices.get(2));

            uAxisDirection = GeomUtil.project(nL,
                _familyNormal, false
            );

            uAxisDirection.normalize();

            vAxisDirection = GeomUtil.project(nR,
                _familyNormal, false
            );

            vAxisDirection.normalize();
        }
        else
        {
            /**
             * other shapes are circles through the first three vertices
             */
            if (vertices.size() <= 2)
            {
                return;
            }

            centerPoint = new Point33(
                BoundsFactory.circleCenter(
                    vertices.get(0), vertices.get(1), vertices.get(2)));

            this.lengthU = 2 * GeomUtil
                .distance(centerPoint, (Point3) vertices.get(0));

            this.lengthV = this.lengthU;
            uAxisDirection = GeomUtil.project(
                frame.getAxisU(), _familyNormal,
                false
            );

            uAxisDirection.normalize();

            vAxisDirection = GeomUtil.project(
                frame.getAxisV(), _familyNormal,
                false
            );

            vAxisDirection.normalize();
        }

        //  The 2D frame represents the local surface of the symbol in 3D.
        surfaceFrame = new Frame2();
        surfaceFrame.moveTo((Tuple3f) centerPoint);
        surfaceFrame.setAxes(uAxisDirection, vAxisDirection,
            false, false);

        if (getAttribute(strings[0x8F]).equals(KIND_BOX))
        {
            meshPoints = vertices;
        }
        else
        {
            meshPoints = Arrays.asList(RingFactory.ring(surfaceFrame,
                getEffectiveLengthU() / 2.0,
                SEGMENT_COUNT));
        }

        // the symbol size scales with the larger extent
        this.symbolSize = SIZE_FACTOR * (float)
            Math.max(this.lengthU, this.lengthV);


        this.invalidateBounds();
        return;
    }

    /**
     * Gets the mesh.
     *
     * @return the mesh
     */
    @Override
    public Attachment getMesh()
    {
        return mesh;
    }

    /**
     * Renders the variant in a 3D view by adding nodes to a scene graph.
     *
     * @param graphicsGroup the graphics group
     * @param canvas the canvas
     * @param options the attrs
     */
    @Override
    public void render(BranchGroup graphicsGroup, Canvas canvas,
        RenderOptions options)
    {
        final int visibilityState = getVisibility(true);
        final String local = getLayer(canvas.getModeName());
        final ViewMode modeFilter = new ViewMode(canvas);

        if (modeFilter
            .isMapView())
        {
            /**
             * This section renders a 2D symbol in map mode representing the outline
             * of the panel.
             */
            renderOutline2D(graphicsGroup,
                getMeshPoints(),
                this.getOutlinePoints(),
                frame, canvas,
                Settings3.showMeshes,
                false, false, true,
                getStyle(),
                "", true, isSelected(),
                getOpacity(), visibilityState,
                getScale(),
                -1);

            renderChildren(graphicsGroup, canvas);
            return;
        }

        final String _kind = ((visibilityState == 1)
            ? strings[0x71]
            : ((visibilityState == 0)
                ? strings[0x6B]
                : strings[0x58]));

        final Color _color = Blending.toColor(
            Canvas.colorFor(ColorRole.UNSELECTED, _kind, null, canvas));

        if (Settings3.showMeshes && mesh != null)
        {
            final SceneNode meshNode = this.mesh.buildNode(canvas, this).node;

            if (meshNode != null)
            {
                graphicsGroup.addChild(meshNode);
            }

            // The following outlines the panel surface
            final String _arrowShape = strings[0x8C];

            ShapeRenderer.drawPolygon(graphicsGroup,
                this.getOutlinePoints(),
                _color, _arrowShape,
                true, false,
                0.0f,
                false, canvas,
                isSelected(),
                getOpacity(),
                local);

            final double radiusMeters = 0.3 * Math.min(
                getWidth(), getHeight());

            renderHandle(
                graphicsGroup, canvas,
                frame, radiusMeters, 1,
                strings[0x0A],
                getScale(),
                isSelected(),
                getOpacity(),
                local);
        }

        if (shapeDefined && getMeshPoints() != null && getMeshPoints().size() >= 3)
        {
            ShapeRenderer.drawPolygon(graphicsGroup,
                getMeshPoints(), _color, _kind,
                true, false,
                0.0f,

                false, canvas,
                isSelected(),
                getOpacity(),
                local);
        }

        renderChildren(graphicsGroup, canvas);

        return;
    }

    /**
     * Renders the vertices in a 2D image overlay.
     *
     * @param canvas the canvas
     * @param d the g2d
     */
    @Override
    public void paint(Canvas canvas, Graphics2D d)
    {
        final Color _displayColor = Canvas.scaledColorFor(
            ColorRole.SELECTED_VERTEX,
            "",
            getScale(),
            null, canvas);

        final List<Point32> vertexList = toDisplayPoints(vertices);

        if (CollectionUtil.isEmpty((Collection<?>) vertexList)
            || (frame == null) || getDetailLevel() <= 1)

        {
            paintLabel(canvas, d);
            return;
        }

        if (new ViewMode(canvas).isMapView()
            || isSelected())
        {
            for (int i = 0; i < vertexList.size(); ++i)
            {
                final int diameter = i != getActiveVertex() ? 6 : 12;
                final Composite blending = i != getActiveVertex() ? Blending.NORMAL : Blending.HIGHLIGHT;

                FeatureFlags.drawVertex(vertexList.get(i), diameter, canvas, d,
                    getScale(), _displayColor, true, true, blending,
                    false);
            }
        }

        paintLabel(canvas, d);
        return;
    }

    /**
     * Delegate to superclass method.
     *
     * @return the notes
     */
    @Override
    public List<String> getNotes()
    {
        return super.getNotes();
    }

    /**
     * Delegate to superclass method.
     *
     * @param notes the new notes
     * @param ac the ac
     */
    @Override
    public void setNotes(List<String> notes, LoadContext ac)
    {
        super.setNotes(notes, ac);

        applyAttributes((Attributes2) null);
        recomputeGeometry();
        fireLoaded();

        return;
    }

    /**
     * Gets the type id.
     *
     * @return the type id
     */
    @Override
    public int getTypeId()
    {
        return TYPE_ID;
    }

    /**
     * Gets the distance of the point <code>(x, y, z)</code> to the shape.
     *
     * @param x the x
     * @param y the y
     * @param z the z
     * @return the distance
     **/
    @Override
    public double distanceTo(double x, double y, double z)
    {
        final Frame2 _item = shapeDefined
            ? surfaceFrame
            : frame;

        double result = Double.POSITIVE_INFINITY;

        if (getAttribute(strings[0x8F]).equals(KIND_BOX))
        {
            final ImplicitSurface implicit = shapeDefined && vertexSurface != null
                ? vertexSurface
                : surface;

            if (implicit != null && implicit.isValid())
            {
                result = implicit.distance(x, y, z);
            }
        }
        else
        {
            result = Math.abs(BoundsFactory.circleDistance(
                _item.localU(x, y, z),
                _item.localV(x, y, z),
                0., 0.,
                0.5 * getEffectiveLengthU()
                ));
        }

        if (mesh != null)
        {
            final double tunnelDistance = mesh.distanceTo(x, y, z);

            if (Math.abs(tunnelDistance) < Math.abs(result))
            {
                result = tunnelDistance;
            }
        }

        return result;
    }

    /**
     * Define a bounding shape for hit testing.
     *
     * @return the bounds snapshot
     */
    @Override
    public BoundingBox createSnapshot()
    {
        final BoundingBox _snapShot = new BoundingBox();

        if (mesh != null)
        {
            _snapShot.add(
                mesh.getBounds());
        }

        if (!CollectionUtil.isEmpty((Collection<?>) getMeshPoints()))
        {
            _snapShot.add(
                BoxFactory.enclosing(getMeshPoints()));
        }

        return _snapShot;
    }

    /**
     * Border points are not provided for panels.
     *
     * @param point the point
     * @return null
     */
    @Override
    public List<Point32> getBorderPoints(Point32 point)
    {
        return null;
    }

    /**
     * Gets the label.
     *
     * @return the label
     */
    @Override
    public String getLabel()
    {
        return CollectionUtil.isEmpty((Collection<?>) labels) ?

            (labelText != null ? labelText : "")

            : labels.get(0);
    }

    /**
     * Indicates the display precedence of this element.
     *
     * @return the priority
     */
    @Override
    public int getPriority()
    {
        final String firstKey = LabelParser.normalizeName(strings[0x11]);

        int priority = priorityOf(firstKey);

        if (priority != 1)
        {
            return priority;
        }

        final String secondKey = LabelParser.normalizeName(strings[0x41]);

        priority = priorityOf(secondKey);

        if (priority != 1)
        {
            return priority;
        }

        final String thirdKey = LabelParser.normalizeName(strings[0x50]);

        priority = priorityOf(thirdKey);

        if (priority != 1)
        {
            return priority;
        }

        final String fourthKey = LabelParser.normalizeName(strings[0x24]);

        priority = priorityOf(fourthKey);

        if (priority != 1)
        {
            return priority;
        }

        final String fifthKey = LabelParser.normalizeName(strings[0x46]);
        priority = priorityOf(fifthKey);

        if (priority != 1)
        {
            return priority;
        }

        final String sixthKey = LabelParser.normalizeName(strings[0x12]);

        priority = priorityOf(sixthKey);

        if (priority != 1)
        {
            return priority;
        }

        final String seventhKey = LabelParser.normalizeName(strings[0x19]);

        priority = priorityOf(seventhKey);

        if (priority != 1)
        {
            return priority;
        }

        return 1;
    }

    /**
     * Delegate to superclass method.
     *
     * @return the name
     */
    @Override
    public String getName()
    {
        return super.getName();
    }

    /**
     * Gets the kind of the panel.
     *
     * @return the kind
     */
    @Override
    @Deprecated
    public String getKind()
    {
        final String type = getAttribute(strings[0x89]);

        if (type != null && strings[0x47].equalsIgnoreCase(type))
        {
            return strings[0x22];
        }

        final String shape = getAttribute(strings[0x8F]);

        if (strings[0x2A].equalsIgnoreCase(shape))
        {
            return strings[0x2A];
        }
        else if (strings[0x86].equalsIgnoreCase(shape))
        {
            return strings[0x86];
        }

        return getBaseKind();
    }

    /**
    * Get the start date for panel shape depends on the isReversed flag.
    *
    * @return the start date
    */
    @Override
    public Date getStartDate()
    {
        return isActive() && isReversed()
            ? new Date()
            : null;
    }

    /**
    * Get the end date for panel shape depends on the reversed flag.
    *
    * @return the end date
    */
    @Override
    public Date getEndDate()
    {
        return isActive() && !isReversed()
            ? new Date()
            : null;
    }

    /**
     * Gets the internal flag indicating if this object is in the reversed state.
     *
     * @return true, if is reversed
     */
    public boolean isReversed()
    {
        return getTypeName().endsWith(strings[0x5A]);
    }

    /**
     * Transforms components of the label used to look up attributes.
     *
     * @param parser the parser
     * @return the transformed parser, or null
     */
    @Override
    protected LabelParser mapLabel(LabelParser parser)
    {
        if (parser == null)
        {
            return null;
        }

        final boolean _isReversed = isReversed();

        LabelParser result = null;

        final String newName = pathRenameMap.get(parser.baseName);

        if (newName != null)
        {
            result = _isReversed
                ? null
                : new LabelParser(parser.rawLabel.replace(
                    parser.baseName,
                    newName));
        }
        else if (renameMap.containsKey(parser.baseName))
        {
            result = _isReversed
                ? parser
                : null;
        }
        else
        {
            result = parser;
        }

        return (result == null)
            ? null
            : result;
    }

    /**
     * Gets the summary to use in the left summary label.
     *
     * @return the summary left
     */
    @Override
    public String getSummaryLeft()
    {
        final Element3 other = Settings3.findOtherMarker(this);

        final String leftLabel = joinPair(getElevationText(),
            other != null ? other.getElevationText()
                : null,
            isReversed(), strings[0x56]);

        return leftLabel;
    }

    /**
     * Gets the summary text, stacking the details of this element and its pair.
     *
     * @return the summary text
     */
    @Override
    public String getSummaryText()
    {
        final boolean _isReversed = isReversed();

        final Element3 other = Settings3.findOtherMarker(this);

        String rows[] = (_isReversed
            ? new String[] {
                getDetailText(),
                other != null ? other.getDetailText()
                    : null
            }
            : new String[] {
                other != null ? other.getDetailText()
                    : null,
                getDetailText(),
            });

        String result = null;

        if (rows[0] != null || rows[1] != null)
        {
            // only if at least one of the two fields is populated
            if ("".equals(rows[0])
                && "".equals(rows[1]))
            {
                result = "";
            }
            else
            {
                result = !CollectionUtil.isBlank(rows[0])
                    ? rows[0]
                    : "";

                if (!CollectionUtil.isBlank(rows[1]))
                {
                    result = CollectionUtil.isBlank(result)
                        ? rows[1]
                        : (result + '\n' + rows[1]);
                }
            }
        }

        return result;
    }

    /**
     * Gets the summary to use in the right summary label.
     *
     * @return the summary right
     */
    @Override
    public String getSummaryRight()
    {
        final Element3 other = Settings3.findOtherMarker(this);

        final String rightLabel = joinPair(getHeadingText(),
            other != null ? other.getHeadingText() : null,
            isReversed(), "");

        return rightLabel;
    }

    /**
     * Joins two values into a single label.
     *
     * @param left left input value
     * @param right right input value
     * @param isReversed the is reversed
     * @param separator character to delimit between groups
     * @return label comprised of two groups concatenated into a single label with a
     *         separator character delimiting between groups
     */
    private static String joinPair(
        String left, String right,
        boolean isReversed, String separator)
    {
        String result = null;

        String rows[] = (isReversed
            ? new String[] {
                left, right
            }
            : new String[] {
                right, left
            });

        if (rows[0] != null || rows[1] != null)
        {
            if ("".equals(rows[0])
                && "".equals(rows[1]))
            {
                result = "";
            }
            else
            {
                if (CollectionUtil.isBlank(rows[0]))
                {
                    rows[0] = "";
                }

                if (CollectionUtil.isBlank(rows[1]))
                {
                    rows[1] = "";
                }

                result = rows[0] + separator + rows[1];
            }
        }

        return result;
    }

    /**
    * Name of icon resource to display in the element browser.
    *
    * @return the icon name
    */
    @Override
    @Localized
    public String getIconName()
    {
        return strings[0x78];
    }

    /**
     * Gets the display name for the specified object.
     *
     * @return the display name
     */
    @Override
    @Localized
    public String getDisplayName()
    {
        final String kind = getKind();

        if (kind.equals(strings[0x63]))
        {
            return Messages.get(strings[0x87], new Object[0]);
        }

        if (kind.equals(strings[0x70]))
        {
            return Messages.get(strings[0x40], new Object[0]);
        }

        if (kind.equals(KIND_BOX))
        {
            return Messages.get(strings[0x10], new Object[0]);
        }

        return Messages.get(strings[0x20], new Object[0]);
    }

    /**
     * Adds the mesh specification for this element to the properties.
     *
     * @param prefix the prefix
     * @param mesh the mesh
     * @return the action log
     */
    @Override
    public ActionLog buildMeshProperties(String prefix, ActionLog mesh)
    {
        if (frame == null)
        {
            return null;
        }

        final ActionLog results = super.buildMeshProperties(prefix, mesh);

        final ShapeSpec meshSpec = (ShapeSpec) results.get(strings[0x06]);

        meshSpec.enabled = true;

        final Path container = Paths.get(
            Workspace.current().getMeshDir(),
            Long.toString(getId()));

        meshSpec.baseDir = container;

        meshSpec.fileName = strings[0x09];

        meshSpec.targetDir = container;

        final Frame2 _item = new Frame2(
            frame);

        final Point32 midPoint = frame.toGlobal(
            0., 0., -0.5 * depth);

        _item.setOrigin((Tuple3d) midPoint);

        meshSpec.setPose(_item);
        meshSpec.alignTo(_item, getCameraModel());

        meshSpec.setQuality(Settings3.meshQuality);
        meshSpec.setDetail(Settings3.meshDetail);
        meshSpec.setThreshold(Settings3.meshThreshold);
        meshSpec.setMargin(Settings3.meshMargin);

        meshSpec.namedWithId = true;

        meshSpec.includeTextures = isExportable() //
            ? Settings3.includeTextures
            : false;

        meshSpec.optimize = Settings3.optimizeMeshes;
        meshSpec.weld = Settings3.weldVertices;
        meshSpec.compress = Settings3.compressMeshes;

        final int maxFiles = 2;

        meshSpec.maxFiles = maxFiles;
        return results;
    }

    /**
     * Initializes a default shape for the element with default
     * physical dimensions representing the object dimensions.
     *
     * @return true, if successful
     */
    @Override
    public boolean initDefaultShape()
    {
        if (frame == null)
        {
            return false;
        }

        final Frame2 pos = getBasePosition();

        if (pos == null)
        {
            return false;
        }

        if (getAttribute(strings[0x44]).equals(strings[0x43]))
        {
            vertices = pos.rectangle(0., 0., 0., sizeU, sizeV);
        }
        else
        {
            final double r = 0.5 * sizeU;

            vertices = new ArrayList<>();

            double ang = 0;

            vertices.add(new Point33(
                pos.toGlobal(
                    r * Math.cos(ang),
                    r * Math.sin(ang),
                    0.)));

            ang = (2 * Math.PI) / 3;

            vertices.add(new Point33(
                pos.toGlobal(
                    r * Math.cos(ang),
                    r * Math.sin(ang),
                    0.)));

            ang = (4 * Math.PI) / 3;

            vertices.add(new Point33(
                pos.toGlobal(
                    r * Math.cos(ang),
                    r * Math.sin(ang),
                    0)));
        }

        // trigger refresh
        shapeDefined = true;
        recomputeGeometry();

        updateFromImage();

        // synchronize derived state
        recomputeGeometry();
        savedRevision = revision;

        shapeDefined = true;
        setModified(true);

        return true;
    }

    /**
     * Updates the shape for the element based on pixels of its image
     * around the base point.
     *
     * @return true, if successful
     */
    @Override
    public boolean updateFromImage()
    {
        if (!isActive())
        {
            return false;
        }

        if (surfaceFrame == null)
        {
            return false;
        }

        final PixelInfo info = getPixelInfo();

        if (info == null)
        {
            return false;
        }

        final Frame2 _item = getBasePosition();

        final ImageSource _pic = getImageSource(0);

        final BufferedImage image = _pic == null
            ? null
            : _pic.getImage();

        if (image == null)
        {
            return false;
        }

        final int width = image.getWidth();

        final double gridSpacing = info.extent / width;

        final double rayLength = Settings3.rayLength;

        List<Point33> projections = null;

        if (getAttribute(strings[0x8F]).equals(KIND_BOX))
        {
            /**
             * A rectangle is sampled over its extent plus a margin on each side.
             */
            Point2d dims = new Point2d(
                sizeU + 2.0 * Settings3.imageMargin,
                sizeV + 2.0 * Settings3.imageMargin);

            projections = ImageSampler.sampleRectangle(image, gridSpacing,
                _item, rayLength, null, dims, null);
        }
        else
        {
            /**
             * A circle is centered on the base point.
             */
            double radius = 0.5 * sizeU + Settings3.imageMargin;

            projections = ImageSampler.sampleCircle(image,
                gridSpacing,
                _item,
                rayLength,
                null, radius,
                0.0
            );
        }

        if (CollectionUtil.isEmpty((Collection<?>) projections))
        {
            return false;
        }

        final PlaneFit hit = PlaneFit.fit(projections,
            AppSettings3.planeTolerance,
            true
        );

        if (hit.error > 0.00001)
        {
            return false;
        }

        if (hit.normal == null)
        {
            return false;
        }

        final List<Point33> mappedVertices = new ArrayList<>();

        for (Point33 vertex : vertices)
        {
            final Point32 updated = GeomUtil.intersect(hit.point,
                hit.normal,
                vertex,
                hit.normal);

            if (updated == null)
            {
                return false;
            }

            mappedVertices.add(new Point33(
                updated));
        }

        vertices = mappedVertices;

        recomputeGeometry();
        savedRevision = revision;

        shapeDefined = true;
        setModified(true);

        markModified();
        return true;
    }

    /**
     * Computes the nearest vertex to the given cursor point in the view.
     *
     * @param windowX x-coordinate integer input
     * @param windowY y-coordinate integer input
     * @param canvas the canvas
     * @param cursorPosition the cursor position
     * @param maxDistance the max distance
     * @return index of the item nearest the point
     */
    @Override
    public int findNearestVertex(int windowX, int windowY,
        Canvas canvas, Point32 cursorPosition, double maxDistance)
    {
        if (CollectionUtil.isEmpty((Collection<?>) vertices))
        {
            return -1;
        }

        return HitTester.findNearest(windowX, windowY,
            toDisplayPoints(vertices),
            null, canvas,
            maxDistance);
    }

    /**
     * Captures all user-editable vertices for this object as an {@link ActionLog}.
     *
     * @return the properties
     */
    @Override
    public ActionLog captureVertices()
    {
        final ActionLog results = super.captureVertices();

        final List<Point33> copiedPoints = new ArrayList<>(vertices.size());

        for (Point33 point : vertices)
        {
            copiedPoints.add(new Point33(
                point));
        }

        results.putValue(strings[0x85], copiedPoints);

        final Vantage vantage = getVantage();

        if (vantage != null)
        {
            results.putValue(strings[0x33],
                Integer.valueOf(mapIndex(vantage.getIndex())));
        }
        return results;
    }

    /**
     * Transform vertices defined for this object after applying the
     * supplied transformation.
     *
     * @param changes the properties
     * @param delta the transformation
     */
    @Override
    public void applyTransform(
        SaveData changes, Matrix4 delta)
    {
        if ((delta == null) || (changes == null))
        {
            return;
        }

        @SuppressWarnings("unchecked")
        final ArrayList<Point33> vertexList = (ArrayList<Point33>)
            changes.get(strings[0x76]);

        if (vertexList == null)
        {
            return;
        }

        final int changedRow = changes.getInt(strings[0x0C], -1);

        final PointerEvent event = changes.getEvent();

        if (event == null)
        {
            return;
        }

        final boolean _status = transformVertices(vertexList,
            delta, changedRow, -1,
            !(event.shiftDown),
            null, vertices);

        if (_status)
        {
            markModified();
            recomputeGeometry();
            fireGeometryChanged();
        }

        return;
    }

    /**
     * Apply changes to the internal state of the vertex-based element.
     *
     * @param vertexList new vertex list
     * @param delta the delta
     * @param anchorItem index of a single vertex to transform, or -1
     * @param widgetIndex index of the first vertex of an edge to transform, or -1
     * @param applyImplied transform all vertices
     * @param sink an optional receiver of the transformed vertices
     * @param updatedList an optional target list to store updated vertices
     * @return true if something changed
     */
    private static boolean transformVertices(
        List<Point33> vertexList,
        Matrix4 delta,
        int anchorItem, int widgetIndex,
        boolean applyImplied, VertexSink sink,
        List<Point33> updatedList)
    {
        if ((sink == null) && (updatedList == null))
        {
            return false;
        }

        final boolean hasSelection = (anchorItem != -1)
            || (widgetIndex != -1);

        final List<Integer> selectionIndices = new ArrayList<>();

        if (applyImplied || !hasSelection)
        {
            for (int i = 0; i < vertexList.size(); ++i)
            {
                selectionIndices.add(Integer.valueOf(i));
            }
        }
        else
        {
            if (anchorItem != -1)
            {
                selectionIndices.add(Integer.valueOf(anchorItem));
            }
            else if (widgetIndex != -1)
            {
                selectionIndices.add(Integer.valueOf(widgetIndex));
                selectionIndices.add(Integer
                    .valueOf(((widgetIndex + 1) % (vertexList.size()))));
            }
        }

        if (CollectionUtil.isEmpty((Collection<?>) selectionIndices))
        {
            return false;
        }

        final Iterator<Integer> iter = selectionIndices.iterator();

        while (iter.hasNext())
        {
            final int updateIndex = iter.next().intValue();

            final Point32 p = CoordinateConverter.transform(vertexList.get(updateIndex), delta);

            if (sink != null)
            {
                sink.set(updateIndex, p);
            }

            if (updatedList != null)
            {
                updatedList.set(updateIndex, new Point33(p));
            }
        }

        return true;
    }

    /**
     * Indicates if frames data is required for this item.
     *
     * @return true if the element has a position
     **/
    @Override
    public boolean isFramesRequired()
    {
        return (frame != null);
    }

    /**
     * Gets the base position for the element.
     *
     * @return base position for the element
     */
    @Override
    public Frame2 getPosition()
    {
        return frame;
    }

    /**
     * Loads attributes for the object from a DataInputStream specified in the
     * parameter list, populating this instance with attributes and values read
     * from the stream.
     *
     * @param dis the dis
     * @param _defaultType the default type
     * @param _defaultName the default name
     * @return true if successful
     */
    @Override
    public boolean read(DataInputStream dis,
        String _defaultType, String _defaultName)
    {
        boolean _status = false;

        try
        {
            super.read(dis, _defaultType, _defaultName);

            if (_defaultType == null)
            {
                _defaultType = strings[0x6D];
            }

            _defaultType.trim().toLowerCase();

            try
            {
                applyAttributes((Attributes2) null);
                recomputeGeometry();

                fireLoaded();
                _status = true;
            }
            catch (Exception readException)
            {
                _status = false;
                Log.logger.debug(Log.describe(readException));
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }

        return _status;
    }

    /**
     * Builds a list of properties for the object by field definition.
     *
     * @return the property directions
     */
    @Override
    public Map<PropertyId, String> getPropertyDirections()
    {
        final Map<PropertyId, String> definitions = super.getPropertyDirections();

        // item local coordinates
        definitions.put(PanelProperty.CENTER_X,
            strings[0x7F]);
        definitions.put(PanelProperty.CENTER_Y,
            strings[0x07]);
        definitions.put(PanelProperty.CENTER_Z,
            strings[0x6E]);

        definitions.put(PanelProperty.LENGTH_U,
            strings[0x15]);
        definitions.put(PanelProperty.LENGTH_V,
            strings[0x7C]);

        // local frame axes
        definitions.put(PanelProperty.DIR_X_X,
            strings[0x62]);

        definitions.put(PanelProperty.DIR_X_Y,
            strings[0x23]);

        definitions.put(PanelProperty.DIR_X_Z,
            strings[0x64]);

        definitions.put(PanelProperty.DIR_Y_X,
            strings[0x3B]);

        definitions.put(PanelProperty.DIR_Y_Y,
            strings[0x3F]);

        definitions.put(PanelProperty.DIR_Y_Z,
            strings[0x48]);

        definitions.put(PanelProperty.DIR_Z_X,
            strings[0x79]);

        definitions.put(PanelProperty.DIR_Z_Y,
            strings[0x34]);

        definitions.put(PanelProperty.DIR_Z_Z,
            strings[0x4C]);

        return definitions;
    }

    /**
     * Gets the property values.
     *
     * @return the property values
     */
    @Override
    public Map<PropertyId, String> getPropertyValues()
    {
        final Map<PropertyId, String> values = super.getPropertyValues();

        final CameraModel camera = getCameraModel();

        final Frame2 a2cube = getFrame(1);

        if (a2cube != null)
        {
            final Point32 center32 = camera.toDisplay(a2cube.getOrigin(),
                true);

            final Normal3 x3D = a2cube.getAxisU();
            final Normal3 y3D = a2cube.getAxisV();
            final Normal3 z3D = a2cube.getAxisW();

            final Vector3 x3dRotated = camera.toDisplayDirection(x3D, true);
            final Vector3 y3dRotated = camera.toDisplayDirection(y3D, true);
            final Vector3 z3dRotated = camera.toDisplayDirection(z3D, true);

            PropertyWriter.put(
                PanelProperty.CENTER_X,
                Double.valueOf(center32.x),
                values);

            PropertyWriter.put(
                PanelProperty.CENTER_Y,
                Double.valueOf(center32.y),
                values);

            PropertyWriter.put(
                PanelProperty.CENTER_Z,
                Double.valueOf(center32.z),
                values);

            PropertyWriter.put(PanelProperty.LENGTH_U,
                Double.valueOf(this.lengthU),
                values);

            PropertyWriter.put(PanelProperty.LENGTH_V,
                Double.valueOf(this.lengthV),
                values);

            PropertyWriter.put(PanelProperty.DIR_X_X,
                Double.valueOf(x3dRotated.x),
                values);

            PropertyWriter.put(PanelProperty.DIR_X_Y,
                Double.valueOf(x3dRotated.y),
                values);

            PropertyWriter.put(PanelProperty.DIR_X_Z,
                Double.valueOf(x3dRotated.z),
                values);

            PropertyWriter.put(PanelProperty.DIR_Y_X,
                Double.valueOf(y3dRotated.x),
                values);

            PropertyWriter.put(PanelProperty.DIR_Y_Y,
                Double.valueOf(y3dRotated.y),
                values);

            PropertyWriter.put(PanelProperty.DIR_Y_Z,
                Double.valueOf(y3dRotated.z),
                values);

            PropertyWriter.put(PanelProperty.DIR_Z_X,
                Double.valueOf(z3dRotated.x),
                values);

            PropertyWriter.put(PanelProperty.DIR_Z_Y,
                Double.valueOf(z3dRotated.y),
                values);

            PropertyWriter.put(PanelProperty.DIR_Z_Z,
                Double.valueOf(z3dRotated.z),
                values);
        }

        return values;
    }

    /**
     * Gets the orientation label.
     *
     * @return the orientation label
     */
    @Override
    public String getOrientationLabel()
    {
        final Vector3 y3D = getUpVector();

        if (y3D == null)
        {
            return "";
        }

        if (y3D.y > 0.9999)
        {
            return strings[0x4F];
        }
        else if (y3D.y < -0.9999)
        {
            return strings[0x6C];
        }

        return strings[0x04];
    }

    /**
     * Delegate to superclass method.
     *
     * @return the property stream
     */
    @Override
    public Stream<PropertyId> getPropertyStream()
    {
        return Stream.concat(
            super.getPropertyStream(),
            Stream.of(PanelProperty.values()));
    }

    /**
     * Reads a property value; panel properties are not readable here and
     * are reported as errors.
     *
     * @param key the key
     * @return the property value
     */
    @Override
    public Object getProperty(PropertyId key)
    {
        final PanelProperty field = key.as(PanelProperty.class);

        if (field == null)
        {
            return super.getProperty(key);
        }

        switch (field)
        {
            case CENTER_X:
            case CENTER_Y:
            case CENTER_Z:
            case LENGTH_U:
            case LENGTH_V:
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            default:
                break;
        }

        Log.logger.error(
            new StringBuilder(strings[0x0F])
                .append(getClass().getSimpleName())
                .append(strings[0x7D])
                .append(key).append("").toString());

        return null;
    }

    /**
     * Writes a property value; panel properties are not writable here and
     * are reported as errors.
     *
     * @param key the key
     * @param value the value
     * @param fireEvents the fire events
     * @return true, if successful
     */
    @Override
    public boolean setProperty(PropertyId key, Object value,
        boolean fireEvents)
    {
        final PanelProperty field = key.as(PanelProperty.class);

        if (field == null)
        {
            return super.setProperty(key, value, fireEvents);
        }

        switch (field)
        {
            case CENTER_X:
            case CENTER_Y:
            case CENTER_Z:
                break;

            case LENGTH_U:
                break;

            default:
                break;
        }

        Log.logger.error(
            new StringBuilder(strings[0x5D])
                .append(getClass().getSimpleName())
                .append(strings[0x66])
                .append(key).append("").toString());

        return false;
    }

    /**
     * Builds the bound shape from the mesh points, or the outline points if
     * there are none.
     *
     * @param includeHidden the include hidden
     * @param markPresent the mark present
     * @param critCutoff the crit cutoff
     * @param aggressiveness the aggressiveness
     * @param mkizer the mkizer
     * @param includePresent the include present
     * @param eraseAnomalies the erase anomalies
     * @return the bound shape
     */
    @Override
    public BoundShape createBoundShape(boolean includeHidden, boolean markPresent,
        double critCutoff, int aggressiveness,
        double mkizer, boolean includePresent,
        boolean eraseAnomalies)
    {
        return ShapeFactory.fromPoints(
            getMeshPoints() != null ? getMeshPoints() : getOutlinePoints(),
            null);
    }

    /**
    * Bound shape for hit testing based on the kind of shape defined.
    *
    * @return the mesh shape
    */
    public BoundShape getBoundingShape()
    {
        Frame2 _item = isActive()
            ? getFrame(0) //
            : getDefaultFrame();

        if (getAttribute(strings[0x8F]).equals(KIND_BOX))
        {
            return ShapeFactory.rectangle(
                _item, //
                getEffectiveLengthU(),
                getEffectiveLengthV());
        }

        return ShapeFactory.disk(
            _item, //
            getEffectiveLengthU() / 2.0);
    }

    /**
    * Constructs the combined bounding shape for this element and the other in a
    * arrival/departure pair.
    *
    * @return the combined shape
    */
    public BoundShape getPairBoundingShape()
    {
        final Element3 _otherItem = Settings3.findOtherMarker(this);

        if (!(_otherItem instanceof PanelShape))
        {
            return null;
        }

        final PanelShape other = (PanelShape) _otherItem;

        final Frame2 ifa = new Frame2(surfaceFrame != null // local copy
            ? surfaceFrame
            : frame);

        final Frame2 ifb = new Frame2(other.surfaceFrame != null // local copy
            ? other.surfaceFrame
            : other.frame);

        ifb.invert();

        if (getAttribute(strings[0x8F]).equals(KIND_BOX))
        {
            return ShapeFactory.rectanglePair(ifa,
                getEffectiveLengthU(),
                getEffectiveLengthV(),
                //
                ifb,
                other.getEffectiveLengthU(),
                other.getEffectiveLengthV(),
                //
                false);
        }

        return ShapeFactory.diskPair(ifa,
            getEffectiveLengthU() / 2.0,
            ifb,
            other.getEffectiveLengthU() / 2.0,
            false);
    }

    /**
     * Gets the effective length u.
     *
     * @return the effective length u
     */
    public double getEffectiveLengthU()
    {
        return shapeDefined
            ? lengthU
            : sizeU;
    }

    /**
     * Gets the effective length v.
     *
     * @return the effective length v
     */
    public double getEffectiveLengthV()
    {
        return shapeDefined
            ? lengthV
            : sizeV;
    }

    /**
     * Generates a list of extra property name-value pairs in the specified format.
     *
     * @param format the format used in the generated document
     *
     * @return the extra properties
     */
    @Override
    public List<Pair<String, String>> getExtraProperties(String format)
    {
        final Element3 other = Settings3.findOtherMarker(this);

        getKind();

        final List<Pair<String, String>> results = new ArrayList<>();

        //
        // Add initial section for properties that apply to all object types
        //
        results.add(new Pair<>(strings[0x5E],
            getIdentifier()));

        results.add(new Pair<>(strings[0x8F],
            getAttribute(strings[0x8F])));

        results.add(new Pair<>(strings[0x6A],
            getAttribute(strings[0x6A])));

        results.add(new Pair<>(strings[0x45],
            getSummaryText()));

        final int scaledDepth = (int) (1000 * depth);
        final int scaledSize = (int) (1000 * sizeU);

        final String dims = scaledDepth + ""
            + scaledSize;

        results.add(new Pair<>(strings[0x3A],
            dims));

        String startDate = getFormatted(strings[0x4B]);

        if ((!shapeDefined && format.equals(""))
            || (other != null && !other.isActive() && format.equals(strings[0x65])))
        {
            startDate = "";
        }

        results.add(new Pair<>(strings[0x8D],
            startDate));

        if (format.equals(""))
        {
            results.add(new Pair<>(strings[0x28],
                getElevationText()));

            results.add(new Pair<>(strings[0x57],
                getFormatted(strings[0x2E])));

            results.add(new Pair<>(strings[0x13],
                getFormatted(strings[0x4E])));

            results.add(new Pair<>(strings[0x2F],
                getFormatted(strings[0x2C])));

            results.add(new Pair<>(strings[0x7B],
                getFormatted(strings[0x42])));

            results.add(new Pair<>(strings[0x88],
                getFormatted(strings[0x1F])));

            results.add(new Pair<>(strings[0x53],
                getFormatted(strings[0x14])));
        }
        else if (format.equals(strings[0x36]))
        {
            results.add(new Pair<>(strings[0x0B],
                (other != null) ? other.getElevationText() : ""));

            results.add(new Pair<>(strings[0x4D],
                (other
                    != null)
                    ? other.getFormatted(strings[0x08])
                    : ""));

            results.add(new Pair<>(strings[0x4A],
                (other
                    != null) ? other
                        .getFormatted(strings[0x1C])
                        : ""));

            results.add(new Pair<>(strings[0x60],
                (other
                    != null) ? other
                        .getFormatted(strings[0x52])
                        : ""));

            results.add(new Pair<>(strings[0x31],
                (other
                    != null) ? other
                        .getFormatted(strings[0x84])
                        : ""));

            results.add(new Pair<>(strings[0x26],
                (other
                    != null) ? other
                        .getFormatted(strings[0x00])
                        : ""));

            results.add(new Pair<>(strings[0x1E],
                (other
                    != null) ? other
                        .getFormatted(strings[0x3D])
                        : ""));
        }
        else if (format.equals(strings[0x5F]))
        {
            if (Settings3.isEnabled(
                strings[0x2D],
                this) || (Settings3.isEnabled(
                strings[0x21],
                this)))
            {
                results.add(new Pair<>(strings[0x0B],
                    getSummaryLeft()));

                if ((Settings3.isEnabled(
                    strings[0x2D],
                    this))
                )
                {
                    results.add(new Pair<>(strings[0x7E],
                        getFormatted(strings[0x29])));

                }

                if ((Settings3.isEnabled(
                    strings[0x21],
                    this))
                )
                {
                    results.add(new Pair<>(
                        strings[0x27],
                        getFormatted(strings[0x80])));

                }
            }
        }

        return results;
    }

    /**
     * Gets the contact data for the object.
     *
     * @param origin the origin
     * @param direction the direction
     * @return the contact data or null if none found
     */
    @Override
    public ContactData findContact(Point32 origin, Vector3 direction)
    {
        ContactData result = null;

        if (!hasContactData())
        {
            return null;
        }

        if (mesh != null)
        {
            result = mesh.findContact(origin, direction);
        }

        return result;
    }

    /**
     * The array of decoded strings.
     */
    private static final String[] strings;
}
