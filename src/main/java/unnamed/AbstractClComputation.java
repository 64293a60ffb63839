package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.jogamp.opencl.CLMemory;

import benchmark.ClBuffer;
import benchmark.ClConstants;
import benchmark.ClContext;
import geometry.Matrix4;

/**
 * A computation module that runs on the OpenCL device: it keeps the scene items it works on (entries), puts the
 * active ones in two device buffers (their bounds and their placements), keeps a distance range per document,
 * and computes again when it is dirty. Without an OpenCL device it is never ready and computes nothing.
 */
public abstract class AbstractClComputation {

	/** The items added, in their order. */
	protected final List<Node2> entries = new CopyOnWriteArrayList<>();
	/** The items in the device buffers, and whether each is active. */
	protected List<Node2> registeredItems = new ArrayList<>();
	protected boolean[] itemEnabled;
	/** The bounds of the registered items (6 floats each) and their placements (16 floats each). */
	protected ClBuffer<ByteBuffer> lengthUnitO;
	protected ClBuffer<ByteBuffer> lengthUnitM;
	/** Whether the device buffers hold the registered items. */
	protected boolean lengthUnitL;
	protected ClContext clContext;

	private final Map<ElementSettings, DistanceRange> ranges = new ConcurrentHashMap<>();
	private DistanceRange range = new DistanceRange(0f, Float.MAX_VALUE);
	private ModuleState state = ModuleState.UNACTIVATED;
	private volatile boolean dirty = true;
	private boolean listening;

	public ModuleState getState() {
		return state;
	}

	/** @return whether the module can compute: it has an OpenCL device */
	public synchronized boolean activate() {
		clContext = ClContext.getInstance();
		onStart();
		return clContext.isInitialized();
	}

	public void onStart() {
		state = ModuleState.ACTIVE;
	}

	public void onStop() {
		lengthUnitO = release(lengthUnitO);
		lengthUnitM = release(lengthUnitM);
		lengthUnitL = false;
		state = ModuleState.UNACTIVATED;
	}

	/** Starts again on the device selected now: drops the buffers of the old one and computes afresh. */
	public synchronized void reinitialize() {
		lengthUnitO = release(lengthUnitO);
		lengthUnitM = release(lengthUnitM);
		lengthUnitL = false;
		markDirty(true);
		recompute();
	}

	/** Sets the distances the module works at for documents without a range of their own. */
	public void setRange(float min, float max, boolean apply) {
		range = new DistanceRange(min, max);
		markDirty(true);
		if (apply) {
			recompute();
		}
	}

	public DistanceRange getRange(ElementSettings settings) {
		return settings == null ? range : ranges.getOrDefault(settings, range);
	}

	/**
	 * Sets the range of a document.
	 *
	 * @param visualization compute again at once
	 */
	public void configure(ElementSettings settings, Float near, Float far, boolean visualization) {
		ranges.put(settings, new DistanceRange(near, far));
		markDirty(true);
		if (visualization) {
			recompute();
		}
	}

	public void markDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** Computes again if the module is active and dirty; @return whether it computed */
	public boolean recompute() {
		if (state != ModuleState.ACTIVE || !dirty) {
			return false;
		}
		dirty = false;
		return computeVisibility(new ArrayList<>(entries));
	}

	/** Makes the device buffers ready; @return whether they are */
	public boolean prepare() {
		return ensureBuffers();
	}

	public boolean ensureBuffers() {
		if (!lengthUnitL) {
			allocateBuffers();
		}
		return lengthUnitL;
	}

	/** Puts the active items in the device buffers again. */
	public void allocateBuffers() {
		lengthUnitO = release(lengthUnitO);
		lengthUnitM = release(lengthUnitM);
		lengthUnitL = false;
		registeredItems = new ArrayList<>(entries);
		itemEnabled = new boolean[registeredItems.size()];
		for (int i = 0; i < itemEnabled.length; i++) {
			itemEnabled[i] = registeredItems.get(i).isActive();
		}
		if (clContext == null || !clContext.isInitialized()) {
			return;
		}
		try {
			int count = Math.max(registeredItems.size(), 1);
			lengthUnitO = clContext.createBuffer(count, ClConstants.CL_FLOAT, 6, CLMemory.Mem.READ_ONLY);
			lengthUnitM = clContext.createBuffer(count, ClConstants.CL_FLOAT, 16, CLMemory.Mem.READ_ONLY);
			float[] bounds = new float[count * 6];
			float[] matrices = new float[count * 16];
			for (int i = 0; i < registeredItems.size(); i++) {
				Node2 node = registeredItems.get(i);
				BoundingBox box = node.getAttachment().getBounds();
				if (BoundingBox.isValid(box)) {
					double[] corners = { box.getMin().x, box.getMin().y, box.getMin().z, box.getMax().x,
							box.getMax().y, box.getMax().z };
					for (int k = 0; k < 6; k++) {
						bounds[i * 6 + k] = (float) corners[k];
					}
				}
				Matrix4 m = node.getMatrix();
				for (int k = 0; m != null && k < 16; k++) {
					matrices[i * 16 + k] = (float) m.getElement(k / 4, k % 4);
				}
			}
			lengthUnitO.writeFloats(bounds);
			lengthUnitM.writeFloats(matrices);
			lengthUnitL = clContext.write(lengthUnitO, false) && clContext.write(lengthUnitM, false);
		} catch (RuntimeException e) {
			reportError(e.getMessage());
		}
		if (!lengthUnitL) {
			lengthUnitO = release(lengthUnitO);
			lengthUnitM = release(lengthUnitM);
		}
	}

	/** Frees the device buffer; @return null, for the field that held it */
	protected <B extends Buffer> ClBuffer<B> release(ClBuffer<B> buffer) {
		if (buffer != null && clContext != null) {
			clContext.free(buffer);
		}
		return null;
	}

	/** Runs the computation over the nodes on the scenes of the views, and draws the views again. */
	protected void submit(List<Node2> nodes) {
		List<Canvas> displays = new ArrayList<>();
		for (DocumentModel view : DocumentModel.getAll()) {
			displays.add(view.getCanvas());
		}
		if (anyVisible(displays, nodes)) {
			repaint();
		}
	}

	/** Draws again the views that the module is available for. */
	protected void repaint() {
		for (DocumentModel view : DocumentModel.getAll()) {
			if (isAvailable(view, false)) {
				view.getCanvas().setDirty(true);
			}
		}
	}

	/** Follows the changes of the open documents: those of their items that the module tracks. */
	protected synchronized void registerListeners() {
		if (listening) {
			return;
		}
		listening = true;
		for (ElementSettings settings : AppContext3.getInstance().getAll(ElementSettings.class)) {
			if (settings.getSlot() != null) {
				settings.getSlot().addListener((change, source, item) -> {
					List<Node2> changed = new ArrayList<>();
					for (Node2 node : entries) {
						if (node.getAttachment() == item) {
							changed.add(node);
						}
					}
					if (!changed.isEmpty()) {
						onModified(changed, change);
					}
				});
			}
		}
	}

	protected boolean isTracked(Node2 node) {
		return entries.contains(node);
	}

	protected boolean canAdd(Attachment item) {
		return item != null && BoundingBox.isValid(item.getBounds());
	}

	protected boolean isRegistered(Attachment item) {
		for (Node2 node : entries) {
			if (node.getAttachment() == item) {
				return true;
			}
		}
		return false;
	}

	/** Adds an item; the device buffers are made again. @param now compute again at once */
	protected boolean addEntry(Node2 node, boolean now) {
		entries.add(node);
		invalidate();
		if (now) {
			recompute();
		}
		return true;
	}

	/** Makes the device buffers again and computes again on the next occasion. */
	protected void invalidate() {
		lengthUnitL = false;
		markDirty(true);
	}

	protected void reportError(String message) {
		Log.logger.error(message);
	}

	public abstract boolean computeSelection(Node2 origin, List<Node2> visibleNodes);

	public abstract boolean computeVisibility(List<Node2> activeNodes);

	/** Whether the module works for the view's scene. */
	protected abstract boolean isAvailable(DocumentModel sceneModel, boolean showNames);

	/** Computes for the nodes on the scenes; @return whether something is to be drawn again */
	protected abstract boolean anyVisible(Iterable<Canvas> displays, List<Node2> modifiedNodes);

	protected abstract void onModified(List<? extends Node2> modifiedEntities, ChangeType modificationType);

	public abstract String getLabel();

	public abstract String getTooltip();

	public abstract String getCategory();

	public abstract String getUnit();

	public abstract boolean addItem(Attachment item);

	public abstract SourceInfo getSource();

	public abstract void disable();

	public abstract void enable();
}
