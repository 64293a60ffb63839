package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolControllerTest {

	@TempDir
	Path dir;

	private final ElementSettings settings = new ElementSettings();
	private final ToolController controller = new ToolController(null, settings);
	private final Container2 root = settings.getProject().getRootFolder().getContainer();

	private Path file(String name) throws IOException {
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		return Files.createFile(file);
	}

	private static Container2 child(Container2 node, String name) {
		return node.find(new String[] { name }, false, false, false, false);
	}

	@Test
	void loadsTheFolderIntoGroupsAndReportsProgress() throws IOException {
		file("a.obj");
		file("sub/b.png");
		List<Float> progress = new ArrayList<>();
		controller.loadFile(dir.toFile(), root, true, progress::add);
		Container2 folder = child(root, dir.toFile().getName());
		assertNull(child(folder, "sub")); // a quick load takes the top files only
		controller.loadFile(dir.toFile(), root, false, progress::add);
		assertEquals(folder, controller.getTarget());
		assertEquals(dir.resolve("a.obj").toString(), child(folder, "a.obj").getBone().getProperty("path"));
		assertNotNull(child(child(folder, "sub"), "b.png"));
		assertEquals(List.of(1f, 0.5f, 1f), progress);
	}

	@Test
	void importsSortFilesIntoTheFoldersOfTheirGroups() throws IOException {
		Map<FieldGroup, List<String>> mapping = new EnumMap<>(FieldGroup.class);
		assertTrue(controller.importEntry(new ImportEntry(null, file("m.OBJ").toFile()), settings, mapping));
		assertTrue(controller.importEntry(new ImportEntry(null, file("i.png").toFile()), settings, mapping));
		assertFalse(controller.importEntry(new ImportEntry(null, file("t.txt").toFile()), settings, mapping));
		for (FieldGroup group : FieldGroup.values()) {
			controller.applyGroup(group, root, mapping.get(group));
		}
		assertNotNull(child(child(root, "MODELS"), "m.OBJ"));
		assertNotNull(child(child(root, "IMAGES"), "i.png"));
	}

	@Test
	void aReadOnlyDocumentTakesNothing() throws IOException {
		settings.setReadOnly(true);
		File model = file("a.obj").toFile();
		assertFalse(controller.importEntry(new ImportEntry(null, model), settings, new EnumMap<>(FieldGroup.class)));
		controller.loadFile(dir.toFile(), root, false, p -> { });
		assertNull(controller.getTarget());
	}
}
