package unnamed;

import geometry.Matrix4;

/**
 * An entry of a visibility computation: an attachment with the placement it is computed at,
 * whether it takes part and whether it changed since the last computation.
 */
public class Node2 {

	private final Attachment attachment;
	private final Matrix4 matrix;
	private boolean active = true;
	private boolean changed = true;

	public Node2(Attachment attachment, Matrix4 matrix) {
		this.attachment = attachment;
		this.matrix = matrix;
	}

	public Attachment getAttachment() {
		return this.attachment;
	}

	public Matrix4 getMatrix() {
		return this.matrix;
	}

	public boolean isActive() {
		return this.active;
	}

	public boolean isChanged() {
		return this.changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}
