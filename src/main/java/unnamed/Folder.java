package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The asset view of a group ({@link Bone}): a folder whose sub-folders are the child groups. */
public class Folder {

	private final Bone bone;

	public Folder(Bone bone) {
		this.bone = bone;
	}

	public Bone getBone() {
		return this.bone;
	}

	public List<Folder> getChildren() {
		List<Folder> children = new ArrayList<>();
		for (Bone child : this.bone.getBones()) {
			children.add(child.getFolder());
		}
		return children;
	}

	/**
	 * The sub-folder with the given name.
	 *
	 * @param create make it when it is missing (null or false: don't)
	 * @return the sub-folder, or null
	 */
	public Folder getChild(String name, Boolean create) {
		for (Bone child : this.bone.getBones()) {
			if (name != null && name.equals(child.getName())) {
				return child.getFolder();
			}
		}
		if (Boolean.TRUE.equals(create)) {
			return new Bone(this.bone.getProject(), this.bone, name).getFolder();
		}
		return null;
	}

	public Object getProperty(String key) {
		return this.bone.getProperty(key);
	}

	/** Runs the action on every group below this folder's group. */
	public void forEachBone(Consumer<Bone> action) {
		for (Bone child : new ArrayList<>(this.bone.getBones())) {
			child.forEachInstance(action);
		}
	}
}
