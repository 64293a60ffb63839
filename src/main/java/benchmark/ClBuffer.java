package benchmark;

import com.jogamp.opencl.CLBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * An OpenCL buffer together with its host memory, made by {@link ClContext}. Its elements are of
 * one {@link ClConstants} type, with a number of components each.
 */
public class ClBuffer<B extends Buffer> {
	private final CLBuffer<B> buffer;
	private final int type;

	ClBuffer(CLBuffer<B> buffer, int type) {
		this.buffer = buffer;
		this.type = type;
	}

	CLBuffer<B> getClBuffer() {
		return buffer;
	}

	/** @return the host memory, which {@link ClContext} copies to and from the device */
	public B getBuffer() {
		return buffer.getBuffer();
	}

	/**
	 * @return the host memory seen as elements of the buffer's type: an IntBuffer for
	 *         {@link ClConstants#CL_INT}, a FloatBuffer for {@link ClConstants#CL_FLOAT}, else the
	 *         bytes themselves
	 */
	public Buffer map() {
		B memory = buffer.getBuffer();
		if (!(memory instanceof ByteBuffer))
			return memory;
		ByteBuffer bytes = (ByteBuffer) memory;
		if (type == ClConstants.CL_INT)
			return whole(bytes).asIntBuffer();
		if (type == ClConstants.CL_FLOAT)
			return whole(bytes).asFloatBuffer();
		return bytes;
	}

	/** Copies the values to the start of the host memory. */
	public void write(int[] values) {
		B memory = buffer.getBuffer();
		if (!(memory instanceof ByteBuffer))
			throw new IllegalStateException("not a byte buffer: " + memory.getClass().getSimpleName());
		IntBuffer target = whole((ByteBuffer) memory).asIntBuffer();
		target.put(values);
	}

	/** Copies the values to the start of the host memory. */
	public void writeFloats(float[] values) {
		B memory = buffer.getBuffer();
		FloatBuffer target;
		if (memory instanceof FloatBuffer)
			target = ((FloatBuffer) memory).duplicate().clear();
		else if (memory instanceof ByteBuffer)
			target = whole((ByteBuffer) memory).asFloatBuffer();
		else
			throw new IllegalStateException("not a float buffer: " + memory.getClass().getSimpleName());
		target.put(values);
	}

	void release() {
		if (!buffer.isReleased())
			buffer.release();
	}

	private static ByteBuffer whole(ByteBuffer bytes) {
		return bytes.duplicate().clear().order(bytes.order());
	}
}
