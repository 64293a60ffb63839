/*
 * Opens context menus or a viewer for the main table cell under the mouse. The right button always
 * acts, and the left button acts only while SampleViewerFrame.getSharedValue() is non-null. Column
 * 0 shows a menu for the row's item, column 1 shows one for that item's element, and column 2
 * opens a SampleViewerFrame for the item's layer.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.ClickPoint;

class TableCellPopupListener
  implements MouseListener
{
  final MainFrame owner;

  TableCellPopupListener(MainFrame owner)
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
    String flag = SampleViewerFrame.getSharedValue();
    ClickPoint point = new ClickPoint(event.getX(), event.getY());
    switch (event.getButton())
    {
    case MouseEvent.BUTTON1:
      if (flag != null)
        break;
      return;
    case MouseEvent.BUTTON3:
      break;
    default:
      return;
    }
    // Row and column come from the press point, not the selection; a press below the last row
    // gives -1 and is ignored.
    int row = this.owner.table.rowAtPoint(event.getPoint());
    int column = this.owner.table.columnAtPoint(event.getPoint());
    if (row == -1)
      return;
    if (column == 0)
    {
      // Column 0 holds an Integer id, and the lookup takes it as a string, so 7 becomes "7".
      int id = (Integer)this.owner.table.getValueAt(row, column);
      Item item = this.owner.tool.findItem("" + id);
      ContextMenu menu = new ContextMenu(this.owner.table, item, (int)point.x, (int)point.y);
      new MenuFactory(menu).show();
      if (flag == null)
        return;
    }
    // Found from the row's column 0 value for every press that reaches this line.
    Item rowItem = this.owner.tool.findItem("" + this.owner.table.getValueAt(row, 0));
    if (column == 1)
    {
      Element2 part = rowItem.getElement();
      ContextMenu menu = new ContextMenu(this.owner.table, part, (int)point.x, (int)point.y);
      new MenuFactory(menu).show();
      if (flag == null)
        return;
    }
    if (column == 2)
    {
      Detail detail = rowItem.getLayer();
      new SampleViewerFrame(this.owner.scene, detail).setVisible(true);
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
