package unnamed;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes the lines of an export or a project file in UTF-8, each line as soon as it is complete.
 */
public class OutputWriter extends PrintWriter {

	public OutputWriter(OutputStream out) {
		super(new OutputStreamWriter(out, StandardCharsets.UTF_8), true);
	}
}
