package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import model.PanelModel;

/**
 * A view of the application window that the docking frames place. It belongs to the window's
 * controller, keeps its place under its placeholder path, lays a toolbar out above its view and
 * offers its actions in its title bar. It counts among the controller's dockables while it is open.
 */
public abstract class DockablePanel extends DefaultDockable implements PlaceholderDockable {

	private final AppController application;
	private final Path placeholder;
	private DockStation lastStation;
	protected JToolBar toolBar;
	protected JComponent view;

	protected DockablePanel(AppController application, Path placeholder) {
		this.application = application;
		this.placeholder = placeholder;
	}

	public AppController getApplication() {
		return application;
	}

	@Override
	public Path getPlaceholder() {
		return placeholder;
	}

	/** The panel's name where it is listed; its title by default. */
	public String getLabel() {
		return getTitleText();
	}

	protected void initLayout() {
		getContentPane().setLayout(new BorderLayout());
	}

	/** Clears the content, before the toolbar and the view are laid out again. */
	protected void initContent() {
		getContentPane().removeAll();
	}

	protected JToolBar createToolBar() {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		return bar;
	}

	/** The model of the view's table. */
	protected PanelModel createModel() {
		return new PanelModel();
	}

	/** The view under the toolbar: a table of the properties, each with its value. */
	protected JComponent createView(ActionLog properties) {
		PanelModel model = createModel();
		model.show(properties);
		JTable table = new JTable(model);
		table.setTableHeader(null);
		return new JScrollPane(table);
	}

	protected void layoutComponents() {
		if (toolBar != null) {
			getContentPane().add(toolBar, BorderLayout.NORTH);
		}
		if (view != null) {
			getContentPane().add(view, BorderLayout.CENTER);
		}
	}

	/** The source of the title bar's actions, placed to the right of the other actions. */
	protected DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT));
	}

	/** Adds the actions that every panel has: help, where the panel has a help file. */
	protected void addCommonActions(DefaultDockActionSource source) {
		if (getFilePath() != null) {
			SimpleButtonAction help = new SimpleButtonAction();
			help.setText(Messages2.get("help"));
			help.addActionListener(this::showHelp);
			source.add(help);
		}
	}

	/** The panel's help file; null when it has none. */
	protected java.nio.file.Path getDefaultPath() {
		return null;
	}

	/** The file the panel's help opens; its help file by default. */
	protected java.nio.file.Path getFilePath() {
		return getDefaultPath();
	}

	/** Opens the panel's file with the desktop's program for it. */
	public void showHelp(ActionEvent event) {
		Angle.open(getFilePath());
	}

	/** Counts the panel among its controller's dockables and gives its title bar its icon. */
	protected void initDockable() {
		onOpen();
		java.nio.file.Path icon = getIconPath();
		if (icon != null) {
			setTitleIcon(IconLoader.load(String.valueOf(icon.getParent()), String.valueOf(icon.getFileName()), 16));
		}
	}

	/** Shows the panel's title again. */
	protected void updateDockable() {
		setTitleText(getTitleText());
	}

	/** Draws the panel again with its title. */
	public void onRefresh(ActionEvent event) {
		updateDockable();
		getContentPane().revalidate();
		getContentPane().repaint();
	}

	/** The application window that the panel belongs to; null while that is another kind of frame. */
	public AppWindow getMainWindow() {
		return application.getWindow();
	}

	/** Puts the panel in use: it counts among the dockables, with its title. */
	public void activate() {
		onOpen();
		updateDockable();
	}

	/** Takes the panel out of use, before it starts over. */
	public void start() {
		onClose();
	}

	/** Whether the panel can be used on this machine. */
	protected boolean isAvailable() {
		return true;
	}

	/** Whether the user may use the panel. */
	protected boolean isAllowed() {
		return true;
	}

	/** Why the panel cannot be used. */
	protected String getDisabledReason() {
		return Messages2.get("dockable.disabled");
	}

	/** The panel's icon, as folder and name; null for none. */
	protected java.nio.file.Path getIconPath() {
		return null;
	}

	/** The second line of the title; null for none. */
	public String getSubtitle() {
		return null;
	}

	/** The scene view the panel shows; null for none. */
	public Query getQuery() {
		return null;
	}

	/** The component that shows the panel's content. */
	public java.awt.Component getViewComponent() {
		return view;
	}

	/** Takes the panel out of its dock station; {@link #dock()} puts it back there. */
	public void undock() {
		DockStation parent = getDockParent();
		if (parent != null && parent.canDrag(this)) {
			lastStation = parent;
			parent.drag(this);
		}
	}

	/** Puts the panel back into the dock station it was taken out of. */
	public void dock() {
		if (getDockParent() == null && lastStation != null && lastStation.accept(this)) {
			lastStation.drop(this);
		}
	}

	public void onOpen() {
		if (!application.getDockables().contains(this)) {
			application.getDockables().add(this);
		}
	}

	public void onClose() {
		application.getDockables().remove(this);
	}
}
