package unnamed;

/**
 * How a table panel lists the entries of an item: the list mode and the node it applies to.
 */
public record ListFilter(ListMode mode, LoadableItem node) {
}
