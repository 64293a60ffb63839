package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Tracks whether the window has focus, for keyboard navigation.
 */
class FocusTracker implements WindowFocusListener {
    /**
     * Window to be notified.
     */
    final MainWindow parent;

    /**
     * Set focus tracker.
     *
     * @param parent The window to notify of focus changes.
     */
    FocusTracker(final MainWindow parent)
    {
        this.parent = parent;
    }

    @Override
    public void windowGainedFocus(WindowEvent evt)
    {
        parent.keyNavigation = true;
    }

    @Override
    public void windowLostFocus(WindowEvent evt)
    {
        parent.keyNavigation = false;
    }
}
