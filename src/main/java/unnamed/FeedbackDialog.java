package unnamed;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FeedbackDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   protected final JPanel contentPanel = new JPanel();
   public String detail = "";
   protected final ButtonGroup radioGroup = new ButtonGroup();
   private JDialog dialog;

   public static void browse2(String app, String subject, String body) throws java.io.IOException, java.net.URISyntaxException {
      String formattedURI = String.format(FeedbackDialog.strings[44], app, encode(subject), encode(body));
      java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
      desktop.browse(new java.net.URI(formattedURI));
   }

   private static final String encode(String url) {
      try {
         return URLEncoder.encode(url, strings[23]).replace("", strings[11]);
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeException(e);
      }
   }

   public FeedbackDialog(JDialog owner, boolean createBug, String message, String detail, Environment appSettings2) {
      super(owner);
      setResizable(false);
      setType(Type.UTILITY);
      setTitle(Messages2.getString(strings[16]));
      dialog = this;
      setModalityType(ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      this.detail = detail;
      buildLayout(createBug, message, appSettings2);
      pack();
      this.setLocationRelativeTo(owner);
   }

   protected void buildLayout(boolean createBug, String message, Environment appSettings2) {
      setBounds(100, 100, 672, 425);
      getContentPane().setLayout(new BorderLayout());
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(contentPanel, strings[37]);
      contentPanel.setLayout(new MigLayout("", strings[54], strings[21]));
      String m = "";
      String text = Messages2.getString(strings[55]);
      if (!createBug) {
         text = Messages2.getString(strings[34]);
      }
      JLabel label = new JLabel(text);
      contentPanel.add(label, strings[60]);
      buildMainPanel(createBug, message, appSettings2);
      buildButtonPanel();
   }

   protected void buildButtonPanel() {
      JPanel buttonPane = new JPanel();
      getContentPane().add(buttonPane, strings[6]);
      JButton closeButton = new JButton(Messages2.getString(strings[35]));
      closeButton.setActionCommand(strings[0]);
      closeButton.addActionListener(e -> {
         dialog.dispose();
      });
      buttonPane.setLayout(new MigLayout("", strings[12], strings[47]));
      closeButton.setIcon(IconLoader.loadIcon(strings[52], strings[20], 16));
      buttonPane.add(closeButton, strings[36]);
      getRootPane().setDefaultButton(closeButton);
   }

   private void buildMainPanel(boolean createBug, String message, Environment appSettings2) {
      JLabel lblHowToEnter = new JLabel(Messages2.getString(strings[42]));
      contentPanel.add(lblHowToEnter, strings[56]);
      buildOptions(createBug, appSettings2);
      buildActions(createBug, message, appSettings2);
   }

   protected void buildOptions(boolean createBug, Environment appSettings2) {
      JRadioButton rdbtnClipboard = new JRadioButton(Messages2.getString(strings[24]));
      rdbtnClipboard.setSelected(true);
      radioGroup.add(rdbtnClipboard);
      contentPanel.add(rdbtnClipboard, strings[38]);
      URL url = appSettings2.getReportUrl(createBug);
      String urlStr = strings[48] + Messages2.getString(strings[26]) + strings[2] + url.getHost() + strings[40];
      JButton button = new JButton(urlStr);
      button.setVerticalAlignment(SwingConstants.TOP);
      button.addActionListener(e -> {
         openUrl(url, appSettings2.getClipboardText(createBug));
      });
      contentPanel.add(button, strings[27]);
      JLabel lblCopyme = new JLabel(Messages2.getString(strings[3]));
      contentPanel.add(lblCopyme, strings[25]);
      JLabel lblPasteWith = new JLabel(Messages2.getString(strings[7]));
      contentPanel.add(lblPasteWith, strings[1]);
      String subjectLabel = Messages2.getString(strings[29]);
      if (!createBug) {
         subjectLabel = Messages2.getString(strings[15]);
      }
      JLabel lblAsTheSubject = new JLabel(subjectLabel);
      contentPanel.add(lblAsTheSubject, strings[32]);
      JLabel lblAddYourDetails = new JLabel(Messages2.getString(strings[19]));
      contentPanel.add(lblAddYourDetails, strings[50]);
      String detailsLabel = Messages2.getString(strings[51]);
      if (!createBug) {
         detailsLabel = Messages2.getString(strings[17]);
      }
      JLabel lblFullDetailsIn = new JLabel(detailsLabel);
      contentPanel.add(lblFullDetailsIn, strings[4]);
   }

   protected void openUrl(URL url, String details) {
      java.awt.datatransfer.StringSelection stringSelection = new java.awt.datatransfer.StringSelection(details);
      java.awt.datatransfer.Clipboard clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
      clipboard.setContents(stringSelection, null);
      try {
         java.net.URI uri = (url.toURI());
         java.awt.Desktop desktop = java.awt.Desktop.isDesktopSupported() ? java.awt.Desktop.getDesktop() : null;
         if ((desktop != null) && desktop.isSupported(java.awt.Desktop.Action.BROWSE)) {
            desktop.browse(uri);
            dialog.setVisible(false);
         }
      } catch (final Exception e) {
         Log.logger.error(strings[53] + e.getMessage());
      }
   }

   protected void buildActions(boolean createBug, String message, Environment appSettings2) {
      JRadioButton rdbtnDirectly = new JRadioButton(Messages2.getString(strings[43]));
      radioGroup.add(rdbtnDirectly);
      contentPanel.add(rdbtnDirectly, strings[39]);
      JLabel lblAnEmail = new JLabel(Messages2.getString(strings[31]));
      contentPanel.add(lblAnEmail, strings[9]);
      String buttonText = Messages2.getString(strings[14]);
      if (!createBug) {
         buttonText = Messages2.getString(strings[41]);
      }
      JButton btnSendThe = new JButton(buttonText);
      btnSendThe.addActionListener(e -> {
         sendMail(createBug, message, appSettings2);
      });
      contentPanel.add(btnSendThe, strings[49]);
      JLabel lblBeforeUsing = new JLabel(Messages2.getString(strings[58]));
      contentPanel.add(lblBeforeUsing, strings[33]);
   }

   protected void sendMail(boolean createBug, String message, Environment appSettings2) {
      String[] commandLineOptions = Environment.getCommandLineOptions();
      try {
         String to = strings[30];
         String subject = null;
         if (createBug) {
            subject = String.format(Messages2.getString(strings[57]), appSettings2.getApplicationName());
            if (commandLineOptions == null) {
               subject = String.format(Messages2.getString(strings[46]), appSettings2.getApplicationName());
            }
         } else {
            subject = String.format(Messages2.getString(strings[46]), appSettings2.getApplicationName());
         }
         browse2(to, subject, buildMailBody(createBug, message, appSettings2));
      } catch (IOException e) {
         Log.logger.error(strings[10] + e.getMessage());
      } catch (URISyntaxException e) {
         Log.logger.error(strings[18] + e.getMessage());
      }
   }

   protected String buildMailBody(boolean createBug, String message, Environment appSettings2) {
      String[] commandLineOptions = Environment.getCommandLineOptions();
      String body = null;
      StringBuilder sb = new StringBuilder();
      if (createBug) {
         sb.append(String.format(Messages2.getString(strings[59]), appSettings2.getApplicationName()));
         if (commandLineOptions == null) {
            sb.append(String.format(Messages2.getString(strings[5]), appSettings2.getApplicationName()));
         }
      } else {
         sb.append(String.format(Messages2.getString(strings[5]), appSettings2.getApplicationName()));
      }
      sb.append(strings[8]);
      sb.append(strings[28]);
      sb.append(BuildInfo.getBuildInfo());
      sb.append("");
      sb.append(BuildInfo.getBuildDate());
      sb.append(strings[13]);
      sb.append(appSettings2.getSystemInfo());
      sb.append(strings[13]);
      sb.append(appSettings2.getEnvironmentInfo());
      sb.append(strings[13]);
      sb.append(strings[22]);
      sb.append(message);
      sb.append(strings[13]);
      sb.append(strings[45]);
      sb.append(detail);
      sb.append(strings[13]);
      body = sb.toString();
      return body;
   }

   // String constants, decrypted from two length-prefixed chunks and interned
   private static final String[] strings;
   static {
      String[] decoded = new String[61];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0002';
      int position = -1;
      int key = 57;
      boolean lastPart = false;
      while (true) {
         position++;
         char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 127;
                  break;
               case 1:
                  mask = 55;
                  break;
               case 2:
                  mask = 27;
                  break;
               case 3:
                  mask = 91;
                  break;
               case 4:
                  mask = 88;
                  break;
               case 5:
                  mask = 75;
                  break;
               default:
                  mask = 47;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         // switch over to the second chunk
         encoded = "";
         encodedLength = "".length();
         chunkLength = '%';
         position = -1;
         key = 72;
         lastPart = true;
      }
      strings = decoded;
   }
}
