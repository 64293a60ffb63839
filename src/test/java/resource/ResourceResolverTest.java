/*
 * Tests the default resource resolver on data URLs, whose text is carried inline, and on
 * class-path paths, which are opened as streams.
 */
package resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class ResourceResolverTest {

	/**
	 * Every path in these tests is resolved in the APP_PACKAGE scope.
	 */
	private static ResourceRef open(String path) {
		return ResourceResolver.DEFAULT.open(ResourcePath.of(ResourceScope.APP_PACKAGE, Paths.get(path)));
	}

	@Test
	void aDataUrlHoldsItsText() {
		assertEquals("<svg a>", open("data:image/svg+xml,%3Csvg%20a%3E").getInlineText());
		// A payload after ";base64," is decoded, just as percent escapes are decoded in a plain
		// one.
		assertEquals("<svg/>", open("data:image/svg+xml;base64,PHN2Zy8+").getInlineText());
	}

	@Test
	void aPathIsReadFromTheClassPath() throws IOException {
		try (InputStream in = open("/resource/ResourceScope.class").getStream().openStream()) {
			assertTrue(in.read() >= 0);
		}
		// A path that is not on the class path fails only when its stream is opened, with
		// FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> open("resource/missing.svg").getStream().openStream());
	}
}
