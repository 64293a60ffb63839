package unnamed;

import geometry.Matrix4;

/**
 * Scores the nodes of a spatial tree as seen from a camera.
 */
public interface Extractor {

	/**
	 * @return the camera the nodes are scored from
	 */
	CameraModel getSampler();

	/**
	 * @return whether the node passes
	 */
	boolean test(TreeNode3 node);

	/**
	 * @return the score of the node
	 */
	double applyAsDouble(TreeNode3 node);

	/**
	 * @return the node with its score, or null when the node does not pass
	 */
	ScoredEntry extract(TreeNode3 node);

	/**
	 * @return an extractor like this one for the given context and policy
	 */
	Extractor copy(ScorerContext context, Policy policy);

	/**
	 * @return an extractor that scores from the same place, expressed for the given camera
	 */
	Extractor transformTo(CameraModel target, Matrix4 context);

	Policy getPolicy();

	void setActive(boolean active);

	boolean getActive();
}
