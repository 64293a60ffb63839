package unnamed;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3f;

/**
 * A box aligned with a frame: the frame places it, its extents are given in the frame's local
 * coordinates. It serves as a region of the scene and as a mesh whose faces can be left open.
 */
public class Box2 extends Attachment {
	/** The corners of each face (bit 0: x, bit 1: y, bit 2: z at the maximum), counter-clockwise from outside. */
	private static final int[][] CORNERS = {
			{ 0, 4, 6, 2 }, { 1, 3, 7, 5 }, { 0, 1, 5, 4 }, { 2, 6, 7, 3 }, { 0, 2, 3, 1 }, { 4, 5, 7, 6 },
	};
	private static final float[][] NORMALS = {
			{ -1, 0, 0 }, { 1, 0, 0 }, { 0, -1, 0 }, { 0, 1, 0 }, { 0, 0, -1 }, { 0, 0, 1 },
	};

	/** The faces in the order -x, +x, -y, +y, -z, +z. */
	private boolean[] faces = { true, true, true, true, true, true };

	public Box2(AppContext appContext, ElementSettings settings) {
		super(appContext, settings);
	}

	/**
	 * A box about the frame's origin reaching the given distances along its x, y and z axes in
	 * both directions.
	 */
	public static Box2 of(Frame2 frame, ElementSettings settings, double halfX, double halfY, double halfZ) {
		Box2 box = new Box2(null, settings);
		box.setBounds(frame, -halfX, -halfY, -halfZ, halfX, halfY, halfZ);
		return box;
	}

	/**
	 * Places the box in the frame with the given extents in the frame's local coordinates.
	 */
	public void setBounds(Frame2 frame, double minX, double minY, double minZ, double maxX, double maxY,
			double maxZ) {
		setMatrix(frame.getMatrix());
		BoundingBox box = new BoundingBox();
		box.include(minX, minY, minZ);
		box.include(maxX, maxY, maxZ);
		this.bounds = box;
		updateBounds();
	}

	/**
	 * Whether the box is placed and has extents.
	 */
	@Override
	public boolean isValid() {
		return super.isValid() && BoundingBox.isValid(this.bounds);
	}

	/**
	 * The faces that are drawn, in the box's own coordinates; null if the box has no extents.
	 */
	@Override
	public Object getGeometry() {
		if (!BoundingBox.isValid(this.bounds)) {
			return null;
		}
		int count = 0;
		for (boolean f : this.faces) {
			count += f ? 4 : 0;
		}
		if (count == 0) {
			return null;
		}
		double[][] range = { { this.bounds.getMin().x, this.bounds.getMax().x },
				{ this.bounds.getMin().y, this.bounds.getMax().y }, { this.bounds.getMin().z, this.bounds.getMax().z } };
		QuadArray quads = new QuadArray(count, GeometryArray.COORDINATES | GeometryArray.NORMALS);
		int v = 0;
		for (int f = 0; f < 6; f++) {
			if (!this.faces[f]) {
				continue;
			}
			for (int corner : CORNERS[f]) {
				quads.setCoordinate(v, new Point3d(range[0][corner & 1], range[1][(corner >> 1) & 1],
						range[2][(corner >> 2) & 1]));
				quads.setNormal(v, new Vector3f(NORMALS[f]));
				v++;
			}
		}
		return quads;
	}
}
