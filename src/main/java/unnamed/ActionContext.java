package unnamed;

/**
 * The place where the menu actions of a {@link PropertyHolder} are asked for.
 */
public interface ActionContext {
}
