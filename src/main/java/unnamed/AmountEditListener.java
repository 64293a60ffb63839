/*
 * Handles mouse presses on the settings table: the right button always acts, and the left button
 * acts only while SampleViewerFrame.getSharedValue() is non-null. A press in the column keyed by
 * labels[0] asks for confirmation, then deletes the selected element from both the table model and
 * owner.route and renumbers the remaining elements. A press in the column keyed by labels[9] opens
 * a small window where an amount is typed in a chosen unit and applied through one of three modes.
 * The static block fills labels, which supplies the column keys, dialog texts and MigLayout
 * constraints.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.ClickPoint;
import net.miginfocom.swing.MigLayout;

class AmountEditListener
  implements MouseListener
{
  /**
   * Settings window whose table, tableModel, route and columnIndexes are read and updated on every
   * handled press.
   */
  final SettingsFrame owner;
  private static final String[] labels;

  static
  {
    // Filled in order over two passes through packed text; each pass reads chunks, where the first
    // chunk length is given directly and each later length is the character just after the
    // previous chunk.
    String[] decoded = new String[27];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int chunkLength = 2;
    int position = -1;
    int key = 115;
    boolean secondPart = false;
    while (true)
    {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      // each character is xored with the part key and a mask that repeats every seven characters
      do
      {
        int mask;
        switch (index % 7)
        {
        case 0:
          mask = 85;
          break;
        case 1:
          mask = 126;
          break;
        case 2:
          mask = 117;
          break;
        case 3:
          mask = 90;
          break;
        case 4:
          mask = 97;
          break;
        case 5:
          mask = 12;
          break;
        default:
          mask = 73;
          break;
        }
        chars[index] = (char)(chars[index] ^ (key ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      // Another chunk follows: its length is the character at the new position, and the next step
      // of the loop moves past that character.
      if ((position += chunkLength) < packedLength)
      {
        chunkLength = packed.charAt(position);
        continue;
      }
      // When the first pass ends, the loop switches to the second packed text with its own first
      // chunk length and key; the end of the second pass leaves the loop.
      if (secondPart)
        break;
      secondPart = true;
      packed = "";
      packedLength = "".length();
      chunkLength = 7;
      position = -1;
      key = 114;
    }
    labels = decoded;
  }

  AmountEditListener(SettingsFrame owner)
  {
    this.owner = owner;
  }

  /**
   * Only presses are handled; release, click, enter and exit do nothing.
   */
  @Override
  public void mouseReleased(MouseEvent event)
  {
  }

  @Override
  public void mousePressed(MouseEvent event)
  {
    // Read once per press; a non-null value lets the left button act and lets the delete branch
    // fall through to the amount column test.
    String flag = SampleViewerFrame.getSharedValue();
    new ClickPoint(event.getX(), event.getY());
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
    // Row and column come from the table's current selection, not from the press location.
    final int row = this.owner.table.getSelectedRow();
    final int column = this.owner.table.getSelectedColumn();
    final Element4 element = this.owner.route.elements.get(row);
    if (column == this.owner.columnIndexes.get(labels[0]).intValue())
    {
      if (JOptionPane.showConfirmDialog(this.owner, labels[6], labels[12], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
        return;
      // Row and element are removed together, so later lookups of route.elements by row still line
      // up with the table.
      this.owner.tableModel.removeRow(row);
      this.owner.route.remove(element);
      // renumber the remaining elements; while the shared value is set the first one is taken before the iterator is checked
      int index = 0;
      Iterator iterator = this.owner.route.getElements().iterator();
      boolean checkNext = flag == null;
      while (true)
      {
        if (checkNext)
        {
          if (!iterator.hasNext())
            break;
          checkNext = false;
        }
        else
        {
          ((Element4)iterator.next()).setIndex(index);
          // Column 0 is overwritten with each element's new position; after deleting row 1 of
          // three rows, the former row 2 is shown as 1.
          this.owner.tableModel.setValueAt(Integer.valueOf(index), index, 0);
          index++;
          checkNext = true;
        }
      }
      // Column holds one value, so falling through reaches the amount branch only when both
      // looked-up column indexes are equal.
      if (flag == null)
        return;
    }
    if (column == this.owner.columnIndexes.get(labels[9]).intValue())
    {
      final JFrame frame = new JFrame(labels[5]);
      JPanel contentPanel = new JPanel();
      JPanel inputPanel = new JPanel();
      contentPanel.add(inputPanel, labels[13]);
      inputPanel.setLayout(new MigLayout("", labels[8], labels[1]));
      inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[15], TitledBorder.CENTER, TitledBorder.TOP, null, null));
      inputPanel.add(new JLabel(labels[22]), labels[11]);
      long amount = element.getAmount();
      TimeUnit2 unit = AmountFormatter.unitFor(amount);
      // The current amount is shown in the unit AmountFormatter picks for it: the amount divided
      // by the size of one such unit, as returned by TimeUnit2.convert.
      double value = amount / TimeUnit2.convert(Integer.valueOf(1), unit);
      final JTextField amountField = new JTextField();
      amountField.setText("" + value);
      amountField.setColumns(10);
      inputPanel.add(amountField, labels[10]);
      final JComboBox unitBox = new JComboBox(TimeUnit2.values());
      unitBox.setSelectedItem(unit);
      inputPanel.add(unitBox, labels[24]);
      String[] modes = new String[3];
      modes[0] = labels[2];
      modes[1] = labels[19];
      modes[2] = labels[25];
      final JComboBox modeBox = new JComboBox(modes);
      inputPanel.add(modeBox, labels[20]);
      JPanel buttonPanel = new JPanel();
      contentPanel.add(buttonPanel, labels[21]);
      JButton okButton = new JButton(labels[16]);
      okButton.addActionListener((actionEvent) ->
      {
        String actionFlag = SampleViewerFrame.getSharedValue();
        // Text that is not a number makes Double.parseDouble throw NumberFormatException, which
        // leaves the window open and the amount unchanged.
        double enteredValue = Double.parseDouble(amountField.getText());
        TimeUnit2 selectedUnit = (TimeUnit2)unitBox.getSelectedItem();
        // Turns the entered value in the selected unit back into a plain amount, truncated to
        // long.
        long enteredAmount = (long)TimeUnit2.convert(Double.valueOf(enteredValue), selectedUnit);
        String mode = (String)modeBox.getSelectedItem();
        long newAmount = 0L;
        // The mode tests replace the amount, add to it or subtract from it. While the shared value
        // is non-null the first two branches don't return, so the later tests still run and the
        // final write stores the last value newAmount received. If no test matches, newAmount
        // stays 0.
        if (mode.equals(labels[18]))
        {
          newAmount = enteredAmount;
          if (actionFlag == null)
          {
            element.setAmount(newAmount);
            this.owner.tableModel.setValueAt(AmountFormatter.format(newAmount), row, column);
            frame.setVisible(false);
            return;
          }
        }
        if (mode.equals(labels[23]))
        {
          newAmount = element.getAmount() + enteredAmount;
          if (actionFlag == null)
          {
            element.setAmount(newAmount);
            this.owner.tableModel.setValueAt(AmountFormatter.format(newAmount), row, column);
            frame.setVisible(false);
            return;
          }
        }
        if (mode.equals(labels[3]))
          newAmount = element.getAmount() - enteredAmount;
        element.setAmount(newAmount);
        this.owner.tableModel.setValueAt(AmountFormatter.format(newAmount), row, column);
        frame.setVisible(false);
      });
      buttonPanel.setLayout(new MigLayout("", labels[14], labels[4]));
      buttonPanel.add(okButton, labels[7]);
      JButton cancelButton = new JButton(labels[26]);
      // OK and Cancel only hide the frame, while the title bar close button disposes it because of
      // the close operation set below.
      cancelButton.addActionListener((actionEvent) -> {
        frame.setVisible(false);
      });
      buttonPanel.add(cancelButton, labels[17]);
      frame.setAlwaysOnTop(true);
      // The 450 by 200 size is kept, but setLocationRelativeTo(null) then replaces the position by
      // centering the window on screen.
      frame.setBounds(100, 100, 450, 200);
      frame.add(contentPanel);
      frame.setLocationRelativeTo(null);
      frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      frame.setVisible(true);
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
