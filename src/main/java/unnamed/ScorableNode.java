package unnamed;

/**
 * A node of a spatial tree that an {@link Extractor} scores: it holds points and can be sized.
 */
public interface ScorableNode extends Sized {
}
