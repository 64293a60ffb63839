package unnamed;

/**
 * An object that a page of a flow accepts; a page names the classes of the messages it takes.
 */
public interface Message {
}
