/*
 * Scores a tree node from how its bounds' center lies relative to the transform, so that the score
 * and the pass test come from the same computation. A node passes only when its score is positive.
 * transformTo rebuilds the scorer for another camera model by moving the transform point through
 * the camera-to-camera matrix combined with a context matrix.
 */
package unnamed;

import geometry.Matrix4;
import geometry.Point2d;
import geometry.Point32;
import geometry.Vector3;

/**
 * Scores nodes by their position relative to the transform.
 */
public class ProximityScorer extends AbstractScorer {
	public ProximityScorer(Point32 transform, CameraModel sampler, double threshold) {
		super(transform, sampler, threshold);
	}
	@Override
	public boolean test(TreeNode3 s) {
		return passes(s);
	}
	@Override
	public Extractor copy(ScorerContext g, Policy policy) {
		// The context and policy arguments are not used; the copy carries the same transform,
		// sampler and threshold.
		return new ProximityScorer(transform, sampler, threshold);
	}
	/**
	 * computes the vector from the transform to the node
	 * and builds an evaluation from it
	 * @param s
	 * @return the evaluation, or null if no vector could be computed
	 */
	public static Evaluation measure(Point32 transform, TreeNode3 s) {
		Vector3 eye=GeomUtil.relativeVector(transform, s.getBounds(true).getCenter());
		if(eye == null)
			return null;
		return newEvaluation(transform, s, eye);
	}
	@Override
	protected boolean passes(TreeNode3 source) {
		double screen=applyAsDouble(source);
		// Zero counts as failing, so below-threshold alignment and a failed measure both reject.
		if(screen>0)
			return true;
		return false;
	}
	@Override
	public double applyAsDouble(TreeNode3 source) {
		Evaluation e=measure(transform, source);
		if(e == null || e.getPositionScore()<0)
			return 0; // positional
		if(e.getDirectionScore()<0) 
			return 1; // positional and nondirectional
		// Alignment is expressed in multiples of the threshold. For example, alignment 0.6 with
		// threshold 0.2 gives 3. Values under 1 score 0, and the rest are rescaled from the span 1
		// to 5 onto 1/100 to 1.
		double nbins=e.getAlignment()/threshold;
		if(nbins<1)
			return 0;
		return CollectionUtil.rescale(nbins, 1, 5, 1.0d/100, 1);
	}
	@Override
	public ScoredEntry extract(TreeNode3 node) {
		ScoredEntry result;
		if(passes(node)) {
			result=new ScoredEntry((ScorableNode)node, applyAsDouble(node));
		} else {
			return null;
		}
		return result;
	}
	/**
	 * The two values are 2π and π.
	 */
	public static final Point2d RANGE=new Point2d(6.28318530717958647692528676655900577d, 
			(6.28318530717958647692528676655900577/2));
	@Override
	public Point2d getAngleRange() {
		return RANGE;
	}
	@Override
	public Extractor transformTo(CameraModel target, Matrix4 ctx) {
		Matrix4 delta=CameraTransforms.getInstance().between(getSampler(), target);
		// The context matrix and the camera-to-camera delta are combined into one matrix. If the
		// product is null, the transform is copied unchanged.
		Matrix4 destParent=MatrixOps.multiply(new Matrix4[]{ctx, delta});
		Point32 transform=new Point32(this.transform);
		if(destParent!=null)
			destParent.transform(transform);
		return new ProximityScorer(transform, target, threshold);

	}
	@Override
	public Policy getPolicy() {
		return Policy.EYE_BASED;
	}
}
