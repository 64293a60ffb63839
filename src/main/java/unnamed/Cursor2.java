package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What a canvas draws: a render batch for each open document (camera model). */
public class Cursor2 {

	private final Canvas canvas;
	private final Map<CameraModel, RenderBatch> batches = new ConcurrentHashMap<>();

	public Cursor2(Canvas canvas) {
		this.canvas = canvas;
	}

	/** Drops the batches of the documents that are no longer open. */
	public void prepare() {
		batches.keySet().retainAll(AppContext3.getInstance().getCameras());
	}

	/** Drops all the batches: the canvas draws everything anew. */
	public void reset() {
		batches.clear();
	}

	public RenderBatch getBatch(CameraModel camera) {
		return batches.computeIfAbsent(camera, c -> new RenderBatch(canvas));
	}
}
