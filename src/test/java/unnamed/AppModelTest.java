package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppModelTest {

	private static Item item(Category category, String name, long duration) {
		Item item = new Item(category, null);
		item.setName(name);
		item.setDuration(duration);
		category.addKeyframes(List.of(item));
		return item;
	}

	@Test
	void timelinePlaysTheItemsOfACategoryOneAfterTheOther() {
		AppModel model = new AppModel(null);
		Category path = new Category(null, "path", "", 1_000L, null);
		Item first = item(path, "a", 500L);
		Item second = item(path, "b", 250L);
		model.updateCategory(path);

		model.refreshTimeline(0L, 0L, 1.0, 20, 4, 10);
		assertEquals(1_000L, first.getStart().getTimeInMillis());
		assertEquals(1_500L, second.getStart().getTimeInMillis());
		assertEquals(List.of(10, 34, 58), List.of(path.getTop(), first.getTop(), second.getTop()));
		assertEquals(1_750L, model.getLatestTime().getTimeInMillis());

		model.setCollapsed(true);
		model.refreshTimeline(0L, 0L, 1.0, 20, 4, 10);
		assertEquals(34, second.getTop());
	}

	@Test
	void savedProjectIsReadBackWithItsElementsAndLayersByName(@TempDir Path dir) throws Exception {
		AppModel model = new AppModel(null);
		Detail layer = new Detail(model, 1, "layer");
		model.addLayer(layer);
		Category path = new Category(null, "path", "", 42L, null);
		item(path, "a", 500L).setLayer(layer);
		model.updateCategory(path);
		Path file = dir.resolve("project.txt");
		model.save(file);

		Files.writeString(file, "not a category line\n" + Files.readString(file));
		model.load(file);
		Category loaded = model.getCategories().get(0);
		assertEquals(List.of("path", 42L), List.of(loaded.getName(), loaded.getStart().getTimeInMillis()));
		Item loadedItem = (Item) loaded.getItems().get(0);
		assertEquals(List.of("a", 500L), List.of(loadedItem.getName(), loadedItem.getDuration()));
		assertSame(layer, loadedItem.getLayer());
		assertNull(loadedItem.getElement());
		assertEquals(1, model.getCategories().size());
	}
}
