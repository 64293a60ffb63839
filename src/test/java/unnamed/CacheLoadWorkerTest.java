/*
 * Tests the worker that loads one cache entry from a folder. run loads the file into the cache and
 * completes with null, while a missing file makes the worker's result fail.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CacheLoadWorkerTest {

	@TempDir
	Path folder;

	@Test
	void loadsTheEntryOnce() throws Exception {
		Files.write(folder.resolve("a"), new byte[] { 1, 2, 3 });
		Cache cache = new Cache(folder);
		CacheLoadWorker worker = new CacheLoadWorker("a", cache, null);
		worker.run();
		assertNull(worker.get());
		// The file is deleted before cache.load, so the bytes returned must come from what the
		// worker already put in the cache.
		Files.delete(folder.resolve("a"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, cache.load("a", "a"));
	}

	@Test
	void failsOnAMissingFile() {
		CacheLoadWorker worker = new CacheLoadWorker("b", new Cache(folder), null);
		worker.run();
		ExecutionException e = assertThrows(ExecutionException.class, worker::get);
		// The read failure comes out of get wrapped in ExecutionException, with an
		// UncheckedIOException as its cause.
		assertInstanceOf(UncheckedIOException.class, e.getCause());
	}
}
