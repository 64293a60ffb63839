package unnamed;

import org.jogamp.java3d.BranchGroup;

/** The scene-graph node of an attachment; it carries the attachment as its user data. */
public class SceneNode extends BranchGroup {

	public SceneNode(Attachment attachment) {
		setUserData(attachment);
		setCapability(BranchGroup.ALLOW_DETACH);
	}
}
