package benchmark;

import com.jogamp.opencl.CLBuffer;
import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLContext;
import com.jogamp.opencl.CLDevice;
import com.jogamp.opencl.CLKernel;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLPlatform;
import com.jogamp.opencl.CLProgram;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.Log;

/**
 * The program's OpenCL wrapper over JOCL: one context and command queue on a chosen device,
 * the programs built from kernel sources, their kernels, and the buffers they work on.
 * <p>
 * When the machine has no OpenCL library or device, the wrapper is not ready: it says so in the
 * log once, {@link #isReady()}, {@link #isAvailable()} and {@link #isInitialized()} give false,
 * {@link #hasFailed()} gives true, building gives null, and making a buffer throws an
 * IllegalStateException, which the callers report.
 */
public class ClContext {
	private static ClContext instance;

	private final List<CLDevice> devices = new ArrayList<>();
	private final StringBuilder sources = new StringBuilder();
	private final StringBuilder defines = new StringBuilder();
	private final StringBuilder options = new StringBuilder();
	private final Map<String, CLProgram> programs = new HashMap<>();
	private final Map<String, ClKernel> kernels = new HashMap<>();
	private final ReentrantLock lock = new ReentrantLock();

	private CLDevice selectedDevice;
	private CLContext context;
	private CLCommandQueue queue;
	private CLProgram program;
	private boolean failed;

	private ClContext() {
		try {
			for (CLPlatform platform : CLPlatform.listCLPlatforms())
				Collections.addAll(devices, platform.listCLDevices());
		} catch (RuntimeException | LinkageError e) {
			Log.logger.warn("OpenCL is not available: " + e);
			failed = true;
		}
		CLDevice best = null;
		for (CLDevice device : devices) {
			if (best == null || device.getMaxComputeUnits() * device.getMaxClockFrequency()
					> best.getMaxComputeUnits() * best.getMaxClockFrequency())
				best = device;
		}
		if (best == null) {
			if (!failed)
				Log.logger.warn("OpenCL is not available: no device found");
			failed = true;
		} else {
			open(best);
		}
	}

	/** @return a new context on the fastest device */
	public static ClContext create() {
		return new ClContext();
	}

	/** @return the context that the program shares */
	public static synchronized ClContext getInstance() {
		if (instance == null)
			instance = new ClContext();
		return instance;
	}

	private boolean open(CLDevice device) {
		shutdown();
		closeContext();
		try {
			context = CLContext.create(device);
			queue = context.getMaxFlopsDevice().createCommandQueue();
			selectedDevice = device;
			failed = false;
			return true;
		} catch (RuntimeException | LinkageError e) {
			Log.logger.error("OpenCL context on " + device.getName() + " failed: " + e);
			closeContext();
			failed = true;
			return false;
		}
	}

	/** @return whether the machine has an OpenCL device */
	public boolean isAvailable() {
		return !devices.isEmpty();
	}

	/** @return whether the context is open on a device */
	public boolean isReady() {
		return context != null;
	}

	public boolean isInitialized() {
		return isReady();
	}

	/** @return whether the set-up, a build or a kernel failed */
	public boolean hasFailed() {
		return failed || context == null;
	}

	/** @return the devices of all OpenCL platforms */
	public List<CLDevice> getDevices() {
		return Collections.unmodifiableList(devices);
	}

	public CLDevice getSelectedDevice() {
		return selectedDevice;
	}

	/** Opens the context on the device instead; the programs must be built again. */
	public boolean selectDevice(CLDevice device) {
		if (device == null || !devices.contains(device))
			return false;
		if (device == selectedDevice && context != null)
			return true;
		return open(device);
	}

	public CLCommandQueue queue() {
		return queue;
	}

	/** @return the program built last, or null */
	public CLProgram program() {
		return program;
	}

	/** @return the program built under the name, or null */
	public CLProgram getProgram(String name) {
		return programs.get(name);
	}

	/** Adds the kernel source file, read from the class path or else from the file system. */
	public void addSource(String name) {
		try {
			sources.append(readSource(name)).append('\n');
		} catch (IOException e) {
			Log.logger.error("Kernel source " + name + " cannot be read: " + e.getMessage());
			failed = true;
		}
	}

	private static String readSource(String name) throws IOException {
		try (InputStream in = ClContext.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name)) {
			if (in != null)
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Path path = Paths.get(name);
		return Files.readString(path, StandardCharsets.UTF_8);
	}

	/** Defines a preprocessor symbol for the next build. */
	public void define(String name, String value) {
		defines.append("#define ").append(name).append(' ').append(value).append('\n');
	}

	/** Adds a compiler option for the next build. */
	public void setOption(String option) {
		if (options.length() > 0)
			options.append(' ');
		options.append(option);
	}

	/**
	 * Builds the sources added since the last build, with the defines and options, into the
	 * program of the given name.
	 * @return the program, or null when there is no context or the build failed
	 */
	public CLProgram build(String name) {
		if (context == null) {
			Log.logger.error("OpenCL is not available: " + name + " is not built");
			return null;
		}
		CLProgram built = null;
		try {
			built = context.createProgram(defines.toString() + sources);
			built.build(options.toString());
		} catch (RuntimeException e) {
			Log.logger.error("OpenCL program " + name + " does not build: " + e.getMessage()
					+ (built != null ? "\n" + built.getBuildLog() : ""));
			if (built != null)
				built.release();
			failed = true;
			return null;
		} finally {
			clearInputs();
		}
		final CLProgram old = programs.put(name, built);
		if (old != null && old != built) {
			kernels.values().removeIf(kernel -> {
				if (kernel.getClKernel().getProgram() != old)
					return false;
				kernel.release();
				return true;
			});
			if (!old.isReleased())
				old.release();
		}
		program = built;
		return built;
	}

	/** @return the kernel of that name from the programs built, or null */
	public ClKernel kernel(String name) {
		ClKernel known = kernels.get(name);
		if (known != null)
			return known;
		for (CLProgram built : programs.values()) {
			try {
				CLKernel kernel = built.createCLKernel(name);
				ClKernel result = new ClKernel(this, kernel);
				kernels.put(name, result);
				return result;
			} catch (RuntimeException e) {
				// not in this program
			}
		}
		return null;
	}

	public ClKernel getKernel(String name) {
		return kernel(name);
	}

	/** Reports that a kernel asked for is not in the programs built. */
	public void onKernelMissing() {
		Log.logger.error("OpenCL kernel missing; the programs built are " + programs.keySet());
		failed = true;
	}

	/** @return the largest work group on the device, 1 without a device */
	public int maxWorkGroupSize() {
		return selectedDevice != null ? selectedDevice.getMaxWorkGroupSize() : 1;
	}

	/** @return the count rounded up to a multiple of the step */
	public int sizeFor(int step, int count) {
		return (count + step - 1) / step * step;
	}

	/** @return the count rounded up to a whole number of the kernel's work groups */
	public int globalSize(ClKernel kernel, int count) {
		int group = kernel != null && selectedDevice != null ? kernel.getMaxWorkGroupSize() : maxWorkGroupSize();
		return sizeFor(Math.max(group, 1), count);
	}

	public int getGlobalSize(ClKernel kernel, int count) {
		return globalSize(kernel, count);
	}

	/** @return a buffer of count elements of the type with the number of components each */
	public ClBuffer<ByteBuffer> createBuffer(int count, int type, int components, Mem mem) {
		CLBuffer<ByteBuffer> buffer = open().createByteBuffer(count * components * ClConstants.sizeOf(type), mem);
		return new ClBuffer<>(buffer, type);
	}

	public ClBuffer<ByteBuffer> createByteBuffer(int count, int type, int components, Mem mem) {
		return createBuffer(count, type, components, mem);
	}

	/** @return a buffer of count floats times the components, of the float type */
	public ClBuffer<FloatBuffer> createFloatBuffer(int count, int type, int components, Mem mem) {
		CLBuffer<FloatBuffer> buffer = open().createFloatBuffer(count * components, mem);
		return new ClBuffer<>(buffer, type);
	}

	/** @return a buffer of count structures of the given size in bytes */
	public ClBuffer<ByteBuffer> createStructBuffer(int count, int structSize, Mem mem) {
		CLBuffer<ByteBuffer> buffer = open().createByteBuffer(count * structSize, mem);
		return new ClBuffer<>(buffer, ClConstants.CL_UCHAR);
	}

	private CLContext open() {
		if (context == null)
			throw new IllegalStateException("OpenCL is not available");
		return context;
	}

	public void free(ClBuffer<?> buffer) {
		if (buffer != null)
			buffer.release();
	}

	/** Copies the host memory to the device. */
	public void enqueue(ClBuffer<?> buffer, boolean blocking) {
		if (queue == null)
			throw new IllegalStateException("OpenCL is not available");
		queue.putWriteBuffer(buffer.getClBuffer(), blocking);
	}

	/** Copies the device memory back to the host memory. */
	public void enqueueRead(ClBuffer<?> buffer, boolean blocking) {
		if (queue == null)
			throw new IllegalStateException("OpenCL is not available");
		queue.putReadBuffer(buffer.getClBuffer(), blocking);
	}

	/** @return whether the host memory was copied to the device */
	public boolean write(ClBuffer<?> buffer, boolean blocking) {
		try {
			enqueue(buffer, blocking);
			return true;
		} catch (RuntimeException e) {
			Log.logger.error("OpenCL write failed: " + e.getMessage());
			return false;
		}
	}

	/** @return whether the device memory was copied back to the host memory */
	public boolean read(ClBuffer<?> buffer, boolean blocking) {
		try {
			enqueueRead(buffer, blocking);
			return true;
		} catch (RuntimeException e) {
			Log.logger.error("OpenCL read failed: " + e.getMessage());
			return false;
		}
	}

	void run(ClKernel kernel, int offset, int global, int local) {
		if (queue == null)
			throw new IllegalStateException("OpenCL is not available");
		queue.put1DRangeKernel(kernel.getClKernel(), offset, global, local);
	}

	/** Waits until the device has done all the work queued. */
	public void finish() {
		if (queue != null)
			queue.finish();
	}

	public boolean tryLock() {
		return lock.tryLock();
	}

	public void unlock() {
		lock.unlock();
	}

	/** Drops the programs and kernels, and the sources, defines and options not yet built. */
	public void shutdown() {
		for (ClKernel kernel : kernels.values())
			kernel.release();
		kernels.clear();
		for (CLProgram built : programs.values()) {
			if (!built.isReleased())
				built.release();
		}
		programs.clear();
		program = null;
		clearInputs();
	}

	public void reset() {
		shutdown();
	}

	/** Drops the programs and closes the context; it is not ready afterwards. */
	public void release() {
		shutdown();
		closeContext();
	}

	private void clearInputs() {
		sources.setLength(0);
		defines.setLength(0);
		options.setLength(0);
	}

	private void closeContext() {
		if (context != null && !context.isReleased())
			context.release();
		context = null;
		queue = null;
	}
}
