/*
 * Keeps a controller's overlay aligned with a component: whenever that component moves or is
 * resized, an existing and visible overlay is repositioned to the controller's current anchor,
 * while a missing or hidden overlay is left alone.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentResizeAdapter extends ComponentAdapter {

    final AppWindow host;
    private final AppController source;

    ComponentResizeAdapter(AppWindow host, AppController source) {
        super();
        this.host = host;
        this.source = source;
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        if (source.getOverlay() != null && source.getOverlay().isVisible()) {
            source.getOverlay().reposition(source.getOverlayAnchor());
        }

    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (source.getOverlay() != null && source.getOverlay().isVisible()) {
            source.getOverlay().reposition(source.getOverlayAnchor());
        }
    }
}
