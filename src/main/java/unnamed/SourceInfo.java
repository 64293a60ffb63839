package unnamed;

/** Where the data of a computation module comes from; a module that computes its data itself has none. */
public interface SourceInfo {
}
