/*
 * An undecorated frame that keeps its AppContext2, is made visible, and is then centred on screen
 * with the given title and icon.
 */
package unnamed;

import java.awt.Image;

import javax.swing.JFrame;

class SplashFrame extends JFrame
{
    final AppContext2 splashController;

    SplashFrame(AppContext2 controller, String title, Image icon)
    {
        super(title);
        splashController = controller;
        setUndecorated(true);
        setVisible(true);
        setLocationRelativeTo(null);
        this.setIconImage(icon);
    }
}
