/*
 * A main application frame that passes every action command to an AppController. It registers
 * listeners for resizing, focus and closing, and builds at most one SettingsDialog per window, on
 * first request. A static initializer sets up a warning text and a shared ResourceLocator before
 * any instance is made or bringToFront is called. The close handler added in the constructor
 * decides what a close request does, because the default close operation does nothing.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class AppWindow extends JFrame implements ActionListener, KeyListener
{
    private static final long serialVersionUID = 1L;

    static ResourceLocator resources;
    /**
     * The warning text logged by bringToFront, set once by the static initializer below.
     */
    private static final String s;

    // Decodes the encoded string constant
    static
    {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // Each character is XORed with 111 XOR one of seven masks, chosen by its position
            // modulo 7, so positions 0 and 7 share a mask; for index 9, 9 % 7 = 2 picks mask 20.
            switch (index % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (111 ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes the decoded text the canonical instance shared with any equal interned
        // string.
        s = new String(chars).intern();
        resources = new ResourceLocator();
    }

    /**
     * Switching always-on-top on and straight back off raises the frame without pinning it. The
     * method returns quietly only when this is supported and the controller's skip code is
     * nonzero; in every other case it logs the warning.
     */
    public static void bringToFront(JFrame f)
    {
        int skipCode = AppController.getSkipCode();
        if (f.isAlwaysOnTopSupported()) {
            f.setAlwaysOnTop(true);
            f.setAlwaysOnTop(false);
            if (skipCode != 0) {
                return;
            }
        }
        Log.logger.warn(s);
    }

    AppController controller;

    public AppWindow(AppController controller, String title)
    {
        // The resize adapter gets the controller as an argument because the controller field is
        // still null at this point.
        addComponentListener(new ComponentResizeAdapter(this, controller));
        addWindowFocusListener(new AppWindowFocusTracker(this));
        this.setTitle(title);
        this.controller = controller;
        addCloseHandler();
        setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl()));
        // With DO_NOTHING_ON_CLOSE, a close request leaves the frame open unless the
        // WindowCloseHandler added above acts on it.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    private SettingsDialog settingsDialog;

    /** The view settings of the window's scene, made on first use. */
    public SettingsDialog getSettingsDialog()
    {
        if (settingsDialog == null) {
            settingsDialog = new SettingsDialog(this, controller);
        }
        return settingsDialog;
    }

    /** Notes whether a dockable of the window is in use (the dock mode is 1 while it is), and the views follow. */
    public void setDockableActive(DockablePanel dockable, boolean active)
    {
        controller.setDockMode(active ? 1 : 0);
    }

    private void addCloseHandler()
    {
        addWindowListener(new WindowCloseHandler(this));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The window reads no command itself; each one goes to the controller unchanged.
        String command = e.getActionCommand();
        controller.handleCommand(command);
    }

    /**
     * The three key listener methods are empty, so key events sent to this listener have no
     * effect.
     */
    @Override
    public void keyPressed(KeyEvent e)
    {
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
    }

    @Override
    public void keyTyped(KeyEvent e)
    {
    }
}
