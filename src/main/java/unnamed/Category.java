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

	public void addKeyframes(List<Item> items) {
		for (Item item : items) {
			addChild(item);
		}
	}

	/** The item whose index is {@code key}, else the one whose id is; null when there is none. */
	public Item findItem(String key) {
		for (BaseNode node : getChildren()) {
			if (node instanceof Item item && key.equals(item.getIndex())) {
				return item;
			}
		}
		for (BaseNode node : getChildren()) {
			if (node instanceof Item item && key.equals(String.valueOf(item.getId()))) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Adds the item of a row of a layer: it places the part on the row's layer for the row's amount, under the
	 * row's index.
	 *
	 * @param part the part the row moves; null when not known
	 */
	public Item addRow(Element4 row, Element2 part) {
		Item item = new Item(this, null);
		item.setIndex(String.valueOf(row.getIndex()));
		item.setElement(part);
		item.setLayer(row.getOwner());
		item.setDuration(row.getAmount());
		addChild(item);
		return item;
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

	@Override
	public Calendar getStart() {
		return getCalendar();
	}

	/** The time its items take together, in milliseconds. */
	@Override
	public long getDuration() {
		long duration = 0L;
		for (BaseNode node : getChildren()) {
			if (node instanceof Item item) {
				duration += item.getDuration();
			}
		}
		return duration;
	}

	public boolean isLocked() {
		return this.locked;
	}

	public boolean isExpanded() {
		return this.expanded;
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

	/**
	 * Writes the category as text: a line with its name, start time (milliseconds), mode and the position of its
	 * camera, then a line for each item (starting with the separator) with its index, name, duration
	 * (milliseconds), element and layer; {@link AppModel#load} reads it back.
	 *
	 * @param title a first line, or null
	 * @param separator between the values; a tab if null or empty
	 * @param items the items to write, or null for all
	 * @param positions also write the position of each item
	 * @param footer a last line, or null
	 */
	public void writeTo(OutputWriter writer, String title, String separator, List<Item> items, boolean positions,
			String footer) {
		String sep = separator == null || separator.isEmpty() ? "\t" : separator;
		if (title != null) {
			writer.println(title);
		}
		Document2.Matrix4 p = this.position;
		writer.println(String.join(sep, getName(), String.valueOf(this.time), this.mode.name(),
				p != null ? p.m03 + sep + p.m13 + sep + p.m23 : sep + sep));
		for (BaseNode node : getItems()) {
			if (node instanceof Item item && (items == null || items.contains(item))) {
				Document2.Matrix4 m = item.getMatrix();
				writer.println(sep + String.join(sep, String.valueOf(item.getIndex()), item.getName(),
						String.valueOf(item.getDuration()), item.getElement() != null ? item.getElement().getName() : "",
						item.getLayer() != null ? item.getLayer().getName() : "")
						+ (positions && m != null ? sep + m.m03 + sep + m.m13 + sep + m.m23 : ""));
			}
		}
		if (footer != null) {
			writer.println(footer);
		}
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
