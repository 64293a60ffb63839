/*
 * Adds owner.subPanel to, or removes it from, the panel passed to the constructor as a check box
 * is toggled. It then revalidates and repaints that panel and its parent so the change is laid
 * out.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class PanelToggleListener
  implements ActionListener
{
  final CameraPathDialog owner;
  /**
   * Container that subPanel is placed in, supplied separately from owner.
   */
  private final JPanel panel;
  private static final String constraint;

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
        mask = 36;
        break;
      case 1:
        mask = 126;
        break;
      case 2:
        mask = 42;
        break;
      case 3:
        mask = 111;
        break;
      case 4:
        mask = 15;
        break;
      case 5:
        mask = 85;
        break;
      default:
        mask = 14;
        break;
      }
      chars[index] = (char)(chars[index] ^ (124 ^ mask));
      index++;
    }
    while (index < chars.length);
    constraint = new String(chars).intern();
  }

  PanelToggleListener(CameraPathDialog owner, JPanel panel)
  {
    this.owner = owner;
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    JCheckBox source = (JCheckBox)event.getSource();
    String[] flags = CameraPathDialog.getStrings();
    if (!source.isSelected())
    {
      this.panel.remove(this.owner.subPanel);
      // While CameraPathDialog.getStrings() is non-null, subPanel is added back at once, so
      // unchecking does not hide it.
      if (flags != null)
        this.panel.add(this.owner.subPanel, constraint);
    }
    else
    {
      this.panel.add(this.owner.subPanel, constraint);
    }
    this.panel.validate();
    this.panel.repaint(50L);
    // Only the panel and its direct parent are refreshed, one level fewer than in the scene item
    // toggle.
    this.panel.getParent().validate();
    this.panel.getParent().repaint(50L);
  }
}
