/*
 * Tests the mapping writer's three static helpers. One joins values in the key order of a name
 * map. One writes items to a file one line each and reports failures to a message view instead of
 * throwing. One strips internal keys from a metadata map in place.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MappingWriterTest {

	@TempDir
	Path dir;

	/** A message sink that keeps the exceptions it is given. */
	private static final class Sink implements MessageView {
		final List<Exception> exceptions = new ArrayList<>();

		/**
		 * Posted messages and log lines are dropped; only logged exceptions are kept, and they are
		 * what the tests count.
		 */
		@Override
		public void post(Messages message) {
		}

		@Override
		public void log(Severity severity, String text) {
		}

		@Override
		public void logException(Exception exception) {
			exceptions.add(exception);
		}
	}

	/**
	 * The writer's output is each item's toString, so a row's text is exactly the line written for
	 * it.
	 */
	private static final class Row extends ArrayUtil2 {
		private final String text;

		Row(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	@Test
	void mappingTextHasTheValuesInKeyOrderWithBlanksForMissingOnes() {
		// The linked map fixes the order Name, Creator, Locked. With no creator value the middle
		// field is empty, which gives "wall;;true" ending in a newline.
		Map<PropertyId, String> names = new LinkedHashMap<>();
		names.put(CoreFields.NAME, "Name");
		names.put(CoreFields.CREATOR, "Creator");
		names.put(CoreFields.LOCKED, "Locked");
		Map<PropertyId, String> values = Map.of(CoreFields.NAME, "wall", CoreFields.LOCKED, "true");

		assertEquals("wall;;true\n", MappingWriter.buildMappingText(names, values));
	}

	@Test
	void writeToPathWritesOneItemALineOrReportsAMissingFolder() throws IOException {
		Sink sink = new Sink();

		assertTrue(MappingWriter.writeToPath(dir, "rows.txt", List.of(new Row("a;1"), new Row("b;2")), sink));
		assertEquals(List.of("a;1", "b;2"), Files.readAllLines(dir.resolve("rows.txt")));
		assertTrue(sink.exceptions.isEmpty());

		// A folder that does not exist makes the write return false and log exactly one exception
		// instead of throwing.
		assertFalse(MappingWriter.writeToPath(dir.resolve("missing"), "rows.txt", List.of(new Row("a")), sink));
		assertEquals(1, sink.exceptions.size());
	}

	@Test
	void removeInternalKeysKeepsTheOthers() {
		Map<PropertyId, String> metadata = new LinkedHashMap<>();
		// Every key listed here, including the core field LOCKED, is expected to count as internal
		// and be removed.
		for (PropertyId key : new PropertyId[] { FileProperties.PATH_NAME, FileProperties.PATH_TYPE,
				FileProperties.PARENT, FileProperties.LOCALIZE, FileProperties.SHOWNAME, FileProperties.FOLLOW_LINK,
				FileProperties.REMOVE, LevelProperties.LEVEL, FieldNames.INFILENAME, CoreFields.LOCKED })
			metadata.put(key, "x");
		metadata.put(CoreFields.NAME, "wall");

		MappingWriter.removeInternalKeys(metadata);

		// The map passed in is changed in place, leaving only the name.
		assertEquals(Map.of(CoreFields.NAME, "wall"), metadata);
	}
}
