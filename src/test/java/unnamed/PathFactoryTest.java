package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PathFactoryTest {

	@Test
	void wrappedPathsAnswerLikeTheirPath() {
		Path path = PathFactory.namedPath("a/b.txt");
		assertEquals(PathFactory.wrapPath(Path.of("a", "b.txt")), path);
		assertEquals("b.txt", path.getFileName().toString());
		Path resolved = path.getParent().resolve(PathFactory.namedPath("c"));
		assertInstanceOf(PathWrapper.class, resolved);
		assertEquals(Path.of("a", "c").toString(), resolved.toString());
		assertEquals(path.toAbsolutePath().toUri(), PathFactory.uriPath(path.toAbsolutePath().toUri()).toUri());
		assertEquals(new File("a", "b.txt"), path.toFile());
	}

	@Test
	void filesAndLogLines() {
		assertEquals(new File("a", "b"), PathFactory.childFile(new File("a"), "b"));
		assertEquals(new File("a", "b"), PathFactory.childFileNamedAlt("a", "b"));
		List<String> lines = new ArrayList<>();
		PathFactory.logger = lines::add;
		try {
			PathFactory.log("%s-%d", "x", 1);
		} finally {
			PathFactory.logger = LogSink.NOP;
		}
		assertEquals(List.of("x-1"), lines);
	}
}
