package benchmark;

import com.jogamp.opencl.CLKernel;

/**
 * An OpenCL kernel of a program built by {@link ClContext}. The arguments are set by index or
 * added in order; {@link #execute} runs the kernel over a one-dimensional range.
 */
public class ClKernel {
	private final ClContext context;
	private final CLKernel kernel;
	private int localSize;

	ClKernel(ClContext context, CLKernel kernel) {
		this.context = context;
		this.kernel = kernel;
	}

	CLKernel getClKernel() {
		return kernel;
	}

	public String getName() {
		return kernel.name;
	}

	/** @return the largest work group this kernel runs with on the context's device */
	public int getMaxWorkGroupSize() {
		return (int) kernel.getWorkGroupSize(context.getSelectedDevice());
	}

	/** Starts the arguments again from the first one. */
	public ClKernel resetArgs() {
		kernel.rewind();
		return this;
	}

	public ClKernel rewind() {
		return resetArgs();
	}

	public ClKernel addArg(ClBuffer<?> buffer) {
		kernel.putArg(buffer.getClBuffer());
		return this;
	}

	public ClKernel putArg(ClBuffer<?> buffer) {
		return addArg(buffer);
	}

	public ClKernel putArg(float value) {
		kernel.putArg(value);
		return this;
	}

	public ClKernel addIntArg(int value) {
		kernel.putArg(value);
		return this;
	}

	public ClKernel putIntArg(int value) {
		return addIntArg(value);
	}

	public ClKernel setArg(int index, ClBuffer<?> buffer) {
		kernel.setArg(index, buffer.getClBuffer());
		return this;
	}

	public ClKernel setIntArg(int index, int value) {
		kernel.setArg(index, value);
		return this;
	}

	/** Sets the work group size that {@link #execute} takes when it is given none. */
	public ClKernel setLocalSize(int localSize) {
		this.localSize = localSize;
		return this;
	}

	/**
	 * Runs the kernel over global items from the offset, in work groups of the local size; a
	 * local size of 0 takes the one set by {@link #setLocalSize}, or else lets OpenCL choose.
	 */
	public void execute(int offset, int global, int local) {
		context.run(this, offset, global, local != 0 ? local : localSize);
	}

	public void enqueue(int offset, int global, int local) {
		execute(offset, global, local);
	}

	void release() {
		if (!kernel.isReleased())
			kernel.release();
	}
}
