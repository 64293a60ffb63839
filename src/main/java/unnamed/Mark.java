package unnamed;

/**
 * An item that a page flow collects: a picked point or a selected object.
 */
public interface Mark {
}
