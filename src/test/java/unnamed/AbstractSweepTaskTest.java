/*
 * Tests the sweep that picks which markers of a layer are shown. A test subclass hands the sweep a
 * fixed list of markers on every collect. The tests check that the nearest markers up to the limit
 * are shown, and cover the edges: a view too tall, an inactive view and a clearing stop. Each test
 * gets a fresh active host sized 800 by 600, and its executor is shut down afterwards so no sweep
 * task outlives the test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import geometry.Point2d;

class AbstractSweepTaskTest {

	/** A sweep whose candidates are the given markers. */
	private static final class Sweep extends AbstractSweepTask {
		final MarkerLayer layer = new MarkerLayer();
		final List<Marker> cells = new ArrayList<>();
		boolean released;

		Sweep(Query host) {
			super(host);
		}

		@Override
		public void process(MarkerLayer graph) {
		}

		@Override
		protected void release() {
			released = true;
		}

		@Override
		protected MarkerLayer getTarget() {
			return layer;
		}

		@Override
		protected LayerSource getView() {
			return mode -> true;
		}

		@Override
		protected boolean collect(ViewExtent extent, Point2d center, List<Marker> accumulator, long generation) {
			// Every collect yields the same markers and returns isCurrent(generation), so a
			// collect from an older start reports itself as stale.
			accumulator.addAll(cells);
			return isCurrent(generation);
		}

		@Override
		protected boolean isReady() {
			return true;
		}
	}

	private Query host;
	private Sweep sweep;
	private DragState station;

	@BeforeEach
	void setUp() {
		host = new Query(null, false, false, ViewMode.DEFAULT);
		host.setActive(true);
		host.getCanvas().setSize(800, 600);
		sweep = new Sweep(host);
		station = new DragState(Paths.get("station.jpg"), null);
	}

	@AfterEach
	void tearDown() throws InterruptedException {
		host.getExecutor().shutdownNow();
		host.getExecutor().awaitTermination(5, TimeUnit.SECONDS);
	}

	private List<Marker> cellsAt(int count) {
		List<Marker> cells = new ArrayList<>();
		// Markers are added from distance count-1 down to 0, so index i holds distance count-1-i.
		// With 100 markers the nearest, at distance 0, sits at index 99.
		for (int i = count - 1; i >= 0; i--) {
			Marker cell = new Marker();
			cell.setDistance(i);
			cells.add(cell);
		}
		return cells;
	}

	@Test
	void showsTheNearestCellsUpToTheLimitAndHidesTheRest() throws Exception {
		List<Marker> cells = cellsAt(100);
		sweep.cells.addAll(cells);
		sweep.start(station, sweep.layer);
		// pending is the future of the started sweep. Waiting on it makes sure the visibilities
		// are set before they are checked.
		assertTrue(sweep.pending.get(5, TimeUnit.SECONDS));
		// One fewer than the visible limit is expected to be shown. For example, a limit of 50
		// shows distances 0 to 48 and hides 49 to 99.
		int shown = GridLayer.getVisibleLimit(false) - 1;
		for (int distance = 0; distance < 100; distance++) {
			Visibility expected = distance < shown ? Visibility.SHOWN : Visibility.HIDDEN;
			assertEquals(expected, cells.get(99 - distance).getVisibility(), "cell at " + distance);
		}
		assertEquals(shown, sweep.layer.getMarkers().size());
	}

	@Test
	void edgesOfTheCellChoice() {
		// a view too tall to sweep hides what the layer shows
		Marker old = new Marker();
		old.setVisibility(Visibility.SHOWN);
		sweep.layer.add(old);
		// A canvas 100 wide and 1000 tall is the too-tall case. Here execute still returns true
		// but hides the marker the layer already shows.
		host.getCanvas().setSize(100, 1000);
		// execute runs against the camera set here directly, with no start call.
		sweep.camera = station;
		assertTrue(sweep.execute());
		assertEquals(Visibility.HIDDEN, old.getVisibility());

		// an inactive view is not swept
		host.setActive(false);
		assertFalse(sweep.execute());

		// a stop that clears drops the station and releases the layer
		sweep.stop(true);
		assertNull(sweep.camera);
		assertTrue(sweep.released);
	}
}
