/*
 * Passes the owner SampleViewerFrame's window focus gains and losses to the focus handler fetched
 * from the Project on each event, with this frame as the argument.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class DetailWindowFocusListener
  implements WindowFocusListener
{
  final SampleViewerFrame owner;
  private final Project tracker;

  DetailWindowFocusListener(SampleViewerFrame owner, Project tracker)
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
