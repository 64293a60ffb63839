package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.utils.geometry.Box;
import org.jogamp.java3d.utils.geometry.Cone;
import org.jogamp.java3d.utils.geometry.Cylinder;
import org.jogamp.java3d.utils.geometry.Primitive;
import org.jogamp.java3d.utils.geometry.Sphere;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3f;

/**
 * Builds shapes: Java 3D geometry for the scene (boxes, the named primitives) and the outlines
 * that bound elements for hit testing.
 */
public final class ShapeFactory {

	/** The corners of each face of the unit cube, counter-clockwise seen from outside. */
	private static final int[][] FACES = {
			{ 1, 3, 7, 5 }, { 0, 4, 6, 2 }, // +x, -x
			{ 2, 6, 7, 3 }, { 0, 1, 5, 4 }, // +y, -y
			{ 4, 5, 7, 6 }, { 0, 2, 3, 1 }, // +z, -z
	};
	private static final float[][] NORMALS = {
			{ 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 }, { 0, 0, -1 },
	};

	private ShapeFactory() {
	}

	// ---- Java 3D geometry

	/**
	 * The faces of a cube of the given side centred on the origin, in one colour.
	 */
	public static List<Geometry> createBox(double size, Color color) {
		QuadArray quads = new QuadArray(24,
				GeometryArray.COORDINATES | GeometryArray.NORMALS | GeometryArray.COLOR_3);
		float[] rgb = color.getRGBColorComponents(null);
		Color3f c = new Color3f(rgb[0], rgb[1], rgb[2]);
		double h = 0.5 * size;
		int v = 0;
		for (int f = 0; f < FACES.length; f++) {
			for (int corner : FACES[f]) {
				quads.setCoordinate(v, new Point3d((corner & 1) == 0 ? -h : h, (corner & 2) == 0 ? -h : h,
						(corner & 4) == 0 ? -h : h));
				quads.setNormal(v, new Vector3f(NORMALS[f]));
				quads.setColor(v, c);
				v++;
			}
		}
		List<Geometry> geometries = new ArrayList<Geometry>();
		geometries.add(quads);
		return geometries;
	}

	/**
	 * Adds the geometries to the shape's.
	 */
	public static void addGeometries(Shape3D shape, List<Geometry> geometries) {
		for (Geometry g : geometries) {
			shape.addGeometry(g);
		}
	}

	/**
	 * Replaces the shape's geometry by the given one: a {@link Geometry}, a list of them, or null
	 * for none.
	 */
	public static void setGeometry(Shape3D shape, Object geometry) {
		shape.removeAllGeometries();
		if (geometry instanceof Geometry) {
			shape.addGeometry((Geometry) geometry);
		} else if (geometry instanceof List) {
			for (Object g : (List<?>) geometry) {
				shape.addGeometry((Geometry) g);
			}
		} else if (geometry != null) {
			throw new IllegalArgumentException("not a geometry: " + geometry);
		}
	}

	/**
	 * The geometry (a list of {@link Geometry}) of a named primitive of unit size with normals:
	 * "sphere", "cylinder", "cone" or "box".
	 *
	 * @throws IllegalArgumentException for another name
	 */
	public static Object loadGeometry(String name) {
		int flags = Primitive.GENERATE_NORMALS | Primitive.GEOMETRY_NOT_SHARED;
		Primitive primitive;
		switch (name == null ? "" : name.trim().toLowerCase(Locale.ROOT)) {
		case "sphere":
			primitive = new Sphere(1.0f, flags, 32);
			break;
		case "cylinder":
			primitive = new Cylinder(1.0f, 1.0f, flags, 32, 1, null);
			break;
		case "cone":
			primitive = new Cone(1.0f, 1.0f, flags, 32, 1, null);
			break;
		case "box":
			primitive = new Box(0.5f, 0.5f, 0.5f, flags, null);
			break;
		default:
			throw new IllegalArgumentException("no geometry named " + name);
		}
		List<Geometry> geometries = new ArrayList<Geometry>();
		for (int i = 0; i < primitive.numChildren(); i++) {
			Node child = primitive.getChild(i);
			if (child instanceof Shape3D) {
				Iterator<Geometry> all = ((Shape3D) child).getAllGeometries();
				while (all.hasNext()) {
					geometries.add(all.next());
				}
			}
		}
		return geometries;
	}

	/**
	 * A shape of the geometry (see {@link #setGeometry}) with the appearance.
	 */
	public static Shape3D createShape(Object geometry, Appearance appearance) {
		Shape3D shape = new Shape3D();
		setGeometry(shape, geometry);
		shape.setAppearance(appearance);
		return shape;
	}

	// ---- bounding outlines
}
