package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The running operations of the main panel: the progress dialogs of long tasks are attached to it
 * while they run, placed over the main panel, and a busy bar in the main panel shows that
 * something is running.
 */
public class Layouts {

	/** The maximum size of a component that may grow without limit. */
	public static final Dimension MAXIMUM_SIZE = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);

	private static final Layouts INSTANCE = new Layouts();

	private final JProgressBar busyBar = new JProgressBar();
	private final List<ProgressDialog2> running = new ArrayList<>();
	private Component mainPanel;
	private AppContext2 model;

	private Layouts() {
		busyBar.setIndeterminate(true);
		busyBar.setVisible(false);
	}

	public static Layouts getInstance() {
		return INSTANCE;
	}

	public void setMainPanel(Component mainPanel) {
		this.mainPanel = mainPanel;
	}

	public void setModel(AppContext2 model) {
		this.model = model;
	}

	/** The busy bar to place in the main panel. */
	public Component getComponent() {
		return busyBar;
	}

	/** Registers a running operation's dialog and places it over the main panel. */
	public void attach(ProgressDialog2 dialog) {
		running.add(dialog);
		if (mainPanel != null) {
			dialog.setLocationRelativeTo(mainPanel);
		}
		busyBar.setVisible(true);
	}

	/**
	 * Ends a running operation: closes its dialog and hides the busy bar when none is left. May be
	 * called from the task's own thread.
	 */
	public void detach(ProgressDialog2 dialog) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> detach(dialog));
			return;
		}
		running.remove(dialog);
		dialog.dispose();
		busyBar.setVisible(!running.isEmpty());
	}
}
