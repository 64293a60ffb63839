/*
 * Benchmarks OpenCL kernels through one shared context. main picks a mode, which fixes a list of
 * kernel names, their column titles, a run count and a test method. It then calls that method once
 * per run for each kernel, going from the last kernel to the first. Each test builds the program
 * if the context holds none, binds buffers as kernel arguments and times execution in
 * milliseconds. It returns that time, or zero or a negative code on failure, and main prints the
 * times, the per-kernel averages and each average as a percentage of the first.
 */
package benchmark;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory.Mem;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.ImageFormat;
import unnamed.Bootstrap;
import unnamed.Log;

public class KernelBenchmark {
	/**
	 * Assigned once in main before any test runs; the test methods themselves release or shut it
	 * down on failure or when they finish.
	 */
	private static ClContext context;
	
	public static void main(String[] args) {
		Log.log(strings[65]);
		context = ClContext.create();

		if(!context.isReady()) {
			Log.logger.error(strings[6]);
			return;
		}
		String[] titles = {};
		String[] kernels = {};
		int count, runs = 1;
		Function<String, Long> test = KernelBenchmark::unsupported;
		String mode = strings[41];
		if(mode.equals(strings[62])) {
			runs = 5;
			titles = new String[] {strings[76]};
			kernels = new String[] {strings[59]};
			test = KernelBenchmark::runReduce;
		}
		else if(mode.equals(strings[28])) {
			runs = 10;
			titles = new String[] {strings[75], strings[26], strings[55]};
			kernels = new String[] {strings[15], strings[33], strings[66]};
			test = KernelBenchmark::runGrid;
		}
		else if(mode.equals(strings[43])) {
			runs = 1;
			titles = new String[] {strings[35], strings[68]};
			kernels = new String[] {strings[7], strings[77]};
			test = KernelBenchmark::runScan;
		}
		else if(mode.equals(strings[41])) {
			runs = 1;
			titles = new String[] {strings[13], strings[63]};
			kernels = new String[] {strings[70], strings[10]};
			test = KernelBenchmark::renderImage;
		}
		// If no mode matched, kernels stays empty, count is zero and no test runs.
		count = kernels.length;
		long[][] results = new long[count][runs];
		float[] averages = new float[count];
		// A result of zero or below stops further runs of that kernel, leaving its later slots at
		// zero, and those zeros still enter its average.
		for(int j = count - 1; j >= 0; j--) {
			for(int i = 0; i < runs; i++) {
				results[j][i] = test.apply(kernels[j]);
				if(results[j][i] <= 0) break;
			}
		}
		System.out.println("");
		for(int i = 0; i < count; i++) System.out.print(titles[i]);
		System.out.println("");
		for(int j = 0; j < runs; j++) {
			for(int i = 0; i < count; i++) System.out.printf(strings[11], results[i][j]);
			System.out.println("");
		}
		for(int i = 0; i < count; i++) {
			System.out.print(strings[36]);
		}
		System.out.println("");
		for(int i = 0; i < count; i++) {
			averages[i] = average(results[i]);
			System.out.printf(strings[39], averages[i]);
		}
		System.out.println("");
		for(int i = 0; i < count; i++) {
			// Relative column: with averages of 200 and 150 ms, the second kernel prints 100 * 150
			// / 200 = 75.
			System.out.printf(strings[42], 100 * averages[i] / averages[0]);
		}
		System.out.println("");
		context.release();
		System.out.println(strings[54]);
	}
	
	/**
	 * Sums into a float and divides by the length, so {10, 20, 31} gives 61 / 3 ≈ 20.33; an empty
	 * array gives 0f / 0, which is NaN.
	 */
	public static float average(long[] values) {
		float result = 0;
		for(int i = 0; i < values.length; i++) result += values[i];
		return result / values.length;
	}
	
	/**
	 * Default test: it logs an error and reports 0, which main treats as a failed run.
	 */
	public static long unsupported(String kernel) {
		Log.logger.error(strings[32]);
		return 0;
	}
	
	/**
	 * Launches the named kernel 20 times over a 7000 by 2000 grid of ints set to 1 and returns the
	 * elapsed ms. It returns -2 if the build fails, -3 if the kernel is missing, -4 if the size
	 * check fails and -1 if buffer setup or a launch fails.
	 */
	public static long runGrid(String kernel) {		
		int width = 7000;
		int height = 2000;
		int scale = 1;
		int iterations = 20;
		
		CLProgram program = context.program();
		// dl is the length of both buffers and the launch size; the fill loop sets only the first
		// width * height entries, so any entries past that keep 0.
		int dl = context.sizeFor(32, width * height);
		// The build runs only when the context has no program, so later runs reuse the first
		// build.
		if(program == null) {
			context.addSource(strings[71]);
			context.define(strings[48], "");
			if(context.build(strings[30]) == null) {
				context.release();
				return -2;
			}
		}

		ClKernel k = context.kernel(kernel);
		if(k == null) {
			context.release();
			return -3;
		}		
		
		int[] newData = new int[dl];
		for(int j = 0; j < height; j++) {
			for(int i = 0; i < width; i++) {
				int index = i + j * width;
				newData[index] = 1;
			}
		}
		ClBuffer newBuffer = null, dataBuffer = null;
		try {
			newBuffer = context.createBuffer(dl, ClConstants.CL_INT, 1, Mem.READ_WRITE);
			dataBuffer = context.createBuffer(dl, ClConstants.CL_INT, 1, Mem.WRITE_ONLY);
			
			newBuffer.write(newData);
			
			k.resetArgs();
			k.addIntArg(width).addIntArg(height).addArg(newBuffer).addArg(dataBuffer);
		} catch(Exception e) {
			Log.logger.error(strings[9] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.free(newBuffer);
			context.free(dataBuffer);
			
			return -1;
		}

		// Called before the clock starts, so the timed span covers only the launches and the final
		// finish.
		context.enqueue(newBuffer, true);
		
		// The launch size must be a multiple of the maximum work-group size: with a maximum of
		// 256, 14,000,128 passes, while 14,000,000 leaves 128 and returns -4.
		if(dl % context.maxWorkGroupSize() != 0) {
			Log.logger.error(strings[3]);
			context.release();
			return -4;
		}
		
		long time = System.currentTimeMillis();
		
		try {
			for(int i = 0; i < iterations; i++) {
				k.execute(0, dl, 0);
			}
		} catch(Exception e) {
			Log.logger.error(strings[50] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}
		
		// finish waits for the queued launches, so the time includes the device work and not just
		// the enqueue calls.
		context.finish();
		time = System.currentTimeMillis() - time;
		
		context.enqueueRead(dataBuffer, true);
		System.out.println(strings[73] + time + strings[1]);
		
		int[] result = new int[width * scale * height];
		
		context.shutdown();
		
		return time;
	}
	
	/**
	 * Runs the named kernel once over a loaded texture, producing one float per pixel, then maps
	 * each float to a colour and saves a PNG. Returns the kernel time in ms, or -1 to -4 on
	 * failure.
	 */
	public static long renderImage(String kernel) {
		if(context.program() == null) {
			context.define(strings[16], "");
			
			context.addSource(strings[29]);
			context.addSource(strings[58]);
			context.addSource(strings[5]);
			context.addSource(strings[56]);
			context.addSource(strings[60]);
			
			if(context.build(strings[69]) == null) {
				context.release();
				return -2;
			}
		}

		ClKernel k = context.kernel(kernel);
		if(k == null) {
			context.release();
			return -3;
		}
	
		BufferedImage globeTexture = Bootstrap.load(Bootstrap.open(strings[47]));
		int width = globeTexture.getWidth();
		int height = globeTexture.getHeight();
		
		int gs = context.globalSize(k, width * height);
		// entry count followed by six values per entry
		int entries = 2;
		// 1 + 2 * 6 = 13 four-byte values: the entry count, then per entry two ints and four
		// floats, which the puts below fill in that order.
		int argSize = 1 + entries * 6;
		// Identity 4x4 matrix: ones at 0, 5, 10 and 15, the diagonal of a row of 16 floats.
		float[] worldViewProjectionf = new float[16];
		worldViewProjectionf[0] = 1;
		worldViewProjectionf[5] = 1;
		worldViewProjectionf[10] = 1;
		worldViewProjectionf[15] = 1;
		int lmSize = 7 * 4;
		
		ClBuffer dataBuffer, textureBuffer, argBuffer, mvpBuffer, lmBuffer;
		try {
			dataBuffer = context.createFloatBuffer(gs, ClConstants.CL_FLOAT, 1, Mem.WRITE_ONLY);
			textureBuffer = context.createBuffer(gs, ClConstants.CL_UCHAR, 4, Mem.READ_ONLY);
			argBuffer = context.createByteBuffer(argSize, ClConstants.CL_UCHAR, 4, Mem.READ_ONLY);
			mvpBuffer = context.createFloatBuffer(worldViewProjectionf.length, ClConstants.CL_FLOAT, 1, Mem.READ_ONLY);
			lmBuffer = context.createStructBuffer(gs, lmSize, Mem.READ_WRITE);
			
			// The raster must be backed by a DataBufferInt; otherwise the cast throws and the
			// catch returns -4.
			textureBuffer.write(((DataBufferInt) globeTexture.getRaster().getDataBuffer()).getData());
		} catch(Exception e) {
			Log.logger.error(strings[31] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.shutdown();
			return -4;
		}
		
		ByteBuffer b;
		try {
			b = (ByteBuffer) argBuffer.map();
			// The first rewind makes the puts start at byte 0, and the last one leaves the
			// position at 0 again.
			b.rewind();
			b.putInt(entries);
			b.putInt(0xd50);
			b.putInt(4);
			b.putFloat(2f);
			b.putFloat(0f);
			b.putFloat(0f);
			b.putFloat(1.5f);
			b.putInt(0xd50);
			b.putInt(4);
			b.putFloat(0f);
			b.putFloat(0f);
			b.putFloat(0.5f);
			b.putFloat(0.4999f);
			b.rewind();
		} catch(Exception e) {
			Log.logger.error(strings[37] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}

		try {
			mvpBuffer.writeFloats(worldViewProjectionf);
			
			k.resetArgs();
			k.addArg(dataBuffer).addArg(textureBuffer).addArg(argBuffer).addArg(lmBuffer).addArg(mvpBuffer).addIntArg(width).addIntArg(height);
		} catch(Exception e) {
			Log.logger.error(strings[57] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}
		context.enqueue(textureBuffer, false);
		context.enqueue(mvpBuffer, false);
		context.enqueue(argBuffer, false);
		// Only affects the saved file name: 2 for one kernel name, 1 for all others.
		final int lmIndex = kernel.equals(strings[74])? 2 : 1;
		
		long time = System.currentTimeMillis();
		try {
			k.execute(0, gs, 0);
		} catch(Exception e) {
			Log.logger.error(strings[17] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -1;
		}
		context.finish();
		time = System.currentTimeMillis() - time;
		System.out.println(strings[52] + time + strings[21]);
		
		context.enqueueRead(dataBuffer, true);
		
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		FloatBuffer buffer = (FloatBuffer) dataBuffer.map();
		// Tests run in order: exact zero black, +inf cyan, -inf red, other positive green, other
		// negative yellow, and NaN gray. Pixel i sits at (i % width, i / width), so i = 1030 with
		// width 1024 is (6, 1).
		for(int i = 0; i < width * height; i++) {
			float f = buffer.get(i);
			int py = i / width;
			int px = i % width;
			
			if(f == 0) {
				image.setRGB(px, py, Color.BLACK.getRGB());
			}
			else if(f == Float.POSITIVE_INFINITY) {
				image.setRGB(px, py, Color.CYAN.getRGB());
			}	
			else if(f == Float.NEGATIVE_INFINITY) {
				image.setRGB(px, py, Color.RED.getRGB());
			}	
			else if(f > 0) {
				image.setRGB(px, py, Color.GREEN.getRGB());
			}
			else if(f < 0) {
				image.setRGB(px, py, Color.YELLOW.getRGB());
			}
			else if(Float.isNaN(f)) {
				image.setRGB(px, py, Color.GRAY.getRGB());
			}
			else {
				image.setRGB(px, py, Color.WHITE.getRGB());
			}
		}
		
		// All five buffers are freed before the image is saved, since only the Java image is
		// needed from here on.
		context.free(dataBuffer);
		context.free(textureBuffer);
		context.free(argBuffer);
		context.free(mvpBuffer);
		context.free(lmBuffer);
		
		Bootstrap.save(image, strings[64] + strings[2] + lmIndex + ImageFormat.PNG.extension(), ImageFormat.PNG);
		
		return time;
	}
	
	/**
	 * Runs four rounds over a zeroed int buffer sized for 2^24 elements, reading it back after
	 * each round. The returned ms span starts before buffer creation and so includes allocation,
	 * zeroing and all launches.
	 */
	public static long runReduce(String kernel) {
		int size = 1 << 24;
		
		if(context.program() == null) {
			context.reset();
			context.setOption(strings[8]);
			context.addSource(strings[23]);
			context.define(strings[67], "");
			if(context.build(strings[45]) == null) {
				Log.logger.error(strings[49]);
				return -1;
			}
		}
		ClKernel reduce000 = context.kernel(strings[18]);
		ClKernel reduce001 = context.kernel(strings[38]);
		context.kernel(strings[4]);
		int gs = context.globalSize(reduce000, size);
		
		long time = System.currentTimeMillis();
		
		ClBuffer dataBuffer = null, array = null;
		try {
			dataBuffer = context.createBuffer(gs, ClConstants.CL_INT, 1, Mem.READ_WRITE);
			array = context.createBuffer(gs, ClConstants.CL_INT, 1, Mem.READ_WRITE);
		} catch(Exception e) {
			Log.logger.error(strings[46] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.shutdown();
			return -4;
		}
		
		for(int k = 0; k < 4; k++) {
			System.out.printf(strings[61], k);
			
			IntBuffer buffer = (IntBuffer) dataBuffer.map();
			buffer.rewind();
			// Each round first zeroes all gs entries through the mapped view, then uploads them
			// with the enqueue below.
			for(int i = 0; i < gs; i++) buffer.put(i, 0);
			try {
				reduce000.resetArgs();
				// Both kernels take dataBuffer as argument 1 and differ only in argument 0: 1 for
				// reduce000 and 2 for reduce001.
				reduce000.setIntArg(0, 1);
				reduce000.setArg(1, dataBuffer);

				reduce001.resetArgs();
				reduce001.setIntArg(0, 2);
				reduce001.setArg(1, dataBuffer);
			} catch(Exception e) {
				Log.logger.error(strings[22] + e.getMessage() + "\n" + Log.stackTrace(e));
				return -3;
			}
			
			context.enqueue(dataBuffer, false);

			if(gs % context.maxWorkGroupSize() != 0) {
				Log.logger.error(strings[14]);
				context.release();
				return -4;
			}
			
			try {
				reduce000.execute(0, gs, 0);
				reduce001.execute(0, gs, 0);
				
				// Rebinds reduce000 to array for the third launch; the next round points it back
				// at dataBuffer.
				reduce000.resetArgs();
				reduce000.setIntArg(0, 1);
				reduce000.setArg(1, array);

				reduce000.execute(0, gs, 0);
				
				context.enqueueRead(dataBuffer, true);
			} catch(Exception e) {
				Log.logger.error(strings[24] + e.getMessage() + "\n" + Log.stackTrace(e));
				return -3;
			}
		}

		context.free(array);
		context.free(dataBuffer);
		
		context.shutdown();
		
		return System.currentTimeMillis() - time;
	}
	
	/**
	 * Runs two scan kernels with a local size of a quarter of the maximum work-group size, reads
	 * one int per work group, prints each one and their sum, and returns the kernel time in ms.
	 */
	public static long runScan(String kernel) {
		int size = 2048;
		CLCommandQueue q = context.queue();
		
		if(context.program() == null) {
			context.reset();
			context.setOption(strings[27]);
			context.addSource(strings[53]);
			context.define(strings[40], "");
			if(context.build(strings[78]) == null) {
				Log.logger.error(strings[0]);
				return -2;
			}
		}
		ClKernel scan000 = context.kernel(strings[72]);
		ClKernel scan001 = context.kernel(strings[19]);
		int gs = context.globalSize(scan000, size);
		
		// With a maximum of 1024, ls is 256; a gs of 2048 then gives 8 groups, the length of the
		// result buffer.
		int ls = context.maxWorkGroupSize() / 4;
		int groups = gs / ls;
		
		ClBuffer dataBuffer = null, result = null;
		try {
			dataBuffer = context.createBuffer(gs, ClConstants.CL_INT, 1, Mem.READ_WRITE);
			result = context.createBuffer(groups, ClConstants.CL_INT, 1, Mem.WRITE_ONLY);
		} catch(Exception e) {
			Log.logger.error(strings[20] + e.getMessage() + "\n" + Log.stackTrace(e));
			context.shutdown();
			return -4;
		}
		
		try {
			scan000.resetArgs();
			scan000
				.addIntArg(1)
				.addArg(dataBuffer);

			scan001.resetArgs();
			scan001
				.addArg(dataBuffer)
				.addArg(result)
				.setLocalSize(ls);
		} catch(Exception e) {
			Log.logger.error(strings[51] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -3;
		}
		
		long time = System.currentTimeMillis();
		try {
			context.enqueue(dataBuffer, true);
			scan000.execute(0, gs, ls);
			scan001.execute(0, gs, ls);
		} catch(Exception e) {
			Log.logger.error(strings[44] + e.getMessage() + "\n" + Log.stackTrace(e));
			return -4;
		}
		
		// Waits on the queue taken at entry so the time includes both scan launches.
		q.finish();
		time = System.currentTimeMillis() - time;
		
		context.enqueueRead(result, true);
		
		int sum = 0;
		IntBuffer r = (IntBuffer) result.map();
		r.rewind();
		for(int i = 0; i < groups; i++) {
			int rsi = r.get(i);
			System.out.printf(strings[12], rsi);
			sum += rsi;
		}
		System.out.printf(strings[34], sum);
		context.shutdown();
		
		System.out.println(strings[25] + time + strings[1]);
		
		return time;
	}

	/**
	 * Big-endian bytes of the float's IEEE bits: 1.0f has bits 0x3F800000, giving {0x3F, 0x80,
	 * 0x00, 0x00}.
	 */
	public static byte[] toBytes(float i) {
		int bits = Float.floatToIntBits(i);
	    byte[] bb = new byte[4];
	    bb[0] = (byte) (bits >> 24); 
	    bb[1] = (byte) (bits >> 16);
	    bb[2] = (byte) (bits >> 8);
	    bb[3] = (byte) bits;
	    return bb;
	}
	
	/**
	 * Filled once by the static initializer with 79 entries and read by index throughout the
	 * class.
	 */
	private static final String[] strings;
	
	// Decodes the string table: each chunk is xor-masked and followed by the length of the next one
	static {
		final String[] out = new String[79];
		int count = 0;
		String data = "";
		int length = data.length();
		// The first pass starts with a chunk length of 29 and a key of 20; the second pass
		// switches to 6 and 81.
		int chunk = 29;
		int key = 20;
		boolean second = false;
		int pos = -1;
		while(true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunk).toCharArray();
			int i = 0;
			do {
				int mask;
				// Each char is xored with key ^ mask, and the mask cycles through seven values by
				// position; at position 0 with key 20 that is 20 ^ 31 = 11.
				switch(i % 7) {
					case 0: mask = 31; break;
					case 1: mask = 65; break;
					case 2: mask = 18; break;
					case 3: mask = 82; break;
					case 4: mask = 78; break;
					case 5: mask = 121; break;
					default: mask = 16; break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while(i < chars.length);
			out[count++] = new String(chars).intern();
			// pos now sits on the char after the chunk; its code becomes the next chunk length,
			// and the pos++ at the top of the loop skips over it.
			pos += chunk;
			if(pos < length) {
				chunk = data.charAt(pos);
				continue;
			}
			// When the first data runs out, the loop switches once to the second data; running out
			// a second time ends the loop.
			if(second) break;
			data = "";
			length = data.length();
			chunk = 6;
			key = 81;
			second = true;
			pos = -1;
		}
		strings = out;
	}
	
}
