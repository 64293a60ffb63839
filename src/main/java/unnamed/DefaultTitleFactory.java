/*
 * Title factory that answers each request with a TitleView built from the request's target and
 * version, passing itself so the view can reach the factory's listeners. TargetListeners are kept
 * once each by identity. A class-wide counter grows by one per new listener while
 * StateHolder.instance() is null, and getDelay turns that counter into an 80 or 0 delay.
 */
package unnamed;

import bibliothek.gui.dock.title.DockTitleFactory;
import bibliothek.gui.dock.title.DockTitleRequest;

import javax.swing.event.EventListenerList;

public class DefaultTitleFactory implements DockTitleFactory {
    private final EventListenerList listeners = new EventListenerList();

    public void addListener(TargetListener listener) {
        // Read before the duplicate check; a listener already present returns early and leaves the
        // counter unchanged.
        int current = getState();
        for (TargetListener l : listeners.getListeners(TargetListener.class)){
            if (l == listener) {
                return;
            }
        }
        listeners.add(TargetListener.class, listener);
        if (StateHolder.instance() == null) {
            setState(current + 1);
        }
    }

    public void removeListener(TargetListener listener) {
        // Removal never lowers the counter that addListener raised.
        listeners.remove(TargetListener.class, listener);
    }

    public TargetListener[] getListeners() {
        return listeners.getListeners(TargetListener.class);
    }

    @Override
    public void install(DockTitleRequest request) {
        // ignore
    }

    @Override
    public void request(DockTitleRequest request) {
        request.answer(new TitleView(request.getTarget(), request.getVersion(), this));
    }

    @Override
    public void uninstall(DockTitleRequest request) {
        // ignore
    }

    private static int state;

    static {
        if (getState() != 0) {
            setState(19);
        }
    }

    public static void setState(int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }

    /**
     * With the counter at 0 the delay is 80; after one new listener added while no StateHolder
     * exists it is 1, so the delay drops to 0.
     */
    public static int getDelay() {
        return state == 0 ? 80 : 0;
    }
}
