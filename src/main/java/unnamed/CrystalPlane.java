package unnamed;

import annotations.Localized;
import annotations.NonNull;
import geometry.ColorValue;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Normal3;
import geometry.Offset3;
import geometry.Point3;
import geometry.Point32;
import geometry.Point33;
import geometry.ScreenPoint;
import geometry.Vector3;
import imaging.Placement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

public class CrystalPlane extends Element3 {
    public static final int TYPE_CODE = 3503;
    public static final int SEGMENT_COUNT = 32;
    public static final double RADIUS = 0.05;
    public static final double MINOR_RADIUS = 0.03;
    public static final double LABEL_SCALE = 0.08;
    private List<Point33> primaryPoints = new ArrayList<Point33>();
    private List<Point33> secondaryPoints = new ArrayList<Point33>();
    private PlaneMesh frontMesh;
    private PlaneMesh backMesh;
    private static final String[] strings;

    // Decodes the packed string table
    static {
        String[] table = new String[58];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer:
        while (true) {
            int seed = 77;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                int currentSeed = seed;
                boolean checkEnd;
                if (charCount <= 1) {
                    checkEnd = false;
                } else {
                    checkEnd = true;
                }
                while (true) {
                    if (checkEnd) {
                        if (limit <= index) {
                            String value = new String(chars).intern();
                            switch (currentPass) {
                                case 0:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = table;
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            seed = 115;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mask = currentSeed;
                    char[] target = chars;
                    int position = index;
                    while (true) {
                        char original = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 116;
                                break;
                            case 1:
                                salt = 118;
                                break;
                            case 2:
                                salt = 24;
                                break;
                            case 3:
                                salt = 70;
                                break;
                            case 4:
                                salt = 25;
                                break;
                            case 5:
                                salt = 85;
                                break;
                            default:
                                salt = 42;
                                break;
                        }
                        target[position] = (char) (original ^ (mask ^ salt));
                        index++;
                        if (currentSeed != 0) {
                            checkEnd = true;
                            break;
                        }
                        mask = currentSeed;
                        target = chars;
                        position = currentSeed;
                    }
                }
            }
        }
    }

    @Override
    public List<Point33> getSecondaryPoints() {
        return secondaryPoints;
    }
    @Override
    public List<Point33> getPrimaryPoints() {
        return primaryPoints;
    }
    public CrystalPlane() {
        revision = 1;
    }

    public CrystalPlane(AppContext appContext, ElementSettings elementSettings) {
        super(appContext, elementSettings);
        revision = 1;
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    @Override
    @Localized
    public String getTypeKey() {
        return CrystalPlane.strings[22];
    }

    @Override
    @Localized
    public String getDisplayName() {
        return Messages.format(CrystalPlane.strings[27], new Object[0]);
    }

    @Override
    public String getName() {
        return getDefaultName();
    }

    @Override
    public String getOrientationKey() {
        Vector3 dir = getNormal();
        if (dir == null) {
            return "";
        }
        String[] texts = CrystalPlane.strings;
        return dir.y > 0.9999 ? texts[51] : dir.y < -0.9999 ? texts[23] : texts[11];
    }

    @Override
    public PropertyMap buildProperties(String string, PropertyMap propertyMap) {
        PropertyMap result = super.buildProperties(string, propertyMap);
        ShapeSpec shapeSpec = (ShapeSpec)result.get(CrystalPlane.strings[17]);
        shapeSpec.setMinHeight(Settings3.planeMinHeight);
        shapeSpec.setMaxHeight(Settings3.planeMaxHeight);
        shapeSpec.setMinWidth(Settings3.planeMinWidth);
        shapeSpec.setMaxWidth(Settings3.planeMaxWidth);
        shapeSpec.offset = 0.0;
        shapeSpec.flipped = false;
        shapeSpec.doubleSided = true;
        shapeSpec.gridDivisions = 3;
        shapeSpec.placement = Placement.STANDARD;
        shapeSpec.castShadow = isSolid() ? Settings3.planeCastShadow : false;
        shapeSpec.gridOption = Settings3.planeGridOption;
        shapeSpec.axisOption = Settings3.planeAxisOption;
        shapeSpec.labelOption = Settings3.planeLabelOption;
        return result;
    }

    @Override
    public void applyAttributes(Attributes2 attributes) {
        super.applyAttributes(attributes);
        PropertyMap propertyMap = properties;
        if (propertyMap == null) {
            return;
        }
        String caption = (String)propertyMap.get(CrystalPlane.strings[38]);
        if (getCaption() == null || getCaption().isEmpty()) {
            setCaption(caption, false);
        }
        if (getSource() == null) {
            return;
        }
        this.frontMesh = new PlaneMesh(null, this.getController());
        this.frontMesh.setThickness(0.05, false);
        this.frontMesh.setCenter(this.getPosition(), false);
        this.frontMesh.setOpacity(0.5f, false);
        this.frontMesh.build();
    }

    @Override
    public PropertyMap createPropertyMap() {
        PropertyMap propertyMap = new PropertyMap();
        fillProperties(propertyMap, -1, this.getName(), baseFrame, width, height, frame, this.getController());
        return propertyMap;
    }

    @Override
    public boolean drag(EditState editState, Viewport viewport, PointerEvent pointerEvent, int x, int y, Point32 point32, boolean bl, DragState dragState) {
        if (frame == null) {
            return false;
        }
        PropertyMap propertyMap = editState != null ? editState.getDragProperties() : null;
        if (propertyMap == null) {
            return false;
        }
        ViewMode viewMode = new ViewMode(viewport);
        String[] texts = CrystalPlane.strings;
        Frame2 dragFrame = viewMode.isEnabled() ? viewMode.getFrameFor(this) : (Frame2)propertyMap.get(texts[32]);
        if (dragFrame == null) {
            dragFrame = new Frame2(frame);
            propertyMap.put(texts[1], dragFrame);
        }
        ScreenRay screenRay = new ScreenRay(viewport, new ScreenPoint(x, y), new ScreenPoint(pointerEvent.startX, pointerEvent.startY), this.getController());
        Point32 endOrigin = screenRay.getEndOrigin();
        Point32 startOrigin = screenRay.getStartOrigin();
        Point32 startPoint = GeomUtil.intersectPlane(dragFrame.getOrigin(), dragFrame.getNormal(), startOrigin, screenRay.startDirection);
        if (startPoint == null) {
            return false;
        }
        Point32 endPoint = GeomUtil.intersectPlane(dragFrame.getOrigin(), dragFrame.getNormal(), endOrigin, screenRay.endDirection);
        if (endPoint == null) {
            return false;
        }
        this.frame.setOrigin((Tuple3d) GeomUtil.add((Point3) dragFrame.getOrigin(), (Offset3) GeomUtil.subtract(endPoint, startPoint)));
        boolean moved = true;
        if (moved) {
            this.notifyMoved();
            this.invalidate();
            this.updateGeometry();
        }
        return moved;
    }

    @Override
    public void updateGeometry() {
        super.updateGeometry();
        if (baseFrame == null) {
            return;
        }
        this.secondaryPoints = Arrays.asList(CirclePoints.sample(this.baseFrame, 0.05, 32));
        if (frame == null) {
            return;
        }
        anchorPoints = new ArrayList<>();
        anchorPoints.add(this.frame.getCenter());
        geometryChanged = true;
        this.primaryPoints = Arrays.asList(CirclePoints.sample(this.frame, 0.05, 32));
        if (this.backMesh == null) {
            this.backMesh = new PlaneMesh(null, this.getController());
        }
        this.backMesh.setThickness(0.05, false);
        this.backMesh.setCenter((Point3) this.frame.getCenter(), false);
        this.backMesh.setOpacity(0.5f, false);
        this.backMesh.build();
        boundingRadius = 1.1f * (float)Math.max(width, height);
        refreshBounds();
    }

    @Override
    public void render3D(BranchGroup branchGroup, Viewport viewport, RenderOptions renderOptions) {
        Color color = getColor();
        ArrayUtil2[] palette = EdgeSegment.getPalette();
        boolean highlighted = this.isHighlighted();
        int selectionState = this.getSelectionState(true);
        this.applyView(viewport.getView());
        ViewMode viewMode = new ViewMode(viewport);
        if (viewMode.isEnabled()) {
            this.addCurves(branchGroup, this.primaryPoints, this.secondaryPoints, null, viewport, Settings3.showOutlines, false, false, true, highlighted, "", true, this.getLineWidth(), this.getLineStyle(), selectionState, color, -1);
            if (palette == null) {
                this.addLabels(branchGroup, viewport);
                return;
            }
        }
        String[] texts = CrystalPlane.strings;
        String string = selectionState == 1 ? texts[26] : selectionState == 0 ? texts[7] : texts[25];
        ColorValue colorValue = Viewport.lookupColor(ColorRole.UNSELECTED, string, null, viewport);
        Color color2 = colorValue != null ? Blending.toColor(colorValue) : this.getColor();
        if (Settings3.showOutlines && this.frontMesh != null) {
            RenderNode node = this.frontMesh.render(viewport, this).node;
            if (node != null) {
                branchGroup.addChild(node);
            }
        }
        if (this.backMesh != null) {
            this.backMesh.setColor(color2, false, false);
            this.backMesh.setOpacity(0.5f, false);
            RenderNode node = this.backMesh.render(viewport, this).node;
            if (node != null) {
                branchGroup.addChild(node);
            }
        }
        this.addLabels(branchGroup, viewport);
    }

    @Override
    public void draw2D(Viewport viewport, Graphics2D graphics2D) {
        EditState editState = EditState.getInstance();
        Color color = Viewport.resolveColor(ColorRole.SELECTED_VERTEX, "", this.getColor(), null, viewport);
        Color color2 = Color.DARK_GRAY;
        Viewport.resolveColor(ColorRole.UNSELECTED, "", this.getColor(), null, viewport);
        ViewMode viewMode = new ViewMode(viewport);
        boolean selected = this.isSelectedIn(viewport.getView(), false, true);
        viewMode.isEnabled();
        Color color3 = color2;
        Color color4 = Color.WHITE;
        if (selected) {
            color4 = this.getColor();
            color3 = color;
        }
        if (!editState.hideHandles) {
            int markerSize = this.getDetailLevel() == 0 ? 12 : 6;
            FeatureFlags.drawMarker(this.getOutline(), markerSize, viewport, graphics2D, color4, color3, true, true, Blending.markerStyle);
        }
        this.drawLabel(viewport, graphics2D);
    }

    @Override
    public List<String> writeLines() {
        List<String> list = super.writeLines();
        if (frame != null) {
            StringBuilder stringBuilder = new StringBuilder().append(CrystalPlane.strings[53]);
            list.add(stringBuilder.append(frame.serialize()).toString());
        }
        return list;
    }

    @Override
    public void readLines(List<String> list, LoadContext loadContext) {
        ArrayUtil2[] palette = EdgeSegment.getPalette();
        super.readLines(list, loadContext);
        String[] texts = CrystalPlane.strings;
        for (String line : list) {
            String[] parts = line.split(texts[20]);
            String key = parts[0];
            String value;
            if (parts.length == 2) {
                value = parts[1];
                if (palette != null) {
                    value = "";
                }
            } else {
                value = "";
            }
            if (key.equals(texts[45])) {
                frame = new Frame2();
                frame.parse(value.trim());
            }
        }
        this.applyAttributes((Attributes2)null);
        this.updateGeometry();
        this.afterLoad();
    }

    @Override
    public double distance(double x, double y, double z) {
        double nearest = Double.POSITIVE_INFINITY;
        if (this.frontMesh != null) {
            double frontDistance = this.frontMesh.distance(x, y, z);
            if (Math.abs(frontDistance) < Math.abs(nearest)) {
                nearest = frontDistance;
            }
        }
        if (this.backMesh != null) {
            double backDistance = this.backMesh.distance(x, y, z);
            if (Math.abs(backDistance) < Math.abs(nearest)) {
                nearest = backDistance;
            }
        }
        return nearest;
    }

    @Override
    public Extent3 getBounds() {
        Extent3 bounds = new Extent3();
        if (this.frontMesh != null) {
            Extent3 bounds2 = this.frontMesh.getBounds();
            if (Extent3.isValid(bounds2)) {
                bounds.include(bounds2);
            }
        }
        if (this.backMesh != null) {
            Extent3 bounds3 = this.backMesh.getBounds();
            if (Extent3.isValid(bounds3)) {
                bounds.include(bounds3);
            }
        }
        return bounds;
    }

    @Override
    public List<Point32> getSnapPoints(Point32 point32) {
        if (this.backMesh != null) {
            PlaneMesh planeMesh = this.backMesh;
            return planeMesh.getSnapPoints(point32);
        }
        if (this.frontMesh != null) {
            PlaneMesh planeMesh = this.frontMesh;
            return planeMesh.getSnapPoints(point32);
        }
        return null;
    }

    @Override
    public int validate() {
        String[] texts = CrystalPlane.strings;
        int n = this.checkRule(Rules.get(texts[12]));
        if (n != 1) {
            return n;
        }
        n = this.checkRule(Rules.get(texts[14]));
        if (n != 1) {
            return n;
        }
        n = this.checkRule(Rules.get(texts[4]));
        if (n != 1) {
            return n;
        }
        n = this.checkRule(Rules.get(texts[54]));
        if (n != 1) {
            return n;
        }
        n = this.checkRule(Rules.get(texts[44]));
        if (n != 1) {
            return n;
        }
        n = this.checkRule(Rules.get(texts[37]));
        if (n != 1) {
            return n;
        }
        n = this.checkRule(Rules.get(texts[46]));
        if (n != 1) {
            return n;
        }
        return 1;
    }

    @Override
    public boolean resetToBase() {
        Frame2 frame2 = properties != null ? getTemplateFrame() : baseFrame;
        if (frame2 == null) {
            return false;
        }
        frame = new Frame2(frame2);
        geometryChanged = true;
        this.updateGeometry();
        committedRevision = revision;
        setModified(true);
        return true;
    }

    @Override
    public int hitTest(int x, int y, Viewport viewport, Point32 point32, double maxDistance) {
        if (frame == null) {
            return -1;
        }
        if (this.getController() == null) {
            return -1;
        }
        Point32 origin = new Point32(frame.getOrigin());
        this.getController().applyInPlace(origin, false);
        return HitTester.screenDistance(x, y, origin.x, origin.y, origin.z, viewport, maxDistance) != Double.POSITIVE_INFINITY ? 0 : -1;
    }

    @Override
    public PropertyMap saveState() {
        PropertyMap propertyMap = super.saveState();
        propertyMap.put(CrystalPlane.strings[1], new Frame2(frame));
        return propertyMap;
    }

    @Override
    public void applyTransform(SaveData saveData, Matrix4 matrix4) {
        if (matrix4 == null || saveData == null) {
            return;
        }
        if (frame == null) {
            return;
        }
        Frame2 frame2 = (Frame2)saveData.get(CrystalPlane.strings[1]);
        if (frame2 == null) {
            return;
        }
        saveData.restore();
        if (saveData.getTarget() == null) {
            return;
        }
        this.frame.setOrigin((Tuple3d) CoordinateConverter.transform(frame2.getOrigin(), matrix4));
        this.invalidate();
        this.updateGeometry();
        this.notifyMoved();
    }

    @Override
    public boolean hasBaseFrame() {
        if (baseFrame != null) {
            return true;
        }
        return false;
    }

    @Override
    public Frame2 getBaseFrame() {
        return baseFrame;
    }

    @Override
    public void write(@NonNull SaveContext saveContext) {
        super.write(saveContext);
        try {
            DataOutputStream dataOutputStream = saveContext.getOutput();
            boolean hasFrame = frame != null;
            dataOutputStream.writeBoolean(hasFrame);
            if (hasFrame) {
                Matrix42 matrix42 = frame.getMatrix();
                MatrixOps.write(matrix42, dataOutputStream);
            }
        }
        catch (Exception exception) {
            Log.logger.error(Log.describe(exception));
            throw new RuntimeException(exception);
        }
    }

    @Override
    public boolean read(DataInputStream dataInputStream, String string, String string2) {
        super.read(dataInputStream, string, string2);
        String string3;
        if (string != null) {
            string3 = string;
        } else {
            string3 = CrystalPlane.strings[41];
        }
        string3.trim().toLowerCase();
        try {
            if (dataInputStream.readBoolean()) {
                Matrix42 matrix42 = MatrixOps.read(dataInputStream, false);
                frame = new Frame2(matrix42);
            }
            this.applyAttributes((Attributes2)null);
            this.updateGeometry();
            this.afterLoad();
            return true;
        }
        catch (Exception exception) {
            Log.logger.debug(Log.describe(exception));
            return false;
        }
    }

    @Override
    public Point33 getCenterPoint() {
        if (frame == null) {
            return null;
        }
        return frame.getCenter();
    }

    @Override
    public Map<PropertyId, String> getPropertyNames() {
        Map<PropertyId, String> map = super.getPropertyNames();
        PointField pointField = PointField.CENTER_X;
        String[] texts = CrystalPlane.strings;
        map.put(pointField, texts[47]);
        map.put(PointField.CENTER_Y, texts[21]);
        map.put(PointField.CENTER_Z, texts[52]);
        map.put(DirectionKey.DIR_X_X, texts[40]);
        map.put(DirectionKey.DIR_X_Y, texts[36]);
        map.put(DirectionKey.DIR_X_Z, texts[0]);
        map.put(DirectionKey.DIR_Y_X, texts[56]);
        map.put(DirectionKey.DIR_Y_Y, texts[16]);
        map.put(DirectionKey.DIR_Y_Z, texts[13]);
        map.put(DirectionKey.DIR_Z_X, texts[6]);
        map.put(DirectionKey.DIR_Z_Y, texts[31]);
        map.put(DirectionKey.DIR_Z_Z, texts[42]);
        return map;
    }

    @Override
    public Map<PropertyId, String> getPropertyValues() {
        Map<PropertyId, String> map = super.getPropertyValues();
        Frame2 frame2 = frame;
        if (frame2 == null) {
            return map;
        }
        Point33 point33 = frame2.getCenter();
        Point32 point322 = this.getController().toDisplayPoint(point33, true);
        Normal3 normal3 = frame2.getAxisX();
        Normal3 normal32 = frame2.getAxisY();
        Normal3 normal33 = frame2.getAxisZ();
        Vector3 vector3 = this.getController().toDisplayDirection(normal3, true);
        Vector3 vector32 = this.getController().toDisplayDirection(normal32, true);
        Vector3 vector33 = this.getController().toDisplayDirection(normal33, true);
        PropertyWriter.put(PointField.CENTER_X, point322.x, map);
        PropertyWriter.put(PointField.CENTER_Y, point322.y, map);
        PropertyWriter.put(PointField.CENTER_Z, point322.z, map);
        PropertyWriter.put(DirectionKey.DIR_X_X, vector3.x, map);
        PropertyWriter.put(DirectionKey.DIR_X_Y, vector3.y, map);
        PropertyWriter.put(DirectionKey.DIR_X_Z, vector3.z, map);
        PropertyWriter.put(DirectionKey.DIR_Y_X, vector32.x, map);
        PropertyWriter.put(DirectionKey.DIR_Y_Y, vector32.y, map);
        PropertyWriter.put(DirectionKey.DIR_Y_Z, vector32.z, map);
        PropertyWriter.put(DirectionKey.DIR_Z_X, vector33.x, map);
        PropertyWriter.put(DirectionKey.DIR_Z_Y, vector33.y, map);
        PropertyWriter.put(DirectionKey.DIR_Z_Z, vector33.z, map);
        return map;
    }

    @Override
    public boolean snapToSurface() {
        if (!this.canSnap()) {
            return false;
        }
        if (frame == null) {
            return false;
        }
        boolean bl = false;
        HitResult hitResult = HitResult.find(frame.getOrigin(), this.getController(), 0.1, AppContext3.current(), 2, null, false, 0, true, true);
        if (hitResult != null && hitResult.direction != null && hitResult.distance < 0.01) {
            frame = frame.alignedTo(frame.getOrigin(), hitResult.direction);
            double d = frame.distanceTo(hitResult.point);
            frame.setOrigin((Tuple3d) frame.localToWorld(0.0, 0.0, d));
            bl = true;
        }
        if (!bl) {
            return false;
        }
        this.invalidate();
        this.updateGeometry();
        return true;
    }

    @Override
    public Stream<PropertyId> propertyIds() {
        return Stream.concat(super.propertyIds(), Stream.of(PropertyField.values()));
    }

    @Override
    public Object getProperty(PropertyId propertyId) {
        DirectionKey directionKey = propertyId.as(DirectionKey.class);
        if (directionKey == null) {
            return super.getProperty(propertyId);
        }
        switch (directionKey) {
            default: {
                Logger logger = Log.logger;
                String[] texts = CrystalPlane.strings;
                logger.error(texts[24] + this.getClass().getSimpleName() + texts[28] + propertyId + "");
                return null;
            }
        }
    }

    @Override
    public boolean setProperty(PropertyId propertyId, Object object, boolean bl) {
        DirectionKey directionKey = propertyId.as(DirectionKey.class);
        if (directionKey == null) {
            return super.setProperty(propertyId, object, bl);
        }
        switch (directionKey) {
            default: {
                Logger logger = Log.logger;
                String[] texts = CrystalPlane.strings;
                logger.error(texts[55] + this.getClass().getSimpleName() + texts[49] + propertyId + "");
                return false;
            }
        }
    }

    @Override
    public List<Pair<String, String>> describe(String string) {
        EdgeSegment.getPalette();
        ArrayList<Pair<String, String>> arrayList = new ArrayList<Pair<String, String>>();
        String[] texts = CrystalPlane.strings;
        arrayList.add(new Pair<String, String>(texts[48], this.getKindText()));
        ArrayList<String> arrayList2 = new ArrayList<String>();
        arrayList2.add(texts[33]);
        arrayList2.add(texts[39]);
        for (String key : arrayList2) {
            String value = this.getTag(key);
            arrayList.add(new Pair<String, String>(key, value != null ? value : ""));
        }
        texts = CrystalPlane.strings;
        arrayList.add(new Pair<String, String>(texts[9], this.getLayerName()));
        arrayList.add(new Pair<String, String>(texts[15], this.getGroupName()));
        arrayList.add(new Pair<String, String>(texts[57], this.formatValue(texts[30])));
        arrayList.add(new Pair<String, String>(texts[35], this.formatValue(texts[2])));
        arrayList.add(new Pair<String, String>(texts[3], this.formatValue(texts[5])));
        arrayList.add(new Pair<String, String>(texts[19], this.formatValue(texts[10])));
        arrayList.add(new Pair<String, String>(texts[34], this.formatValue(texts[50])));
        arrayList.add(new Pair<String, String>(texts[43], this.formatValue(texts[29])));
        arrayList.add(new Pair<String, String>(texts[18], this.formatValue(texts[8])));
        return arrayList;
    }

    @Override
    public RayHit intersect(Point32 point32, Vector3 vector3) {
        if (!this.isPickable()) {
            return null;
        }
        RayHit hit = null;
        if (this.frontMesh != null) {
            RayHit hit2 = this.frontMesh.intersect(point32, vector3);
            if (hit2 != null) {
                if (hit == null) {
                    hit = hit2;
                } else {
                    double d = GeomUtil.distance((Point3) point32, (Point3) hit2.getPoint());
                    double d2 = GeomUtil.distance((Point3) point32, (Point3) hit.getPoint());
                    if (d < d2) {
                        hit = hit2;
                    }
                }
            }
        }
        if (this.backMesh != null) {
            RayHit hit3 = this.backMesh.intersect(point32, vector3);
            if (hit3 != null) {
                if (hit == null) {
                    hit = hit3;
                } else {
                    double d = GeomUtil.distance((Point3) point32, (Point3) hit3.getPoint());
                    double d2 = GeomUtil.distance((Point3) point32, (Point3) hit.getPoint());
                    if (d < d2) {
                        hit = hit3;
                    }
                }
            }
        }
        return hit;
    }

    @Override
    public void dispose(boolean bl) {
        this.backMesh = null;
        this.primaryPoints = null;
        this.frame = null;
        super.dispose(bl);
    }
}
