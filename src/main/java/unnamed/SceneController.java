package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits how the parts of a project's scene hang together: the anchor selected, the attachments
 * attached to anchors and the bones bound to them.
 */
public class SceneController {

	private Anchor selection;
	private final Map<Attachment, Anchor> attachments = new LinkedHashMap<>();
	private final Map<Bone, Anchor> bindings = new LinkedHashMap<>();

	/** Selects an anchor; later attachments and bindings go to it. */
	public void select(Anchor anchor) {
		this.selection = anchor;
	}

	public Anchor getSelection() {
		return this.selection;
	}

	/**
	 * Attaches an attachment to an anchor: it follows the anchor.
	 *
	 * @param options where to attach it, as the anchor's option; null for its origin
	 */
	public void attach(Attachment attachment, Anchor anchor, Option options) {
		this.attachments.put(attachment, anchor);
		attachment.follow(anchor);
		if (options != null) {
			attachment.setOffset(options.getPosition());
		}
		attachment.setChanged(true);
	}

	/** Binds a bone to an anchor; its current pose becomes its bind pose, and it follows the anchor. */
	public void bind(Bone bone, Anchor anchor) {
		this.bindings.put(bone, anchor);
		bone.follow(anchor);
		bone.getBindPose().capture(bone.getWorldMatrix());
		bone.setChanged(true);
	}

	/** Takes an anchor out: what was attached or bound to it, or the anchor itself, is let go. */
	public void removeAnchor(Anchor anchor) {
		letGo(this.attachments, anchor);
		letGo(this.bindings, anchor);
		if (this.selection == anchor) {
			this.selection = null;
		}
	}

	private static void letGo(Map<? extends Element2, Anchor> followers, Anchor anchor) {
		followers.entrySet().removeIf(entry -> {
			boolean gone = entry.getValue() == anchor || entry.getKey() == anchor;
			if (gone) {
				entry.getKey().follow(null);
			}
			return gone;
		});
	}

	/**
	 * Puts an attachment into a group.
	 *
	 * @param target the node of the group
	 * @param flags the switches of a shape; null for none
	 * @param select select the attachment afterwards
	 * @param index where to put it among the group's attachments; -1 or beyond the end puts it last
	 * @param anchor the anchor to attach it to; null for none
	 */
	public void insert(Attachment attachment, Container2 target, Flags2 flags, boolean select, int index, Anchor anchor) {
		Bone group = target.getBone();
		group.addElement(attachment);
		List<Attachment> siblings = group.getAttachments();
		if (index >= 0 && index < siblings.size() - 1) {
			siblings.remove(attachment);
			siblings.add(index, attachment);
		}
		if (flags != null && attachment instanceof Shape2 shape) {
			shape.setFlags(flags);
		}
		if (anchor != null) {
			attach(attachment, anchor, null);
		}
		if (select) {
			select(attachment);
		}
		group.setChanged(true);
	}
}
