/*
 * Runs a cancellable background pass that decides which markers of a layer to show for the current
 * camera view. start bumps a generation counter, stores the camera and submits execute to the
 * host's executor. execute projects the camera orientation to a point and hands it to
 * processFrame. processFrame hides every marker when the view is too wide; otherwise it has the
 * subclass collect candidates, sorts them and shows those under a count limit. stop and invalidate
 * also bump the generation, so a running pass that checks isCurrent against its captured value can
 * give up early.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import geometry.Direction3;
import geometry.Point2d;

public abstract class AbstractSweepTask {
	/**
	 * The wide limit applies when not dragging and the narrow limit (90 degrees) while dragging;
	 * both are compared with the view diagonal in radians.
	 */
	protected static final double wideLimit = 2.748893571891069;
	protected static final double narrowLimit = 0.5 * Math.PI;
	public static long lastWideTime = 0L;
	public static long lastNarrowTime = 0L;
	public boolean recentlyShown = false;
	protected Future<Boolean> pending;
	protected final Query host;
	/**
	 * Only bump changes this; a pass holds the value read when execute began.
	 */
	private long generation = 0L;
	protected DragState camera;
	public abstract void process(MarkerLayer graph);
	
	protected boolean isCurrent(long gen) {
		if (this.generation == gen)
			return true;
		else
			return false;
	}

	private final List<Marker> candidates = new ArrayList<>();


	// Toggle this flag for debugging mode
	public static void toggleDebug() {
		debugMode = !debugMode;
	}

	protected static boolean debugMode = false;

	protected AbstractSweepTask(Query gc) {
		this.host = gc;
	}

	public void stop(boolean clear) {
		// Bumping before cancelling marks a pass that ignores interruption as stale too.
		bump();
		if (pending != null && !pending.isDone())
			pending.cancel(true);
		if (clear) {
			camera = null;
			release();
		}
	}

	public boolean execute() {
		if (host == null || camera == null || !host.isActive())
			return false;
		// Captured once, so any later bump makes this pass out of date.
		long gen = generation;
		Query canvas = host;
		canvas.setBusy(true);
		Direction3 dir = new Direction3();
		host.getCanvas().computeDirection(dir, null, null, camera.getOrientation());
		Point2d p = camera.project(dir, Math.PI);
		try {
			processFrame(canvas, p, gen);
		} catch (Exception ex) {
			Log.logger.debug(Log.stackTrace(ex));
		} finally {
			// The busy flag is cleared even when processFrame throws; such exceptions are only
			// logged, and execute still returns true.
			canvas.setBusy(false);
		}
		return true;
	}

	protected abstract void release();

	public void start(DragState camera, MarkerLayer graph) {
		bump();
		this.camera = camera;
		submit2();
	}

	protected void bump() {
		generation++;
	}

	protected Future<Boolean> submit2() {
		pending = host.getExecutor().submit(this::execute);
		return pending;
	}

	public void invalidate() {
		bump();
	}

	protected boolean processFrame(Query gc, Point2d gpuPos, long generation) {
		var role = Selection.getCurrent();
		if (!isReady())
			return false;

		DragState input = gc.getDragState();
		boolean isDragging = input != null && input.isDragging();
		ViewMode mode = gc.getModes().get(PatchSource.ORIG);
		boolean isOriginal = !isDragging && !getView().supports(mode);
		Canvas vpRef = gc.getCanvas();
		double width = vpRef.getFieldOfView();
		// Height follows the canvas aspect ratio, e.g. width 1.0 rad on an 800x600 canvas gives
		// height 0.75 and radius 1.25.
		double height = width * vpRef.getHeight() / vpRef.getWidth();
	   double radius = Math.sqrt(width * width + height * height);
		double screenRadius = (isDragging ? narrowLimit : wideLimit);

		// With that example while dragging, 1.25 is under the 1.571 limit, so the pass continues.
		if (radius > screenRadius) {
			getTarget().getMarkers().forEach(v -> v.setVisibility(Visibility.HIDDEN));
			return false;
		}

		ViewExtent visiblePs = new ViewExtent(width, height, radius);
		candidates.clear();

		if (!collect(visiblePs, gpuPos, candidates, generation))
			return false;

		Collections.sort(candidates);
		int trunc = GridLayer.getVisibleLimit(isDragging);
		long wait = (isDragging ? lastWideTime : lastNarrowTime);
		long nowTime = System.currentTimeMillis();
		// True when the chosen timestamp falls within the last 1500 ms; dragging reads
		// lastWideTime, otherwise lastNarrowTime.
		recentlyShown = wait > nowTime - 1500L;

		Visibility visibility;
		// DEBUG visibility is used only when no selection role is current.
		if (debugMode || recentlyShown) {
			visibility = Visibility.DEBUG;
			if (role != null)
				visibility = Visibility.SHOWN;
		} else {
			visibility = Visibility.SHOWN;
		}

		int cnt = 0;
		Iterator<Marker> it = candidates.iterator();
		// with a role set and candidates gathered, the first candidate is taken before hasNext is checked
		boolean checkNext = role == null || candidates.isEmpty();
		while (!checkNext || it.hasNext()) {
			checkNext = true;
			Marker candidate = it.next();
			// Pre-increment means only trunc - 1 candidates are shown, e.g. trunc 3 shows the two
			// nearest and hides the rest.
			if (++cnt < trunc) {
				candidate.setVisibility(visibility);
				getTarget().add(candidate);
				continue;
			}
			candidate.setVisibility(Visibility.HIDDEN);
		}

		getTarget().refresh(host.getCanvas(), true);
		return true;
	}

	protected abstract MarkerLayer getTarget();
	protected abstract LayerSource getView();
	protected abstract boolean collect(ViewExtent candidate, Point2d gpuPos, List<Marker> accumulator, long generation);
	protected abstract boolean isReady();
}
