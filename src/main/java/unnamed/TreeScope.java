package unnamed;

import geometry.Matrix4;

/**
 * A spatial tree as seen from its own camera: extractors that score its nodes are moved to that
 * camera first.
 */
public class TreeScope {
	private final TreeNode3 tree;
	private final CameraModel camera;
	private final Matrix4 transform;

	/**
	 * @param tree      the root of the tree
	 * @param camera    the camera the tree is seen from
	 * @param transform the placement of the tree, or null
	 */
	public TreeScope(TreeNode3 tree, CameraModel camera, Matrix4 transform) {
		this.tree = tree;
		this.camera = camera;
		this.transform = transform;
	}

	/** The extractor moved to this tree's camera. */
	public Extractor bindExtractor(Extractor extractor) {
		return extractor.transformTo(camera, transform);
	}

	public TreeNode3 getTree() {
		return tree;
	}
}
