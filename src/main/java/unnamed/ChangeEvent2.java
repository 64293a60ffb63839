package unnamed;

import java.util.EventObject;

/**
 * A change of an element that the view tells its view listeners about.
 */
public class ChangeEvent2 extends EventObject {
	private static final long serialVersionUID = 1L;

	private final EventType type;
	private final Item2 item;
	private final Attachment attachment;
	private final boolean partial;
	private boolean handled;

	/**
	 * @param source     the object that fires the event
	 * @param type       what changed
	 * @param item       the item that changed
	 * @param attachment the attachment whose data changed, or null
	 * @param partial    whether only a part of the change has been made yet
	 */
	public ChangeEvent2(Object source, EventType type, Item2 item, Attachment attachment, boolean partial) {
		super(source);
		this.type = type;
		this.item = item;
		this.attachment = attachment;
		this.partial = partial;
	}

	public EventType getType() {
		return type;
	}

	public Item2 getItem() {
		return item;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	public boolean isPartial() {
		return partial;
	}

	public boolean isHandled() {
		return handled;
	}
}
