package gpu;

import java.nio.FloatBuffer;
import java.util.List;

import com.jogamp.opencl.CLMemory;

import benchmark.ClBuffer;
import benchmark.ClConstants;
import benchmark.ClContext;
import unnamed.DataItem;
import unnamed.Sized;

/**
 * The buffers of a computation over the points of an item: the input holds the points (x, y, z), the output one
 * value for each point. Without an OpenCL device binding throws an IllegalStateException.
 */
public class ResultBuffers {

	private final ClContext context;
	private ClBuffer<FloatBuffer> input;
	private ClBuffer<FloatBuffer> output;
	private int capacity;

	public ResultBuffers(ClContext context) {
		this.context = context;
	}

	/** Fills the input with the points of the item, making the buffers larger first if they are too small. */
	public void bind(Sized item) {
		List<DataItem> points = item.collectItems(point -> point);
		int count = Math.max(points.size(), item.getValueCount());
		if (input == null || capacity < count) {
			context.free(input);
			context.free(output);
			input = context.createFloatBuffer(count, ClConstants.CL_FLOAT, 3, CLMemory.Mem.READ_ONLY);
			output = context.createFloatBuffer(count, ClConstants.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
			capacity = count;
		}
		FloatBuffer memory = input.getBuffer();
		memory.clear();
		for (DataItem point : points) {
			memory.put((float) point.getX()).put((float) point.getY()).put((float) point.getZ());
		}
		memory.rewind();
		output.getBuffer().clear();
	}

	public ClBuffer<FloatBuffer> getInput() {
		return input;
	}

	public ClBuffer<FloatBuffer> getOutput() {
		return output;
	}
}
