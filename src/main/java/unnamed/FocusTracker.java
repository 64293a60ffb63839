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
    final MainFrame3 parent;

    /**
     * Set focus tracker.
     *
     * @param parent The window to notify of focus changes.
     */
    FocusTracker(final MainFrame3 parent)
    {
        this.parent = parent;
    }

    @Override
    public void windowGainedFocus(WindowEvent evt)
    {
        parent.navigationActive = true;
    }

    @Override
    public void windowLostFocus(WindowEvent evt)
    {
        parent.navigationActive = false;
    }
}
