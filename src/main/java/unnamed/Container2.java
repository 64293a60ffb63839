package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The tree node that shows a group of the scene ({@link Bone}). Its children are the nodes of the
 * child groups; its parent is the node it was made under, else the node of the parent group. A
 * group gets its node from {@link Bone#getContainer()} or from {@link #create}.
 */
public class Container2 {

	private final Bone bone;
	private final Container2 parent;
	private final String path;

	Container2(Bone bone, Container2 parent, String path) {
		this.bone = bone;
		this.parent = parent;
		this.path = path;
	}

	/**
	 * Makes the node of a group and gives it to the group.
	 *
	 * @param group the group to show; null makes a new group named {@code name} under the parent's group
	 * @param properties the first properties of the group; null for none
	 * @param context the application the group is loaded in
	 * @param path the path of the group in the tree it was read from, shown as the node's name
	 * @param color the color of the group when it has none yet; null for none
	 * @param parent the node to put the new node under
	 * @param metadataFiles whether the group's elements are read as metadata files (the loader does it)
	 * @param smooth whether the group's elements are drawn smooth (the loader does it)
	 */
	public static Container2 create(Bone group, ActionLog properties, AppContext context, String name, String path,
			Color color, Container2 parent, boolean metadataFiles, boolean smooth) {
		Bone bone = group;
		if (bone == null) {
			Bone parentBone = parent.getBone();
			bone = new Bone(parentBone.getProject(), parentBone, name);
		}
		if (properties != null) {
			Bone target = bone;
			properties.forEach((key, value) -> target.setProperty(String.valueOf(key), value, false));
		}
		if (color != null && bone.getColor() == null) {
			bone.setColor(color);
		}
		Container2 container = new Container2(bone, parent, path);
		bone.setContainer(container);
		return container;
	}

	/** The group the node shows. */
	public Bone getBone() {
		return this.bone;
	}

	/** The group the node shows, as the document of the node. */
	public Bone getDocument() {
		return this.bone;
	}

	/** The node above; null for the node of a top group. */
	public Container2 getParent() {
		if (this.parent != null) {
			return this.parent;
		}
		Bone parentBone = this.bone.getParentBone();
		return parentBone != null ? parentBone.getContainer() : null;
	}

	/**
	 * The settings of the document that the group belongs to: the group's own, else those of the
	 * node above, else the open settings of the group's project; null when there are none.
	 */
	public ElementSettings getElementSettings() {
		if (this.bone.getSettings() != null) {
			return this.bone.getSettings();
		}
		Container2 above = getParent();
		if (above != null) {
			return above.getElementSettings();
		}
		for (ElementSettings settings : AppContext3.getInstance().getAll(ElementSettings.class)) {
			if (settings.getProject() == this.bone.getProject()) {
				return settings;
			}
		}
		return null;
	}

	/** What puts items into the group: the controller of the group's project; null outside a project. */
	public SceneController getEditor() {
		Project project = this.bone.getProject();
		return project != null ? project.getController() : null;
	}

	/** Where changes to the group are told: the slot of its document; null without settings. */
	public Slot getEvents() {
		ElementSettings settings = getElementSettings();
		return settings != null ? settings.getSlot() : null;
	}

	/**
	 * Gives the group a color (its child groups too when asked; null keeps theirs) and shows or hides it; the
	 * document's listeners are told of the new structure afterwards, on the event thread.
	 */
	public void apply(Color color, boolean withChildren, boolean drawn) {
		if (color != null) {
			Slot.setColor(this.bone, color, withChildren);
		}
		this.bone.setDrawn(drawn, true);
		Slot slot = getEvents();
		if (slot != null) {
			slot.fire(ChangeType.STRUCTURE_MODIFIED, this, true, this.bone);
		}
	}

	/** The listeners of changes to the group: the slot of its document; null without settings. */
	public Slot getListeners() {
		return getEvents();
	}

	/**
	 * The node of a group below this one, found by the names of the groups on the way.
	 *
	 * @param names the names of the groups from this one down; none gives this node
	 * @param create make the groups that are missing
	 * @param ignoreCase compare the names without case
	 * @param trim compare the names without the blanks around them
	 * @param skipEmpty pass over empty names
	 * @return the node, or null when a group is missing and {@code create} is false
	 */
	public Container2 find(String[] names, boolean create, boolean ignoreCase, boolean trim, boolean skipEmpty) {
		Container2 node = this;
		for (String part : names) {
			String name = part == null ? "" : trim ? part.trim() : part;
			if (skipEmpty && name.isEmpty()) {
				continue;
			}
			Bone child = null;
			for (Bone bone : node.bone.getBones()) {
				if (ignoreCase ? name.equalsIgnoreCase(bone.getName()) : name.equals(bone.getName())) {
					child = bone;
					break;
				}
			}
			if (child == null) {
				if (!create) {
					return null;
				}
				child = new Bone(node.bone.getProject(), node.bone, name);
			}
			node = child.getContainer();
		}
		return node;
	}

	/** The value of the node: the group's name with the number of attachments in it and below. */
	public NodeOutcome getValue() {
		return new Value(this.bone.getDisplayName(), this.bone.getAttachmentCount());
	}

	/** The values of the nodes of the child groups. */
	public List<NodeOutcome> getOutcomes() {
		List<NodeOutcome> outcomes = new ArrayList<>();
		for (Bone child : this.bone.getBones()) {
			outcomes.add(child.getContainer().getValue());
		}
		return outcomes;
	}

	@Override
	public String toString() {
		return this.path != null ? this.path : this.bone.getDisplayName();
	}
}
