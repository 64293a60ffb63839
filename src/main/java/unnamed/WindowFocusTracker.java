/*
 * Forwards focus gains and losses of the owner MainFrame's window to the focus handler fetched
 * from the Project on each event, with the MainFrame as the argument.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusTracker
  implements WindowFocusListener
{
  final MainFrame owner;
  private final Project tracker;

  WindowFocusTracker(MainFrame owner, Project tracker)
  {
    this.owner = owner;
    this.tracker = tracker;
  }

  @Override
  public void windowLostFocus(WindowEvent event)
  {
    this.tracker.getFocusHandler().onFocusLost(this.owner);
  }

  @Override
  public void windowGainedFocus(WindowEvent event)
  {
    this.tracker.getFocusHandler().onFocusGained(this.owner);
  }
}
