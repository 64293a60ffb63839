package unnamed;

/**
 * An item that is loaded on demand; its campaign table has a loaded column.
 */
public interface LoadableItem extends Item2 {
}
