package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The place of a document in the scene: the tree of its groups (from the project's root), the
 * spatial view that holds its attachments, and the listeners told of changes to its structure.
 */
public class Slot {

	/** Told of a change: its kind, its source, the item concerned (or null). */
	public interface Listener {
		void changed(ChangeType change, Object source, Object item);
	}

	private final CameraModel model;
	private final Project project;
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();
	private Viewport view;

	/** @param model the camera model of the document, which holds the slot */
	public Slot(CameraModel model) {
		this.model = model;
		this.project = model.getProject();
	}

	/** Gives a group a color, and its child groups too when asked. */
	public static void setColor(Bone bone, Color color, boolean withChildren) {
		if (withChildren) {
			bone.forEachInstance(b -> b.setColor(color));
		} else {
			bone.setColor(color);
		}
	}

	public Folder getRootFolder() {
		return this.project.getRootFolder().getFolder();
	}

	/**
	 * Makes a folder (a new group).
	 *
	 * @param index where to put it among the parent's groups; beyond the end puts it last
	 * @param parentId the id of the parent group; 0 or an unknown id for the root
	 * @param properties the first properties of the folder; null for none
	 */
	public Folder createFolder(String name, int index, long parentId, ActionLog properties) {
		Bone root = this.project.getRootFolder();
		Bone[] parent = { root };
		if (parentId != 0L) {
			root.forEachInstance(b -> {
				if (b.getId() == parentId) {
					parent[0] = b;
				}
			});
		}
		Bone bone = new Bone(this.project, parent[0], name);
		List<Bone> siblings = parent[0].getBones();
		if (index >= 0 && index < siblings.size() - 1) {
			siblings.remove(bone);
			siblings.add(index, bone);
		}
		if (properties != null) {
			properties.forEach((key, value) -> bone.setProperty(String.valueOf(key), value, false));
		}
		fire(ChangeType.STRUCTURE_MODIFIED, this, false, bone);
		return bone.getFolder();
	}

	/**
	 * The spatial view that holds the document's attachments, as the kind of view the caller expects: made from the
	 * attachments of the project's groups when first asked for, for the document's settings (a model that is none
	 * has no spatial view).
	 */
	@SuppressWarnings("unchecked")
	public synchronized <V extends Viewport> V getView() {
		if (this.view == null && this.model instanceof ElementSettings settings) {
			List<Child> elements = new ArrayList<>();
			this.project.getRootFolder().forEachInstance(bone -> elements.addAll(bone.getAttachments()));
			this.view = new SpatialView(elements, SpatialView.defaultScale, settings);
		}
		return (V) this.view;
	}

	public void addListener(Listener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Tells the listeners of a change.
	 *
	 * @param later tell them on the event thread, after the current event
	 */
	public void fire(ChangeType change, Object source, boolean later, Object item) {
		Runnable task = () -> {
			for (Listener listener : this.listeners) {
				listener.changed(change, source, item);
			}
		};
		if (later) {
			javax.swing.SwingUtilities.invokeLater(task);
		} else {
			task.run();
		}
	}

	/** Tells the listeners of a change, as {@link #fire} does. */
	public void fireChange(ChangeType change, Object source, boolean later, Object item) {
		fire(change, source, later, item);
	}
}
