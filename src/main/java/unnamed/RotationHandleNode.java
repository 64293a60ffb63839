package unnamed;

import geometry.Controller;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Normal3;
import geometry.Point2d;
import geometry.Point3;
import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;
import geometry.Color3f;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3d;

public class RotationHandleNode
extends HandleBase
{
    private static final double unselectedThickness = 0.05f;

    private static final double selectedThickness = 0.2f;

    public RotationHandleNode(Frame2 polarFrame, float polarFrameRelSize)
    {
        super(polarFrame, polarFrameRelSize);
    }

    public static BranchGroup buildGizmo(Frame2 t, double scale, Color3f v, Color3f w, Color3f u, boolean showU, boolean showW, boolean showV, Object name, Canvas canvas) 
    {
        BranchGroup rotHandle = new BranchGroup();
        rotHandle.setPickable(true);
        rotHandle.setCapability(BranchGroup.ALLOW_DETACH);
        int[] flags = RunFlags.get();
        HandleState dgs = HandleState.active();
        Point33 centerPt = 
                (dgs.getFrame() != null? 
                        dgs.getFrame().getOriginFloat() : t.getOriginFloat());
        Normal3 tf = t.getXNormal();
        Normal3 th = t.getYNormal();
        Normal3 tj = t.getZNormal();
        Matrix42 thrm = 
                MatrixOps.frameMatrix(
                        centerPt, tf, th, tj);
        Transform3D fT3D = new Transform3D();
        fT3D.set(thrm);
        fT3D.setScale(new Vector3(scale, scale, scale));
        TransformGroup polarRegionTransformN = 
                new TransformGroup(fT3D);
        polarRegionTransformN.setCapability(
                TransformGroup.ALLOW_TRANSFORM_WRITE);
        polarRegionTransformN.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);

        rotHandle.addChild(polarRegionTransformN);
        String handleID = (name != null? (String) name
                : null);
        // the center piece is only drawn while no ring is selected
        boolean renderCenter = true;
        Object shapeof = 
        ShapeFactory.loadGeometry(
                lookupNames[12]);
        if (showW) 
        {
            ColorRole handleColor;
            double thickness;
            boolean renderRing;
            if(lookupNames[14].equals(handleID)) 
            {
                handleColor = ColorRole.SELECTED;
                thickness = selectedThickness;
                EditState.addAxisLabel(
                		rotHandle, centerPt, 
                		th, ColorUtil.toColor(ColorUtil.defaultRgb), 
                		lookupNames[9], canvas, 
                		true, true, "");
                renderRing = true;
                renderCenter = false;
                if (flags == null)
                {
                    handleColor = ColorRole.UNSELECTED;
                    thickness = unselectedThickness;
                    renderRing = handleID == null || handleID.equals("");
                }
            }
            else
            {
                handleColor = ColorRole.UNSELECTED;
                thickness = unselectedThickness;
                renderRing = handleID == null || handleID.equals("");
            }
            if(renderRing) 
            {
                Appearance appearanceT = 
                        Canvas.getColorUtil().cachedAppearance(handleColor,
                                        lookupNames[6],
                                        "", 
                                        null, 
                                        ColorUtil.toColor(w),
                                        canvas, true);
                Shape3D shapeT = 
                ShapeFactory.createShape(shapeof, appearanceT);
                Transform3D transNT = new Transform3D();
                transNT.setScale(new Vector3(
                        1,thickness,1));
                TransformGroup fL = 
                        new TransformGroup(transNT);
                fL.addChild(shapeT);
                polarRegionTransformN.addChild(fL);
                Frame2 t2 = new Frame2();
                t2.orient((Controller) GeomUtil.yAxis(), 
                		false);
                polarRegionTransformN.addChild(
                        RingFactory.createRing(
                                RingFactory.ringPoints(t2, 1.0, 64), true, 
                                w, 0.0f, 
                                appearanceT, true));
            }
        }
        if (showU) 
        {
            ColorRole handleColor;
            double thickness;
            boolean renderRing;
            if(lookupNames[17].equals(handleID)) 
            {
                handleColor = ColorRole.SELECTED;
                thickness = selectedThickness;
                EditState.addAxisLabel(
                		rotHandle, centerPt, 
                		tf, ColorUtil.toColor(ColorUtil.defaultRgb), 
                		lookupNames[10], canvas, 
                		true, true, "");
                renderRing = true;
                renderCenter = false;
                if (flags == null)
                {
                    handleColor = ColorRole.UNSELECTED;
                    thickness = unselectedThickness;
                    renderRing = handleID == null || handleID.equals("");
                }
            }
            else
            {
                handleColor = ColorRole.UNSELECTED;
                thickness = unselectedThickness;
                renderRing = handleID == null || handleID.equals("");
            }
            if(renderRing) 
            {
                Appearance appearanceT = 
                        Canvas.getColorUtil().cachedAppearance(handleColor,
                                        lookupNames[16],
                                        "", 
                                        null, 
                                        ColorUtil.toColor(v),
                                        canvas, true);
                Shape3D shapeT = 
                ShapeFactory.createShape(shapeof, appearanceT);
                Transform3D transNT = new Transform3D();
                transNT.rotZ(Math.PI / 2);
                transNT.setScale(new Vector3(
                        1,thickness,1));
                TransformGroup fL = 
                        new TransformGroup(transNT);
                fL.addChild(shapeT);
                polarRegionTransformN.addChild(fL);
                Frame2 t2 = new Frame2();
                t2.orient((Controller) GeomUtil.xAxis(), 
                		false);
                polarRegionTransformN.addChild(
                        RingFactory.createRing(
                                RingFactory.ringPoints(t2, 1.0, 64), true, 
                                v, 0.0f, 
                                appearanceT, true));
            }
        }
        if (showV) 
        {
            ColorRole handleColor;
            double thickness;
            boolean renderRing;
            if(lookupNames[2].equals(handleID)) 
            {
                handleColor = ColorRole.SELECTED;
                thickness = selectedThickness;
                EditState.addAxisLabel(
                		rotHandle, centerPt, 
                		tj, ColorUtil.toColor(ColorUtil.defaultRgb), 
                		lookupNames[3], canvas, 
                		true, true, "");
                renderRing = true;
                renderCenter = false;
                if (flags == null)
                {
                    handleColor = ColorRole.UNSELECTED;
                    thickness = unselectedThickness;
                    renderRing = handleID == null || handleID.equals("");
                }
            }
            else
            {
                handleColor = ColorRole.UNSELECTED;
                thickness = unselectedThickness;
                renderRing = handleID == null || handleID.equals("");
            }
            if(renderRing) 
            {
                Appearance appearanceT = 
                        Canvas.getColorUtil().cachedAppearance(handleColor,
                                        lookupNames[16],
                                        "", 
                                        null, 
                                        ColorUtil.toColor(u),
                                        canvas, true);
                Shape3D shapeT = 
                ShapeFactory.createShape(shapeof, appearanceT);
                Transform3D transNT = new Transform3D();
                transNT.rotX(Math.PI / 2);
                transNT.setScale(new Vector3(
                        1,thickness,1));
                TransformGroup fL = 
                        new TransformGroup(transNT);
                fL.addChild(shapeT);
                polarRegionTransformN.addChild(fL);
                Frame2 t2 = new Frame2();
                t2.orient((Controller) GeomUtil.zAxis(), 
                		false);
                polarRegionTransformN.addChild(
                        RingFactory.createRing(
                                RingFactory.ringPoints(t2, 1.0, 64), true, 
                                u, 0.0f, 
                                appearanceT, true));
            }
        }
        if (renderCenter)
        {
            ColorRole handleColor = ColorRole.SELECTED;
            Appearance appearanceT = 
                    Canvas.getColorUtil().cachedAppearance(handleColor,
                                    lookupNames[11],
                                    "", 
                                    null, 
                                    ColorUtil.toColor(ColorUtil.defaultRgb),
                                    canvas, true);
            Shape3D shapeT = new Shape3D();
            ShapeFactory.setGeometry(shapeT, 
            ShapeFactory.loadGeometry(
                    lookupNames[5]));
            shapeT.setAppearance(appearanceT);
            Transform3D transNT = new Transform3D();
            transNT.setScale(new Vector3(0.99,0.99,0.99));
            TransformGroup fL = 
                    new TransformGroup(transNT);
            fL.addChild(shapeT);
            polarRegionTransformN.addChild(fL);
        }
        return rotHandle;
    }
    
    @Override
    public Matrix4 computeTransform(
            HandleState newDgs, Canvas canvas, 
            Point2d event1, Point2d event2, 
            boolean showX, boolean showY, 
            boolean showZ) 
    {
        Matrix4 dM = new Matrix4();
        dM.setIdentity();
        if (!newDgs.enabled) 
        {
            return dM;
        }
        if (canvas == null) 
        {
            return dM;
        }
        Frame2 hFrame = newDgs.getFrame();
        CameraModel c = newDgs.camera;
        float scale = newDgs.scale;
        // Report on which subfeature is hit
        HitResult hr = 
                hitTest(
                        hFrame, c, scale, canvas, 
                        event1, event2, showX, showY, 
                        showZ);
        if(hr==null) 
        {
            return dM;
        }
        else 
        {
            // set state involved in axis rotation
            newDgs.axisName= hr.getName();
        }
        if (hr.getAxis()!= null && hr.getHitPoint()!= null) 
        {
            Frame2 dhf = new Frame2();
            dhf.setOrigin((Tuple3d) hr.getCenter());
            dhf.orient(hr.getAxis(), false);
            ScreenRay ray = 
                    new ScreenRay(
                            canvas, 
                            event2, 
                            event1, c);
            // There was a hit. Set various fields for interactive transforms.
            HandleState next = 
                    rotationState(
                            dhf, hr.getHitPoint(), 
                            ray.origin, ray.direction, 0.0);
            newDgs.grabPoint = next.grabPoint;
            newDgs.dragPoint = next.dragPoint;
            newDgs.lastPoint = next.lastPoint;
            newDgs.rotationAxis = next.rotationAxis;
            newDgs.angle = next.angle;
            // store in dM for manipulator
            dM = next.getTransform(); 
        }
        newDgs.setTransform(dM);
        return dM;
    }

    @Override
    public HitResult hitTest(
            Frame2 gizmoFrame, CameraModel camera, 
            float scale, Canvas canvas, 
            Point2d event1, Point2d event2, 
            boolean showX, boolean showY, 
            boolean showZ) 
    {
        // geometric descriptions of object and camera
        Point33 p0 = gizmoFrame.getOriginFloat();
        int[] flags = RunFlags.get();
        ScreenRay ray = 
        		new ScreenRay(
                        canvas, 
                        event2, 
                        event1, camera);
        Point32 origin = ray.origin;
        Point32 corner = ray.start;
        Point32 farCorner = 
                GeomUtil.add((Point3) corner, 
                        (Controller) ray.span);
        
        double min_distance = Double.POSITIVE_INFINITY;
        Normal3 best_axis = null;
        Point32 best_intersection = null;
        String best_name = null;
        Point32 t0 = new Point32(p0);
        double mult = 0.5;
        double pullIn = 0.2f;
        // intersect with v axis (j)
        Vector3 vaxis = gizmoFrame.getZVector();
        Point32 Cv = Intersections.ringHit(
        		t0, vaxis, scale, 
                scale * pullIn, corner, 
                farCorner,
                false, mult);
        // intersect with w axis (h)
        Vector3 waxis = gizmoFrame.getYVector();
        Point32 Cw = Intersections.ringHit(
        		t0, waxis, scale, 
                scale * pullIn, corner, 
                farCorner,
                false, mult);
        // intersect with u axis (f)
        Vector3 uaxis = gizmoFrame.getXVector();
        Point32 Cu = Intersections.ringHit(
                t0, uaxis, scale, 
                scale * pullIn, corner, 
                farCorner, false, mult);
        // A hidden ring should not be hit.
        if (Cv!=null && !showZ) 
        {
            Log.logger.error(
                    lookupNames[4]);
        }
        if (Cw!=null && !showY) 
        {
            Log.logger.error(
                    lookupNames[8]);
        }
        if (Cu!=null && !showX) 
        {
            Log.logger.error(
                    lookupNames[15]);
        }
        if (Cv != null && showZ) 
        {
            double distance = 
            GeomUtil.distance((Point3) origin, 
                                (Point3) Cv);
            if(distance < min_distance) 
            {
                min_distance = distance;
                best_intersection = Cv;
                best_axis = gizmoFrame.getZNormal();
                best_name = lookupNames[2];
            }
        }
        if (Cw != null && showY) 
        {
            double distance = 
            GeomUtil.distance((Point3) origin, 
                                (Point3) Cw);
            if(distance < min_distance) 
            {
                min_distance = distance;
                best_intersection = Cw;
                best_axis = gizmoFrame.getYNormal();
                best_name = lookupNames[1];
            }
        }
        if (Cu != null && showX) 
        {
            double distance = 
            GeomUtil.distance((Point3) origin, 
                                (Point3) Cu);
            if(distance < min_distance) 
            {
                min_distance = distance;
                best_intersection = Cu;
                best_axis = gizmoFrame.getXNormal();
                best_name = lookupNames[13];
            }
        }
        if(best_name == null) 
        {
            return null;
        }
        if(Query.debug) 
        {
            Log.logger.debug(
                    new StringBuilder(
                            lookupNames[7])
                    .append(best_name)
                    .toString());
        }
        HitResult hit = 
        new HitResult(
                best_name, best_axis, 
                best_intersection, t0, 
                min_distance);
        if (flags == null)
        {
            SessionFlags.set(new int[1]);
        }
        return hit;
    }

    @Override
    public void apply(
	        Anchor p, Vector3 axis, 
	        double spin, HandleState dgs) 
    {
        // Start a rotation about the given axis through the anchor position.
        dgs.angle = spin;
        Point32 c0 = 
        		new Point32(
                		p.getPosition(false));
        Normal3 n0 = new Normal3(axis);
        dgs.setTransform(
                MatrixOps.rotation(
                        new Vector3(n0), 
                        dgs.angle, c0));
        dgs.grabPoint = c0;
        dgs.dragPoint = c0;
        dgs.lastPoint = null;
        dgs.rotationAxis = new Vector3(n0);
    }
    
    public static HandleState rotationState(
    		Frame2 decoFrame, 
            Point32 focus1, Point32 focus2, 
            Vector3 axis, double deltaT) 
    {
        HandleState dgs = new HandleState();
        Point33 fbcp = decoFrame.getOriginFloat();
        Normal3 tj = decoFrame.getZNormal();
        Point32 rp = 
                decoFrame.toLocal(focus1);
        // project focus1 onto the plane perpendicular 
        // to tj to get the bulb.
        Point32 bulb = 
                new Point32(
                        decoFrame.toWorld(
                                rp.x, 
                                rp.y, 0.0));
        RunFlags.get();
        // direction vectors from center of 
        // decoration to these points
        Vector3 v1 = 
                GeomUtil.direction(
                        fbcp, 
                        GeomUtil.intersectPlane(
                                fbcp, tj, 
                                focus2, axis)
                        );
        Vector3 dtbulb = 
                GeomUtil.direction(fbcp, bulb);
        Vector3 cmp = 
                GeomUtil.cross(tj, dtbulb);
        double udotv = 
        		GeomUtil.dot(
                        (Controller) v1, 
                        (Controller) dtbulb);
        double crossPdotu = 
        		GeomUtil.dot(
                        (Controller) v1, 
                        (Controller) cmp);
        Point32 rotDeg2Y = 
                GeomUtil.add(
                        (Point3) fbcp, 
                        (Controller) v1);
        double angle = Math.acos(udotv);
        // positive rotation?
        double spin = 
                crossPdotu > 0.0f? angle : -angle;
        if(deltaT != 0.0f) 
        {
            spin = 
            (deltaT * Math.round(spin / deltaT));
        }
        Matrix4 undo = 
                MatrixOps.rotation(
                        tj, spin, fbcp);
        // Update handle state
        dgs.grabPoint = bulb; 
        dgs.dragPoint = rotDeg2Y;
        dgs.lastPoint = null;
        dgs.rotationAxis = new Vector3(tj);
        dgs.angle = spin;
        dgs.setTransform(undo);
        dgs.axisName = lookupNames[0];
        dgs.setFrame(decoFrame);
        if (SessionFlags.get() == null)
        {
            RunFlags.set(new int[3]);
        }
        return dgs;
    }

    static final private String[] lookupNames;
    // Decodes the string table: length-prefixed chunks in two segments,
    // each segment XOR-keyed with its own value.
    static 
    {
        String[] values = new String[18];
        int lookupBase = 0;
        String lookupStrings = "";
        int lookupStringsLen = ""
                .length();
        char keyFactor = '\u0006';
        int ienclen = -1;
        int keyStreamPolar = 79;
        boolean lastSegment = false;
        while (true) 
        {
            ienclen++;
            String tmpStr = 
                    lookupStrings.substring(
                            ienclen, ienclen + keyFactor);
            char[] charR = 
                    tmpStr.toCharArray();
            int charIndex = 0;
            do 
            {
                char keyChar;
                switch(charIndex%7) 
                {
                    case 0:
                    keyChar=(char)92;
                    break;
                    case 1:
                    keyChar=(char)92;
                    break;
                    case 2:
                    keyChar=(char)97;
                    break;
                    case 3:
                    keyChar=(char)56;
                    break;
                    case 4:
                    keyChar=(char)110;
                    break;
                    case 5:
                    keyChar=(char)124;
                    break;
                    default:
                    keyChar=(char)73;
                }
                charR[charIndex] =
                        (char)(charR[charIndex] ^ (keyStreamPolar ^ keyChar));
                charIndex++;
            }
            while (charIndex < charR.length);
            values[lookupBase++] =
                    new String(charR).intern();
            ienclen += keyFactor;
            if (ienclen < lookupStringsLen) 
            {
                // load next chunk length
                keyFactor = 
                    lookupStrings.charAt(ienclen);
                continue;
            }
            if (lastSegment) 
            {
                break;
            }
            lastSegment = true;
            lookupStrings = "";
            lookupStringsLen = 
                "".length();
            keyFactor = '\u0007';
            ienclen = -1;
            keyStreamPolar = 107;
        }
        lookupNames = values;
    }
}
