package unnamed;

import java.util.EventListener;

/**
 * Told of the events of a document's view (see {@link DocumentModel#attach}).
 */
public interface ViewerListener extends EventListener {

	void handleEvent(ViewerEvent event);
}
