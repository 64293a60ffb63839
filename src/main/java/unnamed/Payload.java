package unnamed;

/**
 * The object that a tree node carries as its data (a file node, a selectable item, a menu provider).
 */
public interface Payload {
}
