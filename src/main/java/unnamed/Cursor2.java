package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What a canvas draws: a render batch for each open document (camera model). */
public class Cursor2 {

	private final Canvas canvas;
	private final Map<CameraModel, RenderBatch> batches = new ConcurrentHashMap<>();

	public Cursor2(Canvas canvas) {
		this.canvas = canvas;
	}

	/** Drops the batches of the documents that are no longer open, and what they drew. */
	public void prepare() {
		List<CameraModel> open = AppContext3.getInstance().getCameras();
		batches.keySet().stream().filter(camera -> !open.contains(camera)).toList()
				.forEach(camera -> batches.remove(camera).clear());
	}

	/** Drops all the batches and what they drew: the canvas draws everything anew. */
	public void reset() {
		batches.values().forEach(RenderBatch::clear);
		batches.clear();
	}

	public RenderBatch getBatch(CameraModel camera) {
		return batches.computeIfAbsent(camera, c -> new RenderBatch(canvas));
	}
}
