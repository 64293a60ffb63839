/*
 * Models a polygon extruded into a prism: a base ring read from the vertex store is offset along
 * the extrusion frame's normal by the stored height to give a top ring with the same size and
 * index order. buildGeometry rebuilds that top ring, the bounds, the view-space edge points, the
 * side quads and the per-side planes, and picking, hit tests, painting, binary output and export
 * read those caches, so it must run after any change to the base or the height. Edits enter
 * through setShape, the property setters, the drag handlers and the vertex store, and are followed
 * by change or reset notifications. Several numberings are shared. Faces are 0 for the base, 1 to
 * n for the sides and n+1 for the top. Vertices are 0 to n-1 on the base and n to 2n-1 on the top.
 * Edges are 0 to n-1 for the sides, n to 2n-1 for the base and 2n to 3n-1 for the top.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Normal3;
import geometry.Point2d;
import geometry.Point32;
import geometry.Point33;
import geometry.PointLike;
import geometry.PositionLike;
import geometry.Vector3;
import geometry.VectorLike;

import annotations.NonNull;
import annotations.Localized;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Fields used here but not declared, such as profile, vertexStore, extrusionFrame, frame and the
 * bounds, are inherited from PolyShape; this class adds the height and the caches derived from it.
 */
public class ParametricWall extends PolyShape {
  /**
   * Returned by getTypeCode, which getLocalizedName passes to getTypeLabel to find the shown name.
   */
  public static final int TYPE_CODE   =3419;

  public static final int FLAG_ONE    =1;
  public static final int FLAG_TWO    =2;
  /**
   * Kept in local units, that is the world height divided by getScale(); setters clamp the
   * magnitude to at least Config2.EPSILON before dividing. For example, a requested height of 3 at
   * scale 2 is stored as 1.5, and getThickness(false) turns it back into 3.
   */
  private float height                =0.0f;
  
 /** The base polygon; topRing is the base moved by height along the extrusion normal.
  */
   private List<Point33> baseRing;
   /**
    * Rebuilt by buildGeometry with exactly one entry per baseRing entry in the same order, so
    * index i of both rings forms side edge i.
    */
   private List<Point33> topRing;
   /**
    * baseRing projected through getViewTransform; crosses and paint read it together with topEdges
    * by the same index.
    */
   private List<Point32> baseEdges;
   private List<Point32> topEdges;
   /**
    * One local-space quad per side, in the reversed side order produced by getSideQuad.
    */
   private List<List<Point33>> sideQuads;
   /**
    * Holds copies of each side quad's corners transformed in place by the view transform, not
    * surface normals.
    */
   private List<List<Point32>> sideNormals;
   /**
    * One slot per side, null when that side gave no direction; getFacePlane reads it through
    * buildIndexList, and pickAll skips null slots.
    */
   private java.util.List<Frame3> facePlanes;   
    
  /**
   * Fixed capability answers; because isClosed and hasComponents return false, applyTopTable never
   * sends its COMPONENTS or AREA resets.
   */
  @Override
  public boolean isClosed(){
    return false;
  }
  @Override
  public boolean isSymmetric(){
    return false;
  }
  @Override
  public boolean isHollow(){
    return false;
  }
  @Override
  public boolean hasComponents(){
    return false;
  }
  @Override
  public boolean isSolid(){
    return true;
  }
  /**
   * With reason true this returns the stored local height, otherwise it is scaled to world units;
   * a stored 1.5 at scale 2 gives 3.
   */
  public float getThickness(boolean reason){
    return this.height*(reason?1.0f:getScale());
  }
  @Override
  public void rebuildShape(){
    refresh();
    this.buildGeometry();
    notifyChanged(true);
  }  
  /**
   * Leaves superclass state at its defaults and only sets the extrusion flags.
   */
  public ParametricWall(){
    initDefaults();
  }
  public ParametricWall(AppContext c,ElementSettings s){
    super(c,s);
    initDefaults();
  }
  /**
   * Shared by both constructors so that every instance starts editable, extruded, capped and not
   * flat.
   */
  private void initDefaults(){
    this.closed=true;
    this.editable=true;
    this.extruded=true;
    this.capped=true;
    this.flat=false;
  }
  /**
   * Accepts points in any order and winding, reorders them through PolygonData, then makes the
   * base wind so that its plane normal agrees with the extrusion direction. A negative height
   * flips that direction, and only its magnitude is stored. For example, a height of -2 with no
   * vertical gives a direction opposite to the plane normal, so the ring and holes are reversed
   * and 2/scale is stored. The call only sets the base, the rectangular flag and the height; the
   * rings are rebuilt by a later buildGeometry.
   */
  public void setShape(
    List<Point33>   simpleBase,
    List<Hole> holes,
    Normal3 vertical,

    double     height,
    boolean              pack
  ){
    // An empty or null base leaves the shape untouched.
    if(CollectionUtils.isEmpty(simpleBase))
      return;
    PolygonData  base=new PolygonData(simpleBase,false);
    // Indices into simpleBase in the order PolygonData chooses; an empty order or a missing plane
    // aborts before anything is changed.
    List<Integer> cwBase=base.getOrder();
    Frame3 plane=base.getPlane();
    if(CollectionUtils.isEmpty(cwBase)||plane==null)
      return;
    //----------------------------------------------------------------------
    // Reverse point order?
    //----------------------------------------------------------------------
    List<Point33> ccwBase=new ArrayList<Point33>();
    for(int index:cwBase)
      ccwBase.add(simpleBase.get(index));
    Normal3 norm=plane.getNormal();
    // A copy is taken so that negating it below never alters the caller's vector.
    vertical=vertical!=null?new Normal3(vertical):new Normal3(norm);
    if(height<0)
      vertical.negate();
    // When the base normal points against the extrusion direction, the outline is reversed; each
    // hole is reversed as well, so its winding relative to the outer ring is unchanged.
    if(Angles.dot((VectorLike)norm,(VectorLike)vertical)<0.0){ // Reverse?
      ccwBase=PolygonUtils.reverse(ccwBase,0);
      if(!CollectionUtils.isEmpty(holes)){
        List<Hole> nh=new ArrayList<>();
        for(Hole hole:holes){
          List<Point33> nhb=PolygonUtils.reverse(hole.getPoints(),0);
          nh.add(new Hole(nhb));
        }
        holes=nh;
      }
    }
    //----------------------------------------------------------------------
    // Initialize base only
    //----------------------------------------------------------------------
    super.setBase(
      ccwBase,
      holes);
    // rectangular is only ever switched on here, never cleared, and only when the caller asks for
    // packing.
    if(Generic.isRectangle(ccwBase,Config2.EPSILON)&&pack)
      rectangular=true;
    // Clamped so that zero or tiny heights still give a prism with thickness.
    this.height=(float)Math.max(Math.abs(height),Config2.EPSILON)/getScale();
  }
  @Deprecated
  @Override
  public boolean applyProperty(String p){
    if(p==null||"".equals(p))
      return true;
    PropertyMap m=ResultParser.parse(p);
    boolean ok=true;
    if(m==null)
      return ok;
    //
    float sx=Float.NEGATIVE_INFINITY;
    float sy=Float.NEGATIVE_INFINITY;
    float sz=Float.NEGATIVE_INFINITY;
    for(Object o:m.entries()){
      Map.Entry<?,?> e=(Map.Entry<?,?>)o;
      String key=((String)e.getKey()).toLowerCase();
      String val=(String)e.getValue();
      if(key.equals(strings[147]))
        sx=Float.parseFloat(val);
      else if(key.equals(strings[96]))
        sy=Float.parseFloat(val);
      else if(key.equals(strings[102]))
        sz=Float.parseFloat(val);
      else
        ok=false;
    }
    if(
      sx!=Float.NEGATIVE_INFINITY&&
      sy!=Float.NEGATIVE_INFINITY&&
      sz!=Float.NEGATIVE_INFINITY){
      // The first two values go to the superclass as the outline size, and the third becomes the
      // height, each made positive, clamped to EPSILON and divided by the scale like setShape
      // does.
      super.setSize(
        Math.max(
          Math.abs(sx),
          Config2.EPSILON)/getScale(),
        Math.max(
          Math.abs(sy),
          Config2.EPSILON)/getScale());
      height=(float)Math.max(Math.abs(sz),Config2.EPSILON)/getScale();
    }
    return ok;
  }

  // [][] Geometry ////////////////////////////////////////////////////////////
 /** Side faces are indexed in reverse base order, see buildIndexList.
  */
  private List<Point33> getSideQuad(int face,boolean abso){
    List<Point33> base=this.baseRing;
    List<Point33> top=this.topRing;
    // Either ring being missing or too short for the face index gives null rather than an
    // exception.
    if(base==null||face>=base.size())
      return null;
    if(top==null||face>=top.size())
      return null;
    int count=base.size();
    List<Integer> order=buildIndexList(count);
    int edgeIndex1=face;
    int edgeIndex2=(face+1)%count;
    List<Point33> quad=new ArrayList<>();
    quad.add(top .get(order.get(edgeIndex1)));
    quad.add(base.get(order.get(edgeIndex1)));
    quad.add(base.get(order.get(edgeIndex2)));
    quad.add(top .get(order.get(edgeIndex2)));
    if(!abso){
      Matrix42 baseFrame=getLocalToWorld();
      for(int k=0;k<quad.size();++k){
        Point33 v=new Point33(quad.get(k)); // Copy, the ring points stay local.
        baseFrame.transform(v);
        quad.set(k,v);
      }
    }
    return quad;
  }
  /**
   * Despite its name, this returns the length that profile reports for the mapped base edge,
   * scaled to world units when abso is false, or 0 without a profile; pickAll passes it as the
   * width of the side plane.
   */
  private double getSideArea(int face,boolean abso){
    if(profile==null)
      return 0.0f;
    int count=this.baseRing.size();
    List<Integer> order=buildIndexList(count);
    double area=profile.edgeLength(order.get(face));
    return area*(abso?1.0f:getScale());
  }
  /**
   * Returns null until buildGeometry has filled facePlanes; the face index is mapped through the
   * reversed order before lookup.
   */
  private Frame3 getFacePlane(int face){
    if(this.facePlanes==null)
      return null;
    int count=this.baseRing.size();
    List<Integer> order=buildIndexList(count);
    return this.facePlanes.get(order.get(face));
  }
 /** Build index list in reverse order.
  */
  private static List<Integer>buildIndexList(int count){
    List<Integer> ret=new ArrayList<Integer>();
    for(int index=0;index<count;++index)
      ret.add(count-1-index);
    return ret;
  }
  //[][] Device_ interface ////////////////////////////////////////////////////
  @Override
  public BuildProgram getPropertyState(Device_ state,Object value){
    ComponentState ds=state.getAs(ComponentState.class);
    if(ds!=null)
      switch(ds){
        case AREA:
        case AREAUV:
        case VOLUME:
          return BuildProgram.READ_ONLY;
        default:
          return isReadOnly()?BuildProgram.READ_ONLY:BuildProgram.ENABLED;
      }
    return super.getPropertyState(state,value);
  }
  @Override
  public java.util.stream.Stream<Device_> getProperties(){
    return java.util.stream.Stream.concat(
      super.getProperties(),
      java.util.stream.Stream.of(
        ComponentState.values()));
  }
  @Override
  public Object getProperty(Device_ state){
    ComponentState ds=state.getAs(ComponentState.class);
    if(ds==null)
      return super.getProperty(state);
    switch(ds){
      case HEIGHT:
        return new Measure(LengthUnit.METRE,this.height);
      case AREA:
        return new Measure(AreaUnit.METRE2,getSurfaceArea());
      case AREAUV:
        return new Measure(AreaUnit.METRE2,getBaseArea());
      case VOLUME:
        return new Measure(VolumeUnit.METRE3,getVolume());
      case TOP_VERTEX_TABLE:
        Matrix42 baseToWorld=getLocalToWorld();
        List<Point33> list=new ArrayList<>();
        for(Point33 v:this.topRing){
          Point33 world=v!=null?new Point33(v):null;
          if(world!=null&&baseToWorld!=null)
            baseToWorld.transform(world);
          list.add(world);
        }
        VertexTable<Point33> info=new VertexTable<>(list,getSelectedIndex());
        return new TableChange(ChangeType.FULL_LIST,info);
      default:
        // An unhandled component state is logged and yields null rather than throwing.
        Log.LOGGER.error(strings[91]+getClass().getSimpleName()+strings[124]+state+"");
        return null;
     }
  }
  @Override
  public boolean setProperty(Device_ state,Object value,boolean dragged){
    ComponentState ds=state.getAs(ComponentState.class);
    if(ds==null)
      return super.setProperty(state,value,dragged);
    Object oldvalue=this.getProperty(state);
    switch(ds){
      case HEIGHT:
        if(value instanceof Measure){
          Measure length=(Measure)value;
          if(length.isKind(MeasureKind.LENGTH)){
            double h=length.getValue(LengthUnit.METRE).doubleValue();
            setHeight(h,dragged);
            break;
          }
        }
        return false;
      case AREA:case AREAUV:case VOLUME:
        return false;
      case TOP_VERTEX_TABLE:
        if(!applyTopTable(value))
          return false;
        break;
      default:
        Log.LOGGER.error(strings[150]+getClass().getSimpleName()+strings[92]+state+"");
        return false;
     }
    // Each case that succeeds ends here, so every successful set gives exactly one change
    // notification carrying the dragged flag.
    notifyChange(state,oldvalue,true,dragged,dragged);
    return true; // Success
  }
 /** Used by setProperty.
  */
  private boolean applyTopTable(Object top){
    if(top instanceof VertexTable){
      VertexTable<Point33> info=(VertexTable<Point33>)top;
      List<Point33> list=new ArrayList<>();
      for(Point33 v:info){
        // Without an extrusion frame the table points are copied unchanged and used as base
        // points.
        Point33 local=extrusionFrame!=null?Angles.offset(v,extrusionFrame.getNormal(),-height):new Point33(v);
        list.add(local);
      }
      // No holes are passed here, unlike deleteVertex and applyFaceDrag, which pass the current
      // holes.
      setShape(list,null,null,height,true);
    }else if(top instanceof TableChange){
      TableChange p=(TableChange)top;
      switch(p.getType()){
        case SELECT_INDEX:
          // Top vertices follow the base vertices in the combined numbering; with 4 base points,
          // table index 1 selects vertex 5.
          int index=toInternalIndex(p.getIndex())+this.baseRing.size();
          selectVertex(index,true);
          break;
        default:
          Log.LOGGER.error(strings[89]+p.getType());
          return false;
      }
     }else
      return false;
    //
    if(hasComponents())
      notifyReset((Device_)ShapeProperty.COMPONENTS,null);
    if(isClosed())
      notifyReset((Device_)ShapeProperty.AREA,null);
    return true;
  }
  //
  @Override
  public void buildGeometry(){
    //------------------------------------------------------------------------
    // Fix configuration.
    //------------------------------------------------------------------------
    super.resetGeometry(false);
    // Only non-positive heights are changed here; the magnitude is kept, with EPSILON/scale as the
    // lower bound.
    if(height<=0)
      height=(float)Math.max(Math.abs(height),Config2.EPSILON/getScale());
    baseRing=vertexStore.getPoints(strings[105],(Matrix42)null);
    if(baseRing==null||baseRing.size()<3)
      return;
    Matrix42 baseToWorld=getLocalToWorld();
    // Build the top.
    topRing=new ArrayList<>();
    Point33 temp=new Point33();
    // Both the base point and its top counterpart enter the bounds twice, once in local space and
    // once through the local-to-world matrix, using one scratch point so the ring entries
    // themselves are not transformed.
    for(Point33 v:baseRing){
      localBounds.add((PointLike)v);
      temp.set(v);
      if(baseToWorld!=null)
         baseToWorld.transform(temp);
      worldBounds.add((PointLike)temp);
      // Without an extrusion frame the top point is a plain copy of the base point.
      Point33 world=extrusionFrame!=null?
        Angles.offset(v,extrusionFrame.getNormal(),height):
        new Point33(v);
      topRing.add(world);
      localBounds.add((PointLike)world);
      temp.set(world);
      if(baseToWorld!=null)
         baseToWorld.transform(temp);
      worldBounds.add((PointLike)temp);
     }
    //
    Matrix42[] alignment=computeAlignment(baseToWorld,localBounds);
    if(alignment!=null){
      offsetFrame=alignment[0];
      frame=alignment[1];
      inverseFrame=alignment[2];
     }
    //
    Matrix4 transform=getViewTransform();
    baseEdges=toViewPoints(baseRing,transform);
    topEdges=toViewPoints(topRing,transform);
    int count=baseRing.size();
    sideQuads   =new ArrayList<>(count);
    sideNormals =new ArrayList<>(count);
    facePlanes  =new ArrayList<>(count);
    for(int ii=0;ii<count;++ii){
     // Quads are taken in local space, and a copy of their corners is projected to view space for
     // sideNormals.
     List<Point33> quad=this.getSideQuad(ii,true);
      sideQuads.add(quad);
     List<Point32> normal=new ArrayList<>();
      for(Point33 v:quad)
        normal.add(new Point32(v));
      if(transform!=null)
        for(Point32 v:normal)
          transform.transform(v);  // In place.
      sideNormals.add(normal);
      // A null direction still adds a slot, so facePlanes stays index-aligned with sideQuads, and
      // picking skips that side.
      Normal3 faceNormal=Angles.direction(quad.get(2),quad.get(1));
      if(faceNormal==null)
        facePlanes.add(null);
      else{
        Normal3 ax=extrusionFrame.getNormal();
        Frame3 plane=new  Frame3();
        // The midpoint of opposite corners quad[0] (top) and quad[2] (base) is the centre of the
        // side, and the plane is oriented from the side direction and the extrusion axis.
        plane.setOrigin((Tuple3f)Angles.midpoint(quad.get(0),quad.get(2)));
        plane.orient(faceNormal,ax,false,false);
        facePlanes.add(plane);
      }
     }
    finishGeometry();
  }
  //
  @Override
  public BranchGroup createNode(StyleFactory styles){
    if(styles==null)
      return null;
    validate(false);
    //
    LabelFactory mt=LabelFactory.getInstance();
    Scratch state=mt.mode;
    boolean shaded          =isShaded();
    boolean lit             =isLit();
    Selection selection=null;
    // Selection highlighting is looked up only for shaded rendering, and only when highlighting is
    // on or the mode is the default one.
    if(shaded&&(mt==null||mt.isHighlighting()||state==Scratch.DEFAULT))
      selection=getSelection();
    BranchGroup ret=new BranchGroup();
    ParametricWall m=this;
    //------------------------------------------------------------------------
    // Edges: side, bottom and top for each vertex.
    //------------------------------------------------------------------------
   List<Point33> base =this.baseRing;
   List<Point33> top  =this.topRing;
    int count=base.size();
    String colorname=getColorName(styles.getMode());
    for(int index=0;index<count;++index){
      Point33 vert1=base.get(index);
      Point33 vert2=top .get(index);
     // Edge i is the side edge, i+count the base edge and 2i+count... more exactly 2*count+i the
     // top edge, matching getEdge, so a selected edge index is compared against those offsets.
     String highlight=selection!=null&&selection.kind==SelectionKind.EDGE&&
        selection.index!=-1&&index==selection.index?strings[40]:"";
      Shape3D part=ResultParser.createEdge(
        vert1.x,vert1.y,vert1.z,
        vert2.x,vert2.y,vert2.z,
        getColor(),
        highlight,
        this.isPickable(),
        0.0f,
        true,
        styles,
        shaded,
        lit,
        colorname);
      if(part!=null)
        ret.addChild(part);
      // Bottom edge.
      vert1=base.get(index);
      vert2=base.get((index+1)%count);
      highlight=selection!=null&&selection.kind==SelectionKind.EDGE&&
        selection.index!=-1&&index+count==selection.index?strings[133]:"";
      part=ResultParser.createEdge(
        vert1.x,vert1.y,vert1.z,
        vert2.x,vert2.y,vert2.z,
        getColor(),
        highlight,
        this.isPickable(),
        0.0f,
        true,
        styles,
        shaded,
        lit,
        colorname);
      if(part!=null)
        ret.addChild(part);
      // Top edge.
      vert1=top.get(index);
      vert2=top.get((index+1)%count);
      highlight=selection!=null&&selection.kind==SelectionKind.EDGE&&
        selection.index!=-1&&index+2*count==selection.index?strings[133]:"";
      part=ResultParser.createEdge(
        vert1.x,vert1.y,vert1.z,
        vert2.x,vert2.y,vert2.z,
        getColor(),
        highlight,
        this.isPickable(),
        0.0f,
        true,
        styles,
        shaded,
        lit,
        colorname);
      if(part!=null)
        ret.addChild(part);
     }
    //------------------------------------------------------------------------
    // Sides
    //------------------------------------------------------------------------
    String appearanceName=strings[48];
    List<Integer> clear=new ArrayList<>();
    List<Integer> pink  =new ArrayList<>();
    int faceCount=baseRing.size();
    // Only a selected cap splits the solid. For n=4 with face 5 (the top) selected, clear becomes
    // [0,1,2,3,4] and pink becomes [5]; a selected side face leaves both lists null, so the whole
    // solid is drawn normally.
    int face=selection!=null&&selection.kind==SelectionKind.FACE?selection.index:-1; // -1: no face selected.
    boolean caps=face!=-1&&(face==0||face==faceCount+1);
    if(caps){
      for(int index=0;index<2+faceCount;++index)
        if(index!=face)
          clear.add(index);
        else
          pink.add(index);
      }
    else{ // No highlight
      clear=null;
      pink=null;
     }
    Appearance app=StyleFactory.createAppearance(
      appearanceName,
      shaded,
      lit,
      getMaterial(),
      colorname,
      null,
      getColor(),
      styles,
      true);
    // The shape stores this object as user data so a pick in the scene graph can be mapped back to
    // it, and its capabilities let the geometry be read and the appearance replaced after the node
    // goes live.
    Shape3D glass=new Shape3D();
    List<Geometry> geoms=createGeometry(clear);
    ShapeFactory.setGeometry(glass,geoms);
    glass.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
    glass.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
    glass.setUserData(m);
    glass.setPickable(this.isPickable());
    glass.setAppearance(app);
    ret.addChild(glass);
    //
    if(!CollectionUtils.isEmpty(pink)){
      Appearance highApp=StyleFactory.createAppearance(
        strings[17],
        shaded,
        lit,
        getMaterial(),
        colorname,
        null,
        getColor(),
        styles,
        true);
      Shape3D highlight=new Shape3D();
      List<Geometry> highGeoms=createGeometry(pink);
      ShapeFactory.setGeometry(highlight,highGeoms);
      highlight.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      highlight.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      highlight.setUserData(m);
      highlight.setPickable(this.isPickable());
      highlight.setAppearance(highApp);
      ret.addChild(highlight);
     }
    //------------------------------------------------------------------------
    // Labels.
    //------------------------------------------------------------------------
   Matrix42 geometryToWorld=getGeometryToWorld();
   // The geometry-to-world matrix is copied before inversion, so the matrix this shape returns is
   // not changed.
   Matrix42 worldToGeometry=new Matrix42(geometryToWorld);
    worldToGeometry.invert();
    LabelFactory.addLabels(
      ret,
      styles,
      shaded,
      lit,
      colorname,
      getColor(),
      worldToGeometry,
      getViewInfo());
    return ret;
  }
  @Override
  public Object getGeometryObject(){
    return this.createGeometry(null);
  }
    
  // Used by createNode and getGeometryObject.
  private List<Geometry>createGeometry(List<Integer> sides){
    //
   List<Point33> face=getFaceVertices(0,true);
   java.util.List<Geometry>ret=null;
    ret=ShapeFactory.createExtrusion(
      face,
      this.getHoles(true),
      this.getThickness(true),
      sides);
    return ret;
  }
  @Override
  public List<String> toLines(){
    List<String> ret=super.toLines();
    String toolTip=strings[51]+height;
    ret.add(toolTip);
    //
    return ret;
  }  
  @Override
  public void fromLines(List<String> lines,PointFormat format){
    super.fromLines(lines,format);
    for(String line:lines){
      String[] words=line.split(strings[1]);
      String first=words[0];
      String second="";
      if(words.length==2)
        second=words[1];
      if(first.equals(strings[148]))
        this.height=Float.parseFloat(second.trim());
     }
    //
    clearCache();
    this.buildGeometry();
  }
  //
  @Override
  public String getTypeName(){
    if(this.getAttribute(strings[59])!=null)
      return strings[99];
    else
      return strings[54];
  }
  @Override
  public String getDisplayName(){
    return getTypeName();
  }
  @Override
  @Localized
  public String getLocalizedName(){
    return getTypeLabel(getTypeCode());
  }
  @Override
  public double distanceTo(double alpha,double beta,double gamma){
    if(this.height==0.0f)
        return super.distanceTo(alpha,beta,gamma);
    // Without an extrusion frame or profile there is no distance, so infinity keeps the shape from
    // ever being the nearest one.
    if(this.extrusionFrame==null)
      return Double.POSITIVE_INFINITY;
    if(this.profile==null)
      return Double.POSITIVE_INFINITY;
    //
    Matrix42 geometryFromWorld=this.getWorldToLocal();
    double localX=MatrixBuilder.transformX(alpha,beta,gamma,1.0,(Matrix4f)geometryFromWorld);
    double localY=MatrixBuilder.transformY(alpha,beta,gamma,1.0,geometryFromWorld);
    double localZ=MatrixBuilder.transformZ(alpha,beta,gamma,1.0,geometryFromWorld);
    double yMax=Math.abs(this.height);
    double along=extrusionFrame.heightOf(localX,localY,localZ);
    double planeDistance=this.profile.distance(localX,localY,localZ);
    double outDistance=0.0;
    // The cap used is the top ring when the point is beyond the height and the base ring when it
    // is below zero, measured through that ring's first point.
    if(along<0.0||along>yMax){
      List<Point33> nearPolygon=along>yMax?this.topRing:this.baseRing;
      Point33 pOnSide=nearPolygon.get(0);
      Normal3 extrusion=this.extrusionFrame.getNormal();
      outDistance=Angles.distanceToPlane(
        localX,localY,localZ,
        pOnSide.x,pOnSide.y,pOnSide.z,
        extrusion.x,extrusion.y,extrusion.z);
    }
    return Math.sqrt(planeDistance*planeDistance+outDistance*outDistance)*this.getScale();
 }
  @Override
  public Hit pick(Point32 location,Vector3 normal){
    List<Pair<Integer,Hit>> timeHits=pickAll(location,normal,true);
    if(CollectionUtils.isEmpty(timeHits))
      return null;
    // Take the nearest hit.
    Hit nearerHit=null;
   double nearerDistance=Double.POSITIVE_INFINITY;
    for(Pair<Integer,Hit>   pair:timeHits){
      Hit hit=pair.getValue();
      if(hit!=null){
       double distance=Angles.distance(
          (PointLike)hit.getPoint(),(PointLike)location);
        if(distance<nearerDistance){
          nearerDistance=distance;
          nearerHit=hit;
         }
       }
      }
    if(nearerHit==null)
      return null;
    // Output formatting
    nearerHit.setColor(this.getColor()!=null?this.getColor().getRGB():0);
    return nearerHit;
  }
  /** The integer is the face number: 0 the base, 1 to n the sides, n+1 the top.
  */
 private List<Pair<Integer,Hit>>pickAll(
    Point32      glo,
    Vector3      vec,
    boolean             global){
    // An invisible or non-editable shape, or one whose rings are not built, returns null rather
    // than an empty list.
    if(!isVisible())
      return null;
    if(!this.editable)
        return null;
    if(this.baseRing==null||this.topRing==null)
      return null;
    int count=this.baseRing.size();
    Matrix42 geometryFromWorld=this.getWorldToLocal();
    double globalX=MatrixBuilder.transformX(glo.x,glo.y,glo.z,1.0,(Matrix4f)geometryFromWorld);
    double globalY=MatrixBuilder.transformY(glo.x,glo.y,glo.z,1.0,geometryFromWorld);
    double globalZ=MatrixBuilder.transformZ(glo.x,glo.y,glo.z,1.0,geometryFromWorld);
    double vecX=MatrixBuilder.transformX(vec.x,vec.y,vec.z,0.0,(Matrix4f)geometryFromWorld);
    double vecY=MatrixBuilder.transformY(vec.x,vec.y,vec.z,0.0,geometryFromWorld);
    double vecZ=MatrixBuilder.transformZ(vec.x,vec.y,vec.z,0.0,geometryFromWorld);
    Point32 location=new Point32(globalX,globalY,globalZ);
    Vector3 normal=new Vector3(vecX,vecY,vecZ);
    List<Pair<Integer,Hit>> timeHits=new ArrayList<>();
    Hit hit=this.profile.intersect(location,normal,false,Double.POSITIVE_INFINITY);
    if(hit!=null){ // Change up to down
      Normal3 hitNormal=hit.getNormal();
      if(hitNormal!=null&&Angles.dot(vec,hitNormal)>0.0){
        hitNormal.negate();
        hit.setNormal(Normals.encode(hitNormal.x,hitNormal.y,hitNormal.z,10));
        hit.setTransform(this.getLocalToWorld());
        timeHits.add(new Pair<>(0,hit));
      }
    }
    for(int index=0;index<count;++index){
      double area=this.getSideArea(index,true);
      Frame3 plane=this.getFacePlane(index);
      if(plane==null)
        continue;
      hit=plane.intersect(location,normal,global,area,height);
      if(hit!=null){
        hit.setTransform(this.getLocalToWorld());
        // Side k in the loop is reported as face k+1, so face 0 stays the base and count+1 the
        // top.
        timeHits.add(new Pair<>(index+1,hit));
       }
      }
    //
    Point32 above=Angles.offset(location,extrusionFrame.getNormal(),-height);
    hit   =this.profile.intersect(above,normal,global,Double.POSITIVE_INFINITY);
    if(hit!=null){
      hit.setPoint(Angles.offset(hit.getPoint(),extrusionFrame.getNormal(),height));
      hit.setTransform(this.getLocalToWorld());
      timeHits.add(new Pair<>(count+1,hit));
      }
    return timeHits;
  }
  @Override
  public boolean intersects(Bounds bounds){
    if(this.height==0.0f)
      return super.intersects(bounds);
    if(this.extrusionFrame==null)
      return false;
    if(this.profile==null)
      return false;
    if(this.worldBounds==null||!this.worldBounds.isValid())
      return false;
    return this.worldBounds.intersects(bounds);
  }
  @Override
  public boolean contains(double alpha,double beta,double gamma){
    if(this.height==0.0f)
        return super.contains(alpha,beta,gamma);
    if(this.extrusionFrame==null)
      return false;
    if(this.profile==null)
      return false;
    double yMax=Math.abs(this.height);
    Matrix42 mat=this.getWorldToLocal();
    double localX=MatrixBuilder.transformX(alpha,beta,gamma,1.0,(Matrix4f)mat);
    double localY=MatrixBuilder.transformY(alpha,beta,gamma,1.0,mat);
    double localZ=MatrixBuilder.transformZ(alpha,beta,gamma,1.0,mat);
    double yDistance=this.extrusionFrame.heightOf(localX,localY,localZ);
    // !(0<=yDistance<=height)
    if(yDistance<0.0||yDistance>yMax)
        return false;
    return this.profile.contains(localX,localY,localZ);
  }
 /** If new y<0 the absolute value is used.
  */
  public void setHeight(double y,boolean dragged){
    if(getPointCount()<3)
      return;
    Measure oldHeight=new Measure(LengthUnit.METRE,height);
    Measure oldArea  =new Measure(LengthUnit.METRE,this.getSurfaceArea());
    Measure oldBase  =new Measure(LengthUnit.METRE,this.getBaseArea());
    Measure oldVolume=new Measure(LengthUnit.METRE,this.getVolume());
    
    height=(float)Math.max(Math.abs(y),Config2.EPSILON)/getScale();
    // Update attributes
    notifyReset(ComponentState.AREA,oldArea);
    notifyReset(ComponentState.AREAUV,oldBase);
    notifyReset(ComponentState.VOLUME,oldVolume);
    notifyChange(ComponentState.HEIGHT,oldHeight,true,dragged,dragged);
  }
  public double getVolume(){
    return computeVolume();
  }
  @Override
  public double computeVolume(){
    // Volume is the scaled height times the base area; with scale 1, height 2 and base area 6 this
    // gives 12.
    return getScale()*Math.abs(this.height)*this.getBaseArea();
  }
  @Override
  public double getSurfaceArea(){
    return computeSurfaceArea();
  }
  @Override
  public double computeSurfaceArea(){
    if(this.height==0.0f||this.baseRing==null)
      return super.computeSurfaceArea();
    double area=2.0*this.getBaseArea();
    double height=getScale()*Math.abs(this.height);
    int count=this.baseRing.size();
   // The height is already non-negative here; delta is the same value.
   double delta=Math.abs(height);
    for(int index=0;index<count;++index){
      Point33 start=this.baseRing.get(index);
      Point33 stop =this.baseRing.get((index+1)%count);
      double distance=(getScale()*Angles.distance((PointLike)start,(PointLike)stop));
        area+=delta*distance;
      }
    return area;
  }
  /**
   * The superclass surface area is the area of the flat base alone, which this class uses as the
   * cap area.
   */
  public double getBaseArea(){
    return super.computeSurfaceArea();
  }
  //[][] Geometry /////////////////////////////////////////////////////////////
/** Whether the ray crosses the base, the top or a side edge.
*/
  @Override
  public boolean crosses(Ray ray){
    if(this.height==0.0f)
        return super.crosses(ray);
    //
    if(ray.crosses(baseEdges,true))
      return true;
    if(ray.crosses(topEdges,true))
      return true;

    for(int index=0;index<this.baseEdges.size();++index){
      if(ray.crosses(this.baseEdges.get(index),this.topEdges.get(index)))
        return true;
    }
    return false;
  }
  @Override
  public Map<Device_,String> getPropertyLabels(){
    Map<Device_,String> ret=super.getPropertyLabels();
    ret.put(ShapeProperty.NUM_POINTS,Messages.get(strings[138],new Object[0]));
    ret.put(ComponentState.HEIGHT,Messages.get(strings[135],new Object[0]));
    ret.put(ComponentState.AREAUV,Messages.get(strings[67],new Object[0]));
    ret.put(ComponentState.VOLUME,Messages.get(strings[137],new Object[0]));
    return ret;
  }
  @Override
  public Map<Device_,String> getPropertyValues(){
    Map<Device_,String> ret=super.getPropertyValues();
    FileUtil.putValue(
      ShapeProperty.NUM_POINTS, Integer.valueOf(this.getPointCount()),ret);
    FileUtil.putValue(
      ComponentState.HEIGHT, Float.valueOf(this.getThickness(false)),ret);
    FileUtil.putValue(
      ComponentState.AREAUV, Double.valueOf(this.getSurfaceArea()),ret);
    FileUtil.putValue(
      ComponentState.VOLUME, Double.valueOf(this.getVolume()),ret);
    return ret;
  }
  @Override
  public int  getVertexCount(){
    return 2*this.getPointCount();
  }
  @Override
  public int  getTriangleCount(){
    return 2*(this.getPointCount()-2)+2*this.getPointCount();
  }
  @Override
  public int  getTextureVertexCount(){
    return 2*this.getPointCount();
  }
  @Override
  public int  getTextureTriangleCount(){
    return 2*(this.getPointCount()-2)+2*this.getPointCount();
  }
  @Override
  public int getTypeCode() {
    return TYPE_CODE;
  }
/** Converts a user index to an internal index; here they are the same.
*/
  @Override
  public int toInternalIndex(int vertex){
    return vertex;
  }
/** Converts an internal index to a user index; here they are the same.
*/
  @Override
  public int toUserIndex(int vertex){
    return vertex;
  }
  @Override
  public int getSelectedHandle(){
    return getSelectedVertex();
  }
  /** Index of the selected top vertex, or -1 if no top vertex is selected.
  */
  public int getSelectedIndex(){
    int baseCount=this.baseRing.size();
    int vertex=getSelectedVertex();
    return vertex<baseCount?-1:vertex-baseCount;
  }
 /** Returns the index of the vertex under the mouse, or -1.
  */
  @Override
  public int pickVertex(int ex,int wy,StyleFactory styles,Point32 mouseGeo,double distance){
    Matrix4  baseToWorld=getViewTransform();
    List<Point32> bases=toViewPoints(this.baseRing,baseToWorld);
    List<Point32> tops=toViewPoints(this.topRing,baseToWorld);
    if(bases==null||tops==null)
      return -1;
    int count=bases.size();
    if(count==0)
      return -1;
    //
    int returned=HitTester.pickPoint(ex,wy,bases,null,styles,distance);
    if(returned!=-1)
      return returned;
    returned=HitTester.pickPoint(ex,wy,tops,null,styles,distance);
    if(returned!=-1)
      return count+returned;
    return -1;
  }
  @Override   
  public Point33 getVertex(int index,boolean abs){
    if(baseRing==null||baseRing==null)
      return null;
    int count=this.baseRing.size();
    if(count==0)
      return null;
    Point33 v=new Point33();
    if(index<count)
      v.set(this.baseRing.get(index));
    else // The top half
      v.set(this.topRing.get(index-count));
    if(!abs){
      Matrix42 worldFromSuper=getTransform();
      worldFromSuper.transform(v);
     }
    return v;
  }
  @Override
  public int pickEdge(int ex,int wy,StyleFactory styles,Point32 mouseGeo,double distance){
    return -1;
  }
 /** Returns the base (0) or top face under the mouse, or -1.
  */
  @Override
  public int pickFace(int mouseX,int mouseY,StyleFactory styles,Point32 mouseGeo,double distance){
    RotationFrame geoFromEye=
      new RotationFrame(styles,null,new Point2d(mouseX,mouseY),this.getViewInfo());
    Point32 location  =geoFromEye.origin;
    List<Pair<Integer,Hit>> hits=pickAll(location,geoFromEye.tilt,true);
    if(CollectionUtils.isEmpty(hits))
      return -1;
    // Take the nearest.
    double nearerDistance=Double.POSITIVE_INFINITY;
    int    nearerFace=-1;
    for(Pair<Integer,Hit>   pair:hits){
      int face=pair.getKey();
      if(face!=0&&face!=getPointCount()+1)
        continue;
      Hit hit=pair.getValue();
      if(hit==null)
        continue;
      double hitDistance=Angles.distance(
        (PositionLike)location,(PositionLike)hit.getPosition());
      if(hitDistance<nearerDistance){
        nearerDistance=hitDistance;
        nearerFace=face;
       }
      }
    return nearerFace;
  }
  @Override
  public boolean dragVertex(
    LabelFactory imagery,
    StyleFactory       styles,
    PointerEvent           gesture,
    int                 mouseX,
    int                 mouseY,
    Point32     mouseGeo,
    boolean            isDown,
    DragState    fromPick){
    VertexTable<Point33> oldvalue=getVertexTable(false);
    Selection top=getSelection();
   boolean changed=false;
    if(top==null||top.kind!=SelectionKind.VERTEX||
        top.space!=SelectionSpace.SCENE||
        top.index==-1)
      return changed;
    int vertex=top.index;
    Scratch  state=imagery.mode;
    DragSession.getInstance().start(state,null,this,imagery.view);
    DragSnapshot vertexState=DragSession.getInstance().getVertexState();
    RotationFrame geoFromWinCrossing=
      new RotationFrame(styles,new Point2d(mouseX,mouseY),new Point2d(gesture.x,gesture.y),this.getViewInfo());
    changed=this.dragVertexTo(vertex,vertexState,
       geoFromWinCrossing.origin,geoFromWinCrossing.tilt,geoFromWinCrossing.up);
    if(changed)
      this.onVerticesChanged(oldvalue);
    return changed;
  }  
  @Override
  protected void onVerticesChanged(VertexTable<Point33> oldvalue){
    super.onVerticesChanged(oldvalue);
    notifyReset((Device_)ComponentState.AREA, null);
    notifyReset((Device_)ComponentState.AREAUV, null);
    notifyReset((Device_)ComponentState.VOLUME, null);
  }
  
  @Override
  public boolean dragFace(
    LabelFactory imagery,
    StyleFactory       styles,
    PointerEvent           gesture,
    int                 mouseX,
    int                 mouseY,
    Point32     mouseGeo,
    boolean            isDown,
    DragState    fromPick){
    VertexTable<Point33> oldvalue=getVertexTable(false);
    Selection top=getSelection();
   boolean changed=false;
    if(top==null||top.kind!=SelectionKind.FACE||
        top.space!=SelectionSpace.SCENE||
        top.index==-1)
      return changed;
    int face=top.index;
    if(face==-1)
      return changed;
    if(! (face==0||face==getPointCount()+1))
      return changed;
    
    Scratch  state=imagery.mode;
    DragSession.getInstance().start(state,null,this,imagery.view);
    PropertyMap top_=DragSession.getInstance().getFaceState();
    RotationFrame geoFromWinCrossing=
      new RotationFrame(styles,new Point2d(mouseX,mouseY),new Point2d(gesture.x,gesture.y),this.getViewInfo());
    changed=this.applyFaceDrag(face,top_,
       geoFromWinCrossing.origin,geoFromWinCrossing.tilt,geoFromWinCrossing.up);
    if(changed)
      this.onVerticesChanged(oldvalue);
    return changed;
  }
  
  /**
   * The combined index is reduced modulo the base size, so dragging top vertex i moves base vertex
   * i; with 4 base points, vertex 6 drags base vertex 2.
   */
  private boolean dragVertexTo(
    int vertex,
    DragSnapshot                viewState,
    Point32              viewOrigin,
    Vector3              viewPlaneTilt,
    Vector3              viewPlaneUp){
    if(vertex==-1||viewState==null)
      return false;
    if(this.baseRing==null)
      return false;
    return this.applyVertexDrag(vertex%this.baseRing.size(),viewState,viewOrigin,viewPlaneTilt,viewPlaneUp);
  }
  @Override
  public void deleteVertex(LabelFactory imagery,int vertex,boolean dragged){
    if(rectangular||locked||baseRing==null)
      return;
    int count=baseRing.size();
    if(count<=3)
      return;
    VertexTable<Point33> oldvalue=getVertexTable(false);
    List<Point33> list=new ArrayList<>();
    list.addAll(baseRing);
    list.remove(vertex%count);
    setShape(list,getHoles(true),null,height,true);
    notifyChange(ShapeProperty.VERTEX_TABLE,oldvalue,true,false,false);
  }
  @Override
  public void deleteHandle(LabelFactory imagery,int vertex,boolean dragged){
    if(rectangular||locked||baseRing==null)
      return;
    int count=baseRing.size();
    if(count<=3)
      return;
    if(vertex<count)
      deleteVertex(imagery,vertex,dragged);
  }
  /** Moves the base vertex, or for indices past the base the edge, to the mouse.
  */
  private boolean applyVertexDrag(
    int vertex,
    DragSnapshot                viewState,
    Point32              viewOrigin,
    Vector3              viewPlaneTilt,
    Vector3              viewPlaneUp){
    if(vertex==-1||viewState==null||viewPlaneUp==null||viewPlaneTilt==null||viewOrigin==null)
      return false;
    // The snapshot entries are read by string keys, and a missing entry aborts the drag with
    // false.
    List<Point33> oldBase=(List<Point33>)viewState.get(
      strings[23]);
    if(oldBase==null)
      return false;
    int baseSize=oldBase.size();
    if(!this.editable)
        return false;
    if(oldBase.size()<3)
        return false;
    Vector3 top=(Vector3)viewState.get(
      strings[38]);
    if(top==null)
      return false;
    Normal3 topNormal=new Normal3(top);
    Matrix42 faceToWorld=(Matrix42)viewState.get(
      strings[78]);
    if(faceToWorld==null)
      return false;
    Matrix42 worldFromFace=(Matrix42)viewState.get(
      strings[103]);
    if(worldFromFace==null)
      return false;
    Point33 viewLoc=new Point33(viewOrigin);
    worldFromFace.transform(viewLoc);
    Normal3 faceXAxis    =new Normal3(viewPlaneTilt);
    worldFromFace.transform(faceXAxis);
    Normal3 worldOpenGlZ       =new Normal3(viewPlaneUp);
    worldFromFace.transform(worldOpenGlZ);
    if(vertex<baseSize){
      Point33 vert1=oldBase.get(vertex);
      Normal3 wallPlaneNormal=new Normal3(topNormal);
      Point32 crossing=Angles.intersect(viewLoc,worldOpenGlZ,vert1,wallPlaneNormal,false);
      Point32 moved=Angles.closestPoint(crossing,wallPlaneNormal,viewLoc,faceXAxis);
      if(crossing==null||moved==null)
        return false;
      // The move is previewed on the old base first, which may also move other points, for example
      // to keep a rectangle.
      PropertyMap preview=VertexStore.previewMove(oldBase,vertex,new Point32(moved),rectangular,editable,wallPlaneNormal,null);
      if(preview==null)
        return false;
      List<Point33> newLocalOldBase=new ArrayList<>();
      newLocalOldBase.addAll(oldBase);
      for(Object o:preview.entries()){
        Map.Entry<?,?> e=(Map.Entry<?,?>)o;
        int index=(Integer)e.getKey();
        Point33 value=(Point33)e.getValue();
        if(value!=null&&index!=-1)
          newLocalOldBase.set(index,value);
      }
      Vector3 oldNormal=PolygonUtils.normal(oldBase);
      Vector3 newNormal=PolygonUtils.normal(newLocalOldBase);
      // The move is applied only when the polygon normal keeps its sign, so a drag cannot turn the
      // base inside out.
      if(oldNormal!=null&&newNormal!=null&&
         Angles.dot((VectorLike)oldNormal,(VectorLike)newNormal)>0.0){
        Point33 local=new Point33(moved);
        // The new point is converted with the face-to-world matrix before it is stored in the
        // vertex store.
        faceToWorld.transform(local);
        this.vertexStore.moveVertex(vertex,new Point32(local),getTransform(),getInverseTransform(),locked,rectangular,editable,extrusionFrame);
        return true;
      }
      return false;
    }
    // Edge: move both of its vertices along the wall normal.
    int edge1=vertex%baseSize;
    int edge2=(edge1+1)%baseSize;
    Point33 vert1=oldBase.get(edge1);
    Point33 vert2=oldBase.get(edge2);
    // The wall normal is perpendicular to both the extrusion axis and the edge, so both endpoints
    // move together, sideways off the side face, by the signed depth along it.
    Normal3 wallPlaneNormal=Angles.cross(topNormal,Angles.direction(vert1,vert2));
    Point32 top_Point=Angles.closestPoint(vert1,wallPlaneNormal,viewLoc,worldOpenGlZ);
    double depth=Angles.dot(
      Angles.subtract(top_Point,Angles.intersect(viewLoc,faceXAxis,top_Point,wallPlaneNormal,false)),
      wallPlaneNormal);
    this.vertexStore.setVertex(edge1,strings[151],(Point33)null,(Matrix42)null,(String)null);
    Point33 newA1=Angles.offset(vert1,wallPlaneNormal,depth);
    this.vertexStore.setVertex(edge1,strings[47],newA1,null,null);
    this.vertexStore.setVertex(edge2,strings[79],(Point33)null,(Matrix42)null,(String)null);
    Point33 newA2=Angles.offset(vert2,wallPlaneNormal,depth);
    this.vertexStore.setVertex(edge2,strings[105],newA2,null,null);
    refresh();
    return true;
  }
  /** Moves the base (0), the top (count+1) or a side face to the mouse.
  */
  private boolean applyFaceDrag(
    int face,
    PropertyMap top_,
    Point32              viewOrigin,
    Vector3              viewPlaneTilt,
    Vector3              viewPlaneUp){
    if(face==-1||top_==null)
      return false;
    List<Point33> oldBase=(List<Point33>)top_.get(strings[112]);
    if(oldBase==null)
      return false;
    if(!this.editable)
        return false;
    if(oldBase.size()<3)
        return false;
    Vector3 top=(Vector3)top_.get(strings[144]);
    if(top==null)
      return false;
    Normal3 topNormal=new Normal3(top);
    // The height comes from the snapshot and defaults to 0 when that entry is missing.
    double height=top_.getDouble(strings[130],0.0);
    if((Matrix42)top_.get(strings[6])==null)
      return false;
    Matrix42 worldFromFace=(Matrix42)top_.get(strings[132]);
    if(worldFromFace==null)
      return false;
    Point33 viewLoc=new Point33(viewOrigin);
    worldFromFace.transform(viewLoc);
    Normal3 faceXAxis    =new Normal3(viewPlaneTilt);
    worldFromFace.transform(faceXAxis);
    Normal3 worldOpenGlZ       =new Normal3(viewPlaneUp);
    worldFromFace.transform(worldOpenGlZ);
    int faceNumber=oldBase.size();
    Normal3 wallRadial;
    Point33 bottom_Point;
    if(face==0){ // Base polygon
      wallRadial=topNormal;
      bottom_Point=oldBase.get(0);
     }else if(face==faceNumber+1){
      wallRadial=topNormal;
      bottom_Point=Angles.offset(oldBase.get(0),topNormal,height);
     }else{
      // Side faces are read from the current geometry through getFaceVertices, while the base
      // comes from the snapshot.
      List<Point33> oldTop=getFaceVertices(face,true);
      Vector3 wallPlaneNormal=PolygonUtils.normal(oldTop);
      if(wallPlaneNormal==null)
          return false;
      wallRadial=new Normal3(wallPlaneNormal);
      wallRadial.normalize();
      bottom_Point=oldTop.get(0);
     }
    Point32 top_Point=Angles.closestPoint(bottom_Point,wallRadial,viewLoc,worldOpenGlZ);
    Point32 crossing=Angles.intersect(
      viewLoc,faceXAxis,top_Point,wallRadial,false);
    if(top_Point==null||crossing==null)
      return false;
    double depth=Angles.dot(
      Angles.subtract(top_Point,crossing),
      wallRadial);
    if(face==0){ // Base polygon
      // For example, height 2 and depth 0.5 give a new height of 1.5 with the base shifted 0.5 up.
      // A depth of 2.5 clamps the height to EPSILON and reduces the depth to 2-EPSILON, so the top
      // still does not move.
      double newHeight=height-depth;
      if(newHeight<Config2.EPSILON){
        newHeight=Config2.EPSILON;
        depth=height-newHeight;
       }
      List<Point33> newLocalOldBase=new ArrayList<>();
      for(Point33 oldLocal:oldBase)
        newLocalOldBase.add(Angles.offset(oldLocal,topNormal,depth));
      setShape(newLocalOldBase,getHoles(true),null,newHeight,true);
      return true;
     }
    if(face==faceNumber+1){
      double newHeight=height+depth;
      if(newHeight<Config2.EPSILON)
        newHeight=Config2.EPSILON;
      setShape(oldBase,getHoles(true),null,newHeight,true);
      return true;
     }
    List<Integer> map=buildIndexList(faceNumber);
    // These indices match getSideQuad(face-1); for n=4 and face 1 the map [3,2,1,0] gives edge2=3
    // and edge4=2.
    int edge2=map.get(face-1);
    int edge4=map.get((face-1+1)%faceNumber);
    Point33 oldA1=oldBase.get(edge2);
    Point33 oldA2=oldBase.get(edge4);
    Point33 newA1=Angles.offset(oldA1,wallRadial,depth);
    Point33 newA2=Angles.offset(oldA2,wallRadial,depth);
    List<Point33> newLocalOldBase=new ArrayList<>();
    newLocalOldBase.addAll(oldBase);
    newLocalOldBase.set (edge2,newA1);
    newLocalOldBase.set (edge4,newA2);
    Vector3 oldNormal=PolygonUtils.normal(oldBase);
    Vector3 newNormal=PolygonUtils.normal(newLocalOldBase);
    // As with vertex drags, the side move is kept only when the base normal keeps its sign.
    if(oldNormal!=null&&newNormal!=null&&
       Angles.dot((VectorLike)oldNormal,(VectorLike)newNormal)>0.0){
      vertexStore.setVertex(edge2,strings[79],(Point33)null,(Matrix42)null,(String)null);
      vertexStore.setVertex(edge2,strings[105],newA1,null,null);
      vertexStore.setVertex(edge4,strings[79],(Point33)null,(Matrix42)null,(String)null);
      vertexStore.setVertex(edge4,strings[105],newA2,null,null);
      refresh();
      return true;
    }
    return false;
  }
  @Override
  public PropertyMap snapshot(){
    PropertyMap ret=super.snapshot();
    if(CollectionUtils.isEmpty(this.baseRing)||CollectionUtils.isEmpty(this.topRing))
        return ret;
    Vector3 normal=new Vector3(this.extrusionFrame.getNormal());
    int baseSize=this.baseRing.size();
    List<Point33> base=new ArrayList<>();
    List<Point33> top =new ArrayList<>();
    for(int i=0;i<baseSize;++i){
      base.add(new Point33((Tuple3f)this.baseRing.get(i)));
      top .add(new Point33((Tuple3f)this.topRing .get(i)));
     }
    ret.put(strings[112],base);
    ret.put(strings[95],top);
    ret.put(strings[144],normal);
    ret.put(strings[12],Float.valueOf(Math.abs(height)));
    return ret;
  }
  /** Index below count: a side edge; below 2*count: a base edge; else a top edge.
  */
  @Override
  public Point33[]getEdge(int index,boolean abso){
    if(index==-1)
        return null;
    if(baseRing==null||topRing==null)
        return null;
    int count=this.baseRing.size();
    if(count==0)
      return null;
    Point33[] ret=new Point33[]{
      new Point33()
      ,
      new Point33()
     };
    if(index<count){
      ret[0].set(this.baseRing.get(index));
      ret[1].set(this.topRing.get(index));
     }else if(index<2*count){
      ret[0].set(this.baseRing.get(index-count));
      ret[1].set(this.baseRing.get((index-count+1)%count));
    }else{
      ret[0].set(this.topRing.get(index-2*count));
      ret[1].set(this.topRing.get((index-2*count+1)%count));
     }
    if(!abso){
      Matrix42 worldFromSuper=getTransform();
      worldFromSuper.transform(ret[0]);
      worldFromSuper.transform(ret[1]);
     }
    return ret;
  }
  /** Index 0 is the base, faceNumber+1 the top, the others are sides.
  */
  @Override
  public List<Point33> getFaceVertices(int index,boolean abso){
    if(!this.editable)
        return null;
    if(this.baseRing==null||this.baseRing.size()<3)
      return null;
    if(this.topRing==null||this.topRing.size()<3)
      return null;
    int faceNumber=this.baseRing.size();
    if(index<0||index>faceNumber+1)
        return null;
    Matrix42 worldFromFace=getLocalToWorld();
    if(index==0||index==faceNumber+1){
     List<Point33> quad=index==0?this.baseRing:this.topRing;
      List<Point33> ret=new ArrayList<>();
      for(Point33 v:quad){
        Point33 w=new Point33(v);
        if(!abso)
          worldFromFace.transform(w);
        ret.add(w);
       }
      return ret;
    }
    return this.getSideQuad(index-1,abso);
  }
  /** Draws the vertex handles and edge hints.
  */
  @Override
  public void paint(StyleFactory styles,Graphics2D g){
    if(CollectionUtils.isEmpty(this.baseRing)||
        CollectionUtils.isEmpty(this.topRing)){
      super.paint(styles,g);
      return;
      }
    //
    Theme theme=Theme.getInstance();
    boolean rendered=
      isActive(styles.getMode(), false, true);
    Color marker=StyleFactory.getColor(HandleMode.SELECTED_VERTEX, "", getColor(), null, styles);
    Color markerStroke=Color.DARK_GRAY;
    Color baseColor=Color.WHITE;
    if(rendered){
      baseColor=getColor();
      markerStroke=marker;
     }
    // The selection uses the combined numbering, so top handle i is compared with i+baseSize.
    int selectedIndex=getSelectedVertex();
    int baseSize=this.baseRing.size();
    Point32 base=new Point32();
    Point32 bottom=new Point32();
    LabelFactory mt=LabelFactory.getInstance();
    if(isSelected()&&
        getPointCount()>1){
       if(!mt.simplified){
        for(int ring=0;ring<baseSize;++ring){
          base=this.baseEdges.get(ring);
          if(ring!=selectedIndex){
            Painter.drawHandle(
              base,   6,   styles, g,   baseColor, markerStroke, true, true,
              HandleStyle.NORMAL);
           }else{
            Painter.drawHandle(
              base, 12,  styles, g, baseColor, markerStroke,    true, true,
              HandleStyle.SELECTED);
           }
         }
        for(int ring=0;ring<baseSize;++ring){
          bottom=this.topEdges.get(ring);
          if(ring+baseSize!=selectedIndex){
            Painter.drawHandle(
              bottom,   6,   styles, g,   baseColor, markerStroke, true, true,
              HandleStyle.NORMAL);
           }else{
            Painter.drawHandle(
              bottom, 12,  styles, g, baseColor, markerStroke,    true, true,
              HandleStyle.SELECTED);
           }
         }
       }
      if(this.rectangular){
        // Hints are drawn only for a four-corner base: the two base edges at the corner nearest
        // the cursor, in white, and the vertical edge at the nearest top corner, in cyan.
        if(baseSize==4){
          Point32 hotspot=styles.getCursorPoint(null);
          int tc0=-1;
          double td0=Double.POSITIVE_INFINITY;
         double slong;
          for(int ring=0;ring<baseSize;++ring){
              bottom=this.baseEdges.get(ring);
            slong=Angles.distance(hotspot,(PositionLike)bottom);
            if(slong<td0){
              td0=slong;
              tc0=ring;
             }
           }
          Point32 bottomLeft=this.baseEdges.get(tc0);
          Painter.drawLine(
            bottomLeft,       this.baseEdges.get((tc0+1)%baseSize),
            0.01,Color.white,styles,g);
          // With four corners, (tc0+3)%4 is the previous corner, so the two lines are the edges on
          // either side of the nearest corner.
          Painter.drawLine(
            bottomLeft,       this.baseEdges.get((tc0+3)%baseSize),
            0.01,Color.white,styles,g);
          //
          tc0 =-1;
          td0=Double.POSITIVE_INFINITY;
          for(int ring=0;ring<baseSize;++ring){
            bottom=this.topEdges.get(ring);
            slong=Angles.distance(hotspot,(PositionLike)bottom);
            if(slong<td0){
              td0=slong;
              tc0=ring;
             }
           }
          if(tc0!=-1){
            Painter.drawLine(
              this.baseEdges.get(tc0),
              this.topEdges.get (tc0),
              0.01,Color.cyan,styles,g);
           }
          }
        }else{
        // Draws a line from each base point to the next top point, except from the last one, plus
        // a closing base line when the outline is closed.
        for(int ring=0;ring<baseSize-1;++ring){
          Painter.drawLine(
            this.baseEdges.get(ring),
            this.topEdges.get((ring+1)%baseSize),
            0.01,Color.white,styles,g);
          }
        if(closed)
          Painter.drawLine(
            this.baseEdges.get(baseSize-1),
            this.baseEdges.get(0),
            0.01,Color.white,styles,g);
        }
      if(getSelectedVertex()!=-1)
        Painter.drawLine(
          getHandlePosition(getSelectedVertex()),null,
          theme.getHandleSize(),getHighlightColor(HandleMode.SELECTED),styles,g);
      }
    super.paintOverlay(styles,g);
  }
  @Override
  public int getManipulatorType(){
    if(!this.editable)
        return -1;
    else if(!this.rectangular)
        return 11;
    else
        return 2;
  }
  @Override
  public Matrix42 getManipulatorFrame(){
    if(!this.editable)
        return null;
    else if(!this.rectangular)
        return getTransform();
    else{
      Frame3 geoFromExtrusion=new Frame3();
      Point32 center=getOutline().getCenter();
      if(center==null)
        return null;
      geoFromExtrusion.set(extrusionFrame);
      geoFromExtrusion.setOrigin((Tuple3d)center);
      return geoFromExtrusion.toMatrix();
     }
  }
  @Override
  public java.util.List<String>getDimensionLines(){
    if(!this.editable)
        return null;
    List<String> ret=new ArrayList<>();
    if(rectangular){
      double width =getWidth(false)*1000.0f;
      double depth =getDepth(false)*1000.0f;
      double height=getThickness(false)*1000.0f;
     String line=strings[146]+
        String.format(
          Locale.US,strings[76],width)+
        strings[53]+
        String.format(
          Locale.US,strings[82],depth)+
        strings[88]+
        String.format(
          Locale.US,strings[82],height);
      ret.add(line);
      return ret;
     }   
    Attachment attach=getAttachment(false);
    if(attach!=null)
      ret=attach.getDimensionLines();
    return ret;
  }
  @Override
  public void write(@NonNull OutputContext ox){
    super.write(ox);
    try{
      ox.getStream().writeBoolean(true);
      ox.getStream().writeFloat(this.height);
     }catch(Exception e){
      Log.LOGGER.error(Log.format(e));
     }
  }
  @Override
  public boolean read(DataInputStream in,String owner,String record){
    super.read(in,owner,record);
    try{
      this.height=0.0f;
      boolean parametric=in.readBoolean();
      if(parametric)
          this.height=in.readFloat();
      clearCache();
      this.buildGeometry();
      return true;
    }catch(Exception e){
      Log.LOGGER.debug(Log.format(e));
      return false;
    }
  }
  @Override
  public MeshExport export(
    boolean      preserveOnWinding,
    boolean         preserveZOnCcw,
    double  bottomRadius,
    int  weldSize,
    double   maximumBidirect,
    boolean     theseAreVertices,
    boolean      fixPlanarOutput){
    List<Point33> base=this.baseRing;
    List<Point33> top=this.topRing;
    if(base==null||base.size()<3)
        return null;
    if(top==null||top.size()<3)
      return null;
    if(extrusionFrame==null)
      return null;
    //------------------------------------------------------------------------
    // MeshExport
    //------------------------------------------------------------------------
   String path=getTexture()!=null?
      getTexture().getPath():"";
    List images     =TextureLibrary.getImages();
    int faceNumber=base.size();
    MeshExport ret=new MeshExport(null);
    //
    ret.vertices=new Point32[faceNumber*2];
    int counter=0;
    if(preserveOnWinding)
      ret.texCoords=new TexCoord2f[faceNumber*2+faceNumber*4];
    //
    ret.setTransform(new Matrix4(getLocalToWorld()));
    //
    for(int v=0;v<faceNumber;++v){
      ret.vertices[v]=new Point32((Tuple3f)base.get(v));
      ret.vertices[v+faceNumber]=new Point32((Tuple3f)top.get(v));
       }
    for(int face=0;face<faceNumber;++face){
      List<Point33> quad=new ArrayList<>();
      quad.add(base.get(face));
      quad.add(base.get((face+1)%faceNumber));
      quad.add(top.get((face+1)%faceNumber));
      quad.add(top.get(face));
      }
    ret.groups=new ArrayList<>();
   FaceGroup    group  =new FaceGroup("");
    ret.groups.add(group);
    for(int face=faceNumber-1;face>=0;--face){
      Face f=new Face();
      group.add(f);
      f.add(face);
      f.add((face+1)%faceNumber);
      f.add(faceNumber+(face+1)%faceNumber);
      f.add(faceNumber+face);
       }
    Face topFace=new Face();
    group.add(topFace);
    for(int v=0;v<faceNumber;++v)
      topFace.add(faceNumber+v);
    Face bottomFace=new Face();
    group.add(bottomFace);
    for(int v=0;v<faceNumber;++v)
      bottomFace.add(faceNumber-1-v);
    if(preserveZOnCcw){
      for(Object o:group.faces){
        Face test=(Face)o;
        // Each face gets a unique texture key from the log's running id.
        String key=strings[80]+String.valueOf(Log.nextId());
        counter=ret.mapTexture(
          test,getViewInfo(),path,key,
          counter,images,
          preserveZOnCcw,
          bottomRadius,
          maximumBidirect,
          weldSize,
          false,null);
       }
     }
    ret.finish();
    return ret;
  }
  @Override
  public boolean isExportable(){
    return true;
  }
  @Override
  public boolean isScalable(){
    return true;
  }
  @Override
  public boolean isRotatable(){
    return true;
  }
  @Override
  public int getBinarySize(){
    List<Point33> base =this.baseRing;
    if(CollectionUtils.isEmpty(base))
      return 0;
   int faceNumber=base.size();
    int ret=1;
   int sideDataSize=
      7*faceNumber+17;
    ret+=2*sideDataSize+
      faceNumber*9*5;
    return ret;
  }
  @Override
  public boolean writeBinary(ByteBuffer buffer){
    List<Point33> base =this.baseRing;
    int faceNumber=base.size();
    PolygonData  polygon=new PolygonData(base,false);
    if(!polygon.isValid())
        return false;
    buffer.putFloat(Math.abs(this.height));
    PolygonData.write(buffer,base);
    PolygonData.write(buffer,this.topRing);
    for(int face=0;face<faceNumber;++face){
     List<Point33> g=this.getSideQuad(face,true);
      PolygonData.write(buffer,g);
     }
    return true;
  }
  //[][] Class Reflection ////////////////////////////////////////////////////
  public static String getDescription(){
    List<String> info=new ArrayList<>();
    info.addAll(getDescriptionLines());
    info.add(strings[83]);
    info.add("");
    info.add(strings[73]);
    info.add(strings[22]);
    info.add(strings[32]);
    info.add(strings[90]);
    info.add(strings[5]);
    info.add(strings[119]);
    info.add(strings[2]);
    info.add(strings[100]);
    info.add("");
    info.add("");
    info.add("");
    return String.join("\n",info);
  }
  /**
   * Every entry comes from the string table; the empty entries give blank lines.
   */
  public static java.util.List<String>getDescriptionLines(){
    List<String> ret=new ArrayList<String>();
    ret.add(strings[25]);
    ret.add("");
      ret.add(strings[15]);
      ret.add(strings[116]);
      ret.add(strings[44]);
      ret.add(strings[26]);
      ret.add(strings[111]);
      ret.add(strings[114]);
      ret.add(strings[29]);
      ret.add(strings[134]);
    ret.add(strings[0]);
      ret.add(strings[42]);
      ret.add(strings[18]);
      ret.add(strings[36]);
      ret.add(strings[20]);
    ret.add(strings[50]);
      ret.add(strings[30]);
      ret.add(strings[11]);
      ret.add(strings[21]);
      ret.add(strings[45]);
      ret.add(strings[149]);
      ret.add(strings[7]);
      ret.add(strings[84]);
      ret.add(strings[61]);
      ret.add(strings[117]);
      ret.add(strings[98]);
      ret.add(strings[97]);
      ret.add(strings[56]);
      ret.add(strings[32]);
      ret.add(strings[64]);
      ret.add(strings[142]);
      ret.add(strings[37]);
      ret.add(strings[39]);
      ret.add(strings[94]);
      ret.add(strings[41]);
      ret.add(strings[81]);
      ret.add(strings[127]);
      ret.add(strings[139]);
      ret.add(strings[129]);
      ret.add(strings[128]);
      ret.add(strings[69]);
      ret.add(strings[8]);
      ret.add(strings[63]);
      ret.add(strings[145]);
      ret.add(strings[60]);
      ret.add(strings[33]);
      ret.add(strings[66]);
      ret.add(strings[13]);
      ret.add(strings[34]);
      ret.add(strings[58]);
      ret.add(strings[71]);
      ret.add(strings[16]);
      ret.add(strings[9]);
      ret.add(strings[35]);
      ret.add(strings[120]);
      ret.add(strings[75]);
      ret.add(strings[57]);
      ret.add(strings[55]);
      ret.add(strings[31]);
      ret.add(strings[143]);
      ret.add(strings[125]);
      ret.add(strings[108]);
      ret.add(strings[122]);
      ret.add(strings[106]);
      ret.add(strings[14]);
      ret.add(strings[104]);
      ret.add(strings[68]);
      ret.add(strings[28]);
      ret.add(strings[14]);
      ret.add(strings[10]);
    ret.add("");
    return ret;
  }
  /**
   * Built the same way as getDescriptionLines from a different set of table entries.
   */
  public static java.util.List<String>getAlternateDescriptionLines(){
    List<String> ret=new ArrayList<String>();
    ret.add(strings[136]);
    ret.add("");
      ret.add(strings[4]);
      ret.add(strings[121]);
      ret.add(strings[140]);
      ret.add(strings[27]);
      ret.add(strings[72]);
      ret.add(strings[107]);
      ret.add(strings[101]);
      ret.add(strings[3]);
      ret.add(strings[46]);
      ret.add(strings[115]);
      ret.add(strings[87]);
      ret.add(strings[43]);
      ret.add(strings[52]);
      ret.add(strings[126]);
      ret.add(strings[77]);
      ret.add(strings[49]);
      ret.add(strings[62]);
      ret.add(strings[68]);
      ret.add(strings[74]);
      ret.add(strings[19]);
      ret.add(strings[131]);
      ret.add(strings[106]);
      ret.add(strings[14]);
      ret.add(strings[113]);
      ret.add(strings[123]);
      ret.add(strings[118]);
      ret.add(strings[68]);
      ret.add(strings[24]);
      ret.add(strings[70]);
      ret.add(strings[19]);
      ret.add(strings[85]);
      ret.add(strings[109]);
      ret.add(strings[93]);
      ret.add(strings[86]);
      ret.add(strings[106]);
      ret.add(strings[65]);
      ret.add(strings[141]);
      ret.add(strings[14]);
      ret.add(strings[110]);
    ret.add("");
    return ret;
  }
  @Override
  public List<Point2d>getFootprintPoints(){
    List<Point2d> ret=new ArrayList<>();
    Matrix42 m=this.getTransform();
    for(Point33 v:this.baseRing){
      Point33 world=new Point33(v);
      m.transform(world);
      ret.add(new Point2d(world.x,world.z));
     }
    for(Point33 v:this.topRing){
      Point33 world=new Point33(v);
      m.transform(world);
      ret.add(new Point2d(world.x,world.z));
     }
    return PointUtils.hull(ret);
  }
  @Override
  public Matrix42 getFrame(){
    return this.frame;
  }
  @Override
  public void setFrame(Matrix42 baseFrame){
    this.frame.set(baseFrame);
    this.inverseFrame.set(this.frame);
    this.inverseFrame.invert();
    Matrix42 combined=new Matrix42(this.frame);
    combined.mul(this.offsetFrame);
    setTransform(combined);
  }
  @Override
  public boolean isComposite(){
    return false;
  }
  /**
   * Indexed throughout the class for keys, labels and messages; it is filled once by the static
   * block below.
   */
  private static final String[] strings;
  
  static {
   // Allocates 217-64-1 = 152 entries. Each pass takes a chunk of chars whose length is the value
   // of the chunk char, XORs every char with the key combined with one of seven masks chosen by
   // position modulo 7, and interns the result. The char after each chunk gives the next length.
   // The loop makes a first pass with key 109, then a second pass with key 102, and stops after
   // that.
   String[] stra = new String[217-64-1];
   int index=0;
   String str="";
   int strLength="".length();
   char chunk='+';
   int pos=-1;
   int key=109;
   while(true){
     pos++;
     char[] seq=str.substring(pos,pos+chunk).toCharArray();
     int j=0;
     do{
       int mask;
       switch(j%7){
         case 0:
           mask=39;
           break;
         case 1:
           mask=92;
           break;
         case 2:
           mask=53;
           break;
         case 3:
           mask=33;
           break;
         case 4:
           mask=6;
           break;
         case 5:
           mask=15;
           break;
         default:
           mask=108;
           break;
       }
       seq[j]=(char)(seq[j]^(key^mask));
       j++;
     }while(j<seq.length);
     stra[index++]=new String(seq).intern();
     if((pos+=chunk)<strLength){
       chunk=str.charAt(pos);
       continue;
     }
     if(key==102)
       break;
     // Second block of encoded strings.
     str="";
     strLength="".length();
     chunk='\n';
     pos=-1;
     key=102;
   }
   strings=stra;
  }
}
