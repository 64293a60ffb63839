package unnamed;

import java.util.EventListener;

/**
 * Told when the data it shows must be read again (registered with {@link EventRegistry}).
 */
public interface RefreshListener extends EventListener {

	void onRefresh(RefreshEvent event);
}
