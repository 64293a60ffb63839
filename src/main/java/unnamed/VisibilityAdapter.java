/*
 * Component listener that keeps the host panel it is given and overrides only componentShown.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityAdapter extends ComponentAdapter {
    final HostPanel host;

    VisibilityAdapter(final HostPanel host) {
    	this.host = host;
    }

    @Override
    public void componentShown(final ComponentEvent e) {
    }
}
