package resource;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource whose content can be read, each time from its beginning.
 */
@FunctionalInterface
public interface ResourceStream {

	/** A new stream over the content; the caller closes it. */
	InputStream openStream() throws IOException;
}
