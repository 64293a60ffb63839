package unnamed;

/**
 * The callback that the shape builder hands on while it extends a shape.
 */
public interface Callback {
}
