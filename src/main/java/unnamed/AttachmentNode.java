package unnamed;

import geometry.Matrix4;

/** The entry of a visibility computation for an attachment added to it, at the attachment's own placement. */
public class AttachmentNode extends Node2 {

	public AttachmentNode(Attachment attachment, Matrix4 matrix) {
		super(attachment, matrix);
	}
}
