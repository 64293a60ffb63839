package unnamed;

/** An element made of parts: the batch runs of the element window take it even when it has no matches. */
public interface CompositeElement {
}
