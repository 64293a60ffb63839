package unnamed;

import java.util.List;

/** The viewers attached to a window's context: the first attached is the main one, the last the active one. */
public class SceneView {

	private final List<Viewer> viewers;

	public SceneView(List<Viewer> viewers) {
		this.viewers = viewers;
	}

	public Viewer getViewer() {
		return viewers.get(viewers.size() - 1);
	}

	public Viewer getMainViewer() {
		return viewers.get(0);
	}
}
