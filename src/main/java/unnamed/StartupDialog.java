/*
 * A borderless startup window that shows product, version, source, destination, language and build
 * details, then reports progress through a status label and a progress bar using the
 * ProgressReporter methods. The constructor builds nested MigLayout panels whose layout
 * constraints, font names and texts come from the strings table. The static initializer fills that
 * table when the class loads, so it is ready before any instance exists. A null LaunchInfo, or an
 * IllegalArgumentException or SecurityException raised while building, ends the process.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class StartupDialog extends JFrame implements ProgressReporter, KeyHandler
{
    private static final long serialVersionUID = 1L;
    private InstallContext manager;
    static ResourceLocator resources;
    static boolean ready;
    private ProgressPanel progress;
    private JLabel statusLabel;
    /**
     * Static, and reset to null by each constructor, so no origin from an earlier dialog carries
     * over.
     */
    static Point dragOrigin;
    @Override
    public void setStatus(String status)
    {

        // The trailing space means the label never receives a zero-length text.
        statusLabel.setText(status + " ");
    }

    @Override
    public void setProgress(double value)
    {
        int maximum = progress.getProgressBar().getMaximum();
        int minimum = progress.getProgressBar().getMinimum();
        // The value is a fraction mapped linearly onto the bar's range: with minimum 0 and maximum
        // 100, 0.25 gives 0 + 100 * 0.25 = 25. The int cast truncates toward zero, so 0.999 gives
        // 99.
        progress.getProgressBar().setValue((int) (minimum + (maximum - minimum) * value));
    }

    @Override
    public void dismiss()
    {
        // The window is only hidden, not disposed, so it can be shown again.
        setVisible(false);
    }

    public StartupDialog(InstallContext manager, String title, LaunchInfo info)
    {
        try
        {
            this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl()));
            this.manager = manager;
            final Container contentPane = getContentPane();
            // Unlike AppWindow, closing this frame ends the whole JVM.
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            setTitle(title);
            setUndecorated(true);
            dragOrigin = (null);
            addMouseListener(new MousePressHandler(this));
            addMouseMotionListener(new MouseDragHandler(this));
            getContentPane().setLayout(new MigLayout("", strings[34], strings[32]));
            final JPanel uiPanel = new JPanel();
            uiPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            uiPanel.setBackground(UIManager.getColor(strings[48]));
            contentPane.add(uiPanel, strings[13]);
            uiPanel.setLayout(new MigLayout("", strings[6], strings[10]));
            final JPanel renderer = new JPanel();

            try
            {
                uiPanel.add(renderer, strings[15]);
                renderer.setLayout(new MigLayout("", strings[11], strings[1]));

                // The null check on info comes after the first panels are built. A null value logs
                // an error and exits with status 1 before any method of info is called.
                if (info == null)
                {
                    Log.logger.error(strings[20]);
                    System.exit(1);
                }
            }
            catch (IllegalArgumentException throwable)
            {
                // passThrough returns its argument unchanged, so the same exception is rethrown to
                // the outer handler, which logs it and exits with status 0.
                throw passThrough(throwable);
            }

            final JLabel titleText = new JLabel(info.getTitle());
            renderer.add(titleText, strings[14]);
            titleText.setHorizontalAlignment(JLabel.CENTER);
            titleText.setFont(new Font(strings[21], Font.BOLD, 14));
            JLabel version = new JLabel(info.getProductName() + strings[46] + info.getVersion());
            renderer.add(version, strings[8]);
            version.setHorizontalAlignment(JLabel.CENTER);
            version.setFont(new Font(strings[23], Font.BOLD, 14));
            JLabel buildInfo = new JLabel(Messages2.translate(strings[37]) + strings[19] + info.getVersion());
            renderer.add(buildInfo, strings[27]);
            buildInfo.setHorizontalAlignment(JLabel.CENTER);
            buildInfo.setFont(new Font(strings[23], Font.BOLD, 14));
            JPanel centerPanel = new JPanel();
            uiPanel.add(centerPanel, strings[4]);
            centerPanel.setLayout(new MigLayout("", strings[0], strings[12]));
            JLabel productNameLabel = new JLabel(Messages2.translate(strings[25]));
            centerPanel.add(productNameLabel, strings[44]);
            productNameLabel.setFont(new Font(strings[39], Font.PLAIN, 10));
            JLabel productDescription = new JLabel(manager.getDescription());
            centerPanel.add(productDescription, strings[22]);
            productDescription.setFont(new Font(strings[26], Font.PLAIN, 10));
            JLabel sourceLabel = new JLabel(Messages2.translate(strings[38]));
            centerPanel.add(sourceLabel, strings[40]);
            sourceLabel.setFont(new Font(strings[26], Font.PLAIN, 10));
            {
                JLabel sourceUrl = new JLabel(info.getSource());
                centerPanel.add(sourceUrl, strings[28]);
                sourceUrl.setToolTipText(sourceUrl.getText());
                sourceUrl.setFont(new Font(strings[26], Font.PLAIN, 10));
                // Long value labels are capped at 430 by 20 pixels, and their full text is also
                // put in the tooltip.
                sourceUrl.setMaximumSize(new Dimension(430, 20));
                FieldBinder.bind(this, sourceUrl, info.getSourceUrl());
            }
            JLabel destinationLabel = new JLabel(Messages2.translate(strings[45]));
            centerPanel.add(destinationLabel, strings[17]);
            destinationLabel.setFont(new Font(strings[26], Font.PLAIN, 10));
            // The destination is resolved once, then used for both the label text and the binding
            // below.
            Path destinationPath = this.manager.resolvePath(info, false);
            JLabel destinationPathLabel = new JLabel(destinationPath.toString());
            centerPanel.add(destinationPathLabel, strings[42]);
            destinationPathLabel.setToolTipText(destinationPathLabel.getText());
            destinationPathLabel.setFont(new Font(strings[26], Font.PLAIN, 10));
            destinationPathLabel.setMaximumSize(new Dimension(430, 20));
            FieldBinder.bind(this, destinationPathLabel, destinationPath);
            final JPanel footerPanel = new JPanel();
            footerPanel.setBorder(null);
            getContentPane().add(footerPanel, strings[3]);
            footerPanel.setLayout(new MigLayout("", strings[9], strings[33]));
            final JLabel logoLabel = new JLabel("");
            logoLabel.setIcon(ResourceLocator.getIcon(false));
            footerPanel.add(logoLabel, strings[18]);
            Locale defaultLocale = Messages2.currentLocale();
            // Passing the same locale shows the language name in that language; a German default
            // locale shows "Deutsch".
            String languageName = defaultLocale.getDisplayLanguage(defaultLocale);
            JLabel languageLabel = new JLabel();
            languageLabel.setText(languageName);
            languageLabel.setHorizontalAlignment(JLabel.LEFT);
            languageLabel.setFont(new Font(strings[23], Font.ITALIC, 9));
            footerPanel.add(languageLabel, strings[7]);
            JLabel kioskStateLabel = new JLabel();
            // The footer text joins the settings state label, the build info and the build date,
            // each separated by strings[36]. When CheckItem.SafeMode is enabled, one more
            // translated part is appended after strings[29].
            String vmInfoText = Messages.format(strings[43])
                                + this.manager.getSettings().getState().getLabel()
                                + strings[36] + BuildInfo.getBuildInfo()
                                + strings[36] + BuildInfo.getBuildDate();

            if (CheckItem.SafeMode.isEnabled())
            {
                vmInfoText = vmInfoText + strings[29] + Messages.format(strings[47]) + "";
            }

            kioskStateLabel.setText(vmInfoText);
            kioskStateLabel.setHorizontalAlignment(JLabel.RIGHT);
            kioskStateLabel.setFont(new Font(strings[23], Font.ITALIC, 9));
            footerPanel.add(kioskStateLabel, strings[30]);
            JPanel statusPanel = new JPanel();
            getContentPane().add(statusPanel, strings[5]);
            statusPanel.setLayout(new MigLayout(strings[16], strings[2], strings[35]));
            this.statusLabel = new JLabel(strings[31]);
            this.statusLabel.setFont(new Font(strings[26], Font.ITALIC, 10));
            statusPanel.add(this.statusLabel, strings[49]);
            progress = new ProgressPanel();
            progress.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            progress.getProgressBar().setBounds(10, 260, 348, 18);
            statusPanel.add(progress.getProgressBar(), strings[41]);
            // pack() then replaces this fixed size with the layout's preferred size. The centring
            // call must come after pack so it uses the final size.
            setSize(508, 375);
            pack();
            setLocationRelativeTo(null);

            // In touch screen mode, keep the window above all other windows.
            if (CheckItem.TOUCH_SCREEN.isEnabled())
            {
                setAlwaysOnTop(true);
                toFront();
            }
        }
        catch (IllegalArgumentException | SecurityException ex)
        {
            Log.logger.error(ex.getMessage());
            Log.logger.info(strings[24]);
            // Both caught exception types log their message and end the process with status 0, the
            // same as a normal exit.
            System.exit(0);
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent e)
    {
        // Every key event is reported as handled without being inspected.
        return true;
    }

    /**
     * Fifty entries filled by the static initializer; the constructor reads indices 0 through 49.
     */
    private static final String[] strings;

    // Decodes the encoded string constants, stored as length-prefixed segments
    static
    {
        String[] decoded = new String[50];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first segment's length is fixed at 19. Each later length is read from the character
        // just after the previous segment.
        int segmentLength = '\u0013';
        int position = -1;
        int key = 41;
        boolean lastPart = false;
        while (true)
        {
            // position starts at -1 so the first increment lands on 0. After that, the increment
            // steps over the length character. For example, the first segment is taken from 0 to
            // 19, position becomes 19, the length is read at 19, and the next segment starts at
            // 20.
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                // Each character is XORed with the current key XOR a mask chosen by index % 7. The
                // key is 41 for the first packed text and 87 for the second.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // count only grows, so the segments of both packed texts together must not exceed 50,
            // or this store throws ArrayIndexOutOfBoundsException.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // More segments remain while position is still inside the packed text.
            if (position < packedLength)
            {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            // When the first packed text is used up, the state is reset for a second text, with a
            // first length of 21 and key 87. lastPart stops the loop when that second text runs
            // out too.
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0015';
            position = -1;
            key = 87;
            lastPart = true;
        }
        strings = decoded;
        // Sets this class's own static ResourceLocator, which is separate from the field of the
        // same name in AppWindow.
        resources = new ResourceLocator();
    }

    /**
     * Returns the exception as given, so the caller can write throw passThrough(e).
     */
    private static IllegalArgumentException passThrough(IllegalArgumentException exception)
    {
        return exception;
    }

}
