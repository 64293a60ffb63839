package unnamed;

import java.util.EventObject;
import java.util.List;

/**
 * A change of the selection, of the view or of the hovered element.
 */
public class SelectionEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final SelectionEventType type;
	private final Selection selection;
	private final List<Attachment> items;

	/**
	 * @param source    the object that fires the event
	 * @param type      what changed
	 * @param selection the selection after the change
	 * @param items     the selected elements
	 */
	public SelectionEvent(Object source, SelectionEventType type, Selection selection, List<Attachment> items) {
		super(source);
		this.type = type;
		this.selection = selection;
		this.items = items;
	}

	public SelectionEventType getType() {
		return type;
	}

	public Selection getSelection() {
		return selection;
	}

	public List<Attachment> getItems() {
		return items;
	}
}
