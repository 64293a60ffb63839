package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JOptionPane;

/**
 * The context of an application window with a document view: besides what every {@link AppContext} holds, the
 * display settings of the view (scale, effect size and level, colour), the render settings, the window's controller
 * and its import model.
 */
public class AppContext2 extends AppContext {

	private final ImportModel importModel = new ImportModel();
	private final HoverManager hoverManager = new HoverManager();
	private final ProjectContext projectContext = new ProjectContext();
	private AppController controller;
	private ContentDockable contentDockable;
	private double scale = 1.0;
	private final double[] scales = {1.0, 1.0, 1.0, 1.0};
	private double size = 1.0;
	private float effectLevel = 1.0f;
	private boolean effectEnabled = true;
	private Color color = Color.WHITE;

	/** The current context if it is an {@code AppContext2}, else null. */
	public static AppContext2 getInstance() {
		AppContext context = AppContext.getInstance();
		return context instanceof AppContext2 ? (AppContext2) context : null;
	}

	/** Visits every live {@code AppContext2}. */
	public static void forEachContext(Consumer<AppContext2> action) {
		forEachInstance(context -> {
			if (context instanceof AppContext2) {
				action.accept((AppContext2) context);
			}
		});
	}

	/** The view of a context: the component that shows it. */
	public interface View {
		Component getComponent();
	}

	/** The stage of this context: initialized once its window is there. */
	public LifecycleState getLifecycle() {
		return getMainFrame() == null ? LifecycleState.CREATED : LifecycleState.INITIALIZED;
	}

	/** The view of this context: its window. */
	public View getView() {
		return this::getMainFrame;
	}

	/** Takes a visited item (a document panel) into this context. */
	public void visit(Object item) {
		register(item);
	}

	@Override
	public AppController getController() {
		return controller;
	}

	/** The controller, which keeps the windows of this context. */
	public AppController getWindows() {
		return controller;
	}

	protected void setController(AppController controller) {
		this.controller = controller;
	}

	public Workspace getWorkspace() {
		return Workspace.getInstance();
	}

	/**
	 * Moves the content of a group into a new group named {@code name} under {@code parent}. With {@code collapsed}
	 * the attachments of the group and of all groups below it go straight into the new group; else the child groups
	 * move as they are.
	 *
	 * @param notify whether the new group is marked changed
	 * @param done run when the content has moved; null for nothing
	 * @return the new group
	 */
	public Bone transfer(Container2 container, Container2 parent, boolean collapsed, String name, boolean notify,
			Runnable done) {
		Bone target = Container2.create(null, null, this, name, null, null, parent, false, false).getBone();
		moveContent(container.getBone(), target, collapsed);
		target.notifyChange(ChangeType.STRUCTURE_MODIFIED, notify);
		if (done != null) {
			done.run();
		}
		return target;
	}

	private static void moveContent(Bone source, Bone target, boolean collapsed) {
		for (Attachment attachment : new ArrayList<>(source.getAttachments())) {
			source.getAttachments().remove(attachment);
			target.addElement(attachment);
		}
		for (Bone child : new ArrayList<>(source.getBones())) {
			if (collapsed) {
				moveContent(child, target, true);
			} else {
				target.addBone(child);
			}
		}
	}

	public ImportModel getImportModel() {
		return importModel;
	}

	/** The tree of the project folder that this context shows. */
	public ProjectContext getProjectContext() {
		return projectContext;
	}

	/** Shows the folder as the project tree; the folder's path as text. */
	public String loadProject(Path folder) {
		projectContext.load(folder);
		return folder.toString();
	}

	/** The session whose selection the views of this context share. */
	public ActiveSession getSource() {
		return ActiveSession.getInstance();
	}

	/** The layouts of the window's panels and progress dialogs. */
	public Layouts getLayouts() {
		return Layouts.getInstance();
	}

	/** The hover pop-up of the message cards. */
	public HoverManager getHoverManager() {
		return hoverManager;
	}

	/** The view and render values of this context (the same map as {@link #getProperties()}). */
	public ActionLog getActionLog() {
		return getProperties();
	}

	/** The queries (views) that are registered with this context. */
	public List<Query> getQueries() {
		List<Query> queries = new ArrayList<>();
		for (Object panel : panels) {
			if (panel instanceof Query) {
				queries.add((Query) panel);
			}
		}
		return queries;
	}

	/** The export of the current camera model's files, when it has an export folder; else null. */
	public ExportHandler getExportHandler() {
		CameraModel camera = AppContext3.getInstance().getCamera();
		if (camera == null || !Files.isDirectory(PathSanitizer.getInstance().getExportDirectory(camera))) {
			return null;
		}
		return new ExportHandler(camera);
	}

	/** The viewers attached to this context, or null while there is none. */
	public SceneView getSceneView() {
		List<Viewer> viewers = new ArrayList<>();
		for (Object panel : panels) {
			if (panel instanceof Viewer) {
				viewers.add((Viewer) panel);
			}
		}
		return viewers.isEmpty() ? null : new SceneView(viewers);
	}

	/** How much the machine can show: the 3D views need more than {@link SizeLevel#VERY_LOW}. */
	public SizeLevel getQuality() {
		return SizeLevel.detect();
	}

	/** Shows a message over {@code parent}: the subject as title, the content and its details. */
	public void showMessage(Component parent, Messages subject, Messages content, String details) {
		String text = content == null ? "" : content.toString();
		if (details != null && !details.isEmpty()) {
			text = text + "\n" + details;
		}
		JOptionPane.showMessageDialog(parent, text, subject == null ? "" : subject.toString(),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Runs a remote command that no handler took: this context knows none, so it logs the command and answers
	 * false.
	 */
	public boolean execute(Map<String, String> args, ActionLog log) {
		Log.logger.info("command not handled: {}", args);
		return false;
	}

	/**
	 * Opens an element for editing: selects it, if asked, and gives the station it is seen from.
	 *
	 * @param station the station to see it from; null takes the one shown last
	 * @param newView whether a view of its own is asked for (the views of this build show it in place)
	 */
	public DragState openEditor(Attachment element, DragState station, boolean select, boolean newView) {
		if (select) {
			ActiveSession.getInstance().select(element);
		}
		return station != null ? station : AppContext3.getInstance().getLatestItem(true);
	}

	/** Shows the current document from the station: the view takes it and looks at its position. */
	public void applyState(DragState station, boolean animate, boolean keepDirection) {
		DocumentModel document = DocumentModel.getCurrent();
		if (document != null) {
			document.setDragState(station);
			document.getCanvas().moveTo(document.getCanvas().getTarget(null), null, station.getPosition(), null, animate,
					keepDirection);
		}
	}

	/** Shows the progress of a task that reports to this context in the context's progress panel. */
	public void onNotice(Task task) {
		task.addPropertyChangeListener(getProgressPanel());
	}

	/** The dockable area of this context's window that shows its content panel. */
	public synchronized ContentDockable getContentDockable() {
		if (contentDockable == null) {
			contentDockable = new ContentDockable();
		}
		return contentDockable;
	}

	/** Draws the views of this context again. */
	public void refresh() {
		for (Query query : getQueries()) {
			query.repaint();
		}
		if (getMainFrame() != null) {
			getMainFrame().repaint();
		}
	}

	// ---- display settings

	/** @param userAction true when the user changed it, so that the views follow at once */
	public void setScale(double scale, boolean userAction) {
		this.scale = scale;
		changed(userAction);
	}

	public void setScaleOne(double scale, boolean userAction) {
		setScaleAt(0, scale, userAction);
	}

	public void setScaleTwo(double scale, boolean userAction) {
		setScaleAt(1, scale, userAction);
	}

	public void setScaleThree(double scale, boolean userAction) {
		setScaleAt(2, scale, userAction);
	}

	public void setScaleFour(double scale, boolean userAction) {
		setScaleAt(3, scale, userAction);
	}

	private void setScaleAt(int index, double value, boolean userAction) {
		scales[index] = value;
		changed(userAction);
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size, boolean userAction) {
		this.size = size;
		changed(userAction);
	}

	/** The effect level, from 0 to 1. */
	public float getLevel() {
		return effectLevel;
	}

	public void setLevel(float level, boolean userAction) {
		this.effectLevel = level;
		changed(userAction);
	}

	public boolean isEnabled() {
		return effectEnabled;
	}

	/** @param enabled 1 switches the effect on, 0 off */
	public void setEnabled(int enabled, boolean userAction) {
		this.effectEnabled = enabled != 0;
		changed(userAction);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color, boolean userAction) {
		this.color = color;
		changed(userAction);
	}

	private void changed(boolean userAction) {
		if (userAction) {
			refresh();
		}
	}

	// ---- render settings: the window's controller keeps them, where the settings panels read them

	public void setLevel(int level) {
		controller.level = level;
	}

	public void setPeriod(Integer period) {
		controller.period = period == null ? 0 : period;
	}

	public void setFlagEnabled(boolean enabled) {
		controller.flagEnabled = enabled;
	}

	public void setToggleEnabled(boolean enabled) {
		controller.toggleEnabled = enabled;
	}
}
