package unnamed;

import java.util.EventListener;

/** A view that follows the selection of the session. */
public interface SelectionListener extends EventListener {

	void selectionChanged(SelectionEvent event);
}
