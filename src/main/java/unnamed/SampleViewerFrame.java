/*
 * Shows the elements of one track in a table inside an always-on-top frame that has a label, a
 * scrolling table and two buttons. The static initializer fills the strings table before any
 * instance exists, and the constructor reads titles, column names and MigLayout constraints from
 * it by index. The constructor builds nested MigLayout panels and fills a HeaderTableModel with
 * one row per element of the track. It then shows that model through a RecordTable. Workspace,
 * layers and tracks are exposed through getters, and getItems needs a non-null workspace.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class SampleViewerFrame
    extends JFrame
    implements KeyHandler, MouseListener {

  private JPanel contentPanel;
  private JTextField searchField;
  private JTable table;
  private Project workspace = null;
  private Detail track = null;
  private DefaultTableModel tableModel;
  private HashMap<String, Layer> layers = new HashMap<>();
  private HashMap<String, Detail> tracks;

  /**
   * Static and shared by every frame; the constructor reads it once to decide how its element loop
   * starts.
   */
  private static String sharedValue;
  
  /**
   * Filled once by the static initializer below with 23 entries, and indexed directly by the
   * constructor.
   */
  private static final String[] strings;

  // Decodes the string table: each part is XOR-ed with a key and a
  // position-dependent mask; two packed sources are read in turn.
  static {
    // Sized for the 23 entries that the constructor indexes, from 0 to 22.
    String[] ss = new String[23];
    int count = 0;
    String string = "";
    int length = "".length();
    setSharedValue(null);
    // Length of the first part; after each part, the char right after it gives the next part's
    // length.
    char partLength = 25;
    int offset = -1;

    outer:
    while(true) {
      int key = 96;
      String part = string.substring(++offset, offset + partLength);
      // Stage -1 reads the first source with key 96; after that source ends, stage 0 reads the
      // second source with key 53.
      int stage = -1;

      while(true) {
        char[] chars = part.toCharArray();
        int pos = 0;

        do {
          int mask;
          switch (pos % 7) {
          case 0:
            mask = 115;
            break;
          case 1:
            mask = 97;
            break;
          case 2:
            mask = 35;
            break;
          case 3:
            mask = 83;
            break;
          case 4:
            mask = 15;
            break;
          case 5:
            mask = 8;
            break;
          default:
            mask = 22;
            break;
          }

          // Each char is XOR-ed with the part key combined with one of seven masks, cycled by
          // position within the part.
          chars[pos] = (char)(chars[pos] ^ (key ^ mask));
          pos++;
        } while (pos < chars.length);

        String value = new String(chars).intern();

        switch (stage) {
        case 0:
          ss[count++] = value;

          if ((offset += partLength) < length) {
            partLength = string.charAt(offset);
            break;
          }

          // Publishes the table only after the second source is used up, which ends the outer
          // loop.
          strings = ss;
          break outer;

        default:
          ss[count++] = value;

          if ((offset += partLength) < length) {
            partLength = string.charAt(offset);
            continue outer;
          }

          // The first source is used up, so the offset and length are reset to read the second
          // source.
          string = "";
          length = "".length();
          partLength = 13;
          offset = -1;
          break;
        }

        key = 53;
        part = string.substring(++offset, offset + partLength);
        stage = 0;
      }
    }
  }

  /**
   * Launch the application.
   */
  public static void main(String[] args) {
    EventQueue.invokeLater(new LauncherTask());
  }

  public Project getWorkspace() {
    return workspace;
  }

  public void setWorkspace(Project workspace) {
    this.workspace = workspace;
  }

  public HashMap<String, Layer> getLayers() {
    return layers;
  }

  public HashMap<String, Detail> getTracks() {
    return tracks;
  }

  public ArrayList<Category> getItems() {
    return workspace.getCategories();
  }

  /**
   * Create the frame.
   */
  public SampleViewerFrame(Project workspace, Detail track) {
    // Read before any row is built; only its null-ness matters here.
    String ss = getSharedValue();
    tracks = new HashMap<>();

    setTitle(strings[13]);
    setAlwaysOnTop(true);
    setBounds(100, 100, 450, 300);
    contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(contentPanel);
    contentPanel.setLayout(new MigLayout(
        "",
        strings[17],
        strings[16]));

    // The listener receives the constructor argument directly, before this.workspace is assigned
    // below.
    addWindowFocusListener(
        new DetailWindowFocusListener(this, workspace));

    final JPanel topPanel = new JPanel();
    contentPanel.add(topPanel, strings[5]);
    topPanel.setLayout(new MigLayout(
        "",
        strings[6],
        strings[18]));

    this.workspace = workspace;
    this.track = track;
    // The track must be non-null, because its name is read here.
    JLabel trackLabel = new JLabel(this.track.getName());
    topPanel.add(trackLabel, strings[19]);

    JScrollPane centerPanel = new JScrollPane();
    contentPanel.add(centerPanel, strings[21]);
    // Replaces the EmptyBorder set above with an etched, titled border.
    contentPanel.setBorder(
        new TitledBorder(
            new EtchedBorder(
                EtchedBorder.LOWERED,
                Color.DARK_GRAY,
                null),
            "",
            TitledBorder.CENTER,
            TitledBorder.TOP,
            null, null));

    final Object[] columns = new Object[] {
        strings[1],
        strings[4],
        strings[8],
        strings[12],
        strings[10],
        strings[7],
        strings[14],
        strings[15] };

    // Starts with no data rows and the eight column headers; rows are appended in the loop below.
    tableModel = new HeaderTableModel(this, null, columns);

    table = new RecordTable(this, tableModel);

    Iterator<Element4> e = this.track.getElements().iterator();
    // With a shared value set, the first element is read without a hasNext() check.
    boolean skipCheck = ss != null;
    while (skipCheck || e.hasNext()) {
      skipCheck = false;
      Element4 item = e.next();
      int seq = item.getIndex();
      double x = item.getPosition().x;
      double y = item.getPosition().y;
      double z = item.getPosition().z;
      // Converts radians to degrees, so an angle of Math.PI is shown as 180.0.
      double th = item.getAngle() * 180.0 / Math.PI;
      String axis = item.getAxis();
      long amount = item.getAmount();
      String comment = item.getComment();

      // Values follow the order of the eight column headers, with the amount passed through
      // AmountFormatter as text.
      Object[] data = new Object[] {
        seq, x, y, z, th, axis, AmountFormatter
        .format(amount), comment };

      tableModel.addRow(data);
    }

    // Shown only after every row has been added.
    centerPanel.setViewportView(table);

    table.addMouseListener(new IdleMouseListener(this));

    JPanel buttonPanel = new JPanel();
    contentPanel.add(buttonPanel, strings[22]);

    JButton saveButton = new JButton(strings[2]);
    // Saving and cancelling both just hide the frame without disposing of it, so it can be shown
    // again.
    saveButton.addActionListener(event -> {
      setVisible(false);
    });

    buttonPanel.setLayout(new MigLayout(
        "",
        strings[20],
        strings[9]));
    buttonPanel.add(saveButton, strings[0]);

    JButton cancelButton = new JButton(strings[3]);
    cancelButton.addActionListener(event -> {
      setVisible(false);
    });

    buttonPanel.add(cancelButton, strings[11]);
  }

  @Override
  public boolean handleKeyEvent(KeyEvent e) {
    switch (e.getKeyCode()) {
    case KeyEvent.VK_CONTROL:
      return true;
    }

    return true;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
  }

  @Override
  public void mouseReleased(MouseEvent e) {
  }

  public static void setSharedValue(String sharedValue) {
    SampleViewerFrame.sharedValue = sharedValue;
  }

  public static String getSharedValue() {
    return sharedValue;
  }

}
