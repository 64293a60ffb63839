package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether a run is going on; an {@link ActiveScope} over it ends it when the scope closes.
 */
public class RunState {
	final AtomicBoolean active = new AtomicBoolean();
}
