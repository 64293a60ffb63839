package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;

/**
 * An open document: the view that shows it, with its title, its flags (locked, grid hidden),
 * the panels it is shown in (which are told of its events) and its undo and redo history. The open documents are kept in
 * order; the active one is the current one.
 */
public class DocumentModel extends Query {

	private static final long serialVersionUID = 1L;

	private static final List<DocumentModel> ALL = new CopyOnWriteArrayList<>();

	/** A change that can be undone and redone. */
	private static final class Edit {
		final String label;
		final Runnable undo;
		final Runnable redo;

		Edit(String label, Runnable undo, Runnable redo) {
			this.label = label;
			this.undo = undo;
			this.redo = redo;
		}
	}

	private final String title;
	private final List<ViewerListener> panels = new CopyOnWriteArrayList<>();
	private final Deque<Edit> undoStack = new ArrayDeque<>();
	private final Deque<Edit> redoStack = new ArrayDeque<>();
	private boolean locked;
	private boolean gridHidden;
	private boolean modified;

	/** How the document is displayed. */
	public Mode displayMode;

	/** Opens a document; it is kept until it is released. */
	public DocumentModel(AppContext appContext, String title, ViewMode viewMode) {
		super(appContext, true, true, viewMode);
		this.title = title;
		setViewTitle(title);
		ALL.add(this);
	}

	/** The open documents, in the order they were opened. */
	public static List<DocumentModel> getAll() {
		return ALL;
	}

	/** The active document; the last opened one when none is active; null when none is open. */
	public static DocumentModel getCurrent() {
		DocumentModel last = null;
		for (DocumentModel document : ALL) {
			if (document.isActive()) {
				return document;
			}
			last = document;
		}
		return last;
	}

	/** The surface that draws the document's scene. */
	public Canvas getScene() {
		return canvas;
	}

	public String getTitle() {
		return this.title;
	}

	/** Shows the document in a panel, which is told of the document's events. */
	public void attach(ViewerListener panel) {
		if (!this.panels.contains(panel)) {
			this.panels.add(panel);
		}
	}

	public void detach(ViewerListener panel) {
		this.panels.remove(panel);
	}

	/** Whether another panel shows the document too. */
	public boolean isOpenOther() {
		return this.panels.size() > 1;
	}

	public boolean isModified() {
		return this.modified;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isGridHidden() {
		return this.gridHidden;
	}

	public void setGridHidden(boolean gridHidden) {
		this.gridHidden = gridHidden;
	}

	/** Makes the document the active one (or not); only one is active at a time. */
	@Override
	public void setActive(boolean active) {
		if (active) {
			for (DocumentModel other : ALL) {
				if (other != this && other.isActive()) {
					other.setActive(false);
				}
			}
		}
		super.setActive(active);
	}

	public void undo() {
		Edit edit = this.undoStack.poll();
		if (edit != null) {
			edit.undo.run();
			this.redoStack.push(edit);
			this.modified = true;
			fire(EventType.EVT_TYPE_HISTORY_CHANGE);
		}
	}

	public void redo() {
		Edit edit = this.redoStack.poll();
		if (edit != null) {
			edit.redo.run();
			this.undoStack.push(edit);
			this.modified = true;
			fire(EventType.EVT_TYPE_HISTORY_CHANGE);
		}
	}

	/** The labels of the changes that can be undone, the latest first. */
	public String[] getUndoHistory() {
		return this.undoStack.stream().map(e -> e.label).toArray(String[]::new);
	}

	/** The labels of the changes that can be redone, the next first. */
	public String[] getRedoHistory() {
		return this.redoStack.stream().map(e -> e.label).toArray(String[]::new);
	}

	/** Drops the station shown and the history. */
	public void clear() {
		setDragState(null);
		this.undoStack.clear();
		this.redoStack.clear();
		fire(EventType.EVT_TYPE_HISTORY_CHANGE);
	}

	/** Shows the station; the panels are told when it is shown. */
	@Override
	public void setDragState(DragState dragState) {
		super.setDragState(dragState);
		fire(EventType.EVT_TYPE_FINISHED);
	}

	/** Takes the flags (locked, grid hidden, active) from the attributes of a saved layout element. */
	public void loadState(Element element, Task task) {
		this.locked = Boolean.parseBoolean(element.getAttribute("locked"));
		this.gridHidden = Boolean.parseBoolean(element.getAttribute("gridHidden"));
		setActive(Boolean.parseBoolean(element.getAttribute("active")));
	}

	private void fire(EventType type) {
		ViewerEvent event = new ViewerEvent(this, type);
		for (ViewerListener panel : this.panels) {
			panel.handleEvent(event);
		}
	}

	/** Closes the document: its panels let it go and it is no longer open. */
	public void release() {
		this.panels.clear();
		setActive(false);
		ALL.remove(this);
		getExecutor().shutdown();
	}
}
