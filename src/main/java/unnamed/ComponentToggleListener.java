/*
 * Shows or hides owner.detailPanel when a check box fires: a checked box adds the panel with the
 * constraint built in the static block, and an unchecked box removes it. Afterwards owner, its
 * parent and its grandparent are each revalidated and repainted, so the layout change appears at
 * every level.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ComponentToggleListener
  implements ActionListener
{
  /**
   * Container that gains or loses detailPanel, and whose ancestors are refreshed.
   */
  final SceneItemPanel owner;
  private static final String label;

  static
  {
    char[] chars = "".toCharArray();
    int index = 0;
    // each character is xored with the key and a mask that repeats every seven characters
    do
    {
      int mask;
      switch (index % 7)
      {
      case 0:
        mask = 76;
        break;
      case 1:
        mask = 37;
        break;
      case 2:
        mask = 99;
        break;
      case 3:
        mask = 99;
        break;
      case 4:
        mask = 90;
        break;
      case 5:
        mask = 27;
        break;
      default:
        mask = 97;
        break;
      }
      chars[index] = (char)(chars[index] ^ (110 ^ mask));
      index++;
    }
    while (index < chars.length);
    label = new String(chars).intern();
  }

  ComponentToggleListener(SceneItemPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    String[] flags = CameraPathDialog.getStrings();
    JCheckBox source = (JCheckBox)event.getSource();
    if (!source.isSelected())
    {
      this.owner.remove(this.owner.detailPanel);
      // While CameraPathDialog.getStrings() is non-null, the panel is put straight back, so
      // unchecking leaves it shown.
      if (flags != null)
        this.owner.add(this.owner.detailPanel, label);
    }
    else
    {
      this.owner.add(this.owner.detailPanel, label);
    }
    this.owner.validate();
    this.owner.repaint(50L);
    this.owner.getParent().validate();
    this.owner.getParent().repaint(50L);
    this.owner.getParent().getParent().validate();
    this.owner.getParent().getParent().repaint(50L);
  }
}
