package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog for entering a key, either typed in or queried from a server.
 */
public class KeyEntryDialog extends JDialog {
  private static final long serialVersionUID = 1L;
  
  public int getResult() {
    return result;
  }
  public String getEnteredKey() {
    return enteredKey;
  }
  
  private KeyMode selectedMode = null;
  /** 0 when confirmed, 2 when cancelled */
  private int result = 2;
  private String enteredKey = "";
  
  /** Field for typing the key */
  JTextField keyInput;
  
  /** Choose the way to enter the key */
  private JPanel modePanel;
  /** Summary panel at the top of the dialog */
  private LogPanel summaryPanel;
  /** Ok and cancel buttons */
  private JPanel buttonPanel;
  private JPanel formPanel;
  /** pane with the enter key form */
  private JPanel enterKeyPanel;
  /** pane with the query server form */
  private JPanel queryServerPanel;
  /** Mode selection widget */
  private JComboBox<KeyMode> modeBox;
  /** Ok button */
  JButton okButton;
  private JTextField hostField;
  private JTextField portField;
  
  public KeyEntryDialog(Window parent) {
    super(parent, Dialog.ModalityType.APPLICATION_MODAL);
    initDialog(parent);
    initContent();
    refreshFields();
  }
  
  private void initDialog(Window parent) {
    setResizable(false);
    KeyStroke strgPQ = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    JRootPane root = getRootPane();
    root.registerKeyboardAction(cancelListener, strgPQ, JComponent.WHEN_IN_FOCUSED_WINDOW);
    BufferedImage li = IconLoader.loadImage(strings[21]);
    if(li != null)
      setIconImage(li);
    addWindowListener(new DialogWindowListener(this));
    setTitle(Messages.get(strings[29]));
    setSize(509, 339);
    getContentPane().setLayout(new MigLayout("", strings[47], strings[12]));
    summaryPanel = new LogPanel();
    getContentPane().add(summaryPanel, strings[36]);
    setLocationRelativeTo(parent);
    pack();
  }
  
  private void initContent() {
    formPanel = new JPanel();
    formPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    getContentPane().add(formPanel, strings[48]);
    formPanel.setLayout(new MigLayout("", strings[18], strings[25]));
    initModePanel();
    initButtonPanel();
    getContentPane().add(buttonPanel, strings[46]);
    
    JRootPane root = getRootPane();
    root.setDefaultButton(okButton);
  }
  
  private void initModePanel() {
    modePanel = new JPanel();
    formPanel.add(modePanel, strings[23]);
    modePanel.setLayout(new MigLayout(strings[44], strings[7], strings[8]));
    
    JLabel labelModeSelect = new JLabel(Messages.get(strings[55]));
    modePanel.add(labelModeSelect, strings[28]);
    
    modeBox = new JComboBox<KeyMode>();
    modeBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectedMode = (KeyMode) modeBox.getSelectedItem();
        refreshFields();
      }
    });
    modeBox.setModel(new DefaultComboBoxModel<KeyMode>(KeyMode.values()));
    modePanel.add(modeBox, strings[5]);
    
    initEnterKeyPanel();
    formPanel.add(enterKeyPanel, strings[34]);
    initQueryPanel();
    formPanel.add(queryServerPanel, strings[6]);
  }
  
  private void initEnterKeyPanel() {
    enterKeyPanel = new JPanel();
    enterKeyPanel.setLayout(new MigLayout("", strings[38], strings[41]));
    JLabel labelKey = new JLabel(Messages.get(strings[57]));
    enterKeyPanel.add(labelKey, strings[53]);
    
    keyInput = new JTextField();
    keyInput.addFocusListener(new FocusHandler(this));
    keyInput.getDocument().addDocumentListener(new KeyDocumentListener(this));
    keyInput.setHorizontalAlignment(SwingConstants.CENTER);
    keyInput.setText(strings[19]);
    keyInput.setFont(new Font(strings[26], Font.PLAIN, 11));
    enterKeyPanel.add(keyInput, strings[4]);
    keyInput.setColumns(10);
  }
  
  private void initQueryPanel() {
    queryServerPanel = new JPanel();
    queryServerPanel.setLayout(new MigLayout("", strings[45], strings[30]));
    
    JLabel labelServer = new JLabel(Messages.get(strings[52]));
    queryServerPanel.add(labelServer, strings[20]);
    
    hostField = new JTextField();
    queryServerPanel.add(hostField, strings[15]);
    hostField.setColumns(10);
    
    JLabel labelPort = new JLabel(strings[51]);
    queryServerPanel.add(labelPort, strings[42]);
    
    portField = new JTextField();
    portField.setHorizontalAlignment(SwingConstants.CENTER);
    portField.setText(strings[50]);
    portField.setColumns(10);
    queryServerPanel.add(portField, strings[54]);
    
    JLabel labelCommunication = new JLabel(Messages.get(strings[9]));
    queryServerPanel.add(labelCommunication, strings[11]);
    
    JLabel labelPass = new JLabel(Messages.get(strings[31]));
    queryServerPanel.add(labelPass, strings[32]);
    
    JComboBox passwordBox = new JComboBox();
    queryServerPanel.add(passwordBox, strings[40]);
    
    JLabel labelAction = new JLabel(Messages.get(strings[58]));
    queryServerPanel.add(labelAction, strings[10]);
    
    JComboBox loadBox = new JComboBox();
    queryServerPanel.add(loadBox, strings[1]);
  }
  
  private void initButtonPanel() {
    buttonPanel = new JPanel();
    buttonPanel.setBorder(null);
    buttonPanel.setLayout(new MigLayout(strings[49], strings[27], strings[35]));
    
    JPanel panel = new JPanel();
    buttonPanel.add(panel, strings[13]);
    panel.setLayout(new MigLayout(strings[49], strings[22], strings[14]));
    
    final String MP_KEY = strings[39];
    
    JButton cancelButton = new JButton(Messages.get(strings[24]));
    cancelButton.setActionCommand(strings[0]);
    cancelButton.setIcon(IconLoader.loadIcon(MP_KEY, strings[33], 16));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        cancel();
      }
    });
    panel.add(cancelButton, strings[2]);
    
    okButton = new JButton(Messages.get(strings[37]));
    okButton.setFont(new Font(strings[17], Font.BOLD, 11));
    okButton.setActionCommand(strings[3]);
    okButton.setIcon(IconLoader.loadIcon(MP_KEY, strings[16], 16));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        confirm();
      }
    });
    panel.add(okButton, strings[56]);
  }
  
  private void refreshFields() {
    enterKeyPanel.setVisible(false);
    queryServerPanel.setVisible(false);
    Environment.loadData();
    modePanel.setVisible(true);
    if(selectedMode == null)
      selectedMode = (KeyMode) modeBox.getSelectedItem();
    okButton.setEnabled(false);
    enterKeyPanel.setVisible(selectedMode == KeyMode.ENTER_KEY);
    queryServerPanel.setVisible(selectedMode == KeyMode.QUERY_SERVER);
    if(selectedMode == KeyMode.QUERY_SERVER) {
      for(Component c: queryServerPanel.getComponents())
        c.setEnabled(false);
    } 
    pack();
  }
  
  private void confirm() {
    result = 0;
    setVisible(false);
    if(selectedMode == KeyMode.ENTER_KEY)
      enteredKey = keyInput.getText();
  }
  
  final void cancel() {
    result = 2;
    setVisible(false);
  }
  
  ActionListener cancelListener = new ActionListener() {
    @Override
    public void actionPerformed(final ActionEvent arg0) {
      cancel();
    }
  };

  private static final String label;
  
  private static final String[] strings;
  static {
    // Each data string holds length-prefixed chunks; every char is xor-ed with a key and a 7-step mask
    String[] s = new String[59];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0006';
    int pos = -1;
    int key = 63;
    boolean lastPart = false;
    while (true) {
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 34;
            break;
          case 1:
            mask = 10;
            break;
          case 2:
            mask = 89;
            break;
          case 3:
            mask = 101;
            break;
          case 4:
            mask = 73;
            break;
          case 5:
            mask = 82;
            break;
          default:
            mask = 110;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      s[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastPart)
        break;
      data = "";
      dataLength = data.length();
      chunkLength = ')';
      pos = -1;
      key = 95;
      lastPart = true;
    }
    strings = s;
    label = s[43];
  }
}
