/*
 * Walks one small tree with three collectors that take the same glob, and checks that each one
 * records the absolute paths of matching entries. It also checks that the logging collector keeps
 * a walk going after a failed visit. The tree holds a matching file, a non-matching file, and a
 * matching directory one level down.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathCollectorsTest {

	@TempDir
	Path dir;
	private Set<String> expected;

	@BeforeEach
	void files() throws IOException {
		// notes.txt is created as a directory, so a matching folder must count too, while b.log
		// must not.
		Files.createDirectories(dir.resolve("sub").resolve("notes.txt"));
		Files.writeString(dir.resolve("a.txt"), "a");
		Files.writeString(dir.resolve("b.log"), "b");
		expected = Set.of(dir.resolve("a.txt").toAbsolutePath().toString(),
				dir.resolve("sub").resolve("notes.txt").toAbsolutePath().toString());
	}

	@Test
	void collectorsKeepMatchingFilesAndFolders() throws IOException {
		// The match on sub/notes.txt shows the pattern is tried against each entry's own name,
		// since a glob *.txt does not cross a separator.
		PathNameCollector names = new PathNameCollector("glob:*.txt");
		Files.walkFileTree(dir, names);
		assertEquals(expected, Set.copyOf(names.matchedNames));

		PathListCollector list = new PathListCollector("glob:*.txt");
		Files.walkFileTree(dir, list);
		assertEquals(expected, Set.copyOf(list.matchedNames));
		// Besides the names, the list collector keeps one Path per match.
		assertEquals(2, list.matchedPaths.size());

		LoggingPathNameCollector logging = new LoggingPathNameCollector("glob:*.txt");
		Files.walkFileTree(dir, logging);
		assertEquals(expected, Set.copyOf(logging.matchedNames));
		// A failed visit is answered with CONTINUE, so the walk does not stop there.
		assertEquals(FileVisitResult.CONTINUE, logging.visitFileFailed(dir.resolve("gone"), new IOException("gone")));
	}
}
