package unnamed;

/**
 * The base of the holders that carry a context object along.
 */
public abstract class Holder {
}
