package unnamed;

/** A scene node that carries a mesh. */
public interface MeshNode {
}
