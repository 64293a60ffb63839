package unnamed;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

class SizedItemsTest {

	/** Its log lines are hidden strings with no data here, so the class fails to load. */
	@Test
	void failsToLoadWithoutItsStringTable() {
		assertThrows(ExceptionInInitializerError.class, () -> new SizedItems(List.of(), null));
	}
}
