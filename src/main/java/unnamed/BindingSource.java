package unnamed;

/**
 * A tree node that device bindings are kept for (see {@link Preferences#findBinding}).
 */
public interface BindingSource {

	Container2 getNode();
}
