package gpu;

import java.util.Map;
import java.util.WeakHashMap;

import benchmark.ClContext;
import unnamed.Sized;

/** Finds the resource slot of an item, making it on first use; the slots of items no longer used are dropped. */
public class ResourceResolver {

	/** The slots of the program's shared OpenCL context. */
	public static final ResourceResolver DEFAULT = new ResourceResolver();

	private final Map<Sized, ResourceSlot> slots = new WeakHashMap<>();

	public synchronized ResourceSlot slotFor(Sized item) {
		return slots.computeIfAbsent(item, i -> new ResourceSlot(new ResultBuffers(ClContext.getInstance())));
	}
}
