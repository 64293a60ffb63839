package unnamed;

import java.util.concurrent.atomic.AtomicLong;

import geometry.Point32;

/**
 * One option of an attachment: a named position with a comment, either shipped with the
 * attachment or defined by the user. A new option is user defined and editable.
 */
public class Option {

	private static final AtomicLong NEXT_ID = new AtomicLong(1L);

	private final long id;
	private String name = "";
	private final Point32 position = new Point32();
	private String comment = "";
	private boolean active = true;
	private boolean editable = true;
	private EntryType type = EntryType.USER_DEFINED;

	public Option() {
		this.id = NEXT_ID.getAndIncrement();
	}

	public long getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Point32 getPosition() {
		return this.position;
	}

	public String getComment() {
		return this.comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isEditable() {
		return this.editable;
	}

	public EntryType getType() {
		return this.type;
	}

	/** Takes over the name, position, comment and state of another option (not its id). */
	public void copyFrom(Option other) {
		this.name = other.name;
		this.position.set(other.position);
		this.comment = other.comment;
		this.active = other.active;
		this.editable = other.editable;
		this.type = other.type;
	}
}
