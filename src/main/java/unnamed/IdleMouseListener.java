/*
 * Reacts to presses only by reading SampleViewerFrame's shared value and building a ClickPoint
 * from the press coordinates. The button switch has just a default branch, so each press then
 * returns and nothing else is done.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.ClickPoint;

class IdleMouseListener
  implements MouseListener
{
  final SampleViewerFrame owner;

  IdleMouseListener(SampleViewerFrame owner)
  {
    this.owner = owner;
  }

  @Override
  public void mouseReleased(MouseEvent event)
  {
  }

  @Override
  public void mousePressed(MouseEvent event)
  {
    SampleViewerFrame.getSharedValue();
    new ClickPoint(event.getX(), event.getY());
    switch (event.getButton())
    {
    default:
      return;
    }
  }

  @Override
  public void mouseExited(MouseEvent event)
  {
  }

  @Override
  public void mouseEntered(MouseEvent event)
  {
  }

  @Override
  public void mouseClicked(MouseEvent event)
  {
  }
}
