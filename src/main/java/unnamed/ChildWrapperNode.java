/*
 * Wraps one child Attachment so that this node stands in for it: readiness, scale, bounds, ray
 * tests and box tests all go to the child. With no child the node reports not ready, no center, no
 * hits and infinite ray distance. setChild takes over the child's matrix, and updateBounds builds
 * local bounds and a bounding radius from the child's local bounds. createSceneGraph makes a
 * transform group that places the child relative to this node, with an optional shape built from
 * the child's geometry. State is saved as keyed text lines, with the child's lines nested between
 * markers, or as binary data: matrix, slider value, a child-present flag, then the child.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Point32;
import geometry.Point33;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

public abstract class ChildWrapperNode extends Attachment {

  /**
   * The wrapped node; while it is null most queries return fallback values instead of asking it.
   */
  @Nullable protected Attachment child;
  /**
   * Set only by updateBounds; it keeps its previous value when the node is empty or the bounds are
   * invalid.
   */
  protected float boundRadius;

  
  /**
   * Hook for subclasses; returning false makes createSceneGraph emit the transform group with no
   * shape under it.
   */
  protected boolean shouldRenderShape() {
    return true;
  }

  @Nullable
  protected Attachment getChild() {
    return child;
  }

  /**
   * Multiplies this node's parent matrix and the child's matrix, in that array order; null without
   * a child.
   */
  protected geometry.Matrix42 getBoundsWithChild() {   
    if (child == null) 
      return null;
    
    return MatrixOps.multiply(new geometry.Matrix42[]{getParentMatrix(), child.getMatrix()});
  }  
  
  /**
   * Pairs the matrices the other way round: the child's parent matrix first, then this node's
   * matrix.
   */
  protected geometry.Matrix42 getChildBounds() {   
    if (child == null) 
      return null;
    
    return MatrixOps.multiply(new geometry.Matrix42[]{child.getParentMatrix(), getMatrix()});
  }
 
  protected ChildWrapperNode() { }
 
  
  protected ChildWrapperNode(@Deprecated @Nullable AppContext app_context, @Deprecated @Nullable ElementSettings element_settings) {
    super(app_context, element_settings);
    setTimestamp(0L, false);    
    setMargin(0.2f, false);    
  }
  
  
  @Override
  public void release() {
    // The child is released after this node's own release; with no child only this node is
    // released.
    super.release();
    if (getChild() != null)
      getChild().release();
  }
  
  
  /**
   * Sets the child and takes over a copy of its matrix.
   */
  protected final void setChild(@Nullable Attachment child) {
    this.child = child;
    if (this.child != null)
      this.child.setMargin(0.2f, false);
    // Passing null clears this node's matrix as well, so an empty wrapper carries no matrix of its
    // own.
    setMatrix(child == null ? null : new Matrix42(child.getMatrix()));
  }


  @Override
  public boolean isEditable() {
    return false;
  }
  
  
  public boolean hasChild() {
    return child != null;
  }


  @Override
  public geometry.Point33 getCenter() {
    // Without a child there is no center to report, so null is returned instead of the inherited
    // value.
    if (!isReady())
      return null;
    return super.getCenter();
  }
  

  @Override
  public boolean isReady() {
    // Readiness rests only on having a child; getCenter and hasReach depend on this.
    return hasChild();
  }


  /**
   * Recomputes the bounds of this node from its child.
   */
  @Override
  public void updateBounds() {
    setMatrix(this.getMatrix());
    Matrix42 matrix = this.getMatrix();
    // Both boxes are cleared before the readiness check, so an empty node ends with null bounds
    // and never reaches notifyBoundsChanged.
    bounds = null;
    boolean empty = !isReady();    
    transformedBounds = null;
    if (empty)
      return;
    
    // Bounds of the child, or of the origin if there is none.
    bounds = new BoundingBox();    
    transformedBounds = new BoundingBox();   
    if (child != null) {
      // The child's transform and bounds are refreshed first, so its local bounds are current when
      // they are copied.
      child.updateTransform();
      child.updateBounds();
      bounds.union(child.getLocalBounds());
      // The child's local bounds are carried into this node's frame by its matrix; a null matrix
      // is passed on as null.
      transformedBounds = bounds.transformed(matrix == null ? null : new Matrix4(matrix));
    }
    else {
      geometry.Point33 here = new geometry.Point33(0,0,0);
      bounds.include(here);
      matrix.transform(here);
      transformedBounds.include(here);
    }
    // Radius from the extents of the bounding box.
    if (BoundingBox.isValid(bounds)) {
      // Uses only the largest extent plus 10 percent; for example extents 2, 4 and 3 with an
      // extent factor of 1 give 1.1 * 4 = 4.4.
      boundRadius = 1.1f * getExtentFactor() * (float) Math.max(bounds.getWidth(), Math.max(bounds.getHeight(), bounds.getDepth()));
    }

    notifyBoundsChanged();
  }
  
  
  @Override
  public void refresh() {
    // Bounds are recomputed before the changed flag is set, so anything reacting to the flag reads
    // the new bounds.
    updateBounds();
    setChanged(true);
  }  
  
  
  @Override
  public float getScale() {
    // An empty wrapper reports the neutral scale 1.
    return child != null ? child.getScale() : 1.0f;
  }
  
  
  @Override
  public BranchGroup createSceneGraph(Canvas canvas) {
    if (canvas == null || child == null)
      return null;
    
    // The child's scene matrix is combined with the inverse of this node's scene matrix, in the
    // order inverse then child, so the group holds the child's placement relative to this node.
    Matrix42 localXform = child.getSceneMatrix();
    Matrix42 lm4x3p = MatrixOps.invert(getSceneMatrix());
    localXform = MatrixOps.multiply(new Matrix42[]{lm4x3p, localXform});
    
    BranchGroup branchGroup = new BranchGroup();
    TransformGroup transformGroup = TransformFactory.create(localXform, false);
    // The wrapper, not the child, is stored as user data on both the group and the shape.
    transformGroup.setUserData(this);
    branchGroup.addChild(transformGroup);

    if (shouldRenderShape()) {
      Object shape3D = child.getGeometry();
      if (shape3D != null) {
        Shape3D shape = new Shape3D();
        ShapeFactory.setGeometry(shape, shape3D);
        // Java 3D capabilities must be set before a node goes live, so write access to geometry
        // and appearance is granted here.
        shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
        shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        shape.setUserData(this);
        // Pickability follows the child, while material, transparency, slider value, style and
        // selection color come from this node.
        shape.setPickable(child.isPickable());
        boolean useTransparency = isTransparent();
        boolean mask_color_only = isColorMaskOnly();
        Appearance appearance = Canvas.createAppearance(getMaterial(), useTransparency, mask_color_only, 
            getSliderValue(), getSelectionColor(canvas != null ? canvas.getSelection() : null), null, getStyle(), canvas, true);
        shape.setAppearance(appearance);  
        transformGroup.addChild(shape);      
      }
    }
    
    return branchGroup;
  }
  
  
  @Override
  public void paint(Canvas canvas, Graphics2D g2d) {
    ActiveSession.update();
    // Selection only changes the axis stroke width: 1.5 when selected, 0.5 otherwise.
    boolean selected = isSelected(canvas.getSelection(), false, true);
    
    Canvas.setColor(ColorRole.SELECTED_VERTEX, "", getStyle(), null, canvas);
    
    Color color = Color.DARK_GRAY;
    final int boundingDashWidth = 5;
    final int boundingSpacing = 8;
    EditState d = EditState.getInstance();
    boolean hide_axes = d.hideAxes;
    // Axes are drawn only when the node is shown, the render mode is default and the bounds are
    // valid; hide_axes then suppresses all three.
    if (isShown()
        && d.renderMode == RenderMode.DEFAULT
        && BoundingBox.isValid(this.bounds)) {
      Matrix4 local_xform = getLocalTransform();
      // Each axis segment spans the box's extent on that axis, centered on the local origin; a
      // width of 4 gives x from -2 to 2 before the local transform.
      Point32 dims_pos = new Point32(0.5 * bounds.getWidth(), 0, 0);
      Point32 negs_pos = new Point32(-0.5 * bounds.getWidth(), 0, 0);
      Point32 dims_pos_y = new Point32(0, 0.5 * bounds.getHeight(), 0);
      Point32 negs_pos_y = new Point32(0, -0.5 * bounds.getHeight(), 0);
      Point32 dims_pos_z = new Point32(0, 0, 0.5 * bounds.getDepth());
      Point32 negs_pos_z = new Point32(0, 0, -0.5 * bounds.getDepth());
      // A one-element dash array makes dashes and gaps the same length, 5 units.
      float[] boundingBoxDashPattern = new float[1];
      boundingBoxDashPattern[0] = boundingDashWidth;
      BasicStroke axes_stroke = new BasicStroke((selected ? 1.5f : 0.5f),
        BasicStroke.CAP_BUTT, BasicStroke.CAP_BUTT, boundingDashWidth,
        boundingBoxDashPattern, 0.0f);
      Composite composite = null;
      if (!hide_axes) {
        // Endpoints are mapped through the local transform before drawing; x is red, y green and z
        // blue.
        Point32 negs = MatrixOps.transform(local_xform, negs_pos);
        Point32 poss = MatrixOps.transform(local_xform, dims_pos);
        double xneg = negs.x;
        double yneg = negs.y;
        double zneg = negs.z;
        double xpos = poss.x;
        double ypos = poss.y;
        double zpos = poss.z;
        FeatureFlags.drawLine(xneg, yneg, zneg, xpos, ypos, zpos, false, false, 0.0,
          true, true, Color.RED, Color.RED, null, axes_stroke, null, composite, canvas, g2d);
      }
      if (!hide_axes) {
        Point32 negs = MatrixOps.transform(local_xform, negs_pos_y);
        Point32 poss = MatrixOps.transform(local_xform, dims_pos_y);
        double xneg = negs.x;
        double yneg = negs.y;
        double zneg = negs.z;
        double xpos = poss.x;
        double ypos = poss.y;
        double zpos = poss.z;
        FeatureFlags.drawLine(xneg, yneg, zneg, xpos, ypos, zpos, false, false, 0.0,
          true, true, Color.GREEN, Color.GREEN, null, axes_stroke, null, composite, canvas, g2d);
      }
      if (!hide_axes) {
        Point32 negs = MatrixOps.transform(local_xform, negs_pos_z);
        Point32 poss = MatrixOps.transform(local_xform, dims_pos_z);
        double xneg = negs.x;
        double yneg = negs.y;
        double zneg = negs.z;
        double xpos = poss.x;
        double ypos = poss.y;
        double zpos = poss.z;
        FeatureFlags.drawLine(xneg, yneg, zneg, xpos, ypos, zpos, false, false, 0.0,
          true, true, Color.BLUE, Color.BLUE, null, axes_stroke, null, composite, canvas, g2d);        
      }
    }
    
    
    // The base class paints after the axes, so its drawing lies on top of them.
    super.paint(canvas, g2d);
  }
  
  
  @Override
  public void readLines(List<String> lines, LoadContext load_context) {
    // Starts from identity, so matrix rows missing from the lines keep their identity values.
    Matrix42 matrix = MatrixOps.identity();
    // The old child is dropped first; if no end marker follows, the node stays empty.
    this.child = null;
    List<String> sublines = new ArrayList<>();
    boolean capturing_sublines = false;
    for (String line : lines) {
      // Each line is split on a table separator, and its first token is taken as the key.
      String[] parts = line.split(lookupTable[4]);
      String key = parts[0];
      // The start marker turns on capture; the lines gathered until the end marker become the
      // child.
      if (key.equals(lookupTable[11])) {
        capturing_sublines = true;
      }
      else if (key.equals(lookupTable[13])) {
        capturing_sublines = false;
        // The gathered lines build the child with this node's element settings.
        child = NodeFactory.fromLines(sublines, elementSettings);
      }
      else if (key.equals(lookupTable[3]) || key.equals(lookupTable[6])
          || key.equals(lookupTable[14]) || key.equals(lookupTable[0])) {
        // matrix rows of this node; skipped while reading the child
        if (!capturing_sublines)
          MatrixOps.parseLine(parts, matrix);
      }
      else if (capturing_sublines) {
        // Lines that are neither markers nor matrix rows are kept only inside a child block;
        // outside one they are ignored.
        sublines.add(line);
      }
    }
    // Unlike setChild, reading lines keeps the parsed matrix rather than taking the child's
    // matrix.
    setMatrix(matrix);
    updateBounds();
    setChanged(true);
  }
  
  
  @Override
  public List<String> toLines() {
    // Output is the saved matrix rows, then, for a child, a marker, a type line, a second marker,
    // the child's own lines and two closing markers.
    List<String> lines = MatrixOps.toLines(getSavedMatrix());
    if (child != null) {
      lines.add(lookupTable[15]);
      lines.add(lookupTable[7] + child.getType());
      lines.add(lookupTable[1]);
      List<String> child_lines = child.toLines();
      if (child_lines != null)
        lines.addAll(child_lines);
      lines.add(lookupTable[2]);
      lines.add(lookupTable[8]);
    }
    return lines;    
  }
  
  
  @Override
  public void writeData(@NonNull SaveContext sc) {
    try {
      DataOutputStream dos = sc.getStream();
      try {
        // Binary order is matrix, slider float, child-present boolean, then the child's own data;
        // readData reads in the same order.
        MatrixOps.write(getMatrix(), dos, sc.getVersion(), sc.getOptions());
        dos.writeFloat(getSliderValue());
        dos.writeBoolean(child != null);
      }
      catch (Exception e) {throw e;}
      if (child != null)
        child.write(sc);
    }
    catch (Exception e) {
      // Failures are logged and rethrown unchecked, so the caller's save stops.
      Log.logger.error(lookupTable[5] + Log.stackTrace(e));
      throw new RuntimeException(e);
    }    
  }    

  
  @Override
  public boolean readData(DataInputStream dis, String file_name, String path) {
    try {
      // A null matrix from the stream leaves the current matrix in place.
      Matrix42 matrixValue = MatrixOps.read(dis, false);
      try {
        if (matrixValue != null)
          setMatrix(matrixValue);
      }
      catch (Exception e) {throw e;}
      
      try {
        setSliderValue(dis.readFloat(), false);
        // The child is cleared before the flag is read, so a false flag or a failure leaves no old
        // child behind.
        child = null;
        boolean has_child = dis.readBoolean();
        if (has_child) {
          Attachment child = 
          NodeFactory.read(dis, elementSettings, file_name, path, null);
          // setChild takes over the child's matrix, replacing the matrix just read from the
          // stream.
          setChild(child);
          // The child is given this node's style.
          this.child.applyStyle(getStyle(), false, false);
        }
      }
      catch (Exception e) {throw e;}
      
      updateBounds();
      setChanged(true);
      
      return true;
    }
    catch (Exception e) {
      // Unlike writeData, read failures are reported through a false return rather than an
      // exception.
      Log.logger.error(lookupTable[9] + e.toString());
      Log.logger.error(Log.stackTrace(e));
      return false;
    }
  }
  
  
  @Override
  public void reset() { }
  
  
  @Override
  public void setExpanded(boolean set) { }
  
  
  @Override
  public boolean isContainer() {
    // Reports itself as a container even though it holds at most one child.
    return true;
  }
  
  
  /**
   * Delegates the ray test to the child; false without a child.
   */
  @Override
  public boolean intersectsRay(double y, double z, double floor) {
    if (child == null)
      return false;
    return child.intersectsRay(y, z, floor); 
  }
  
  
  /**
   * Distance reported by the child; infinite without a child.
   */
  @Override
  public double rayDistance(double y, double z, double floor) {
    if (child == null)
      return Double.POSITIVE_INFINITY;
    return child.rayDistance(y, z, floor);
  }
  
  
  @Override
  public boolean intersects(BoundingBox bounding) {
    // An invalid query box never counts as a hit, even when a child is present.
    if (child == null || !BoundingBox.isValid(bounding)) 
      return false;
    return child.intersects(bounding);
  }
  
  
  @Override
  public boolean hasReach() {
    return isReady();
  }  
  
  
  @Override
  public float getBoundRadius() {
    // Returns the value cached by the last updateBounds, with no recomputation.
    return boundRadius;
  }


// static <<editor-fold defaultstate="collapsed">

  protected final static String propertyKey;
  protected final static String attributeKey;
  protected final static String entryKey;
  protected final static String fieldKey;
  protected final static String settingKey;
  protected final static String optionKey;
  protected final static String childEndKey;
  protected final static String childStartKey;
  /**
   * Shared string table that the line reader and writer index for keys and markers; it is filled
   * once by the static block below.
   */
  private final static String[] lookupTable;
  // Decodes the string table, which is stored in two separately keyed parts.
  static {
    // Each string's length comes from the character after the previous string, starting at 6 or
    // 10; each character is XORed with the part key combined with a mask that cycles through seven
    // values by position.
    String[] ss = new String[20];
    int ssi = 0;
    String s = "";
    int length = s.length();
    char encodingNo = 6;
    int n = -1;
    int key = 119;
    boolean secondPart = false;
    while (true) {
      char[] cs = s.substring(++n, n + encodingNo).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 91;
            break;
          case 1:
            mask = 29;
            break;
          case 2:
            mask = 36;
            break;
          case 3:
            mask = 100;
            break;
          case 4:
            mask = 104;
            break;
          case 5:
            mask = 118;
            break;
          default:
            mask = 34;
            break;
        }
        cs[pos] = (char) (cs[pos] ^ (key ^ mask));
        pos++;
      } while (pos < cs.length);
      ss[ssi++] = new String(cs).intern();
      if ((n += encodingNo) < length) {
        encodingNo = s.charAt(n);
        continue;
      }
      if (secondPart)
        break;
      s = "";
      length = s.length();
      encodingNo = 10;
      n = -1;
      key = 25;
      secondPart = true;
    }
    lookupTable = ss;
    // The named keys point at table entries; childStartKey and childEndKey are the entries
    // readLines compares against.
    entryKey = ss[12];
    fieldKey = ss[10];
    attributeKey = ss[17];
    settingKey = ss[19];
    optionKey = ss[18];
    childStartKey = ss[11];
    childEndKey = ss[13];
    propertyKey = ss[16];
  }

// </editor-fold>

}
