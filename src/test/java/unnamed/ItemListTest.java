package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Point33;

class ItemListTest {

	@Test
	void listWorksOnTheListItWasGiven() {
		List<Point33> points = new ArrayList<>();
		ItemList list = new ItemList(points);
		Point33 point = new Point33(1, 2, 3);
		list.addItem(point);
		assertSame(point, points.get(0));
		assertSame(point, list.getItem(0));
		list.clear();
		assertEquals(0, points.size());
		assertThrows(IndexOutOfBoundsException.class, () -> list.getItem(0));
	}
}
