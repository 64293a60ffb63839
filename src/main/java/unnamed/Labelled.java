package unnamed;

/** An object that gives the texts of an element's properties and information for its labels. */
public interface Labelled {
}
