package unnamed;

import java.util.EventListener;

/** A panel that the application context draws again when one of its tool bar actions changes the view settings. */
public interface PanelListener extends EventListener {
}
