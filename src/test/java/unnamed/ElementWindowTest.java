/*
 * Tests of elements and the tools around them: selection events, exporting element values as
 * delimited tables, and importing such a table back into a group. They also cover the result table
 * and its filter, read-only elements, a reflective method resolver, and clipping a region to a
 * box. The measured helper builds elements that return a fixed property map, so the exporter and
 * the tables read exactly the given pairs.
 */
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
import org.jogamp.vecmath.Vector3d;

import scene.BoundsMode;

import geometry.Matrix4;
import geometry.Point32;

class ElementWindowTest {

	private static Element3 element(String name) {
		// The anonymous body is empty, so Element3 leaves no abstract method to supply.
		Element3 element = new Element3() {
		};
		element.setName(name, false);
		return element;
	}

	/** An element whose measured values are the given key and value pairs. */
	private static Element3 measured(String name, Object... values) {
		ActionLog properties = new ActionLog();
		// The values are read in pairs, a key and then its value.
		for (int i = 0; i < values.length; i += 2) {
			properties.put(values[i], values[i + 1]);
		}
		Element3 element = new Element3() {
			@Override
			public ActionLog getProperties() {
				return properties;
			}
		};
		element.setName(name, false);
		return element;
	}

	@Test
	void selectingTellsTheSelectionListeners() {
		Element3 selected = element("selected");
		List<SelectionEvent> events = new ArrayList<>();
		SelectionListener listener = events::add;
		// The listener is registered on the shared session, so it receives the event of the select
		// call.
		ActiveSession.getInstance().registerView(listener);
		ActiveSession.getInstance().select(selected);
		assertEquals(SelectionEventType.SELECTION_CHANGED, events.get(0).getType());
		assertSame(selected, events.get(0).getItems().get(0));
	}

	private static List<String> lines(Path file) throws Exception {
		return Files.readAllLines(file, StandardCharsets.UTF_8);
	}

	@Test
	void exportWritesOneLinePerElement(@TempDir Path dir) throws Exception {
		Path target = dir.resolve("table.txt");
		List<Element3> items = List.of(measured("wall", "a", 1.5, "b", "x"), measured("door", "b", "y"));
		assertTrue(ElementExporter.exportTable(items, new String[] {"a", "b"}, target.toString(), ";"));
		// The header line holds the column keys. A key an element lacks is written as empty, so
		// the door's row starts with the separator.
		assertEquals(List.of("a;b", "1.5;x", ";y"), lines(target));

		Path csv = dir.resolve("all.csv");
		Path text = dir.resolve("all.txt");
		// exportCombined returns null on success. The chosen name's extension, matched without
		// regard to case, picks a comma for .csv and a tab for .txt.
		assertNull(ElementExporter.exportCombined(items, "chosen.CSV", csv.toString()));
		assertNull(ElementExporter.exportCombined(items, "chosen.txt", text.toString()));
		assertEquals(List.of("a,b", "1.5,x", ",y"), lines(csv));
		assertEquals(List.of("a\tb", "1.5\tx", "\ty"), lines(text));
		// A target inside a folder that does not exist gives a non-null result, the failure.
		assertNotNull(ElementExporter.exportCombined(items, "x.csv", dir.resolve("no/such/dir.csv").toString()));
	}

	@Test
	void importMakesAnElementOfTheGroupPerExportedLine(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("table.csv");
		ElementExporter.exportTable(List.of(measured("wall", "a", 1.5, "b", "x"), measured("door", "b", "y")),
				new String[] {"a", "b"}, file.toString(), ",");
		// The group is made through a new project's addElement, and the import goes into its
		// container.
		Bone group = new Project().addElement("kind", "group", 0L, null);
		Attributes2 report = new Attributes2();
		ElementImporter importer = new ElementImporter(null, report) {
			@Override
			protected Element3 newElement(ElementSettings document) {
				return element("new");
			}
		};
		// importFile returns the count of lines made into elements: two here, and 0 for the
		// missing file below.
		assertEquals(2, importer.importFile(file.toString(), group.getContainer(), null));
		Element3 wall = (Element3) group.getAttachments().get(0);
		assertEquals(List.of("1.5", "x"), List.of(wall.getFieldValue("a"), wall.getFieldValue("b")));
		// The door had no value under a, so its element gives null for field a, not an empty
		// string.
		assertNull(((Element3) group.getAttachments().get(1)).getFieldValue("a"));
		assertEquals(0, importer.importFile(dir.resolve("missing.csv").toString(), group.getContainer(), null));
		// The report's first entry names the file and holds its data lines after the header,
		// joined by a newline.
		assertEquals(List.of(file + ": 1.5,x\n,y"), report.getEntries().subList(0, 1));
	}

	@Test
	void resultRowsShowTheElementsValuesAndTheFilterKeepsThoseWhoseNameMatches() {
		ArrayList<Element2> elements = new ArrayList<>(List.of(measured("wall", "h", 2.5), measured("door", "h", 2.0)));
		Layer<Object> layer = new Layer<>(null, null, null);
		layer.setProject(new Project() {
			@Override
			public ArrayList<Element2> getElements() {
				return elements;
			}
		});
		// The column spec "h=Height" reads values from key h, as the 2.5 in the second column
		// shows.
		ResultTable table = new ResultTable(layer, new TreeModelData(layer.getTreeModel(), new String[] {"name", "h=Height"}),
				null, false, 1, new ActionLog(), new ActionLog(), null, null);
		assertEquals(List.of("wall", 2.5), List.of(table.getValueAt(0, 0), table.getValueAt(0, 1)));

		ActionLog filter = new ActionLog();
		// The rule text "OO" matches "door" regardless of case and not "wall", so only the door
		// row is kept.
		filter.put("rule", new RuleNode(new FilterValues("name", null, "OO", null)));
		table.onFilterChanged(new ValueHolder(filter));
		assertEquals(1, table.getRowCount());
		assertEquals(List.of("door", 2.0), List.of(table.getValueAt(0, 0), table.getValueAt(0, 1)));
	}

	@Test
	void anElementOfAReadOnlyDocumentCantBeWrittenAndKeepsItsStateWhenSaved() throws Exception {
		ElementSettings document = new ElementSettings();
		document.setReadOnly(true);
		Element3 element = new Element3(null, document) {
		};
		// An element of a read-only document can be read but not written, while one made with the
		// no-argument constructor is writable.
		assertTrue(element.isSet(Attachment.READ));
		assertFalse(element.isSet(Attachment.WRITE));
		assertTrue(element("writable").isSet(Attachment.WRITE));

		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// Writing to bytes and reading them into another element carries the missing write right
		// over with the data.
		element.writeData(new SaveContext(new java.io.DataOutputStream(bytes), 0, 0));
		Element3 read = element("read");
		assertTrue(read.readData(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())), null, null));
		assertFalse(read.isSet(Attachment.WRITE));
	}

	@Test
	void resolverCallsTheMethodThatTakesTheArguments() {
		MethodResolver resolver = new MethodResolver("concat", "ab");
		// find returns non-null and getValue gives "abcd" when the arguments fit String.concat.
		// With 3 in place of a string, it gives null.
		assertNotNull(resolver.find("ab", "cd"));
		assertEquals("abcd", resolver.getValue());
		assertNull(resolver.find("ab", 3));
		assertNull(resolver.invoke("cd"));
		// lookup calls length on "ab" and returns 2.
		assertEquals(2, MethodResolver.lookup("length", "ab"));
	}

	@Test
	void aRegionClippedToABoxKeepsThePointsInIt() {
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(1, 1, 1);
		RenderRegion region = new RenderRegion(null, null, true, "region");
		// Clipping with ISOLATE keeps points inside the unit box and drops the point at x=2.
		region.clipTo(box, BoundsMode.ISOLATE);
		assertTrue(region.contains(new Point32(0.5, 0.5, 0.5)));
		assertFalse(region.contains(new Point32(2, 0, 0)));

		Matrix4 placement = new Matrix4();
		placement.setIdentity();
		placement.setTranslation(new Vector3d(10, 0, 0));
		// Even with the placement shifted 10 along x, the box's middle point is still contained
		// after clipping.
		RenderRegion placed = new RenderRegion(null, placement, true, "placed");
		placed.clipTo(box, BoundsMode.ISOLATE);
		assertTrue(placed.contains(new Point32(0.5, 0.5, 0.5)));
	}
}
