package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.util.Pair;

/**
 * The elements of one document that a canvas draws, each with its scene node, which holds the element's scene graph
 * in the canvas's scene. An update runs between {@link #begin()} and {@link #end()}; the canvas is drawn again at its
 * end if the batch changed, or at once when asked.
 */
public class RenderBatch {

	private final Canvas canvas;
	private final Map<Attachment, SceneNode> records = new ConcurrentHashMap<>();
	private boolean changed;

	public RenderBatch(Canvas canvas) {
		this.canvas = canvas;
	}

	public void begin() {
		changed = false;
	}

	public void end() {
		if (changed) {
			canvas.setDirty(true);
		}
	}

	/** The elements drawn, with their scene nodes. */
	public Map<Attachment, SceneNode> getRecords() {
		return records;
	}

	/** Stops drawing all the elements. */
	public void clear() {
		boolean hadRecords = !records.isEmpty();
		records.values().forEach(SceneNode::detach);
		records.clear();
		if (hadRecords) {
			changed(true);
		}
	}

	/**
	 * Stops drawing the elements.
	 *
	 * @return the number of parts of the elements removed
	 */
	public int remove(Collection<Pair<Attachment, SceneNode>> entries, boolean redraw) {
		int count = 0;
		for (Pair<Attachment, SceneNode> entry : entries) {
			SceneNode node = records.remove(entry.getKey());
			if (node != null) {
				node.detach();
				count += entry.getKey().getElementCount();
			}
		}
		if (count > 0) {
			changed(redraw);
		}
		return count;
	}

	/**
	 * Draws the element too.
	 *
	 * @param count the number of parts drawn so far
	 * @return that number with the parts of the element added
	 */
	public int add(Attachment element, int count, boolean redraw) {
		SceneNode node = new SceneNode(element);
		if (records.putIfAbsent(element, node) != null) {
			return count;
		}
		node.addChild(element.createSceneGraph(canvas));
		canvas.getViewTransformGroup().addChild(node);
		changed(redraw);
		return count + element.getElementCount();
	}

	private void changed(boolean redraw) {
		changed = true;
		if (redraw) {
			canvas.setDirty(true);
		}
	}
}
