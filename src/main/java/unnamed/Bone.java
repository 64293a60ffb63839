package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import geometry.Matrix42;

/**
 * A group of the scene's tree: it holds attachments and child groups, has a time and a length
 * on the timeline, a color, properties and a bind pose, and it is the payload that an item
 * editor works on. A group is shown in the tree by its {@link Container2} and in the asset view
 * by its {@link Folder}.
 */
public class Bone extends Element2 implements Item2, Payload2 {

	private final Project project;
	private Bone parentBone;
	private final List<Bone> bones = new ArrayList<>();
	private final List<Attachment> attachments = new ArrayList<>();
	private final Map<String, Object> properties = new HashMap<>();
	private final Map<PropertyId, Object> values = new HashMap<>();
	private final Map<FrameEvent, List<BiConsumer<Bone, Object>>> observers = new EnumMap<>(FrameEvent.class);
	private Container2 container;
	private Folder folder;
	private final BindPose bindPose = new BindPose();
	private long time;
	private long length;
	private Color color;
	private Bone original;
	private Date versionDate;
	private Date lastModified;
	private String validationState;
	private boolean selectable = true;
	private boolean removable = true;
	private int flags;

	/** A group of the project, under {@code parent} (none for the root). */
	public Bone(Project project, Bone parent, String name) {
		this.project = project;
		this.name = name;
		if (parent != null) {
			parent.addBone(this);
			this.elementSettings = parent.getSettings();
		}
	}

	/** The project whose tree holds the group; null for a group outside any project. */
	public Project getProject() {
		return this.project;
	}

	public Bone getParentBone() {
		return this.parentBone;
	}

	/** The top group of the tree. */
	public Bone getRootBone() {
		Bone bone = this;
		while (bone.parentBone != null) {
			bone = bone.parentBone;
		}
		return bone;
	}

	@Override
	public Matrix42 getParentMatrix() {
		return this.parentBone != null ? this.parentBone.getWorldMatrix() : identity();
	}

	/** The child groups. */
	public List<Bone> getBones() {
		return this.bones;
	}

	public void addBone(Bone bone) {
		if (bone.parentBone != null) {
			bone.parentBone.bones.remove(bone);
		}
		bone.parentBone = this;
		this.bones.add(bone);
	}

	public void forEachChild(Consumer<Bone> action) {
		for (Bone bone : new ArrayList<>(this.bones)) {
			action.accept(bone);
		}
	}

	/** Runs the action on this group and on every group below it. */
	public void forEachInstance(Consumer<Bone> action) {
		action.accept(this);
		for (Bone bone : new ArrayList<>(this.bones)) {
			bone.forEachInstance(action);
		}
	}

	public List<Attachment> getAttachments() {
		return this.attachments;
	}

	/** Adds an attachment to the group. */
	public void addElement(Attachment attachment) {
		if (!this.attachments.contains(attachment)) {
			this.attachments.add(attachment);
		}
		attachment.setParent(this);
	}

	public void forEachAttachment(Consumer<Attachment> action) {
		for (Attachment attachment : new ArrayList<>(this.attachments)) {
			action.accept(attachment);
		}
	}

	/** The first attachment of the group; null when it has none. */
	public Attachment getMainAttachment() {
		return this.attachments.isEmpty() ? null : this.attachments.get(0);
	}

	/** Runs the action on every attachment and group below this group. */
	public void forEachNode(Consumer<Object> action) {
		forEachAttachment(action::accept);
		for (Bone bone : new ArrayList<>(this.bones)) {
			action.accept(bone);
			bone.forEachNode(action);
		}
	}

	/** The number of attachments in this group and below. */
	public int getAttachmentCount() {
		int count = this.attachments.size();
		for (Bone bone : this.bones) {
			count += bone.getAttachmentCount();
		}
		return count;
	}

	/** Throws when there is nothing in the group to export. */
	public void checkExportable() {
		if (getAttachmentCount() == 0) {
			throw new IllegalStateException(Messages.get("export.empty", getDisplayName()));
		}
	}

	@Override
	public BoundingBox getBounds() {
		BoundingBox box = null;
		for (Attachment attachment : this.attachments) {
			BoundingBox b = attachment.getBounds();
			if (BoundingBox.isValid(b)) {
				if (box == null) {
					box = new BoundingBox();
				}
				box.union(b);
			}
		}
		for (Bone bone : this.bones) {
			BoundingBox b = bone.getBounds();
			if (BoundingBox.isValid(b)) {
				if (box == null) {
					box = new BoundingBox();
				}
				box.union(b);
			}
		}
		return box;
	}

	/** The tree node that shows the group. */
	public Container2 getContainer() {
		if (this.container == null) {
			this.container = new Container2(this, null, null);
		}
		return this.container;
	}

	public void setContainer(Container2 container) {
		this.container = container;
	}

	/** The asset view of the group. */
	public Folder getFolder() {
		if (this.folder == null) {
			this.folder = new Folder(this);
		}
		return this.folder;
	}

	/** The asset view of the top group. */
	public Folder getRootFolder() {
		return getRootBone().getFolder();
	}

	/** Makes the group the one the project works on. */
	public void activate() {
		if (this.project != null) {
			this.project.setActiveItem(this);
		}
	}

	public long getTime() {
		return this.time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/** The length of the group on the timeline. */
	public long getLength() {
		return this.length;
	}

	/** Gives the group and all its attachments a color; the first change keeps the group as it was. */
	public void setColor(Color color) {
		if (this.original == null && this.color != null) {
			this.original = new Bone(this.project, null, this.name);
			this.original.color = this.color;
		}
		this.color = color;
		for (Attachment attachment : this.attachments) {
			attachment.setColor(color, true, true);
		}
		setChanged(true);
	}

	public Color getColor() {
		return this.color;
	}

	/** The group as it was before its color was first changed; null while it was never changed. */
	public Bone getOriginal() {
		return this.original;
	}

	public boolean isSelectable() {
		return this.selectable && !isLocked();
	}

	/** Whether the group has all the bits of {@code flag} set. */
	public boolean hasFlag(int flag) {
		return (this.flags & flag) == flag;
	}

	public boolean isRemovable() {
		return this.removable && !isLocked();
	}

	/** Whether any attachment of the group is drawn see-through. */
	public boolean hasTransparency() {
		for (Attachment attachment : this.attachments) {
			if (attachment.isTransparent()) {
				return true;
			}
		}
		return false;
	}

	/** The name shown for the group's version. */
	public String getLabel() {
		return getDisplayName();
	}

	public Date getVersionDate() {
		return this.versionDate;
	}

	public void setVersionDate(Date versionDate, boolean notify) {
		this.versionDate = versionDate;
		if (notify) {
			setChanged(true);
		}
	}

	/** The validation state of the group's file, as stored with it; null when it was never validated. */
	public String getValidationState() {
		return this.validationState;
	}

	public Workflow getWorkflow() {
		return new Workflow(this);
	}

	public Object getProperty(String key) {
		return this.properties.get(key);
	}

	public void setProperty(String key, Object value, boolean notify) {
		if (value == null) {
			this.properties.remove(key);
		} else {
			this.properties.put(key, value);
		}
		if (notify) {
			setChanged(true);
		}
	}

	@Override
	public Object getProperty(PropertyId property) {
		return this.values.get(property);
	}

	/** A property as text; null when the group does not have it. */
	public String getString(PropertyId property) {
		Object value = getProperty(property);
		return value == null ? null : value.toString();
	}

	/** Sets a property of the group; null removes it. */
	public void setProperty(PropertyId property, Object value) {
		if (value == null) {
			this.values.remove(property);
		} else {
			this.values.put(property, value);
		}
	}

	/**
	 * Passes a change on and stamps the modification date.
	 *
	 * @param dateField the date field to stamp
	 */
	public void notifyChange(ChangeType change, boolean notify, Object dateField) {
		this.lastModified = new Date();
		this.properties.put(String.valueOf(dateField), this.lastModified);
		notifyChange(change, notify);
	}

	public void addObserver(FrameEvent event, BiConsumer<Bone, Object> observer) {
		this.observers.computeIfAbsent(event, e -> new CopyOnWriteArrayList<>()).add(observer);
	}

	@Override
	protected void drawnChanged(FrameEvent event, boolean notify) {
		super.drawnChanged(event, notify);
		for (BiConsumer<Bone, Object> observer : this.observers.getOrDefault(event, List.of())) {
			observer.accept(this, event);
		}
	}

	/** The pose the group was bound in. */
	public BindPose getBindPose() {
		return this.bindPose;
	}

	/** A bind pose: the placement a group had when it was bound. */
	public static final class BindPose {
		private final Matrix42 matrix = identity();

		public Matrix42 getMatrix() {
			return this.matrix;
		}

		void capture(Matrix42 pose) {
			this.matrix.set(pose);
		}
	}
}
