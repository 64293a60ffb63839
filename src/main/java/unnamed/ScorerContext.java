package unnamed;

/**
 * The context in which a copy of an extractor scores.
 */
public interface ScorerContext {
}
