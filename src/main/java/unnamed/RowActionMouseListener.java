/*
 * Handles presses on the camera path table using its current selection. The right button always
 * acts, and the left button acts only while CameraPathDialog.getStrings() is non-null. Column 0
 * deletes the row's item from owner.sequence after a yes/no confirmation that uses the two labels
 * as message and title. Columns 2 and 3 look up the cell's name in the editor's item map or layer
 * map and open a ContextMenu for the result at the press point.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geometry.ClickPoint;

class RowActionMouseListener
  implements MouseListener
{
  final CameraPathDialog owner;
  private static final String[] labels;

  static
  {
    // Holds two entries read as chunks from packed: the first chunk length is given, and each
    // later length is the character right after the previous chunk.
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int chunkLength = '"';
    int position = -1;
    while (true)
    {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      // each character is xored with the key and a mask that repeats every seven characters
      do
      {
        int mask;
        switch (index % 7)
        {
        case 0:
          mask = 56;
          break;
        case 1:
          mask = 44;
          break;
        case 2:
          mask = 95;
          break;
        case 3:
          mask = 119;
          break;
        case 4:
          mask = 22;
          break;
        case 5:
          mask = 78;
          break;
        default:
          mask = 98;
          break;
        }
        chars[index] = (char)(chars[index] ^ (35 ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength)
      {
        chunkLength = packed.charAt(position);
        continue;
      }
      break;
    }
    labels = decoded;
  }

  RowActionMouseListener(CameraPathDialog owner)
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
    String[] flags = CameraPathDialog.getStrings();
    // Press coordinates are relative to the pressed component, and the menus below are opened on
    // event.getComponent() at that point.
    ClickPoint point = new ClickPoint(event.getX(), event.getY());
    switch (event.getButton())
    {
    case MouseEvent.BUTTON1:
      if (flags != null)
        break;
      return;
    case MouseEvent.BUTTON3:
      break;
    default:
      return;
    }
    int row = this.owner.table.getSelectedRow();
    int column = this.owner.table.getSelectedColumn();
    if (column == 0)
    {
      // Column 0 holds the item id as a String, which is used to find the item before its row is
      // removed.
      String id = (String)this.owner.tableModel.getValueAt(row, column);
      Item item = this.owner.sequence.findItem(id);
      if (JOptionPane.showConfirmDialog(this.owner, labels[0], labels[1], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        return;
      this.owner.tableModel.removeRow(row);
      this.owner.sequence.remove(item);
      // Column has one value and the tests are for 0, 2 and 3, so falling through while the flag
      // is non-null never enters a second branch.
      if (flags == null)
        return;
    }
    if (column == 2)
    {
      String name = (String)this.owner.table.getValueAt(row, column);
      Element2 element = this.owner.editor.getItemsByName().get(name);
      ContextMenu menu = new ContextMenu(event.getComponent(), element, (int)point.x, (int)point.y);
      new MenuFactory(menu).show();
      if (flags == null)
        return;
    }
    if (column == 3)
    {
      String name = (String)this.owner.table.getValueAt(row, column);
      Detail detail = this.owner.editor.getLayersByName().get(name);
      ContextMenu menu = new ContextMenu(event.getComponent(), detail, (int)point.x, (int)point.y);
      new MenuFactory(menu).show();
    }
  }

  @Override
  public void mouseClicked(MouseEvent event)
  {
  }

  @Override
  public void mouseEntered(MouseEvent event)
  {
  }

  @Override
  public void mouseExited(MouseEvent event)
  {
  }
}
