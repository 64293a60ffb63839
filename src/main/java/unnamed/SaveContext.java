package unnamed;

import java.io.DataOutputStream;

/**
 * Where the elements of a scene write their binary state: the stream, the version of the
 * format written, and the options of the writer (bit flags).
 */
public class SaveContext {
	private final DataOutputStream output;

	public SaveContext(DataOutputStream output, int version, int options) {
		this.output = output;
	}

	public DataOutputStream getOutput() {
		return output;
	}

	public DataOutputStream getStream() {
		return output;
	}
}
