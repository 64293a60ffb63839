package gpu;

/**
 * A request for the resource of a slot, which the slot's handler accepts or refuses.
 *
 * @param <T> the kind of resource
 */
public record ResourceRequest<T>(ResourceSlot slot) {
}
