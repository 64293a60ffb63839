/*
 * Tests of the application model: the timeline of categories and their items, and the element and
 * group lists taken from the folder tree. They also cover saving and loading a project file with
 * its layers and routes, reading the measures of attachments, and the listeners told when
 * categories change. The item helper adds each item to its category as a keyframe, so a category
 * holds its items before updateCategory hands it to the model.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppModelTest {

	/**
	 * The item is made without a layer and registered on its category at once, so the category's
	 * items keep the order of the calls.
	 */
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
		// The category starts at 1000 ms, so the first item starts there and the second follows
		// the first's 500 ms, at 1500. The latest time adds the second item's 250 ms, giving 1750.
		assertEquals(1_000L, first.getStart().getTimeInMillis());
		assertEquals(1_500L, second.getStart().getTimeInMillis());
		// With these refreshTimeline arguments the tops step by 24 from the category's 10: 10, 34
		// and 58.
		assertEquals(List.of(10, 34, 58), List.of(path.getTop(), first.getTop(), second.getTop()));
		assertEquals(1_750L, model.getLatestTime().getTimeInMillis());

		model.setCollapsed(true);
		model.refreshTimeline(0L, 0L, 1.0, 20, 4, 10);
		// When collapsed, the second item takes top 34, the top the first item had before
		// collapsing.
		assertEquals(34, second.getTop());
	}

	@Test
	void elementsAndGroupsOfTheProjectAreWhatItsGroupsHold() {
		AppModel model = new AppModel(null);
		Record crane = new Record();
		Bone site = new Bone(model, model.getRootFolder(), "site");
		site.addElement(crane);
		Group2 pipe = new Group2(null, null);
		new Bone(model, site, "below").addElement(pipe);

		// The elements come from the folders below the root, the nested folder included, in the
		// order they were added. Only the Group2 element also appears among the groups.
		assertEquals(List.of(crane, pipe), model.getElements());
		assertEquals(List.of(pipe), model.getGroups());
		model.getRosterSource().refresh();
		model.getExtendedSource().refresh();
		// After refresh the roster tree has two children, one per element, and the extended tree
		// one, the single group.
		assertEquals(List.of(2, 1), List.of(model.getRosterSource().getTree().getChildCount(),
				model.getExtendedSource().getTree().getChildCount()));
	}

	@Test
	void savedProjectIsReadBackWithItsLayersAndItsItemsElementAndLayer(@TempDir Path dir) throws Exception {
		AppModel model = new AppModel(null);
		Record crane = new Record();
		crane.setName("crane", false);
		new Bone(model, model.getRootFolder(), "site").addElement(crane);
		Detail layer = new Detail(model, 1, "layer");
		layer.addElement(new Element4(1, layer, 1.0, 2.0, 3.0, 0.5, "z", 750L, "lift"));
		layer.save();
		Category path = new Category(null, "path", "", 42L, null);
		Item first = item(path, "a", 500L);
		first.setLayer(layer);
		first.setElement(crane);
		model.updateCategory(path);
		Path file = dir.resolve("project.txt");
		model.save(file);

		// A line that is no category line is put before the saved text. The load is expected to
		// skip it and still read the one category.
		Files.writeString(file, "not a category line\n" + Files.readString(file));
		model.load(file);
		Category loaded = model.getCategories().get(0);
		assertEquals(List.of("path", 42L), List.of(loaded.getName(), loaded.getStart().getTimeInMillis()));
		Item loadedItem = (Item) loaded.getItems().get(0);
		assertEquals(List.of("a", 500L), List.of(loadedItem.getName(), loadedItem.getDuration()));
		// The loaded item's element is the same crane object, not a copy of it.
		assertSame(crane, loadedItem.getElement());
		Detail loadedLayer = model.getLayers().get(0);
		assertSame(loadedLayer, loadedItem.getLayer());
		Element4 row = loadedLayer.getElements().get(0);
		// Each value saved for the row comes back: index 1, z 3.0, angle 0.5, axis "z", amount 750
		// and comment "lift".
		assertEquals(List.of("layer", 1, 3.0, 0.5, "z", 750L, "lift"), List.of(loadedLayer.getName(), row.getIndex(),
				row.getPosition().z, row.getAngle(), row.getAxis(), row.getAmount(), row.getComment()));
		// Loading into a model that already holds the category and layer leaves one of each, not
		// two.
		assertEquals(List.of(1, 1), List.of(model.getCategories().size(), model.getLayers().size()));
	}

	@Test
	void exportReadsTheMeasuresOfTheProjectsAttachments() {
		AppModel model = new AppModel(null);
		Record hall = new Record();
		hall.setName("hall", false);
		// A measure can be set as a string or as a number, and both are read back as doubles. The
		// Pps time is never set here and reads as 0.0.
		hall.setProperty("reverberationTimeFs", "0.25", false);
		hall.setProperty("reverberationTimeLs", 0.5, false);
		new Bone(model, new Bone(model, model.getRootFolder(), "site"), "floor").addElement(hall);

		Attachment read = model.getAttachments().get(0);
		assertEquals(List.of(0.25, 0.0, 0.5), List.of(read.getReverberationTimeFs(), read.getReverberationTimePps(),
				read.getReverberationTimeLs()));
		assertEquals(List.of("hall", hall.getId() + " hall"),
				List.of(read.getRelevantName(false), read.getRelevantName(true)));
	}

	@Test
	void aChangeOfTheProjectRemakesTheTabsAndTellsTheWindow() {
		AppModel model = new AppModel(null);
		List<String> told = new ArrayList<>();
		// A dynamic proxy records the name of every listener method the model calls, so the test
		// can check which events fired without a listener class.
		model.addItemChangeListener((ItemChangeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ItemChangeListener.class }, (proxy, method, args) -> told.add(method.getName())));
		Category path = new Category(null, "path", "", 0L, null);
		Item first = item(path, "a", 500L);
		item(path, "b", 500L);

		model.updateCategory(path);
		// The timeline tree's first child is the category, and its children are the category's
		// items.
		assertEquals(2, model.getTimeline().getTree().getFirstChild().getChildCount());
		assertTrue(told.contains("timeReset"));
		model.removeItem(first);
		assertEquals(1, model.getTimeline().getTree().getFirstChild().getChildCount());
		// Deleting the only category leaves the timeline tree with no children.
		model.deleteCategory(path);
		assertEquals(0, model.getTimeline().getTree().getChildCount());
	}

	@Test
	void anEditedLayerOrRouteIsKeptAndStoredInTheProjectsFileApart(@TempDir Path dir) throws Exception {
		AppModel model = new AppModel(null);
		Path file = dir.resolve("project.txt");
		// The project file is written while the model has no layer or route. Both still come back
		// after clear and load, so they are stored apart from that file.
		model.save(file);
		Detail layer = new Detail(model, 1, "layer");
		model.addLayer(layer);
		layer.addElement(new Element4(1, layer, 0.0, 0.0, 0.0, 0.0, "x", 100L, ""));
		// The layer has been given an element, and this edited layer stays in the model's layers
		// even after removeLayer, as the assertion below expects.
		model.removeLayer(layer);
		Detail route = new Detail(model, 1, "route");
		route.update();
		// update followed by saveRoute puts the route into getRoutes.
		model.saveRoute(route);
		assertEquals(List.of(List.of(layer), List.of(route)), List.of(model.getLayers(), model.getRoutes()));

		model.clear();
		model.load(file);
		assertEquals(List.of("layer", 1, "route"), List.of(model.getLayers().get(0).getName(),
				model.getLayers().get(0).getElements().size(), model.getRoutes().get(0).getName()));
		assertEquals(List.of(1, 1), List.of(model.getLayers().size(), model.getRoutes().size()));
	}
}
