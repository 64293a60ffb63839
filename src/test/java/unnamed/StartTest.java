package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start's project choice, the licence check's version gate and the project list, through the written parts
 * that the start uses.
 */
class StartTest {

	private static final String LIST = "<catalog><entry zid='7f3c' alabel='Quarry'><title>t</title>"
			+ "<description>North face</description></entry></catalog>";

	@TempDir
	Path dir;

	@Test
	void theProjectChoiceShowsTheChosenFolder() throws IOException {
		Path project = Files.createDirectory(dir.resolve("quarry"));
		Files.writeString(project.resolve(LaunchInfo.FILE_NAME), "name=Quarry\n");
		InstallContext install = new InstallContext(dir, dir.resolve("root"));
		LaunchInfo launch = LaunchInfo.load(project, false);
		CatalogEntry entry = new CatalogEntry(install.getDefaultName(), launch);
		entry.setPath(install.getPath(launch)); // as Catalog.getOrCreateEntry does
		PathComboEditor editor = new PathComboEditor();
		editor.setItem(entry);

		File shown = Path.of(editor.getItem().toString()).toFile();
		assertTrue(FileUtils2.getProjectFile(shown, false).exists());
	}

	@Test
	void theVersionTheInstallKeepsPassesTheLicenceChecksVersionGate() {
		InstallContext install = new InstallContext(dir, dir);
		assertFalse(AppSettings.checkVersion(install.getVersion()));
		install.setVersion("3.2.1.40"); // the start keeps the program's version
		install.save();

		assertTrue(AppSettings.checkVersion(new InstallContext(dir, dir).getVersion()));
	}

	@Test
	void theProjectListIsReadWhereTheStartWritesIt() throws Exception {
		InstallContext install = new InstallContext(dir, dir);
		Path list = Files.createDirectories(install.getWorkDir()).resolve("quarry.xml");
		Files.writeString(list, LIST);

		List<File> found = FileFinder.find(install.getDirectory().toFile(), new AppSettings("xml"), false);

		assertEquals(List.of(list.toFile()), found);
		assertEquals("North face", CatalogEntry.parseFile(found.get(0), null).get(0).getDescription());
	}

	@Test
	void catalogueEntriesKeepTheAttributeOrderOfTheDocument() throws Exception {
		Path list = Files.writeString(dir.resolve("list.xml"), LIST);

		CatalogEntry entry = CatalogEntry.parseFile(list.toFile(), null).get(0);

		assertEquals("7f3c", entry.getId());
		assertEquals("Quarry", entry.getLabel());
		assertEquals("7f3c", entry.getName());
	}
}
