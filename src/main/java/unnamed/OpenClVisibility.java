/*
 * Computes per-element visibility scores for scene items on an OpenCL device and stores them back
 * into each item through setValues. uploadBuffers packs the hull meshes of the active nodes into
 * shared vertex and index device buffers. launchCompute and runComputation pick the nodes to
 * process and run under clContext's lock. For each scene model that intersects active nodes,
 * computeAsyncFiltered or computeAsync runs computeFilteredValues or computeValues on a
 * single-thread executor, which launch a kernel, read its output and merge it into the model's
 * array. A callback on a parallel pool then hands the array to the model, and callers wait on a
 * latch until every model is done. Timer ticks, playback events, node modifications and radius or
 * settings changes decide when this runs again.
 */
package unnamed;

import com.jogamp.opencl.CLMemory;

import annotations.NonNull;

import benchmark.ClBuffer;
import benchmark.ClConstants;
import benchmark.ClKernel;

import geometry.Matrix4;

import gpu.ResourceHandler;
import gpu.ResourceRequest;
import gpu.ResourceResolver;
import gpu.ResourceSlot;
import gpu.ResultBuffers;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Combines the base computation lifecycle with timer callbacks and a resource-handler role whose
 * acceptRequest refuses every request.
 */
public class OpenClVisibility extends AbstractClComputation implements TimerListener, ResourceHandler<ResultBuffers> {

	/**
	 * Created at the end of the last static block, after the messages table is filled; getInstance
	 * activates it on first use.
	 */
	private static OpenClVisibility sharedInstance;

	private float radius;

	private float baseSize;

	private float depthScale;

	private ProjectionMode projectionMode = ProjectionMode.JAVA3D;

	/**
	 * Holds the msSinceTimer0 value of the last update that ran; -1 makes the next timer tick run
	 * as soon as the interval check allows.
	 */
	private long lastTimeNanos;
	/**
	 * Device buffer with the concatenated hull vertices of all active nodes, shared by every
	 * kernel launch and rebuilt by uploadBuffers.
	 */
	private ClBuffer<ByteBuffer> vertexMemory = null;

	/**
	 * Device buffer with the index lists of all hull meshes, each list preceded by its own int
	 * count.
	 */
	private ClBuffer<ByteBuffer> indexMemory = null;

	public float getRadius() {
		return radius;
	}

	public float getDepthScale() {
		return depthScale;
	}

	public void setDepthScale(float depthScale) {
		this.depthScale = depthScale;
	}

	public ProjectionMode getProjectionMode() {
		return projectionMode;
	}

	public void setProjectionMode(ProjectionMode newMode) {
		this.projectionMode = newMode;
	}

	/**
	 * A single thread runs every GPU task, so kernel launches and buffer reads from concurrent
	 * async requests run one at a time. The thread factory reads messages only when the thread is
	 * first created, after the later static block has assigned the table.
	 */
	final static ExecutorService singleThreadExecutor = Executors
			.newSingleThreadExecutor(r -> new Thread(r, OpenClVisibility.messages[12]));
	final static ExecutorService parallelExecutor;

	static {
		AtomicInteger threadCount = new AtomicInteger();
		// Pool size is half the processor count rounded up: 8 processors give 4 threads, 3 give 2
		// and 1 gives 1. It runs only the result callbacks.
		parallelExecutor = Executors.newFixedThreadPool(
				(int) Math.ceil(Runtime.getRuntime().availableProcessors() / 2.0),
				r -> new Thread(r, OpenClVisibility.messages[7] + threadCount.incrementAndGet()));
	}
	/**
	 * When true, new kernel output is merged into the existing values with blendMax. When false,
	 * the output overwrites them and refreshVisibility clears old values before each run.
	 */
	private boolean keepResults = true;

	public void setBatchSize(int batchSize) {
		// Clamps the size to the range 1 to 32: 0 becomes 1 and 100 becomes 32. uploadBuffers
		// resets it to 1 whenever hull meshes are present.
		this.batchSize = Math.min(32, Math.max(batchSize, 1));
	}

	private boolean playing = false;

	private int batchSize = 1;

	/**
	 * 100 ms between timer-driven recomputes, which is 10 updates per second; setUpdateRate
	 * replaces it.
	 */
	private long updateIntervalNanos = 100_000_000;

	public static final float DEFAULT_SCALE = 0.3f;

	private boolean enabled = true;

	public void setPlaying(boolean newState) {
		this.playing = newState;
	}

	public void setEnabled(boolean newState) {
		this.enabled = newState;
	}

	public void setRadius(float radius, boolean applyNow) {
		// The check compares the raw argument, so an out-of-range value that clamps to the current
		// radius still triggers a rebuild.
		if (this.radius == radius)
			return;
		this.radius = CollectionUtil.clamp(radius, Float.MIN_VALUE, 1f);

		// Hull meshes are built with getMesh(radius), so device buffers must be re-uploaded
		// whenever the radius changes.
		prepare();
		markDirty(true);
		if (applyNow) {
			recompute();
		}
	}

	public void setUpdateRate(float ratePerSecond) {
		// Converts updates per second into nanoseconds after CollectionUtil.clamp with bounds 0.1
		// and 60. A rate of 10 gives (1/10)·1e9 = 100 000 000 ns.
		updateIntervalNanos = (long) ((1 / CollectionUtil.clamp(ratePerSecond, 0.1f, 60f))
				* 1000000000f);
	}

	@Override
	public synchronized boolean activate() {
		super.activate();

		lastTimeNanos = -1L;

		setRange(0.02f, Float.MAX_VALUE, false);
		// Writing the field skips setRadius's equality check and its prepare/recompute side
		// effects.
		radius = DEFAULT_SCALE;
		setDepthScale(0.00001f);
		setUpdateRate(10.0f);

		refreshVisibility(false);

		registerListeners();

		return clContext.isInitialized();
	}

	/**
	 * Resets the values of every scene item.
	 */
	public void refreshVisibility(boolean threadSafe) {

		AppContext3 context = AppContext3.getInstance();
		// Only JAVA3D mode clears values; in every other mode the loop does nothing, and the
		// method only marks dirty and recomputes.
		List<ElementSettings> settings = context.getAll(ElementSettings.class);
		if (!CollectionUtil.isEmpty(settings)) {
			// loop over all scene items
			for (ElementSettings mama : settings) {
				RenderJob job = mama.getJob();
				DistanceRange range = getRange(mama);
				switch (getProjectionMode()) {
				case JAVA3D:
					if (job != null && job.isReady()) {
						// Every visited model's values are set to null. The visitor returns false
						// for models beyond the range's maximum distance when threadSafe is false,
						// and true otherwise.
						job.getTree().visitAll(visibilityM -> {
							Sized model = (Sized) visibilityM;
							model.setValues(null);
							if (!threadSafe && model.getDistance() > range.getLimit().getMax())
								return false;
							return true;
						});
					}
					break;
				}

			}
		}

		markDirty(true);

		recompute();

	}

	@Override
	public boolean update(long tpf, long msSinceTimer0) {
		// Compares milliseconds against the interval converted from nanoseconds. With a 100 ms
		// interval and a last run at 1000, a tick at 1050 is skipped and a tick at 1100 runs.
		if (msSinceTimer0 - lastTimeNanos < updateIntervalNanos / 1000000)
			return true;
		lastTimeNanos = msSinceTimer0;
		return recompute();
	}

	@Override
	public boolean resetTimer() {
		// The next update then runs as soon as the interval check allows.
		lastTimeNanos = -1L;
		return false;
	}

	@Override
	public void onPlaybackEvent(PlaybackEvent event) {
		if (event == PlaybackState.STOP || event == PlaybackState.PAUSE) {
			playing = false;
		}
		if (event == PlaybackState.PLAY) {
			playing = true;
		}
	}

	public static OpenClVisibility getInstance() {
		// Activation is lazy; activate itself is synchronized.
		if (sharedInstance.getState() == ModuleState.UNACTIVATED)
			sharedInstance.activate();
		return sharedInstance;
	}

	@Override
	public void allocateBuffers() {
		// The mesh buffers are released and their fields take release's return value before the
		// base class allocates its own buffers.
		vertexMemory = release(vertexMemory);
		indexMemory = release(indexMemory);
		super.allocateBuffers();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();

	}

	@Override
	public void configure(ElementSettings settings, Float scale, Float scale1,
			boolean visualization) {
		super.configure(settings, scale, scale1, visualization);
		// The Float argument is unboxed here, so a null scale throws NullPointerException.
		this.baseSize = scale;
	}

	@Override
	public boolean computeSelection(Node2 origin,
			List<Node2> visibleNodes) {
		// Without an initialized OpenCL context nothing is computed and the error is reported.
		if (!clContext.isInitialized()) {
			reportError(messages[13]);
			return false;
		}
		if (getProjectionMode() == ProjectionMode.OCTREE)
			refreshVisibility(false);
		// Setting the flag lets the change filter in launchCompute select origin if it is in
		// visibleNodes.
		origin.setChanged(true);

		if (!ensureBuffers())
			return false;

		return computeVisibility(visibleNodes);
	}

	@Override
	public boolean prepare() {
		// Mesh buffers are uploaded before the base class prepares, so later kernel launches see
		// meshes built with the current radius.
		uploadBuffers();

		return super.prepare();

	}

	private CompletableFuture<Boolean> computeAsync(Sized model,
			Consumer<float[]> callback) {
		final Supplier<float[]> task;

		// getActiveItems builds a fresh list on every call, so this reflects the nodes active at
		// submission time.
		boolean hasComponents = !getActiveItems().isEmpty();

		float[] results = model.getValues();

		// Without active items the existing array is passed through unchanged, and is first zeroed
		// when results are not kept. The zeroing runs on the caller's thread before submission.
		if (hasComponents)
			task = () -> computeValues(model, results);
		else {
			task = () -> results;
			if (!keepResults) {
				for (int i = 0; i < results.length; i++)
					results[i] = 0;
			}
		}

		// The GPU work runs on the single GPU thread and the callback on the parallel pool.
		// exceptionally turns a failure in either stage into false, so the returned future always
		// completes normally and latch countdowns in thenAccept still fire.
		return CompletableFuture.supplyAsync(task, singleThreadExecutor)
				.thenApplyAsync(result -> {
					callback.accept(result);
					return true;
				}, parallelExecutor)
				.exceptionally((e) -> {
					Log.logger.error(messages[8]);
					Log.logger.error(Log.stackTrace(e));
					return false;
				});
	}

	private CompletableFuture<Boolean> computeAsyncFiltered(Sized model,
			List<Node2> nodes, Consumer<float[]> callback) {
		final Supplier<float[]> task;

		// The nodes passed in replace the full active-item list used by computeAsync; an empty
		// list skips the GPU work.
		boolean hasComponents = !nodes.isEmpty();
		float[] results = model.getValues();

		if (hasComponents)
			task = () -> computeFilteredValues(model, nodes, results);
		else {
			task = () -> results;
			if (!keepResults) {
				for (int i = 0; i < results.length; i++)
					results[i] = 0;
			}
		}

		return CompletableFuture.supplyAsync(task, singleThreadExecutor)
				.thenApplyAsync(result -> {
					callback.accept(result);
					return true;
				}, parallelExecutor)
				.exceptionally((e) -> {
					Log.logger.error(messages[9]);
					Log.logger.error(Log.stackTrace(e));
					return false;
				});
	}

	private boolean runKernel(ClBuffer<FloatBuffer> xBuffer,
			int primaryColor, ClBuffer<FloatBuffer> zBuffer,
			int elementCount) {

		// Returns false and notifies the context when the kernel is not available.
		ClKernel kernel = clContext.getKernel(messages[21]);

		if (kernel == null) {
			clContext.onKernelMissing();
			return false;
		}

		// number of batches to run
		final int batchCount = (elementCount / batchSize + 1);
		// batchCount = elementCount / batchSize + 1, so 10 elements in batches of 4 give 3, and 8
		// elements also give 3. The context turns this into a global work size, and the local size
		// is capped by the kernel's maximum work-group size.
		final int globalItemSize = clContext.getGlobalSize(kernel, batchCount);
		final AtomicInteger processed = new AtomicInteger(0);
		final AtomicInteger offset = new AtomicInteger(0);
		final int localItemSize = Math.min(kernel.getMaxWorkGroupSize(), globalItemSize);

		// The input buffer is written with a blocking call before anything else, even when there
		// are no elements.
		if (!clContext.write(xBuffer, true)) {
			Log.logger.error(messages[3]);
			return false;
		}
		processed.set(elementCount);

		offset.set(elementCount);
		// With no elements the kernel is not launched and the output buffer is not read, yet the
		// call counts as success.
		if (elementCount <= 0)
			return true;

		try {
			// setup kernel
			kernel.rewind();
			// Arguments are set in order after rewind, so this sequence of eleven values must
			// match the kernel's parameter list.
			kernel
					.putArg(lengthUnitO).putArg(vertexMemory)
					.putArg(indexMemory)
					.putArg(xBuffer).putArg(zBuffer)
					.putIntArg(primaryColor)
					.putArg(lengthUnitM)
					.putIntArg(batchSize)
					.putIntArg(elementCount).putArg(depthScale)
					.putArg(radius);
		} catch (Exception e) {
			Log.logger.error(kernel.getName() + messages[6]
					+ e.getMessage() + "\n" + Log.stackTrace(e));
			return false;
		}

		try {
			// run kernels
			kernel.enqueue(0, globalItemSize, localItemSize);

			// The output is read with a blocking call. A failed read is turned into an exception,
			// so it is logged by the same handler as a failed launch.
			if (!clContext.read(zBuffer, true))
				throw new Exception(messages[29]);

		} catch (Exception e) {
			Log.logger.error(kernel.getName() + messages[17]
					+ e.getMessage() + "\n" + Log.stackTrace(e));
			return false;
		}
		return true;
	}

	private boolean runFilteredKernel(ClBuffer<FloatBuffer> xBuffer,
			List<Node2> filteredNodes, int primaryColor,
			ClBuffer<FloatBuffer> zBuffer, int elementCount) {

		// Fails when there is nothing to filter or no registered items, so the selection loop
		// below always has at least one element.
		if (CollectionUtil.isEmpty(filteredNodes))
			return false;
		if (CollectionUtil.isEmpty(registeredItems) || itemEnabled == null)
			return false;

		boolean canRaytrace = true;

		// canRaytrace is set to true just above, so this branch picks the kernel named by
		// messages[22] and the first argument list below.
		String kernelName = canRaytrace ? messages[22]
				: messages[25];

		ClKernel kernel = clContext.getKernel(kernelName);

		if (kernel == null) {
			clContext.onKernelMissing();
			return false;
		}

		// number of batches to run
		final int batchCount = (elementCount / batchSize + 1);

		final int globalItemSize = clContext.getGlobalSize(kernel, batchCount);
		final AtomicInteger processed = new AtomicInteger(0);
		final AtomicInteger offset = new AtomicInteger(0);
		final int localItemSize = Math.min(kernel.getMaxWorkGroupSize(), globalItemSize);

		if (!clContext.write(xBuffer, true)) {
			Log.logger.error(messages[2]);
			return false;
		}
		processed.set(elementCount);

		offset.set(elementCount);
		if (elementCount <= 0)
			return true;

		// write booleans to buffer
		boolean failed = false;

		int activeCount = registeredItems.size();
		ClBuffer<ByteBuffer> selectionBuffer = null;
		try {
			// One int per registered item, read-only for the kernel. Every exit after this point
			// releases the buffer.
			selectionBuffer = clContext.createBuffer(activeCount, ClConstants.CL_INT, 1,
					CLMemory.Mem.READ_ONLY);
		} catch (Exception e) {
			Log.logger.error(
					messages[24]
							+ e.getMessage() + "\n" + Log.stackTrace(e));
			release(selectionBuffer);
			return false;
		}

		ByteBuffer selection = selectionBuffer.getBuffer();
		int commands = 0, element = 0, total = registeredItems
				.size();

		// Writes exactly one int per registered item: 1 when the item is enabled and contained in
		// filteredNodes, otherwise 0. For example, items A, B, C with enabled flags true, false,
		// true and filter [C] give 0, 0, 1. An exception, such as itemEnabled being shorter than
		// the item list, ends the loop and fails the call.
		for (;;) {

			boolean selected = false;
			try {
				if (itemEnabled[element]) {
					selected = filteredNodes
							.contains(registeredItems.get(element));
					if (selected)
						commands++;
				}

				selection.putInt(selected ? 1 : 0);

				element++;
			} catch (Exception e) {
				failed = true;
				Log.logger.error(messages[11]
						+ e.getMessage() + "\n" + Log.stackTrace(e));
				break;
			}
			if (element >= total)
				break;

		}

		if (!failed) {
			// The selection upload is non-blocking; the later blocking read of the output follows
			// it in the context's command order.
			failed = !clContext.write(selectionBuffer, false);

			if (failed)
				Log.logger.error(messages[32]);
		}

		if (failed) {
			release(selectionBuffer);
			return false;
		}

		try {
			// setup kernel
			kernel.rewind();
			// Only the second argument list passes selectionBuffer to the kernel; it is inserted
			// as the second argument.
			if (canRaytrace)
				kernel
						.putArg(lengthUnitO).putArg(vertexMemory)
						.putArg(indexMemory)
						.putArg(xBuffer).putArg(zBuffer)
						.putIntArg(primaryColor)
						.putArg(lengthUnitM)
						.putIntArg(batchSize)
						.putIntArg(elementCount).putArg(depthScale)
						.putArg(radius);
			else
				kernel
						.putArg(lengthUnitO).putArg(selectionBuffer)
						.putArg(vertexMemory)
						.putArg(indexMemory)
						.putArg(xBuffer).putArg(zBuffer)
						.putIntArg(primaryColor)
						.putArg(lengthUnitM)
						.putIntArg(batchSize)
						.putIntArg(elementCount)
						.putArg(depthScale).putArg(radius);
		} catch (Exception e) {
			Log.logger.error(kernel.getName() + messages[40]
					+ e.getMessage() + "\n" + Log.stackTrace(e));
			release(selectionBuffer);
			return false;

		}
		try {
			// run kernels
			kernel.enqueue(0, globalItemSize, localItemSize);
			if (!clContext.read(zBuffer, true))
				throw new Exception(messages[31]);

		} catch (Exception e) {
			Log.logger.error(kernel.getName() + messages[33]
					+ e.getMessage() + "\n" + Log.stackTrace(e));
			release(selectionBuffer);
			return false;

		}

		// Successful runs release the selection buffer as well, so each call creates and frees its
		// own buffer.
		release(selectionBuffer);
		return true;
	}

	/**
	 * Executes a task on the GPU and updates the float array with the results. The float
	 * array is used as the return variable for the OpenCL kernels.
	 * 
	 * @param sourceModel - the model for which the score will be computed
	 * @param results - array to accumulate results
	 * @return the array holding the results
	 */
	private float[] computeValues(Sized sourceModel, float[] results) {

		ResultTask task = null;

		int elementCount = sourceModel.getValueCount();

		// A missing or too-short array is replaced by a new zeroed one. A longer array is kept,
		// and only its first elementCount entries are written.
		if (results == null || results.length < elementCount)
			results = new float[elementCount];

		if (getActiveItems().isEmpty())
			return results;

		if (clContext.getProgram(messages[27]) == null)
			return results;

		// The slot's buffers are acquired and bound to the model. While in use, its handler is
		// switched to one keyed by 1, and both are restored and released at the end of the method.
		ResourceSlot diskImpl = ResourceResolver.DEFAULT.slotFor(sourceModel);
		Integer visibilityKey = 1;
		ResultBuffers item = diskImpl.acquire();

		if (item == null) {
			Log.logger.error(messages[15]);
			return results;
		}
		ResourceHandler visKey = ResourceHandler.of(visibilityKey);
		diskImpl.setHandler(visKey);

		item.bind(sourceModel);
		ClBuffer xBuffer = item.getInput();
		ClBuffer zBuffer = item.getOutput();

		// index of first value that will be written
		int primaryColor = AppContext3.getInstance()
				.indexOf(sourceModel.getOwner().getKey());

		if (primaryColor == -1) {
			Log.logger.error(messages[34]);
			return results;
		}

		// run kernel
		if (runKernel(xBuffer, primaryColor, zBuffer, elementCount)) {

			// The buffer is consumed from its current position. Rewinding afterwards makes the
			// next read start at element 0 again.
			FloatBuffer saveBuffer = (FloatBuffer) zBuffer.getBuffer();

			// copy buffer elements into the results array
			if (keepResults)
				for (int i = 0; i < elementCount; i++) {
					float val = saveBuffer.get();
					// Keeps the higher of the old and new value for each element, so repeated runs
					// only raise scores.
					results[i] = blendMax(results[i], val);
				}
			else
				saveBuffer.get(results, 0, elementCount);
			saveBuffer.rewind();
		}

		// Hands the slot back to the model's own handler before releasing the temporary one.
		diskImpl.setHandler(sourceModel.getHandler());
		diskImpl.release(visKey);

		return results;
	}

	private float[] computeFilteredValues(Sized sourceGeometry,
			List<Node2> filteredVolumes, float[] results) {

		ResultTask task = null;

		// Same flow as computeValues, except that the filtered kernel runs and only the given
		// volumes count.
		int elementCount = sourceGeometry.getValueCount();

		if (results == null || results.length < elementCount)
			results = new float[elementCount];

		if (CollectionUtil.isEmpty(filteredVolumes))
			return results;
		if (clContext
				.getProgram(messages[10]) == null)
			return results;
		ResourceSlot diskImpl = ResourceResolver.DEFAULT.slotFor(sourceGeometry);
		Integer visibilityKey = 1;
		ResultBuffers item = diskImpl.acquire();

		if (item == null) {
			Log.logger.error(messages[19]);
			return results;
		}
		ResourceHandler visKey = ResourceHandler.of(visibilityKey);
		diskImpl.setHandler(visKey);

		item.bind(sourceGeometry);
		ClBuffer xBuffer = item.getInput();
		ClBuffer zBuffer = item.getOutput();

		// index of first value that will be written
		int offset = AppContext3.getInstance()
				.indexOf(sourceGeometry.getOwner().getKey());

		if (offset == -1) {
			Log.logger.error(messages[0]);
			return results;
		}

		// run kernel
		if (runFilteredKernel(xBuffer, filteredVolumes, offset, zBuffer,
				elementCount)) {
			FloatBuffer saveBuffer = (FloatBuffer) zBuffer.getBuffer();

			// copy buffer elements into the results array
			if (keepResults)
				for (int i = 0; i < elementCount; i++) {
					float val = saveBuffer.get();
					results[i] = blendMax(results[i], val);
				}
			else
				saveBuffer.get(results, 0, elementCount);
			saveBuffer.rewind();
		}

		diskImpl
				.setHandler(sourceGeometry.getHandler());
		diskImpl.release(visKey);

		return results;
	}

	private float blendMax(float before, float a) {

		// Only values in [0, 1] are merged. With before = 0.4, an a of 0.7 gives 0.7, while 1.5, a
		// negative value or NaN leaves 0.4.
		if (a >= 0 && a <= 1d)
			return Math.max(before, a);
		return before;
	}

	private void uploadBuffers() {
		// Requires an initialized context and the inherited lengthUnitL flag; otherwise the
		// existing buffers stay as they are.
		if (!clContext.isInitialized() || !lengthUnitL)
			return;

		// removes any vertex and index memory
		vertexMemory = release(vertexMemory);
		indexMemory = release(indexMemory);

		MeshData back = null;

		List<Node2> svgBounds = getActiveItems();

		// One slot per active node; nodes without a HullAttachment keep null entries and are
		// skipped when copying.
		ByteBuffer[] vertex = new ByteBuffer[svgBounds.size()];
		ByteBuffer[] index = new ByteBuffer[svgBounds.size()];
		int vertexSize = 0, indexSize = 0;
		int maxVertexCount = 0;
		for (int it = 0; it < svgBounds.size(); it++) {
			Attachment bounds = svgBounds.get(it)
					.getAttachment();
			if (bounds instanceof HullAttachment) {
				HullAttachment hullBounds = (HullAttachment) bounds;
				// A null mesh for any hull aborts the whole upload after the old buffers were
				// already released.
				back = hullBounds.getMesh(radius);

				if (back == null)
					return;

				vertex[it] = back.getVertices();
				index[it] = back.getIndices();

				// Sizes count 4-byte elements. A 48-byte vertex buffer adds 12 floats, and a
				// 24-byte index buffer adds 6 ints plus 1 for the count written before it, so 7.
				vertexSize += vertex[it].capacity() / 4;
				indexSize += index[it].capacity() / 4 + 1;
				maxVertexCount = Math.max(maxVertexCount, back.getVertexCount());
			}
		}

		boolean hasError = false;

		// back is non-null only if at least one hull attachment produced a mesh, since a null mesh
		// returns earlier.
		if (back != null) {
			setBatchSize(1);
			try {
				vertexMemory = clContext.createBuffer(vertexSize, ClConstants.CL_FLOAT, 1,
						CLMemory.Mem.READ_ONLY);
				indexMemory = clContext.createBuffer(indexSize, ClConstants.CL_INT, 1,
						CLMemory.Mem.READ_ONLY);
			} catch (Exception e) {
				Log.logger.error(messages[28] + e.getMessage() + "\n"
						+ Log.stackTrace(e));
				release(vertexMemory);
				release(indexMemory);
				return;
			}
			ByteBuffer memoryV = vertexMemory.getBuffer();
			ByteBuffer memoryI = indexMemory.getBuffer();
			// iterate over all item bounds
			for (int i = 0; i < svgBounds.size(); i++) {

				// copy vertices to vertex memory
				if (vertex[i] != null) {
					int vertexItemSize = vertex[i].capacity();
					// Copies from the backing array, so each mesh buffer must be array-backed;
					// ByteBuffer.array throws otherwise.
					memoryV.put(vertex[i].array(), 0, vertexItemSize);

					int indexItemSize = index[i].capacity();
					try {
						// save number of indices first
						memoryI.putInt(indexItemSize / 4);
						memoryI.put(index[i].array(), 0,
								indexItemSize);
					} catch (Exception e) {
						Log.logger.error(messages[30] + e.getMessage() + "\n"
								+ Log.stackTrace(e));
						hasError = true;
						break;
					}
				}

			}
			// The layout is accepted only when both buffers are filled exactly to capacity and
			// match the computed element counts times 4 bytes.
			if (memoryV.position() != memoryV.capacity()
					|| memoryV.position() != vertexSize * 4 || memoryI
							.position() != memoryI.capacity() || memoryI.position() != indexSize * 4) {
				Log.logger.error(String.format(messages[35],
						memoryV.position(), memoryV.capacity(),
						vertexSize * 4, memoryI.position(),
						memoryI.capacity(), indexSize * 4));
				hasError = true;
			}

		}

		else {
			// With no hull meshes, placeholder buffers of one element each are created, so both
			// fields still hold buffers.
			try {
				vertexMemory = clContext.createBuffer(1, ClConstants.CL_FLOAT, 1,
						CLMemory.Mem.READ_ONLY);
				indexMemory = clContext.createBuffer(1, ClConstants.CL_INT, 1,
						CLMemory.Mem.READ_ONLY);
			} catch (Exception e) {
				Log.logger.error(messages[5]
						+ e.getMessage() + "\n" + Log.stackTrace(e));
				hasError = true;
			}
		}

		if (!hasError) {
			// copy data from buffer to opencl structure
			hasError = !clContext.write(vertexMemory, false)
					|| !clContext.write(indexMemory, false);
			if (hasError)
				Log.logger.error(messages[37]);

		}

		if (hasError) {
			vertexMemory = release(vertexMemory);
			indexMemory = release(indexMemory);
		}
	}

	/**
	 * Computes the visibility for the given volumes.
	 * 
	 * @param activeVolumes - the volumes to compute
	 * @return true if the computation succeeded, otherwise false.
	 */
	@Override
	public boolean computeVisibility(
			List<Node2> activeVolumes) {
		// Uses the changed-node filter unless the mode is OCTREE and results are not kept.
		boolean useSelection = getProjectionMode() != ProjectionMode.OCTREE
				|| keepResults;
		return launchCompute(useSelection, activeVolumes);

	}

	private boolean launchCompute(boolean useSelection,
			List<Node2> filteredVolumes) {

		if (clContext.hasFailed()) {
			Log.logger.error(messages[4]);
			return false;
		}

		// An empty list or OCTREEFILE mode returns false without computing.
		if (!filteredVolumes.isEmpty()
				&& getProjectionMode() != ProjectionMode.OCTREEFILE) {

			List<Node2> active;
			// Change flags are cleared as nodes are selected, before the computation runs. A later
			// BUSY or failed result does not restore them.
			if (useSelection) {
				// only the changed volumes, their flag is cleared
				active = new ArrayList<>();
				for (Node2 node : filteredVolumes) {
					if (node.isChanged()) {
						active.add(node);
						node.setChanged(false);
					}
				}
				if (active
						.isEmpty())
					return false;

			} else {
				active = filteredVolumes;
			}

			// run computations
			RenderStatus result = runComputation(active);

			if (result == RenderStatus.SUCCESS)
				return true;

		}
		return false;
	}

	private RenderStatus runComputation(List<Node2> filteredVolumes) {

		if (filteredVolumes == null) {
			Log.logger.error(messages[39]);
			return RenderStatus.UNPREPARED;
		}
		// hasContext(true) must hold; hasContext(false) only chooses which error message is
		// logged.
		boolean hasContext = AppContext3.getInstance().hasContext(false);

		boolean isGLContext = AppContext3.getInstance().hasContext(true);

		if (!isGLContext) {

			if (!hasContext)
				Log.logger.error(messages[16]);
			else
				Log.logger.error(messages[23]);
			return RenderStatus.UNPREPARED;

		}
		// Non-blocking: if another computation holds the context, this one is skipped with BUSY.
		if (!clContext.tryLock()) {
			return RenderStatus.BUSY;

		}
		// The lock is released on this early exit as well as after submit.
		if (!ensureBuffers()) {
			clContext.unlock();
			return RenderStatus.CREATE_BUFFERS;
		}

		if (!keepResults)
			refreshVisibility(false);

		submit(filteredVolumes);

		clContext.unlock();

		return RenderStatus.SUCCESS;
	}

	private ResultTask buildTask(List<Node2> nodes,
			RenderJob job) {

		// The task covers the given nodes within the job's distance limit at the current radius.
		DistanceRange range = getRange(job.getSettings());
		return job.createTask(nodes, range.getLimit(), radius);
	}

	private Map<Sized, List<Node2>> groupByItem(
			RenderJob job) {
		// Returns null, not an empty map, when nothing is active; computeForScene treats both as
		// nothing to do.
		List<Node2> active = getActiveItems();
		if (CollectionUtil.isEmpty(active))
			return null;
		Map<Sized, List<Node2>> results = new HashMap<>();
		// Groups, per model visited in range, every active node whose attachment intersects the
		// model's shape under the node's matrix. The visitor is told whether the model had any
		// hit.
		Predicate<RenderItem> iterative = (RenderItem item) -> {
			boolean wasApplied = false;
			Sized model = (Sized) item;

			for (Node2 node : active) {

				Attachment attachment = node.getAttachment();
				Matrix4 matrix = node.getMatrix();
				if (attachment.intersects(model.getShape(true), matrix)) {
					List<Node2> pending = results.get(model);
					if (pending == null) {
						pending = new ArrayList<>();
						results.put(model, pending);
					}
					pending.add(node);
					wasApplied = true;
				}
			}

			return wasApplied;

		};
		DistanceRange range = getRange(job.getSettings());

		job.getTree().visitWithin(iterative, range.getLimit());

		return results;
	}

	public boolean isInRange(float a) {
		// Unlike blendMax, zero is excluded here: the accepted range is (0, 1].
		return a > 0 && a <= 1f;
	}

	private boolean computeForScene(RenderJob job) {
		Map<Sized, List<Node2>> activeMap = groupByItem(job);

		if (CollectionUtil.isEmpty(activeMap))
			return false;

		String test = "";
		// One countdown per model. Every future completes normally, so the wait ends once all
		// callbacks have run, whatever each result was.
		CountDownLatch latch = new CountDownLatch(activeMap.size());
		for (Map.Entry<Sized, List<Node2>> model : activeMap.entrySet()) {
			Sized item = model.getKey();
			List<Node2> activeNodes = model.getValue();

			// which scores to compute
			test += "\n" + item.getName();

			// make computation async and hand the result to the item
			CompletableFuture<Boolean> jobCompletionStage = computeAsyncFiltered(item, activeNodes,
					item::setValues);

			// count down once the job is done
			jobCompletionStage.thenAccept(success -> latch.countDown());

		}
		try {
			// Blocks the calling thread. An interrupt is logged, the interrupt flag is restored
			// and false is returned.
			latch.await();
		} catch (InterruptedException e) {
			Log.logger.error(messages[18]
					+ e.getMessage() + "\n" + Log.stackTrace(e));
			Thread.currentThread().interrupt();
			return false;

		}
		return true;
	}

	private boolean computeAll(RenderJob job) {
		// Unlike computeForScene, every item of the task is computed against all active nodes,
		// with no per-model filtering.
		ResultTask task = buildTask(getActiveItems(), job);

		// iterate over all items of the task to compute their score
		String test = "";
		CountDownLatch latch = new CountDownLatch(task.getItems().size());
		for (Sized item : task.getItems()) {

			// which scores to compute
			test += "\n" + item.getName();

			// make computation async and hand the result to the item
			CompletableFuture<Boolean> jobCompletionStage = computeAsync(item, item::setValues);

			// count down once the job is done
			jobCompletionStage.thenAccept(success -> latch.countDown());

		}
		try {
			latch.await();
		} catch (InterruptedException e) {
			Log.logger.error(
					messages[36]
							+ e.getMessage() + "\n" + Log.stackTrace(e));
			Thread.currentThread().interrupt();
			return false;

		}
		return true;
	}

	private static final String[] messages;

	@Override
	public boolean acceptRequest(ResourceRequest<? extends ResultBuffers> request) {
		// Always refuses, so no other code obtains result buffers through this handler.
		return false;
	}

	@Override
	protected boolean isAvailable(DocumentModel sceneModel,
			boolean showNames) {
		return sceneModel.getScene().isEnabled();

	}

	@Override
	protected boolean anyVisible(Iterable<Canvas> displays,
			List<Node2> modifiedNodes) {
		// Disabled means nothing is rendered, regardless of the displays passed in.
		if (!enabled)
			return false;

		AppContext3 context = AppContext3.getInstance();
		List<ElementSettings> settings = context.getAll(ElementSettings.class);
		if (CollectionUtil.isEmpty(settings))
			return false;

		boolean hasRendered = false;
		for (ElementSettings mama : settings) {
			RenderJob job = mama.getJob();
			// Every job is processed; the result is true if at least one of them was.
			if (processScene(displays, job))
				hasRendered = true;

		}
		return hasRendered;
	}

	private boolean processScene(Iterable<Canvas> displays, RenderJob job) {
		if (job == null)
			return false;

		// Only JAVA3D computes. It reports true even when computeForScene found nothing or was
		// interrupted.
		switch (getProjectionMode()) {
		case JAVA3D:
			computeForScene(job);
			return true;
		default:
			Log.logger.debug(messages[38] + getProjectionMode());
			return false;

		}

	}

	@Override
	protected void onModified(@NonNull List<? extends Node2> modifiedEntities,
			ChangeType modificationType) {

		boolean updateAll = false;
		boolean requestRender = false;
		// Only matrix and structure changes of tracked nodes mark them changed. Other change types
		// are ignored.
		for (Node2 node : modifiedEntities) {

			// ignore items that are not tracked
			if (!isTracked(node))
				continue;
			switch (modificationType) {
			case MATRIX_MODIFIED:
			case STRUCTURE_MODIFIED:
				node.setChanged(true);
				requestRender = true;

				// While playing, the method returns at the first such change, before repaint and
				// recompute. The changed flag stays set for a later run to pick up.
				if (playing)
					return;
				updateAll = true;
				break;
			default:
				break;
			}

		}
		if (requestRender) {
			// The repaint is requested before the recompute.
			repaint();
		}
		if (updateAll) {
			recompute();
		}
	}

	@Override
	public String getLabel() {
		return messages[1];
	}

	@Override
	public String getTooltip() {
		return messages[20];
	}

	@Override
	public String getCategory() {
		return messages[14];
	}

	@Override
	public String getUnit() {
		return messages[26];
	}

	@Override
	public boolean addItem(Attachment item) {
		// Rejects items the base class refuses or that are already registered, so each attachment
		// gets at most one node.
		if (!canAdd(item))
			return false;

		if (isRegistered(item))
			return false;

		// Wraps the attachment with its current transform.
		Node2 node = new AttachmentNode(item, item.getTransform());
		return addEntry(node, true);
	}

	public boolean hasComponents() {
		return !CollectionUtil.isEmpty(getActiveItems());
	}

	public List<Node2> getActiveItems() {
		// Builds a new list on each call, keeping entries that have an attachment and are active.
		List<Node2> activeList = new ArrayList<>();
		for (Node2 bbox : entries) {
			if (bbox.getAttachment() != null && bbox.isActive())
				activeList.add(bbox);
		}
		return activeList;
	}

	@Override
	public SourceInfo getSource() {
		return null;
	}

	public float getBaseSizeValue() {
		return this.baseSize;
	}

	@Override
	public void disable() {
		this.enabled = false;

	}

	@Override
	public void enable() {
		// Unlike disable, enabling also invalidates, so results are rebuilt.
		this.enabled = true;
		invalidate();
	}

	static {
		// Fills a 41-entry table in two calls, the second starting at the index returned by the
		// first. messages is assigned before sharedInstance is constructed.
		String[] decoded = new String[41];
		int count = decodeBlock("", '6', 117, decoded, 0);
		decodeBlock("", '(', 77, decoded, count);
		messages = decoded;
		sharedInstance = new OpenClVisibility();
	}

	/**
	 * Decodes a block of length-prefixed strings into the target array, starting
	 * at the given index. The first chunk length is passed in, every following
	 * chunk is preceded by its length character.
	 *
	 * @return the next free index in the target array
	 */
	private static int decodeBlock(String block, int firstLength, int key, String[] target, int start) {
		int count = start;
		int pos = 0;
		int length = firstLength;
		while (true) {
			// Each chunk's characters are XORed with key ^ keyAt(i), where i restarts at 0 for
			// every chunk. The result is interned and stored at the next target index.
			char[] chars = block.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (key ^ keyAt(i)));
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= block.length())
				return count;
			// The character after each chunk gives the length of the next chunk as its char value.
			// The loop ends once the position reaches the block's end.
			length = block.charAt(pos);
			pos++;
		}
	}

	private static int keyAt(int index) {
		// Cycles through seven values by position, so index 9 uses case 2 and returns 19.
		switch (index % 7) {
		case 0:
			return 70;
		case 1:
			return 86;
		case 2:
			return 19;
		case 3:
			return 72;
		case 4:
			return 97;
		case 5:
			return 69;
		default:
			return 33;
		}
	}

}
