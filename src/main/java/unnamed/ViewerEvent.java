package unnamed;

import java.util.EventObject;

/**
 * An event of a document's view: its station was shown, or its history changed.
 */
public class ViewerEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final EventType type;

	public ViewerEvent(Object source, EventType type) {
		super(source);
		this.type = type;
	}

	public EventType getType() {
		return type;
	}
}
