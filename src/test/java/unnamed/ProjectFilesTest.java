/*
 * Tests opening a project folder as the active session and what depends on it: element import into
 * the model, saving projects into the folder, the publish directory, and target folder checks. It
 * also tests reading security settings from the launch file and writing and reading a versioned
 * project archive. The first test relies on shared static state, since the opened settings become
 * ActiveSession's and later calls read them from there.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectFilesTest {

	@TempDir
	Path dir;

	@Test
	void openedProjectIsTheActiveDocumentWhoseElementsTheWindowSeesAndWhichIsSavedAndPublished() throws IOException {
		Path project = Files.createDirectory(dir.resolve("p1"));
		Files.writeString(project.resolve(LaunchInfo.FILE_NAME), "name=P1\nsecurity.environments=a, b\n");
		// The relative source "p1" is resolved under dir, where the project was just created.
		InstallContext install = new InstallContext(dir, dir);

		CameraModel opened = AppContext3.open(new ProjectSource(Path.of("p1")), install, null);

		assertTrue(opened instanceof LaunchInfo);
		// The opened settings become the session's active ones, which the save and publish checks
		// below depend on.
		assertSame(opened, ActiveSession.getSettings());
		// Opening a missing project gives null; the publish check below shows p1 is still active
		// afterwards.
		assertNull(AppContext3.open(new ProjectSource(Path.of("missing")), install, null));
		Record crane = new Record();
		Bone imported = new Bone(null, null, "crane");
		imported.addElement(crane);
		ItemImporter.importItem(null, imported, null, null);
		// An element of the imported bone becomes visible to a newly made model.
		assertTrue(new AppModel(null).getElements().contains(crane));
		// The imported bone is taken back out of its parent so it does not stay in the shared
		// model.
		imported.getParentBone().getBones().remove(imported);

		model.Project bridge = new model.Project();
		bridge.setTitle("Bridge");
		model.AppState.getInstance().saveProjects(List.of(bridge), false);
		// Saving a project writes its title plus the project file suffix into the active project's
		// folder.
		assertTrue(Files.exists(project.resolve("Bridge" + model.AppState.PROJECT_FILE)));
		assertEquals(project.toString(), ActiveSession.getSettings().getPublishDirectory());
		Path target = Files.createDirectory(dir.resolve("publish")).resolve("Bridge");
		// A target whose parent exists is valid and can be prepared, while one under a missing
		// folder is not valid.
		assertTrue(FileFinder.isValidDirectory(target) && FileFinder.prepareDirectory(target, true));
		assertFalse(FileFinder.isValidDirectory(dir.resolve("none").resolve("Bridge")));
	}

	@Test
	void projectSecurityAllowsOnlyItsEnvironments() throws IOException {
		Files.writeString(dir.resolve(LaunchInfo.FILE_NAME), "security.environments=a, b\nsecurity.roles=admin\n");
		ProjectSecurity security = LaunchInfo.load(dir, false).getSecurity();

		// The list "a, b" is split with the spaces trimmed, so "b" is allowed and "c" is not.
		assertTrue(security.allows("b"));
		assertFalse(security.allows("c"));
		assertEquals(List.of("admin"), security.getRoles());
		// A folder with no launch file, and so no security keys, gives null security.
		assertNull(LaunchInfo.load(Files.createDirectory(dir.resolve("bare")), false).getSecurity());
	}

	@Test
	void archiveKeepsItsVersionAndRefusesMissingFiles() throws IOException {
		Path file = Files.writeString(dir.resolve("install.properties"), "x=1\n");
		ProjectArchive archive = ProjectArchive.fromDirectory(file.toFile());
		archive.setProperty("version", "4.2");
		archive.addFile(file);
		Path zip = dir.resolve("out.zip");

		assertTrue(archive.writeTo(zip));
		// The version set before writing is read back from the zip.
		assertEquals("4.2", ProjectArchive.read(zip).getVersion());
		assertNull(ProjectArchive.read(dir.resolve("none.zip")));
		// A missing file is refused when it is added, not later when the archive is written.
		assertThrows(NoSuchFileException.class, () -> archive.addFile(dir.resolve("gone")));
	}
}
