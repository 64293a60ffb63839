/*
 * Models a four-cornered surface in 3D. load builds the corner list and a plane from the base
 * frame. updateFrame parses four vertices from the frame attributes into edge lengths and a local
 * frame. fitToFrame and fitAndSnap replace the outline with a reference frame's four corners,
 * using the cyclic order nearest the current corners. updateInnerPoints then rebuilds the inset
 * and outer point lists, the surface frame and the handle size from that outline. Bounds,
 * snapping, distance and intersection read the plane or corners until fitted is set, then switch
 * to the fitted paths. On reading, load, updateInnerPoints and updateFrame run in that order.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Normal3;
import geometry.Point2d;
import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;

import annotations.NonNull;
import annotations.Localized;

import imaging.ImageSource;
import imaging.Placement;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class QuadSurface extends Element3 
{
	/**
	 * Numeric type returned by getType for this element kind.
	 */
	public static final int TYPE_ID = 3501;
	/**
	 * Fraction of the outline's largest extent in its own frame that updateInnerPoints uses as
	 * handleSize.
	 */
	private static final float BORDER_FACTOR = 0.15F;
	
	///A rectangular surface in 3D made of four points
	public QuadSurface() { }
	public QuadSurface(AppContext c, ElementSettings settings) { super(c, settings); }

	
	@Override
	public void init(AppContext c, ElementSettings settings)
	{
		super.init(c, settings);
	}
	
	
	/**
	 * Runs the superclass load first and stops when it left no source attributes. The description
	 * attribute always replaces the label field, which getLabel falls back to. It also becomes the
	 * displayed label when none is set. With a base frame, the four corners of a sizeX by sizeY
	 * rectangle at the frame origin are stored, and a plane through the first three is built.
	 * distanceTo and intersects use that plane until the surface is fitted.
	 */
	@Override
	public void load(Attributes2 a) 
	{
		super.load(a);
		if (sourceAttributes == null) { return; }
		

		String desc = (String) sourceAttributes.get(strings[6]);
		
		if (this.getLabel() == null || this.getLabel() == "") {
			this.setLabel(desc, false);
		}
		
		// Overwrites the field even when a label already existed; getLabel only shows it while the
		// labels list is empty.
		label = desc;
		
		if (!(baseFrame == null)) {
			corners = baseFrame.cornerPoints(0.0, 0.0, 0.0, sizeX, sizeY);
	        plane = new PlaneThreePoints(corners.get(0), corners.get(1), corners.get(2));
		}
		
	}
	
	/**
	 * Clears edge lengths, vertices and the local frame first, so a frame without attributes
	 * leaves them at zero and null for computeStatus and regenerate. Otherwise the vertex
	 * attribute must hold at least twelve numbers, read as four vertices of three values each.
	 * Fewer numbers push an index past the end of splitstr and throw, and a non-numeric token
	 * throws NumberFormatException.
	 */
	@Override
	public void updateFrame() 
	{
		super.updateFrame();
		edgeLength1 = 0.0;
		edgeLength2 = 0.0;
		vertices = null;
		localFrame = null;
		
		if(!hasFrameAttributes()) { return; }
		
		// local frame
		String desc = (String) frameAttributes.get(strings[72]);
		
		vertices = new ArrayList<Point32>();
		// Splitting on one space means two spaces in a row produce an empty token, which
		// parseDouble rejects.
		String[] splitstr = desc.trim().split(" ");
		int j = 0;
		
		// each vertex is stored as x, z, y with x mirrored
		vertices.add(new Point32(-Double.parseDouble(splitstr[j].trim()),
								Double.parseDouble(splitstr[j + 2].trim()),
								Double.parseDouble(splitstr[j + 1].trim())));
		j += 3;
		
		vertices.add(new Point32(-Double.parseDouble(splitstr[j].trim()),
								Double.parseDouble(splitstr[j + 2].trim()),
								Double.parseDouble(splitstr[j + 1].trim())));
		j += 3;
		
		vertices.add(new Point32(-Double.parseDouble(splitstr[j].trim()),
								Double.parseDouble(splitstr[j + 2].trim()),
								Double.parseDouble(splitstr[j + 1].trim())));
		j += 3;
		
		vertices.add(new Point32(-Double.parseDouble(splitstr[j].trim()),
								Double.parseDouble(splitstr[j + 2].trim()),
								Double.parseDouble(splitstr[j + 1].trim())));
		j += 3;
		
		// orientation
		edgeLength1 = GeomUtil.distance(vertices.get(0), vertices.get(1));
		// With the line above, edgeLength1 measures vertex 0 to 1 and edgeLength2 vertex 1 to 2;
		// computeStatus compares them with sizeX and sizeY, and regenerate passes them to vertex
		// fitting.
		edgeLength2 = GeomUtil.distance(vertices.get(1), vertices.get(2));
		
		localFrame = new Frame2();
		// Unit direction of the first edge, used as the local x axis.
		Vector3 bnx = new Vector3(vertices.get(1).x-vertices.get(0).x, 
				vertices.get(1).y-vertices.get(0).y, vertices.get(1).z-vertices.get(0).z);
		bnx.normalize();
		
		Vector3 bny = new Vector3(vertices.get(2).x-vertices.get(1).x, 
				vertices.get(2).y-vertices.get(1).y, vertices.get(2).z-vertices.get(1).z);
		bny.normalize();
		
		// The cross of the two edge directions is the surface normal; crossing it again with bnx
		// gives an in-plane axis at right angles to bnx even when the quad's edges are not
		// perpendicular.
		Vector3 tmp = GeomUtil.cross(bnx, bny);
		Vector3 bnz = GeomUtil.cross(tmp, bnx);
		localFrame.setAxes(bnx, bnz, false, false);
		// The origin sits at the midpoint of the 0–2 diagonal, the centre of the quad when it is a
		// parallelogram.
		localFrame.setOrigin((Tuple3d) GeomUtil.midpoint(new Point32(vertices.get(0)), new Point32(vertices.get(2))));
	}

	/**
	 * Starts from the frame properties. When a surface frame exists, each side is expressed as a
	 * vector in the surface frame and measured with baseFrame.lengthOf, and both lengths are
	 * stored under their keys. For the strings[2] type, edge metrics against another marker of the
	 * same type are merged in when such a marker exists.
	 */
	@Override
	public ActionLog getProperties()
	{
		ActionLog m = new ActionLog();
		addFrameProperties(m, -1, getTypeKey(), baseFrame, sizeX, sizeY, surfaceFrame, getSettings());
		
		if (surfaceFrame != null)
		{
			surfaceFrame.xAxis();
			surfaceFrame.yAxis();

			Vector3 xBasisLocal = surfaceFrame.transformVector(sizeX, 0.0, 0.0);
			Vector3 yBasisLocal = surfaceFrame.transformVector(0.0, sizeY, 0.0);

			double xBasisWorld = baseFrame.lengthOf(xBasisLocal.x, xBasisLocal.y, xBasisLocal.z);
			double yBasisWorld = baseFrame.lengthOf(yBasisLocal.x, yBasisLocal.y, yBasisLocal.z);
			
			m.put(LabelParser.buildKey(strings[5], -1, -1, false, false, false, false, false), xBasisWorld);
			m.put(LabelParser.buildKey(strings[7], -1, -1, false, false, false, false, false), yBasisWorld);
		}
		
		
		// Only a QuadSurface of the same type key counts as the partner; a null metrics result
		// adds nothing.
		if(strings[2].equals(getTypeKey())) {
			Element3 otherMarker = Settings3.findOtherMarker(this);
			if(otherMarker != null && otherMarker instanceof QuadSurface && strings[2].equals(otherMarker.getTypeKey())) {
				QuadSurface other = (QuadSurface) otherMarker;
				ActionLog m2 = EdgeComparator.computeEdgeMetrics(baseFrame, other.getWorldFrame(), surfaceFrame,
						other.frameAt(1), sizeX, sizeY, other.getImageWidth(), other.getImageHeight(), getSettings());
				if(m2 != null) {
					m.putAll(m2);
				}
			}
		}

		
		return m;
	}
	
	/**
	 * Unconstrained surfaces report 1 in placement mode 0 and -1 otherwise. Constrained ones
	 * report 1 only when the measured edge lengths fit sizeX and sizeY within
	 * Settings3.sizeTolerance. Those lengths are zero when updateFrame found no frame attributes.
	 */
	@Override
	public int computeStatus() {
		if(!isConstrained()) {
			return getPlacementMode() == 0 ? 1 : -1;
		}
		if(!Intersector.fits(sizeX, sizeY, edgeLength1, edgeLength2,
				                        Settings3.sizeTolerance, null))
        {
            return 0;
        } else {
			return 1;
        }
	}
	
	/**
	 * Replaces the outline with targetFrame's corners for an image-sized rectangle, starting at
	 * the shift m that best matches the stored corners. Target corner (i+m)%4 goes into outline
	 * slot i. Returns without change unless exactly four corners are stored.
	 */
	@Override
	public void fitToFrame(Frame2 targetFrame, double height, double width) {
        int m = 0;
		if (corners.size() != 4) {
			return;
		}
        double scaleX = getImageWidth();
        double scaleY = getImageHeight();
        List<Point33> squarePoints = targetFrame.cornerPoints(0.0, 0.0, 0.0, scaleX, scaleY);
        
        // pick the rotation of the target corners that lies closest to the current corners
        if(scaleX == scaleY) {
        	// For a square image all four cyclic shifts are scored. The score of shift k is the
        	// mean squared distance between target corner (j+k)%4 and stored corner j. For
        	// example, if the target corners are the stored ones moved one slot, shift 1 scores 0
        	// and m becomes 1. A tie keeps the lower shift, because only a strictly smaller score
        	// replaces the minimum.
        	double[] stdDevs = new double[4];
			for(int k = 0; k < 4; k++) {
				stdDevs[k] = 0.0;
				for(int j = 0; j < 4; j++) {
					double d = GeomUtil.distance(squarePoints.get((j + k) % 4), corners.get(j));
					stdDevs[k] += d * d;
				}
				stdDevs[k] /= 4.0;
			}
			double min = stdDevs[0];
			for(int k = 1; k < 4; k++) {
				if(stdDevs[k] < min) {
					m = k;
					min = stdDevs[k];
				}
			}
        } else {
        	// For a non-square image only shifts 0 and 2 are scored, since a quarter turn would
        	// put the long side where the short one was; m ends as 0 or 2, keeping 0 on a tie.
        	double[] stdDevs = new double[2];
			for(int k = 0; k < 2; k++) {
				stdDevs[k] = 0.0;
				for(int j = 0; j < 4; j++) {
					double d = GeomUtil.distance(squarePoints.get((j + 2*k)%4), corners.get(j));
					stdDevs[k] += d * d;
				}
				stdDevs[k] /= 4.0;
			}
			m = 2*(stdDevs[1] < stdDevs[0]?
					1 : 0);
        }
        outline = new ArrayList<Point33>();
		for(int i=0; i < 4; i++) {
	        outline.add(squarePoints.get((i+m)%4));
		}
        // Thickness goes back to 1 before updateInnerPoints, so the inset distance there equals
        // the offset.
        thickness = 1;
        updateInnerPoints();
        // Marks the state committed and sets fitted, so distanceTo, getBounds, getSnapPoints and
        // intersects take their fitted branches.
        committedState = referenceState;
        fitted = true;
        setDirty(true);
	}
	
	/**
	 * Returns the stored corner list itself, not a copy, so callers such as applyProperties see
	 * later changes.
	 */
	@Override
    public List<Point33> getSnapPoints2() { return corners; }
    
	@Override
    public List<Point33> getOutline() { return outline; }
    
	/**
	 * A locked surface refuses every edit input regardless of state or canvas.
	 */
	@Override
	public boolean acceptsInput(EditState state, Canvas canvas) {
		if (isLocked()) { return false; }
		return true;
	}
	
	/**
	 * Builds a pick ray from the drag start to the current pointer and chooses the view's planar
	 * frame or the surface frame. Returns false before using that frame when there is no edit
	 * state or target. It then delegates to dragTo, passing the shift modifier only outside view
	 * mode 2. On a change it marks the element changed, refreshes and rebuilds the inner points so
	 * the frame and handles follow the new outline.
	 */
	@Override
	public boolean handleDrag(EditState state, Canvas canvas, 
			PointerEvent e, int x, int y, Point32 p, 
			boolean rubber, DragState dragState)
	{
        boolean didChange = false;
		ViewMode mode = new ViewMode(canvas);
		int viewMode = mode.mode;
		
		// Planar views take the frame the view mode gives for this surface; other views drag
		// within the surface frame.
		Frame2 computeFrame = mode.isPlanar() ? mode.frameFor(this) 
				: surfaceFrame;
		
		ScreenRay ray = new ScreenRay(canvas, new Point2d(x, y), new Point2d(e.startX, e.startY), getSettings());
        Point32 start = ray.getStart();
        Point32 end = ray.getEnd();
		List<Point33> origCorners = outline;
		
        if ((state != null ? state.getTarget() : null) == null) 
        {
			return didChange;
		}
        
        Point32 localStart = computeFrame.toLocal(start);
        Point32 localEnd = computeFrame.toLocal(end);
        
        computeFrame.transformVector(localEnd.x - localStart.x, localEnd.y - localStart.y, 0.0);
        switch (viewMode)
        {
        case 2:
        	didChange = dragTo(state, computeFrame, start, end, false);
            break;
        default:
        	didChange = dragTo(state, computeFrame, start, end, 
            		state.lastEvent != null && state.lastEvent.shiftDown);
            break;
        }
        
        if (didChange)
        {
            setChanged(true);
            refresh();
            updateInnerPoints();
        }
        
        return didChange;
	}
	
	/**
	 * A fresh frame means no origin or axes from a previous outline carry into the new axes.
	 */
	private void resetFrame()
	{
		surfaceFrame = new Frame2();
	}
	
 
		
	/**
	 * After the superclass update, rebuilds inner and outer points, the surface frame and the
	 * handle size from the outline. With fewer than four outline points both lists stay empty, and
	 * the frame and handle size keep their earlier values.
	 */
	@Override
	public void updateInnerPoints()
	{
		super.updateInnerPoints();
		innerPoints.clear();
		outerPoints.clear();
		final double offset = getOffset();
		
		if (outline != null && outline.size() > 3)
		{
			List<Point33> points = new ArrayList<Point33>();
			points.add(outlinePoint(0));
			points.add(outlinePoint(1));
			points.add(outlinePoint(2));
			// Normal of the plane through the first three outline points; zAxis is null if the
			// helper returns null.
			Vector3 zAxisTest = Normal3Helper.normalOf(points);
			Normal3 zAxis = zAxisTest != null ? new Normal3(zAxisTest) : null;
			
			// keep the normal on the same side as the base frame's z axis
			if (GeomUtil.dot(zAxis, baseFrame.zAxis()) < 0.0) 
			{
				zAxis.negate();
			}
			
			Normal3 xBasis = GeomUtil.direction(outlinePoint(0), outlinePoint(1));
			Normal3 yBasis = GeomUtil.direction(outlinePoint(1), outlinePoint(2));
			// Each inner point is moved extrudePos against the normal. For example, offset 0.002
			// with thickness 1 moves every point 0.002 behind its outline point.
			double extrudePos = offset * thickness;
			for (int i = 0; i < 4; ++i) {
				innerPoints.add(new Point33(
						(float) (outlinePoint(i).x
								- extrudePos * zAxis.x), (float) (outlinePoint(i).y
								- extrudePos * zAxis.y), (float) (outlinePoint(i).z
								- extrudePos * zAxis.z)));
			}
			// Outer points are new point copies of the outline, so later changes to the outline
			// points do not move them.
			for (int i = 0; i < 4; ++i) {
				outerPoints.add(new Point33(outlinePoint(i).x, outlinePoint(i).y, outlinePoint(i).z));
			}

			// Frame axes follow edges 0→1 and 1→2; the frame is only rebuilt when both directions
			// exist.
			if ((xBasis != null) && (yBasis != null))
			{
				Normal3 normal = baseFrame.xAxis();
				Normal3 up = baseFrame.yAxis();
				// If either edge direction opposes the base frame's x or y axis, both are flipped
				// together. That keeps their cross product, and so the surface normal, unchanged.
				if (GeomUtil.dot(xBasis, normal) < 0.0
						|| GeomUtil.dot(yBasis, up) < 0.0)
				{
					xBasis.negate();
					yBasis.negate();
				}
				resetFrame();
				surfaceFrame.setAxes(xBasis, yBasis, false, false);
				// Origin at the midpoint of the 0–2 diagonal, matching how updateFrame places the
				// local frame.
				surfaceFrame.setOrigin((Tuple3f) GeomUtil.midpoint(outlinePoint(0), outlinePoint(2)));
			}
			// Extents of the outline measured in the new surface frame; the largest of the three
			// spans sets the handle size.
			double xmin = Double.POSITIVE_INFINITY;
			double xmax = Double.NEGATIVE_INFINITY;
			double ymin = Double.POSITIVE_INFINITY;
			double ymax = Double.NEGATIVE_INFINITY;
			double zmin = Double.POSITIVE_INFINITY;
			double zmax = Double.NEGATIVE_INFINITY;
			for (Point33 point : this.outline) {
	            Point33 temp = this.surfaceFrame.toLocal(point);
	            if(temp.x < xmin)
	            	xmin = temp.x;
	            if(temp.y < ymin)
	            	ymin = temp.y;
	            if(temp.z < zmin)
	            	zmin = temp.z;
	            
	            if(temp.x > xmax)
	            	xmax = temp.x;
	            if(temp.y > ymax)
	            	ymax = temp.y;
	            if(temp.z > zmax)
	            	zmax = temp.z;	            
	        }
			// For example, local spans of 0.2, 0.1 and 0 give a handle size of 0.15 × 0.2 = 0.03.
			handleSize = BORDER_FACTOR * (float) Math.max(xmax - xmin, Math.max(ymax - ymin, zmax - zmin));
			
			// Bounds are refreshed last, after the outline-derived frame and points exist.
			updateBounds();
		}
	}  
	
	/**
	 * The surface border follows the guide setting, while label, face and fill are always
	 * requested; axes are drawn on top.
	 */
	@Override
	public void render(BranchGroup bg, Canvas canvas, RenderOptions options)
	{
		renderSurface(bg, canvas, Settings3.showGuides, true, true, true, false, false, true);
		
		renderAxes(bg, canvas);
	}
	
	/**
	 * Inner rendering turns lighting and texture off; otherwise they follow highlight and
	 * selection. The label is empty when an alpha mask is required or there is no canvas. The
	 * three sizes are passed twice, as two size triples for the builder.
	 */
	private boolean renderSurface(BranchGroup bg, Canvas canvas, boolean showBorder, boolean renderLabel,
			boolean renderFace, boolean renderBackface, boolean renderInner, boolean requireAlphaMask, boolean fill)
	{
		boolean lighting = renderInner ? false : isHighlighted();
		boolean texture = renderInner ? false : isSelected();
		
		String label = (!requireAlphaMask && canvas != null) ? labelFor(canvas.getViewKey()) : "";
		
		return buildSurface(bg, baseFrame, surfaceFrame, sizeX, sizeY, sizeZ, sizeX, sizeY, sizeZ,
				canvas, showBorder, renderLabel, renderFace, renderBackface, getAppearance(), label, 
				    fill, lighting, texture, getHighlightLevel(true), getStyle(), getSelectedIndex(),
				    getTypeKey(), thickness);
	}
	
	/**
	 * Draws the outline with a label key that changes when the highlight level is 1. When corners
	 * exist and guides are on, it also draws the corner outline, using another style when
	 * highlighted or selected. A frame marker sized to 30 percent of the smaller image side
	 * follows; an image 100 by 80 gives size 24. Axes come last.
	 */
	@Override
	public void renderOverlay(BranchGroup itemsBG, Canvas canvas,
			int x, int y)
	{
		super.renderOverlay(itemsBG, canvas, x, y);
		if (canvas == null) { return; }

		String label = strings[92];
		boolean isPlacingPlane = (getHighlightLevel(true) == 1);
		if (isPlacingPlane) { label = strings[96]; }
		
		boolean lighting = isHighlighted();
		boolean texture = isSelected();
		String text = labelFor(canvas.getViewKey());
		
		ShapeRenderer.renderOutline(itemsBG, outline, getStyle(), label, true, 
				false, 0.0F, false, canvas, lighting, texture, text);
		
		
		if (corners != null && Settings3.showGuides)
		{
			String styleIndex = strings[114];
			boolean isGL = false;
			if (lighting || texture)
			{
				styleIndex = strings[19];
				isGL = true;
			}
			
			ShapeRenderer.renderOutline(itemsBG, corners, getStyle(), styleIndex,
					true, false, 0.0F, isGL, canvas, lighting, texture, text);
			
			final double size = 0.30 * Math.min(getImageWidth(), getImageHeight());
			
			renderFrameMarker(itemsBG, canvas, baseFrame, size, 
					thickness, strings[77], getStyle(), 
					lighting, texture, labelFor(canvas.getViewKey()));
		}
		
		renderAxes(itemsBG, canvas);
	}
	
	/**
	 * Corner of a sizeX by sizeY rectangle centred on the surface frame, in the order (-,-),
	 * (+,-), (+,+), (-,+) in frame x and y. For sizeX 2 and sizeY 1, index 2 is frame point (1,
	 * 0.5, 0). Returns null without a surface frame or for an index outside 0 to 3.
	 */
	private Point32 getCornerAt(int index) {
		Point32 result = null;
		if (surfaceFrame == null)
			return null;
		if (index == 0)
			result = surfaceFrame.transformPoint(-.5 * sizeX, -.5 * sizeY, 0);
		else if (index == 1)
			result = surfaceFrame.transformPoint(.5 * sizeX, -.5 * sizeY, 0);
		else if (index == 2)
			result = surfaceFrame.transformPoint(.5 * sizeX, .5 * sizeY, 0);
		else if (index == 3)
			result = surfaceFrame.transformPoint(-.5 * sizeX, .5 * sizeY, 0);
		return result;
	}
	
	/**
	 * Paints 2D decorations and always ends with the label. With no outline points or no base
	 * frame, only the label is painted. Planar views draw a handle per vertex, with a larger arc
	 * and a different composite for the selected index, then lines and guides for modes 1 and 2.
	 * In other views, handles and edges appear only while highlighted with more than one
	 * selection.
	 */
	@Override
	public void paint(Canvas canvas, Graphics2D g)
	{
		ActiveSession session = ActiveSession.get();
		
		Color vertexColor = ColorUtil.colorFor(ColorRole.SELECTED_VERTEX, getStyle(), 
                ColorUtil.selectedVertexColor, null);
        
		EditState editState = EditState.current();
		List<Point32> points = toPoints(outline);
		if (CollectionUtil.isEmpty(points) || baseFrame == null)
		{
			paintLabel(canvas, g);
			return;
		}
		
		ViewMode vm = new ViewMode(canvas);
		int viewMode = vm.mode;
        int camDir = vm.direction;
        int cutAway = vm.cutaway;
        if (vm.isPlanar()) {
			// vertex handles
			for (int i = 0; i < points.size(); ++i) {
				int arcAngle = (i != getSelectedIndex()) ? 6 : 12;
				Composite comp = (i != getSelectedIndex()) ? ColorUtil.alphaHalf : ColorUtil.alphaFifth;

				FeatureFlags.drawVertex(points.get(i), 
						arcAngle, canvas, g, getStyle(), 
						vertexColor, true, true, comp);
			}

			switch (viewMode) {
			// In view mode 1, while not dragging, the strings[2] type draws only edge 0–1. Other
			// types draw every edge, including the closing 3–0 edge when there are four points.
			case 1:
				if (!editState.dragging) {
					if (strings[2].equals(getTypeKey())) {
						FeatureFlags.drawLine(points.get(0), points.get(1), 0.01, 
		    					Color.white, canvas, g);
					} else {
						for (int i = 0; i < points.size(); ++i) {
							if (i < points.size() - 1 || points.size() == 4)
							{
								FeatureFlags.drawLine(points.get(i), 
										points.get((i + 1) 
												% outline.size()), 0.01, 
									Color.white, canvas, g);
							}
						}
					}
					
					if (getHoverIndex() != -1) 
					{
						FeatureFlags.drawLine(vertexAt(getHoverIndex()), null, 
							session.getSelectionSize(), colorFor(ColorRole.SELECTED), canvas, g);
		        	}
					
					// Guides link each centred-rectangle corner, dropped onto the base frame
					// plane, to the matching stored corner; the strings[2] type only does corners
					// 0 and 1.
					if (baseFrame != null && Settings3.showGuides) 
					{
						for (int i = 0; i < outline.size(); ++i) {
							if (!strings[2].equals(getTypeKey()) || i == 0 || i == 1) {
								Point32 corner = getCornerAt(i);
								Point33 corner3d = corners.get(i);
			            		// Converting to local, then back with z forced to 0, projects the
			            		// point onto the base frame's z = 0 plane along its z axis.
			            		Point32 corner2d = baseFrame.toLocal(corner);
			            		corner2d = baseFrame.transformPoint(corner2d.x, corner2d.y, 0.0);
								
								drawGuide(new Point33(corner2d), 
										corner3d, baseFrame, canvas, g, Color.cyan);
							}
						}
						// Fitted surfaces of other types also get a guide between the projected
						// outline centre and the stored corners' centre, each taken as a diagonal
						// midpoint.
						if (corners != null && fitted && outline.size() > 2
								&& !strings[2].equals(getTypeKey())) {
							Point33 halfway = GeomUtil
									.midpoint(outline.get(0),
											outline.get(2));
							Point33 halfway3d = GeomUtil
									.midpoint(corners.get(0),
											corners.get(2));
							Point32 halfway2d = baseFrame
									.toLocal(new Point32(halfway));
							halfway2d = baseFrame.transformPoint(halfway2d.x,
									halfway2d.y, 0.0);
							
							drawGuide(new Point33(halfway2d), 
									halfway3d, baseFrame, canvas, g, Color.cyan);
						}
					}
				}
				paintLabel(canvas, g);
				return;
			// View mode 2 draws vertical guides between the box's minimum and maximum z. Most
			// types get all four box corners; the strings[2] type gets only (min,min) and
			// (max,max).
			case 2:
				if (!editState.dragging && baseFrame != null && Settings3.showGuides) {
					BoundingBox box = BoundingBox.of(surfaceFrame, baseFrame, sizeX, sizeY);
					if (BoundingBox.isUsable(box)) {
						double minX = box.getMin().x;
						double minY = box.getMin().y;
						double minZ = box.getMin().z;
						double maxX = box.getMax().x;
						double maxY = box.getMax().y;
						double maxZ = box.getMax().z;
						if (!strings[2].equals(getTypeKey())) {
							drawGuide(new Point33(baseFrame.transformPoint(minX, minY, minZ)),
									new Point33(baseFrame.transformPoint(minX, minY, maxZ)), baseFrame, canvas, g, Color.cyan);
							drawGuide(new Point33(baseFrame.transformPoint(minX, maxY, minZ)),
									new Point33(baseFrame.transformPoint(minX, maxY, maxZ)), baseFrame, canvas, g, Color.cyan);
							drawGuide(new Point33(baseFrame.transformPoint(maxX, maxY, minZ)),
									new Point33(baseFrame.transformPoint(maxX, maxY, maxZ)), baseFrame, canvas, g, Color.cyan);
							drawGuide(new Point33(baseFrame.transformPoint(maxX, minY, minZ)),
									new Point33(baseFrame.transformPoint(maxX, minY, maxZ)), baseFrame, canvas, g, Color.cyan);
							paintLabel(canvas, g);
							return;
						}
						drawGuide(new Point33(baseFrame.transformPoint(minX, minY, minZ)),
								new Point33(baseFrame.transformPoint(minX, minY, maxZ)), baseFrame, canvas, g, Color.cyan);
						drawGuide(new Point33(baseFrame.transformPoint(maxX, maxY, minZ)),
								new Point33(baseFrame.transformPoint(maxX, maxY, maxZ)), baseFrame, canvas, g, Color.cyan);
					}
				}
				paintLabel(canvas, g);
				return;
			default:
				paintLabel(canvas, g);
				return;
			}
		} 

		// Outside planar views, handles appear only for a highlighted surface in a
		// multi-selection, and edges are hidden while dragging.
		if (isHighlighted() && getSelectionCount() > 1)
		{
			for (int i = 0; i < points.size(); ++i) {
				int arcAngle = (i != getSelectedIndex()) ? 6 : 12;
				Composite comp = (i != getSelectedIndex()) ? ColorUtil.alphaHalf : ColorUtil.alphaFifth;

				FeatureFlags.drawVertex(points.get(i), 
						arcAngle, canvas, g, getStyle(), 
						vertexColor, true, true, comp);
				
				if (!editState.dragging && (i < points.size() - 1 || points.size() == 4))
				{
					FeatureFlags.drawLine(points.get(i), 
							points.get((i + 1) 
									% outline.size()), 0.01, 
						Color.white, canvas, g);
				}
			}
			if (!editState.dragging 
					&& getHoverIndex() != -1) 
			{
				FeatureFlags.drawLine(vertexAt(getHoverIndex()), null, 
					session.getSelectionSize(), colorFor(ColorRole.SELECTED), 
					canvas, g);
			}
		}
		paintLabel(canvas, g);
	}
	
	/**
	 * Draws nothing; overlay content is produced by renderOverlay.
	 */
	@Override
	@Deprecated
	public void paintOverlay(Canvas canvas, Graphics2D g, int x,
			int y) {
	}
	
	/**
	 * Appends a thickness line and one more line to the superclass text lines.
	 */
	@Override
	public List<String> toLines()
	{
		List<String> infoLines = super.toLines();
		infoLines.add(strings[46] + thickness);
		infoLines.add(strings[79] + (this.closed ? "" : ""));
		return infoLines;
	}
	
	
	/**
	 * Resets closed to true, then scans every line as key and value. Closed becomes false only
	 * when its key carries a non-empty value. A thickness value that is empty or not an integer
	 * throws NumberFormatException. Afterwards attribute setup, inner points and frame are rebuilt
	 * in that order, so the frame comes from freshly loaded attributes.
	 */
	@Override
	public void readLines(List<String> lines, LoadContext ctx)
	{
		super.readLines(lines, ctx);
		closed = true;
		for (String line : lines) {
			String[] parts = line.split(strings[58]);
			String key = parts[0];
			String val = "";
			// A line without the separator, or with two separators so it splits into three parts,
			// keeps val empty.
			if (parts.length == 2)
			{
				val = parts[1];
			}
			if (key.equals(strings[11]))
			{
				thickness = Integer.parseInt(val.trim());
			}
			else if (key.equals(strings[52]))
			{
				if (val.trim().equals(""))
					closed = true;
				else
					closed = false;
			}
		}
		
		load((Attributes2) null);
		updateInnerPoints();
		updateFrame();
	}
	
	@Override
	public int getType() { return TYPE_ID; }
	
	/**
	 * Before fitting, distance is measured to the plane from load. Without a valid plane the
	 * result is positive infinity, so this surface never wins a nearest-element search.
	 */
	@Override
	public double distanceTo(double x, double y, double z)
	{
	    if (fitted) { return super.distanceTo(x, y, z); }
	    if (plane != null && plane.isValid())
	    {
	        return plane.distanceTo(x, y, z);
	    }
	    return Double.POSITIVE_INFINITY;
	}
	
	/**
	 * The fitted, non-empty outline defines the bounds; otherwise the corners from load do.
	 */
	@Override
	public BoundingBox getBounds()
	{
		if (fitted && !CollectionUtil.isEmpty(outline)) 
			return BoundsFactory.fromPoints(outline);
		else
			return BoundsFactory.fromPoints(corners);
	}
	
	/**
	 * Before fitting, snapping offers the four stored corners as new points, whatever the query
	 * point is.
	 */
	@Override
	public List<Point32> getSnapPoints(Point32 o) {
		if (fitted)
			return super.getSnapPoints(o);
		List<Point32> p2 = new ArrayList<Point32>();
		for (Point33 p : corners)
		{
			p2.add(new Point32(p));
		}
		return p2;
	}
	
	/**
	 * Before fitting, intersection is tested against the plane from load, and without a valid
	 * plane nothing intersects.
	 */
	@Override
	public boolean intersects(BoundingBox b)
	{
		if (fitted) { return super.intersects(b); }
		if (plane != null && plane.isValid())
		{
			return plane.intersects(b);
		}
		return false;
	}
	
	
	/**
	 * The first entry of labels wins; otherwise the label field, with null shown as an empty
	 * string.
	 */
	@Override
	public String getLabel() {
		return (CollectionUtil.isEmpty(labels)) ? ((label == null) ? "" : label) : labels.get(0);
	}
	
	/**
	 * Edge lengths from updateFrame, zero until four vertices have been parsed.
	 */
	private double edgeLength1 = 0.0;
	private double edgeLength2 = 0.0;
	/**
	 * Vertices parsed by updateFrame and refitted in place by regenerate.
	 */
	private List<Point32> vertices = null;
	/**
	 * Frame built from the vertices by updateFrame, null when no frame attributes exist.
	 */
	private Frame2 localFrame = null;

	/**
	 * Checks ten named statuses in fixed order and returns the first that differs from 1; 1 means
	 * all ten passed. Reordering changes which status is reported when several differ.
	 */
	@Override
	public int resolveSubtype() 
	{
		int subtype = getStatus(LabelParser.normalizeName(strings[15]));
		if(subtype != 1) {
			return subtype;
		}
		subtype = getStatus(LabelParser.normalizeName(strings[37]));		
		if(subtype != 1) {
			return subtype;
		}
		subtype = getStatus(LabelParser.normalizeName(strings[105]));		
		if(subtype != 1) {
			return subtype;
		}
		subtype = getStatus(LabelParser.normalizeName(strings[103]));		
		if(subtype != 1) {
			return subtype;
		}
		subtype = getStatus(LabelParser.normalizeName(strings[23]));		
		if(subtype != 1) {
			return subtype;
		}
		subtype = getStatus(LabelParser.normalizeName(strings[65]));		
		if(subtype != 1) {
			return subtype;
		}
		subtype = getStatus(LabelParser.normalizeName(strings[66]));		
		if(subtype != 1) {
			return subtype;
		}
		subtype = getStatus(LabelParser.normalizeName(strings[107]));		
		if(subtype != 1) {
			return subtype;
		}
		subtype = getStatus(LabelParser.normalizeName(strings[1]));		
		if(subtype != 1) {
			return subtype;
		}
		subtype = getStatus(LabelParser.normalizeName(strings[82]));		
		if(subtype != 1) {
			return subtype;
		}
		return 1;
	}

	/**
	 * Two type keys get their own names; every other key uses the superclass name.
	 */
	@Override
	@Localized
	public String getTypeName() {
		String kind = getTypeKey();
		if (kind.equals(strings[2])) { return strings[78]; }
		if (kind.equals(strings[14])) { return strings[32]; }
		return super.getTypeName();
	}
	
	/**
	 * Chooses one of three message keys by type key and formats it with no arguments.
	 */
	@Override
	@Localized
	public String getDisplayName() {
		String kind = getTypeKey();
		if (kind.equals(strings[2])) { return Messages.format(strings[31], new Object[0]); }
		if (kind.equals(strings[83])) { return Messages.format(strings[56], new Object[0]); }
		return Messages.format(strings[108], new Object[0]);
	}
	
	
	/**
	 * Fills the shape spec from the superclass result. The strings[95] type gets the background
	 * scale, offset, flip, rotation and crop settings and returns early. Every other type gets the
	 * defaults, a possibly larger scale, square corners and a visible outline. In both paths the
	 * horizontal flip setting applies only to a mirrored surface.
	 */
	@Override
	public ActionLog applyProperties(String newLabel, ActionLog ready)
	{
		ActionLog changes = super.applyProperties(newLabel, ready);
		ShapeSpec shape = (ShapeSpec) changes.get(strings[18]);
		
		if(getTypeKey().equals(strings[95])) {
	        shape.setScaleX(Settings3.backgroundScaleX);
	        shape.setScaleY(Settings3.backgroundScaleY);

			shape.setOffsetX(Settings3.backgroundOffsetX);
	        shape.setOffsetY(Settings3.backgroundOffsetY);
        
	        shape.smoothOutline = true;
	        shape.showOutline = false;
	        shape.drawMode = 2;
	        shape.placement = Placement.STANDARD;
	        shape.background = true;
	        
	        shape.flipHorizontal = isMirrored() ? Settings3.backgroundFlipH : false;
	        shape.rotation = Settings3.backgroundRotation;
	        shape.flipVertical = Settings3.backgroundFlipV;
	        shape.crop = Settings3.backgroundCrop;
	        
	        return changes;
		}
		
		
		shape.setOffsetX(Settings3.defaultOffsetX);
		shape.setOffsetY(Settings3.defaultOffsetY);
		shape.setScaleX(Settings3.defaultScaleX);
		shape.setScaleY(Settings3.defaultScaleY);
		
		final Frame2 frame = baseFrame;
		boolean drawSquare = true;
		// Every marker sharing the label must be this surface, or a QuadSurface whose world frame
		// matches the base frame within 0.05 under the configured mode. The first that fails stops
		// the loop and keeps the default scales. Otherwise each scale is the box size over the
		// surface size, never below the default; a box 0.3 wide over sizeX 0.1 gives scale 3.
		String squareLabelMatch = (String) getAttribute(strings[45]);
		if (squareLabelMatch != null) 
		{
			List<Element3> 
				markers = Settings3.markersNamed(squareLabelMatch);
			if (markers != null) 
			{
				// grow the texture to cover every aligned surface sharing the label
				BoundingBox bb = new BoundingBox(frame);
				for (Element3 e : markers)
				{
					if ((e instanceof QuadSurface)
							&& ((e == this) 
							|| ((QuadSurface) e).getWorldFrame().matches(frame, Settings3.frameMatchMode, 5.0e-2)))
					{
						bb.addAll((((QuadSurface) e).getSnapPoints2()));
						continue;
					}
					drawSquare = false;
					break;
				}
				if (drawSquare && bb.isNonEmpty()){
					double xDiff = 2.0 * bb.getHalfWidth();
					double yDiff = 2.0 * bb.getHalfHeight();
					shape.setScaleX(Math.max(xDiff / sizeX, Settings3.defaultScaleX));
					shape.setScaleY(Math.max(yDiff / sizeY, Settings3.defaultScaleY));
				}
			}
		}
		
		shape.arcSize = 0.0;
		
		shape.smoothOutline = false;
		shape.showOutline = true;
		shape.drawMode = 3;
		shape.placement = Placement.STANDARD;

  		shape.flipHorizontal = isMirrored() ? Settings3.defaultFlipH : false;
		shape.rotation = Settings3.defaultRotation;
		shape.flipVertical = Settings3.defaultFlipV;
		shape.crop = Settings3.defaultCrop;
		
		return changes;
	}

	
	/**
	 * Like fitToFrame but against getReferenceFrame. Returns false without change when there are
	 * not exactly four corners or no reference frame; otherwise it fits and returns true. Here
	 * fitted is set before updateInnerPoints runs.
	 */
	@Override
	 public boolean fitAndSnap()
	{
		if (corners.size() != 4)
		{
			return false;
		}
		Frame2 frame = getReferenceFrame();
		if(frame == null) {
			return false;
		}
		
		double scaleX = getImageWidth();
        double scaleY = getImageHeight();
		List<Point33> squarePoints = frame.cornerPoints(0.0, 0.0, 0.0, getImageWidth(), getImageHeight());
		int m = 0;
        // pick the rotation of the target corners that lies closest to the current corners
        if(scaleX == scaleY) {
        	// Scores are the mean squared corner distances per cyclic shift, as in fitToFrame,
        	// with the lowest shift kept on a tie.
        	double[] stdDevs = new double[4];
			for(int k = 0; k < 4; k++) {
				stdDevs[k] = 0.0;
				for(int j = 0; j < 4; j++) {
					double d = GeomUtil.distance(squarePoints.get((j + k) % 4), corners.get(j));
					stdDevs[k] += d * d;
				}
				stdDevs[k] /= 4.0;
			}
			double min = stdDevs[0];
			for(int k = 1; k < 4; k++) {
				if(stdDevs[k] < min) {
					m = k;
					min = stdDevs[k];
				}
			}
        } else {
        	// Non-square images try only the two half-turn shifts, so m ends as 0 or 2.
        	double[] stdDevs = new double[2];
			for(int k = 0; k < 2; k++) {
				stdDevs[k] = 0.0;
				for(int j = 0; j < 4; j++) {
					double d = GeomUtil.distance(squarePoints.get((j + 2*k)%4), corners.get(j));
					stdDevs[k] += d * d;
				}
				stdDevs[k] /= 4.0;
			}
			m = 2*(stdDevs[1] < stdDevs[0]?
					1 : 0);
        }
        outline = new ArrayList<Point33>();
		for(int i=0; i < 4; i++) {
	        outline.add(squarePoints.get((i+m)%4));
		}
        thickness = 1;
        fitted = true;
        updateInnerPoints();
        committedState = referenceState;
        setDirty(true);
        return true;
	}

	/**
	 * Returns -1 when there is no outline; otherwise the hit tester's index of the outline vertex
	 * nearest the screen position within maxDistance.
	 */
	@Override
	public int findNearestPoint(int x, int y, Canvas canvas,
			Point32 exclude, double maxDistance)
	{
		if (CollectionUtil.isEmpty(outline))
		{
			return -1;
		}
		List<Point32> points = toPoints(outline);
		return HitTester.findNearestVertex(x, y, points, 
				null, true, canvas, maxDistance);
	}
	/**
	 * Returns -1 when there is no outline; otherwise the hit tester's index of the outline edge
	 * nearest the screen position within maxDistance.
	 */
	@Override
	public int findNearestEdge(int x, int y, Canvas canvas,
			Point32 exclude, double maxDistance)
	{
		if (CollectionUtil.isEmpty(outline))
		{
			return -1;
		}
		List<Point32> points = toPoints(outline);
		return HitTester.findNearestEdge(x, y, points, 
				null, canvas, maxDistance);
	}
	

	/**
	 * Records new copies of the outline points, so later edits to the outline leave the recorded
	 * path unchanged.
	 */
	@Override
	public ActionLog getActionLog()
	{
		ActionLog props = super.getActionLog();
		if (outline == null)
		{
			return props;
		}
		List<Point33> offsetPath = new ArrayList<Point33>();
		
		for (int i = 0; i < outline.size(); ++i) {
			offsetPath.add(new Point33(outlinePoint(i)));
		}
		
		props.put(strings[86], offsetPath);
		return props;
	}
	
	/**
	 * Each outline point is set in place from its recorded copy with t applied. Repeated calls
	 * with the same log therefore start from the recorded state and do not compound. Returns
	 * quietly when the transform, the log or the path is missing. The recorded path needs at least
	 * as many points as the outline.
	 */
	@Override
	public void applyTransform(ActionLog orig, Matrix4 t)
	{
		if (t == null || orig == null) {
			return;
		}
		List<Point33> 
			origOffsetPath = (List<Point33>) orig.get(strings[70]);
		if (origOffsetPath == null) { return; }
		for (int i = 0; i < outline.size(); ++i) {
			Point33 origPoint = origOffsetPath.get(i);
			Point33 newPoint = new Point33(origPoint);
			t.transform(newPoint);
			outline.get(i).set(newPoint);
		}
		
		refresh();
		updateInnerPoints();
		setChanged(true);
	}

	@Override
	public boolean hasFrame()
	{
		return baseFrame != null;
	}
	
	@Override
	public Frame2 getFrame()
	{
		return baseFrame;
	}
	
	/**
	 * After the superclass data, writes thickness as an int and then closed as a boolean, the
	 * order readData expects. Write errors are logged and not rethrown.
	 */
	@Override
	public void writeData(@NonNull SaveContext saveContext) {
		super.writeData(saveContext);
		int i = thickness;

		try
		{
			saveContext.getOutput().writeInt(i);
			saveContext.getOutput().writeBoolean(closed);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}

	/**
	 * Reads thickness and then closed, matching writeData, and rebuilds attributes, inner points
	 * and frame. Any exception, including a truncated stream or failed parsing in the rebuild, is
	 * logged at debug level and returns false. Thickness may already hold the new value when that
	 * happens.
	 */
	@Override
	public boolean readData(DataInputStream stream, String version, String propertyName) {
		super.readData(stream, version, propertyName);
		version = version != null ? version : strings[67];
		String fixedVersion = version.trim().toLowerCase();
		
		boolean result = true;
		
		int i;
		try
		{
			i = stream.readInt();
			thickness = i;
		
			closed = stream.readBoolean();

			load((Attributes2) null);
			updateInnerPoints();
			updateFrame();
		}
		catch (Exception e)
		{
			Log.logger.debug(Log.describe(e));
			result = false;
		}
		
		return result;
	}

	/**
	 * Adds display names for the centre, the three components of each frame axis, and width, depth
	 * and height.
	 */
	@Override
	public Map<PropertyId, String> getFieldNames() {
		Map<PropertyId, String> map = super.getFieldNames();
		
		map.put(PointField.CENTER_X, 	strings[81]);
		map.put(PointField.CENTER_Y, 	strings[75]);
		map.put(PointField.CENTER_Z, 	strings[54]);
		
		map.put(PropertyField.DIR_X_X, strings[85]);
		map.put(PropertyField.DIR_X_Y, strings[68]);
		map.put(PropertyField.DIR_X_Z, strings[115]);
		
		map.put(PropertyField.DIR_Y_X, strings[39]);
		map.put(PropertyField.DIR_Y_Y, strings[33]);
		map.put(PropertyField.DIR_Y_Z, strings[62]);
		
		map.put(PropertyField.DIR_Z_X, strings[16]);
		map.put(PropertyField.DIR_Z_Y, strings[94]);
		map.put(PropertyField.DIR_Z_Z, strings[22]);
		
		map.put(PropertyField.WIDTH, strings[35]);
		map.put(PropertyField.DEPTH, strings[47]);
		map.put(PropertyField.HEIGHT, strings[55]);
		
		return map;
	}

	/**
	 * Fields are filled only when frameAt(1) exists. Centre and axes go through the settings'
	 * world transform, while sizeX, sizeY and depth are written as stored.
	 */
	@Override
	public Map<PropertyId, String> getFieldValues() {
		Map<PropertyId, String> map = super.getFieldValues();
		
		Frame2 frame = frameAt(1);
		if (frame != null)
		{
			Point33 c = frame.getCenter();
			// transform to get world points
			Point32 wp = getSettings().transformPoint(new Point32(c), true);
			
			Normal3 xDir = frame.xAxis();
			Normal3 yDir = frame.yAxis();
			Normal3 zDir = frame.zAxis();
			
			Vector3 xVec = getSettings().transformVector(xDir, true);
			Vector3 yVec = getSettings().transformVector(yDir, true);
			Vector3 zVec = getSettings().transformVector(zDir, true);
			
			
			PropertyWriter.putFormatted(PointField.CENTER_X, wp.x, map);
			PropertyWriter.putFormatted(PointField.CENTER_Y, wp.y, map);
			PropertyWriter.putFormatted(PointField.CENTER_Z, wp.z, map);
			
			PropertyWriter.putFormatted(PropertyField.DIR_X_X, xVec.x, map);
			PropertyWriter.putFormatted(PropertyField.DIR_X_Y, xVec.y, map);
			PropertyWriter.putFormatted(PropertyField.DIR_X_Z, xVec.z, map);
			
			PropertyWriter.putFormatted(PropertyField.DIR_Y_X, yVec.x, map);
			PropertyWriter.putFormatted(PropertyField.DIR_Y_Y, yVec.y, map);
			PropertyWriter.putFormatted(PropertyField.DIR_Y_Z, yVec.z, map);
			
			PropertyWriter.putFormatted(PropertyField.DIR_Z_X, zVec.x, map);
			PropertyWriter.putFormatted(PropertyField.DIR_Z_Y, zVec.y, map);
			PropertyWriter.putFormatted(PropertyField.DIR_Z_Z, zVec.z, map);
			
			

			PropertyWriter.putFormatted(PropertyField.WIDTH, sizeX, map);
			PropertyWriter.putFormatted(PropertyField.HEIGHT, sizeY, map);
			PropertyWriter.putFormatted(PropertyField.DEPTH, depth, map);
		}
		
		return map;
	}

	/**
	 * Only two type keys qualify, and the method needs an image, a surface frame, image info and a
	 * loaded image. A false return means nothing changed up to placement. In placement mode 1 with
	 * parsed vertices and frame attributes, the vertices are refitted and written back into the
	 * frame attributes. Refresh and inner points are rebuilt only on success.
	 */
	@Override
	public boolean regenerate() {
		String kind = getTypeKey();
		
		if (!(strings[14].equals(kind)
				|| strings[2].equals(kind))) {
		        	return false;
		}
		
		if (!hasImage()) { return false; }
		
		if (surfaceFrame == null) { return false; }
		ImageInfo info = getImageInfo();
		if (info == null) { return false; }
		Frame2 frame = getReferenceFrame();
		ImageSource source = getImageSource(0);
        BufferedImage image = (source == null) ? null
                : (source.getImage());
        if (image == null) { return false; }
        
        int imageWidth = image.getWidth();
        
        // Physical width per pixel; a physical width of 0.2 over a 400-pixel image gives 0.0005.
        double desiredSize = info.physicalWidth / imageWidth;
        
        boolean placed = placeImage(image, desiredSize,
        		frame, surfaceFrame, outline, 
        		sizeX, sizeY, kind);
        
        if (!placed) { return false; }
		
		if(vertices != null && frameAttributes != null && getPlacementMode() == 1) {
			Frame2 subFrame = surfaceFrame;
			Point32 ancPoint = subFrame.getOrigin();
			Vector3 triX = subFrame.getDirection();
			Vector3 triY = frame.getDirection();
			
			List<Point33> triPoints = new ArrayList<Point33>();

			for(Point32 p : vertices)
	        {
				triPoints.add(new Point33(p));
	        }
			
			ShapeSpec.fitVertices(triX, ancPoint, triY, triPoints, edgeLength1, edgeLength2);

			
			vertices.clear();
			for(Point33 p : triPoints)
			{
				vertices.add(new Point32(p));
			}
			
			// store the vertices rounded, in the same x, z, y layout that updateFrame reads
			double scale = 1000;
			// Values are joined with single spaces, so the string has no empty tokens when split
			// on one space.
			String verticesStr = "";
			for(Point32 p : vertices)
	        {
				// Rounds to three decimals: 0.12345 scales to 123.45, rounds to 123 and becomes
				// 0.123.
				double x = Math.round(p.x * scale) / scale;
				double y = Math.round(p.y * scale) / scale;
				double z = Math.round(p.z * scale) / scale;
				
				String vertex = (-x) + " " + z + " " + y;
				if(verticesStr.equals("")) {
					verticesStr = vertex;
				} else {
					verticesStr += " " + vertex;
				}
	        }
				
		    frameAttributes.put(strings[64], verticesStr);
		    
			// Rebuilds vertices, edge lengths and the local frame from the updated frame
			// attributes.
			updateFrame();
			
		}
        
        refresh();
        updateInnerPoints();
        
        return true;
	}    
	
	
	
	/**
	 * Returns false when any frame, the boundary or the image is null. For the strings[2] type two
	 * half-extents are built, half size plus margin plus border and half size plus margin. Other
	 * types shrink the half size by the texture margin and fail when either side is under twice
	 * that margin. Width 0.1 with margin 0.01 gives 0.04.
	 */
	private static boolean placeImage(BufferedImage image, double desiredSize,
			Frame2 sourceFrame,  Frame2 targetFrame, 
			List<Point33> boundary, double surfaceWidth, double surfaceHeight, 
			String kind) {
		
		if(targetFrame == null || sourceFrame == null
				|| boundary == null || image == null) { return false; }

		Point2d texPoint = null;
		Point2d texPointHalf = null;
		boolean isMarker = strings[2].equals(kind);
		if (isMarker)
		{
			texPoint = new Point2d(0.5 * surfaceWidth + Settings3.markerMargin + Settings3.markerBorder,
					0.5 * surfaceHeight + Settings3.markerMargin + Settings3.markerBorder);
			texPointHalf = new Point2d(0.5 * surfaceWidth + Settings3.markerMargin,
					0.5 * surfaceHeight + Settings3.markerMargin);
		}
		else 
		{
			if (surfaceWidth < 2 * Settings3.textureMargin) { return false; }
			if (surfaceHeight < 2 * Settings3.textureMargin) { return false; }
			texPoint = new Point2d(0.5 * surfaceWidth - Settings3.textureMargin,
					0.5 * surfaceHeight - Settings3.textureMargin);
			texPointHalf = null;
		}
		
		return ShapeSpec.placeTexture(image, desiredSize, sourceFrame, 
				Settings3.textureResolution,
				targetFrame, boundary, 
				surfaceWidth, surfaceHeight, texPoint, texPointHalf);
	}
	
	/**
	 * Read and written by readLines, toLines, writeData and readData; true unless a non-empty
	 * closed value was read.
	 */
	private boolean closed = true;
	/**
	 * Multiplies the offset into the inset depth in updateInnerPoints; both fitting methods reset
	 * it to 1.
	 */
	private int thickness = 1;
	private List<Point33> innerPoints = new ArrayList<Point33>();
	private List<Point33> outerPoints = new ArrayList<Point33>();
	/**
	 * Set by load only when a base frame exists; fitting, snapping, bounds and guides read it.
	 */
	private List<Point33> corners = null;

	/**
	 * Plane through the first three corners, used by distanceTo and intersects before fitting.
	 */
	private ImplicitSurface plane;

	private String label = null;
	
	/**
	 * A strings[2] surface reports strings[42] instead when another marker is found for it.
	 */
	@Override
	@Deprecated
	public String getKind() {
		String kind = getTypeKey();
		if(strings[2].equals(kind) && Settings3.findOtherMarker(this) != null) {
			kind = strings[42];
		}
		return kind;
	}

	/**
	 * Uses getKind, so a strings[2] surface with a partner marker matches none of the branches
	 * that test strings[2]. For strings[14], a square gives 1000 times the side as an int.
	 * Otherwise the prefix is followed by 1000 times the shorter side, truncated; sizeX 0.5 and
	 * sizeY 0.25 give the prefix plus 250.
	 */
	@Override
	public String getSizeLabel() {
		String kind = this.getKind();
		if (kind.equals(strings[2])) {
			return strings[25];
		}
		if (kind.equals(strings[14])) {
			String infoLine = "";
			
			if(sizeX == sizeY) {
				int mm = (int)Math.max(sizeX*1000, sizeY*1000);
				infoLine = "" + mm;
			} else {
				int mm = (int)Math.min(sizeX*1000, sizeY*1000);
				infoLine = strings[36]+mm;				
			}
			
			return infoLine;
		}
		if (kind.equals(strings[63])) {
			return strings[106];
		}
		return "";		
	}

	@Override
	public String getOrientation() {
		// A normal whose y exceeds 0.9999 or is below -0.9999 counts as pointing along +y or -y;
		// any other normal gets the third label, and a null normal gives an empty string.
		Vector3 frameVector3 = getNormal();
		if(frameVector3 == null) {
			return "";
		}
		return (frameVector3.y > 0.9999) ? strings[4] :
			(frameVector3.y < -0.9999) ? strings[8] : strings[59];		
	}
	
	@Override
	public Stream<PropertyId> streamProperties()
	{
	    // Adds every PropertyField value to the superclass property stream.
	    return Stream.concat(super.streamProperties(), 
	            Stream.of(PropertyField.values()));
	}
	
	
	@Override
	public Object getProperty(PropertyId field)
	{
		// Non-PropertyField ids go to the superclass. Every PropertyField reaches the default
		// branch, which logs an error and returns null.
		PropertyField standardField = field.as(PropertyField.class);
		if (standardField == null) 
		{
			return super.getProperty(field);
		}
		else
		{
			switch (standardField)
			{
			default:
			    Log.logger.error(strings[102] 
	                    + this.getClass().getSimpleName() 
	                    + strings[71] + field +
	                    "");
			    return null;
			}
		}
	}
	
	@Override
	public boolean setProperty(PropertyId field, Object val, boolean override)
	{
		// Non-PropertyField ids go to the superclass. Every PropertyField reaches the default
		// branch, which logs an error and returns false without changing anything.
		PropertyField standardField = field.as(PropertyField.class);
		if (standardField == null) {
			return super.setProperty(field, val, override);
		}
		else
		{
			switch (standardField)
			{
			default:
			    Log.logger.error(strings[26] 
	                    + this.getClass().getSimpleName() 
	                    + strings[76] + field + 
	                    "");
			    return false;
			}
		}
	}

	@Override
	public List<Pair<String, String>> getSummaryPairs(String kind) {
		// Rows appear in fixed order: vertices, two value texts (empty when null), edges, faces,
		// size and one attribute, then type-specific attribute rows. Size text is built from each
		// size times 1000 truncated to an int. Types other than strings[2] and strings[14] get an
		// empty size and no extra rows.
		List<Pair<String, String>> uiElements = new ArrayList<Pair<String, String>>();
		
		uiElements.add(new Pair<String, String>(strings[90], describeVertices()));
		
		for(String prop : Arrays.asList(strings[69], strings[21])) {
			String val = getValueText(prop);
			uiElements.add(new Pair<String, String>(prop, 
					(val != null ? val : "")));		
		}
		uiElements.add(new Pair<String, String>(strings[27], describeEdges()));
		uiElements.add(new Pair<String, String>(strings[111], describeFaces()));
		
		String kindCase = getTypeKey();
		String size = "";
		if (kindCase.equals(strings[2])) {
			size = new StringBuilder().append((int)(1000 * sizeX)).append("")
				.append((int)(1000 * sizeY)).append("").append((int)(1000 * sizeZ)).toString();
		} else if (kindCase.equals(strings[14])) {
			size = new StringBuilder().append((int)(1000 * sizeX)).append("")
					.append((int)(1000 * sizeY)).toString();
		}
		uiElements.add(new Pair<String, String>(strings[97], size));
		
		uiElements.add(new Pair<String, String>(strings[88], describeAttribute(strings[10])));
		
		
		kindCase = getTypeKey();
		if (kindCase.equals(strings[14])) {
			uiElements.add(new Pair<String, String>(strings[73],
					describeAttribute(strings[38])));
			uiElements.add(new Pair<String, String>(strings[24],
					describeAttribute(strings[34])));
			uiElements.add(new Pair<String, String>(strings[117],
					describeAttribute(strings[98])));
			uiElements.add(new Pair<String, String>(strings[9],
					describeAttribute(strings[43])));
			uiElements.add(new Pair<String, String>(strings[53],
					describeAttribute(strings[49])));
			uiElements.add(new Pair<String, String>(strings[93],
					describeAttribute(strings[20])));
			uiElements.add(new Pair<String, String>(strings[57],
					describeAttribute(strings[3])));
			uiElements.add(new Pair<String, String>(strings[40],
					describeAttribute(strings[89])));
			uiElements.add(new Pair<String, String>(strings[41],
					describeAttribute(strings[113])));
		} else if (kindCase.equals(strings[2])) {
			uiElements.add(new Pair<String, String>(strings[109],
					describeAttribute(strings[60])));
			uiElements.add(new Pair<String, String>(strings[44],
					describeAttribute(strings[12])));
			uiElements.add(new Pair<String, String>(strings[99],
					describeAttribute(strings[50])));
			uiElements.add(new Pair<String, String>(strings[87],
					describeAttribute(strings[110])));
			uiElements.add(new Pair<String, String>(strings[48],
					describeAttribute(strings[91])));
			uiElements.add(new Pair<String, String>(strings[29],
					describeAttribute(strings[74])));
			uiElements.add(new Pair<String, String>(strings[30],
					describeAttribute(strings[116])));
			uiElements.add(new Pair<String, String>(strings[84],
					describeAttribute(strings[13])));
			uiElements.add(new Pair<String, String>(strings[100],
					describeAttribute(strings[104])));
			uiElements.add(new Pair<String, String>(strings[61],
					describeAttribute(strings[112])));
			uiElements.add(new Pair<String, String>(strings[80],
					describeAttribute(strings[17])));
			uiElements.add(new Pair<String, String>(strings[51],
					describeAttribute(strings[0])));
			uiElements.add(new Pair<String, String>(strings[101],
					describeAttribute(strings[28])));
		}
		return uiElements;
	}
	
	/**
	 * Text table for the attribute keys, labels and messages used throughout the class; the static
	 * block below fills it once when the class initializes.
	 */
	private static final String[] strings;

	static {
		// Fills a 118-entry array and assigns it to strings when the loop finishes.
		String[] decoded = new String[118];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001a';
		int offset = -1;
		outer: while (true) {
			int xorBase = 30;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int base = xorBase;
				int checkFirst = charCount <= 1 ? 0 : 1;
				while (true) {
					if (checkFirst != 0) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentStage) {
							case 0:
								decoded[count++] = value;
								if ((offset += chunkLength) < packedLength) {
									chunkLength = packed.charAt(offset);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((offset += chunkLength) < packedLength) {
									chunkLength = packed.charAt(offset);
									continue outer;
								}
								packed = "";
								packedLength = "".length();
								chunkLength = '\r';
								offset = -1;
								break;
							}
							xorBase = 40;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checkFirst = 0;
						continue;
					}
					int mask = base;
					int position = index;
					while (true) {
						char current = chars[position];
						int key;
						switch (index % 7) {
						case 0:
							key = 57;
							break;
						case 1:
							key = 28;
							break;
						case 2:
							key = 19;
							break;
						case 3:
							key = 114;
							break;
						case 4:
							key = 65;
							break;
						case 5:
							key = 43;
							break;
						default:
							key = 83;
							break;
						}
						chars[position] = (char) (current ^ (mask ^ key));
						index++;
						if (base != 0) {
							checkFirst = 1;
							break;
						}
						mask = base;
						position = base;
					}
				}
			}
		}
	}

}
