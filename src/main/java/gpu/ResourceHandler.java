package gpu;

/**
 * Holds a resource slot while it uses its resource, and decides whether to give the resource up when it is asked
 * for.
 *
 * @param <T> the kind of resource
 */
public interface ResourceHandler<T> {

	/** @return whether the handler gives the resource up to the request */
	boolean acceptRequest(ResourceRequest<? extends T> request);

	/** A handler known by its key, which keeps the resource while it holds it; handlers of equal keys are equal. */
	static <T> ResourceHandler<T> of(Object key) {
		return new Keyed<>(key);
	}

	/** The handler of {@link #of(Object)}. */
	record Keyed<T>(Object key) implements ResourceHandler<T> {
		@Override
		public boolean acceptRequest(ResourceRequest<? extends T> request) {
			return false;
		}
	}
}
