package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ObjectFilterTest {

	/** The filter keeps the attachments shown in the view and nothing else. */
	@Test
	void filterKeepsShownAttachments() {
		ObjectFilter filter = new ObjectFilter(null, null);
		Box2 shown = new Box2(null, (ElementSettings) null);
		Box2 hidden = new Box2(null, (ElementSettings) null);
		hidden.setHidden(true, false);
		assertTrue(filter.test(shown));
		assertFalse(filter.test(hidden));
		assertFalse(filter.test(() -> null));
	}
}
