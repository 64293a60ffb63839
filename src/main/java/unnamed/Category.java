package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A category of the project's tree: a sequence of items (keyframes) with a start time, a
 * position for the camera and a mode. It can be locked, opened or closed in the tree, and it
 * keeps the entries stored in it and the one selected.
 */
public class Category extends BaseNode {

	private final AppContext scene;
	private final String description;
	private final long time;
	private Document2.Matrix4 position;
	private SequenceMode mode = SequenceMode.Sequenceur_Camera;
	private boolean locked;
	private boolean expanded = true;
	private final List<Object> entries = new ArrayList<>();
	private Object selection;
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	public Category(AppContext scene, String name, String description, long time, Document2.Matrix4 position) {
		super(null, name);
		this.scene = scene;
		this.description = description;
		this.time = time;
		this.position = position;
	}

	/** The items of the category, in their order. */
	public ArrayList<BaseNode> getItems() {
		return getChildren();
	}

	public void addItems(List<Item> items) {
		for (Item item : items) {
			addChild(item);
		}
	}

	/** The item whose index (or id) is {@code key}; null when there is none. */
	public Item findItem(String key) {
		for (BaseNode node : getChildren()) {
			if (node instanceof Item item
					&& (key.equals(item.getIndex()) || key.equals(String.valueOf(item.getId())))) {
				return item;
			}
		}
		return null;
	}

	public boolean remove(Item item) {
		return removeChild(item);
	}

	/** The placement of the camera for the sequence. */
	public Document2.Matrix4 getPosition() {
		return this.position;
	}

	public void setPosition(Document2.Matrix4 position) {
		this.position = position;
	}

	public SequenceMode getMode() {
		return this.mode;
	}

	public void setMode(SequenceMode mode) {
		this.mode = mode;
	}

	/** The start time of the category. */
	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(this.time);
		return calendar;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** 1 when an entry is selected, 0 otherwise. */
	public int getSelectionKind() {
		return this.selection != null ? 1 : 0;
	}

	public Object getSelection() {
		return this.selection;
	}

	/** Stores an entry (once) and selects it. */
	public void storeEntry(Object entry) {
		if (!this.entries.contains(entry)) {
			this.entries.add(entry);
		}
		this.selection = entry;
		fireChanged();
	}

	public void addChangeListener(ChangeListener listener) {
		this.listeners.add(listener);
	}

	/** Tells the listeners that the category changed. */
	public void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : this.listeners) {
			listener.stateChanged(event);
		}
	}
}
