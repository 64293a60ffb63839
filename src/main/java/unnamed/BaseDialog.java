package unnamed;

import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * A dialog of the main window over a part of its project: a subclass makes the content
 * ({@link #createContent()}), the base adds the buttons that {@code buttons} asks for, and routes Save, Cancel
 * (also the Escape key and closing the window) and Help to {@link #save()}, {@link #cancel()} and
 * {@link #describe()}.
 */
public abstract class BaseDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** Asks for the Save and Cancel buttons. */
	public static final byte SAVE_CANCEL = 2;
	/** Asks for the Help button. */
	public static final byte HELP = 4;

	protected final MainWindow mainWindow;
	/** The application the dialog works in. */
	protected final App2 scene;
	protected final JPanel mainPanel = new JPanel(new MigLayout("fill"));
	protected JPanel contentPanel;
	protected JButton saveButton;
	private final byte buttons;

	protected BaseDialog(String title, MainWindow mainWindow, byte buttons) {
		super(mainWindow, title);
		this.mainWindow = mainWindow;
		this.scene = mainWindow != null ? mainWindow.getSession() : null;
		this.buttons = buttons;
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		setContentPane(mainPanel);
	}

	/** Builds the content, then binds the Escape key to {@link #cancel()}; the subclass calls it once it is ready. */
	protected void initKeys() {
		createContent();
		mainPanel.registerKeyboardAction(event -> cancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** Adds the subclass's content to {@link #mainPanel} and calls {@link #finishLayout()}. */
	protected abstract void createContent();

	protected abstract void save();

	protected abstract void cancel();

	/** The help text of the dialog. */
	public abstract String describe();

	/** Adds the buttons below the content and sizes the dialog. */
	protected void finishLayout() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if ((buttons & SAVE_CANCEL) != 0) {
			saveButton = new JButton(Messages.get("Save"));
			saveButton.addActionListener(event -> save());
			buttonPanel.add(saveButton);
			getRootPane().setDefaultButton(saveButton);
			JButton cancelButton = new JButton(Messages.get("Cancel"));
			cancelButton.addActionListener(event -> cancel());
			buttonPanel.add(cancelButton);
		}
		if ((buttons & HELP) != 0) {
			JButton helpButton = new JButton(Messages.get("Help"));
			helpButton.addActionListener(event -> JOptionPane.showMessageDialog(this, describe()));
			buttonPanel.add(helpButton);
		}
		mainPanel.add(buttonPanel, "dock south");
		pack();
	}

	public MainWindow getMainWindow() {
		return mainWindow;
	}

	/** The project of the main window. */
	public Project getProject() {
		return mainWindow != null ? mainWindow.getAppModel() : null;
	}

	public App2 getAppContext() {
		return scene;
	}

	/** Lets the listener follow the changes of the scene's elements while the dialog is open. */
	protected void addSceneListener(ViewListener listener) {
		if (scene != null) {
			scene.addViewListener(listener);
		}
	}

	/** The selected element of the project's scene, as an array that is empty when nothing is selected. */
	protected Object[] getSelection() {
		Project project = getProject();
		Anchor selected = project != null ? project.getController().getSelection() : null;
		return selected != null ? new Object[] { selected } : new Object[0];
	}
}
