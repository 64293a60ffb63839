package benchmark;

import com.jogamp.opencl.llb.CL;

/**
 * The element types of the OpenCL buffers, with their sizes in bytes.
 */
public final class ClConstants {
	public static final int CL_UCHAR = CL.CL_UNSIGNED_INT8;
	public static final int CL_INT = CL.CL_SIGNED_INT32;
	public static final int CL_FLOAT = CL.CL_FLOAT;

	private ClConstants() {
	}

	/** @return the size in bytes of one element of the given type */
	static int sizeOf(int type) {
		switch (type) {
			case CL_UCHAR:
				return 1;
			case CL_INT:
			case CL_FLOAT:
				return 4;
			default:
				throw new IllegalArgumentException("unknown element type " + type);
		}
	}
}
