package unnamed;

import java.nio.file.Path;
import java.util.EventListener;

/** Changes a path that the user edited in a path panel, before the panel takes it. */
public interface PathFilter extends EventListener {

	Path apply(Path path);
}
