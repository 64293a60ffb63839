package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One thread pool for each storage root, so that the work on one disk shares its pool.
 */
public final class ThreadPools {

	private static final Map<Path, ExecutorService> POOLS = new ConcurrentHashMap<>();

	private ThreadPools() {
	}

	/** The pool of the root (null for a path without one). */
	public static ExecutorService forPath(Path root) {
		return POOLS.computeIfAbsent(root != null ? root : Path.of(""), r -> Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "pool " + r);
			thread.setDaemon(true);
			return thread;
		}));
	}

	/** The number of pools made, one thread each kept from other work. */
	public static int reservedThreads() {
		return POOLS.size();
	}
}
