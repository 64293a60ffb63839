/*
 * Base for extractors that judge tree nodes against a fixed transform point, a camera model and a
 * threshold. Subclasses supply the score through applyAsDouble and the angle range. extract first
 * runs passes, which scores the node through ProximityScorer.measure, and only then asks for the
 * score and wraps the node in a ScoredEntry. The active flag is read and written under the
 * instance lock.
 */
package unnamed;

import annotations.Nullable;
import geometry.Point2d;
import geometry.Point32;
import geometry.Vector3;

public abstract class AbstractScorer implements Extractor {
	protected final Point32 transform;
	public Point32 getTransform() {
		return transform;
	}
	protected final double threshold;
	protected boolean active;
	protected CameraModel sampler;
	@Override
	public CameraModel getSampler() {
		return sampler;
	}
	protected AbstractScorer(Point32 transform, CameraModel sampler, double threshold) {
		this.threshold=threshold;
		this.transform=transform;
		this.sampler=sampler;
	}
	@Override
	public boolean equals(Object o) {
		if(o instanceof AbstractScorer) {
			AbstractScorer g=(AbstractScorer)o;
			// Two scorers are equal only if they hold the very same CameraModel instance
			// (reference comparison), equal transforms and exactly equal thresholds. Any other
			// object falls back to Object.equals.
			if(this.sampler == g.sampler 
				&&
				this.transform.equals(g.transform)
				&& 
				this.threshold==g.threshold)
				return true;
			return false;
		}
		return super.equals(o);
	}
	protected static Evaluation newEvaluation(Point32 transform, TreeNode3 node, Vector3 c) {
		return new Evaluation(transform, c, node.getBounds(true), node.getLevel());
	}
	/**
	 * @param node
	 * @return whether the evaluation of node against the transform
	 * meets the threshold
	 */
	protected boolean passes(TreeNode3 node) {
		// Acceptance has three outcomes: a negative position score rejects, a negative direction
		// score accepts whatever the threshold, and otherwise the alignment must reach the
		// threshold. For example, alignment 0.5 with threshold 0.5 passes.
		Evaluation e=ProximityScorer.measure(transform, node);
		if(e.getPositionScore()<0)
			return false; // positional
		if(e.getDirectionScore()<0) 
			return true; // positional and nondirectional
		double coeff=e.getAlignment();
		if(coeff>=threshold)
			return true; // positional and directionally aligned
		return false;
	}
	/** 
	 * @param node
	 * @return a scored entry for node, or null if it does not pass
	 */
	@Override
	@Nullable
	public ScoredEntry extract(TreeNode3 node) {
		ScoredEntry result;
		if(passes(node)) {
			// The score is computed only for nodes that passed. The cast requires every passing
			// node to be a ScorableNode.
			double score=applyAsDouble(node);
			result=new ScoredEntry((ScorableNode)node, score);
		} else {
			return null;
		}
		return result;
	}
	public abstract Point2d getAngleRange(); 
	@Override
	public synchronized void setActive(boolean active) {
		this.active=active;
	}
	@Override 
	public synchronized boolean getActive() {
		return active;
	}
}
