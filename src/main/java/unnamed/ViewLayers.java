package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The layers of a drawing surface: for each document it shows, the render regions laid over it. */
public class ViewLayers {

	/** The layer of one document: its overlays, in the order they were laid. */
	public static class DocumentLayer {

		private final Canvas canvas;
		private final List<RenderRegion> overlays = new CopyOnWriteArrayList<>();

		DocumentLayer(Canvas canvas) {
			this.canvas = canvas;
		}

		/** Lays an overlay over the document; {@code redraw} draws the surface again. */
		public void addOverlay(RenderRegion overlay, boolean redraw) {
			overlays.add(overlay);
			if (redraw) {
				canvas.setDirty(true);
			}
		}

		public void clearOverlays() {
			overlays.clear();
			canvas.setDirty(true);
		}
	}

	private final Canvas canvas;
	private final Map<CameraModel, DocumentLayer> layers = new HashMap<>();

	public ViewLayers(Canvas canvas) {
		this.canvas = canvas;
	}

	/** The layer of the document, made when first asked for. */
	public DocumentLayer layerFor(CameraModel document) {
		return layers.computeIfAbsent(document, d -> new DocumentLayer(canvas));
	}

	/** Runs the action on what the surface draws from. */
	public void forEachCursor(Consumer<Cursor2> action) {
		action.accept(canvas.getRenderCursor());
	}
}
