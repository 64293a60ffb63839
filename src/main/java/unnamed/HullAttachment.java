package unnamed;

import geometry.Point32;

/** An attachment that a convex hull stands for in the visibility computation: the box of its bounds. */
public abstract class HullAttachment extends Attachment implements MeshNode {

	private static final int[] TRIANGLES = { 0, 2, 1, 1, 2, 3, 4, 5, 6, 5, 7, 6, 0, 1, 4, 1, 5, 4, 2, 6, 3, 3, 6, 7,
			0, 4, 2, 2, 4, 6, 1, 3, 5, 3, 7, 5 };

	/** @return the hull grown by {@code radius} on every side, or null without bounds */
	public MeshData getMesh(float radius) {
		BoundingBox box = getBounds();
		if (!BoundingBox.isValid(box)) {
			return null;
		}
		Point32 min = box.getMin();
		Point32 max = box.getMax();
		float[] vertices = new float[24];
		for (int corner = 0; corner < 8; corner++) {
			vertices[corner * 3] = (float) ((corner & 1) == 0 ? min.x - radius : max.x + radius);
			vertices[corner * 3 + 1] = (float) ((corner & 2) == 0 ? min.y - radius : max.y + radius);
			vertices[corner * 3 + 2] = (float) ((corner & 4) == 0 ? min.z - radius : max.z + radius);
		}
		return new MeshData(vertices, TRIANGLES);
	}
}
