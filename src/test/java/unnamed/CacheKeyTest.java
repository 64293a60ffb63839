/*
 * Tests that cache keys built from a station file, a label, a view mode and a flag compare by
 * value, so equal keys find the same map entry. Any differing part, or the flag being set, makes
 * the keys unequal.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CacheKeyTest {

	@Test
	void keysOfTheSameViewAreEqualAndHashAlike() {
		// Two separate DragState objects for the same path give equal keys, so the station part is
		// not compared by identity.
		CacheKey key = new CacheKey(new DragState(Path.of("a.jpg"), null), "l", ViewMode.DEFAULT, false);
		CacheKey same = new CacheKey(new DragState(Path.of("a.jpg"), null), "l", ViewMode.DEFAULT, false);
		assertEquals(key, same);
		assertEquals(key.hashCode(), same.hashCode());
		Map<CacheKey, String> cache = new HashMap<>();
		cache.put(key, "image");
		assertEquals("image", cache.get(same));
	}

	@Test
	void otherLabelStationModeOrFlagMakesAnotherKey() {
		DragState state = new DragState(Path.of("a.jpg"), null);
		CacheKey key = new CacheKey(state, "l", ViewMode.DEFAULT, false);
		assertNotEquals(key, new CacheKey(state, "m", ViewMode.DEFAULT, false));
		assertNotEquals(key, new CacheKey(new DragState(Path.of("b.jpg"), null), "l", ViewMode.DEFAULT, false));
		assertNotEquals(key, new CacheKey(state, "l", ViewMode.VIEW3D, false));
		CacheKey flagged = new CacheKey(state, "l", ViewMode.DEFAULT, true);
		assertNotEquals(key, flagged);
		// A key with the flag set is not equal even to itself, so two flagged keys never compare
		// equal.
		assertNotEquals(flagged, flagged);
	}
}
