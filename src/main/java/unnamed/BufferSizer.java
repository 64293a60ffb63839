package unnamed;

import java.nio.ByteBuffer;

/**
 * The layout of the point records of a point cache: the position as three floats, with or
 * without the packed RGB colour.
 */
public enum BufferSizer {
	XYZ(12),
	XYZ_RGB(16);

	private final int bytesPerPoint;

	BufferSizer(int bytesPerPoint) {
		this.bytesPerPoint = bytesPerPoint;
	}

	public int bytesPerPoint() {
		return bytesPerPoint;
	}

	/** The file that the point records are written to. */
	public OutputFormat fileType() {
		return OutputFormat.POINTS;
	}

	/** Puts the point into the buffer at its position in this layout. */
	void put(ByteBuffer buffer, CachePoint point) {
		buffer.putFloat(point.x()).putFloat(point.y()).putFloat(point.z());
		if (this == XYZ_RGB) {
			buffer.putInt(point.rgb());
		}
	}
}
