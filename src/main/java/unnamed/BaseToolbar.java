package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Base of the tool bars of a scene view: holds the controller they act on and the size of their
 * buttons, builds the buttons in {@link #build()} and brings them up to date in
 * {@link #updateButtons()}.
 */
public abstract class BaseToolbar extends JToolBar {

	private static final long serialVersionUID = 1L;

	/** Folder of the tool bar icons. */
	private static final String ICON_FOLDER = "icons/toolbar";

	private static int[] stateArray = new int[4];

	protected final AppController controller;
	/** Runs the buttons built from the configuration (see {@link ToolHandler}). */
	protected final ToolHandler handler = new ToolHandler(this);
	/** Font of the button labels shown on touch screens. */
	protected final Font frenchLocale;
	private final int buttonSize;

	protected BaseToolbar(AppController controller, int buttonSize) {
		this.controller = controller;
		this.buttonSize = buttonSize;
		Font font = UIManager.getFont("ToolBar.font");
		this.frenchLocale = (font != null ? font : new Font(Font.SANS_SERIF, Font.PLAIN, 12)).deriveFont(Font.BOLD, 14f);
		setFloatable(false);
	}

	/** Creates the buttons. */
	public abstract boolean build();

	/** Brings the buttons up to date with the controller's state. */
	public boolean updateButtons() {
		refresh();
		return true;
	}

	/** Lays the tool bar out and paints it again. */
	public void refresh() {
		revalidate();
		repaint();
	}

	public AppController getController() {
		return controller;
	}

	public AppController getEditor() {
		return controller;
	}

	/** The main split of the controller's window. */
	public SplitPane getSplitPane() {
		return controller.getSplitPane();
	}

	public int getButtonSize() {
		return buttonSize;
	}

	public int getTileSize() {
		return buttonSize;
	}

	/** The folder of the icons of this tool bar's buttons. */
	public String getButtonContext() {
		return ICON_FOLDER;
	}

	/** Sizes a button to the button size times {@code scale} and shows or hides its tooltip. */
	protected void updateButton(AbstractButton button, double scale, boolean showTooltips) {
		int size = (int) Math.round(buttonSize * scale);
		button.setPreferredSize(new Dimension(size, size));
		if (showTooltips) {
			ToolTipManager.sharedInstance().registerComponent(button);
		} else {
			ToolTipManager.sharedInstance().unregisterComponent(button);
		}
	}

	public static int[] getStateArray() {
		return stateArray;
	}

	public static void setStateArray(int[] array) {
		stateArray = array;
	}
}
