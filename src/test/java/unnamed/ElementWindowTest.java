package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import scene.BoundsMode;

import geometry.Point32;

class ElementWindowTest {

	private static Element3 element(String name) {
		Element3 element = new Element3() {
		};
		element.setName(name, false);
		return element;
	}

	@Test
	void selectingTellsTheSelectionListeners() {
		Element3 selected = element("selected");
		List<SelectionEvent> events = new ArrayList<>();
		SelectionListener listener = events::add;
		ActiveSession.getInstance().registerView(listener);
		ActiveSession.getInstance().select(selected);
		assertEquals(SelectionEventType.SELECTION_CHANGED, events.get(0).getType());
		assertSame(selected, events.get(0).getItems().get(0));
	}

	@Test
	void exportWritesOneLinePerElement(@TempDir Path dir) throws Exception {
		Path target = dir.resolve("table.txt");
		Element3 item = element("wall");
		assertTrue(ElementExporter.exportTable(List.of(item), new String[] {"a", "b"}, target.toString(), ";"));
		assertEquals(List.of("a;b", ";"), Files.readAllLines(target, StandardCharsets.UTF_8));
		assertNotNull(ElementExporter.exportCombined(List.of(item), "x.csv", dir.resolve("no/such/dir.csv").toString()));
	}

	@Test
	void importPutsThePairsOnTheGroup(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("values.txt");
		Files.writeString(file, "colour=red\nsize=3\n");
		Project project = new Project();
		Bone group = project.addElement("kind", "group", 0L, null);
		Attributes2 report = new Attributes2();
		ElementImporter importer = new ElementImporter(null, report);
		assertEquals(2, importer.importFile(file.toString(), group.getContainer(), null));
		assertEquals("red", group.getProperty("colour"));
		assertEquals(0, importer.importFile(dir.resolve("missing.txt").toString(), group.getContainer(), null));
		assertEquals(2, report.getEntries().size());
	}

	@Test
	void resolverCallsTheMethodThatTakesTheArguments() {
		MethodResolver resolver = new MethodResolver("concat", "ab");
		assertNotNull(resolver.find("ab", "cd"));
		assertEquals("abcd", resolver.getValue());
		assertNull(resolver.find("ab", 3));
		assertNull(resolver.invoke("cd"));
		assertEquals(2, MethodResolver.lookup("length", "ab"));
	}

	@Test
	void aRegionClippedToABoxKeepsThePointsInIt() {
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(1, 1, 1);
		RenderRegion region = new RenderRegion(null, null, true, "region");
		region.clipTo(box, BoundsMode.ISOLATE);
		assertTrue(region.contains(new Point32(0.5, 0.5, 0.5)));
		assertFalse(region.contains(new Point32(2, 0, 0)));
	}
}
