package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class Group3Test {

	@Test
	void groupKeepsACopyOfItsSlots() {
		List<Slot2> slots = new ArrayList<>(List.of(new Slot2(CoreFields.NAME), new Slot2(SlotState.NONE, CoreFields.DATE_CREATED, "d")));
		Group3 group = new Group3("t", new Date(0), slots);
		slots.clear();
		assertEquals(2, group.getSlots().size());
		assertEquals("t", group.toString());
		assertEquals("NAME NONE ", group.getSlots().get(0).toString());

		group.setSlots(null);
		assertTrue(group.getSlots().isEmpty());
	}
}
