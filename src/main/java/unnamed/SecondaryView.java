package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The window on the second screen of the machine: it shows the time of the timeline in large figures.
 */
public class SecondaryView extends JWindow {

	private static final long serialVersionUID = 1L;

	private static SecondaryView instance;

	private final JLabel time = new JLabel("", SwingConstants.CENTER);

	private SecondaryView(GraphicsDevice screen) {
		super(screen.getDefaultConfiguration());
		time.setFont(time.getFont().deriveFont(Font.BOLD, 64f));
		getContentPane().add(time, BorderLayout.CENTER);
		setBounds(screen.getDefaultConfiguration().getBounds());
	}

	/** The window, made and shown on the second screen the first time; null if the machine has one screen. */
	public static synchronized SecondaryView getInstance() {
		GraphicsDevice screen = Environment.getInstance() != null ? Environment.getInstance().getSecondaryScreen() : null;
		if (instance == null && screen != null) {
			instance = new SecondaryView(screen);
			instance.setVisible(true);
		}
		return instance;
	}

	/** Shows the time (milliseconds since the epoch). */
	public void showTime(long millis) {
		time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)));
	}
}
