package gpu;

/** The GPU buffers of one item and the handler that holds them while they are in use. */
public class ResourceSlot {

	private final ResultBuffers buffers;
	private ResourceHandler<?> handler;

	public ResourceSlot(ResultBuffers buffers) {
		this.buffers = buffers;
	}

	/** @return the buffers, or null while the handler that holds them refuses to give them up */
	public synchronized ResultBuffers acquire() {
		if (handler != null && !handler.acceptRequest(new ResourceRequest<>(this))) {
			return null;
		}
		return buffers;
	}

	public synchronized void setHandler(ResourceHandler<?> handler) {
		this.handler = handler;
	}

	/** Frees the slot if {@code handler} holds it. */
	public synchronized void release(ResourceHandler<?> handler) {
		if (handler != null && handler.equals(this.handler)) {
			this.handler = null;
		}
	}
}
