package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class RefreshTaskTest {

	private static Calendar at(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	@Test
	void playerStepsThroughTheRangePlayingTheActiveItemsAndStopsAtItsEnd() {
		Category path = new Category(null, "path", "", 0L, null);
		Item item = new Item(path, null);
		item.setDuration(2_000L);
		path.addKeyframes(List.of(item));
		AtomicInteger played = new AtomicInteger();
		path.addChangeListener(event -> played.incrementAndGet());

		RefreshTask player = new RefreshTask(33L);
		player.setRangeStart(at(0L));
		player.setRangeEnd(at(5_000L));
		player.setCurrentTime(new Date(0L));
		player.add(path);
		player.setInterval(2);
		player.setTimeUnit(TimeUnit2.SECONDS);

		player.run();
		assertEquals(0L, player.getCurrentTime());
		player.setPlaying(true);
		assertFalse(player.isReady());
		player.run();
		assertEquals(2_000L, player.getCurrentTime());
		assertEquals(0, played.get());
		player.setCurrentTime(new Date(1_000L));
		assertEquals(1, played.get());
		player.run();
		player.run();
		assertEquals(5_000L, player.getCurrentTime());
		assertTrue(player.isReady());

		player.setPlaying(true);
		player.run();
		assertEquals(2_000L, player.getCurrentTime());
	}
}
