package unnamed;

import java.util.Date;

import org.jogamp.vecmath.Vector3f;

import geometry.Matrix42;

/**
 * A record of the scene, such as a point of interest imported from a table: an element with an
 * id from its source, a position, a text content and a link, and the dates it was made and
 * changed.
 */
public class Record extends Attachment {
	private String recordId;
	private String content = "";
	private Angle link;
	private Date created;
	private Date modified;

	public Record() {
	}

	public Record(AppContext appContext, ElementSettings settings) {
		super(appContext, settings);
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	/** @param id the id of the record in its source */
	public void setId(String id, boolean notify) {
		this.recordId = id;
		changed(notify);
	}

	/**
	 * Places the record at the position in its parent.
	 *
	 * @param orientation the turn of the record; null keeps the current one
	 */
	public void setPosition(Document2.Vector3 position, Matrix42 orientation, boolean notify) {
		Matrix42 m = new Matrix42(orientation != null ? orientation : getMatrix());
		m.setTranslation(new Vector3f((float) position.x, (float) position.y, (float) position.z));
		setMatrix(m);
		changed(notify);
	}

	/** @param append add the text to the content rather than replace it */
	public void setContent(String content, boolean append, boolean notify) {
		this.content = append ? this.content + content : content;
		changed(notify);
	}

	/** @param link the address the record links to */
	public void setLink(Angle link, boolean notify) {
		this.link = link;
		changed(notify);
	}

	/**
	 * Puts the record into a group.
	 *
	 * @param label the label it is shown with there; null keeps the current one
	 */
	public void setParent(Bone parent, String label) {
		if (parent != null) {
			parent.addElement(this);
		}
		if (label != null) {
			setLabel(label, false);
		}
	}

	/** Drops the property of that key. */
	public void removeProperty(String key, boolean notify) {
		setProperty(key, null, notify);
	}

	private void changed(boolean notify) {
		if (notify) {
			setChanged(true);
		}
	}
}
