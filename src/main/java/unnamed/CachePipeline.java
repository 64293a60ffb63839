package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * Reads the scan files of a point-cache build with a number of workers: each worker takes a file,
 * fills blocks from the pool with the points the settings keep, and queues each full
 * block (and the file's last one) for the writer. Workers wait while the writer is behind by the
 * buffer limit, the pool is empty or memory is low.
 */
public class CachePipeline {
	/** Set while memory is low: the workers wait. */
	public volatile boolean memoryLow;

	private final ExecutorService executor;
	private final int units;
	private final Queue<CacheBlock> pending;
	private final List<CacheBlock> pool;
	private final Settings settings;
	private final CacheFile root;
	private final Queue<CacheBlock> filling = new ConcurrentLinkedQueue<>();
	private final AtomicLong bytesRead = new AtomicLong();
	private final AtomicLong points = new AtomicLong();
	private Consumer<String> messages = s -> {
	};
	private volatile long totalBytes = 1;
	private volatile float reported = -1f;
	private volatile boolean done;
	private volatile Exception error;

	public CachePipeline(ExecutorService executor, int units, Queue<CacheBlock> pending, List<CacheBlock> pool,
			Settings settings, CacheFile root) {
		this.executor = executor;
		this.units = units;
		this.pending = pending;
		this.pool = pool;
		this.settings = settings;
		this.root = root;
	}

	/** Gives the pipeline the build's messages; the callback is told of each file by the writer. */
	public void attach(ProgressCallback callback, Consumer<String> messages) {
		this.messages = messages;
	}

	/**
	 * Starts the workers on the files.
	 *
	 * @param totalBytes the size of the files together
	 * @param bufferLimit the most blocks queued for the writer
	 */
	public CompletableFuture<Void> start(Deque<ScanItem> items, long totalBytes, int bufferLimit, int workers) {
		this.totalBytes = Math.max(1, totalBytes);
		List<CompletableFuture<Void>> running = new ArrayList<>();
		for (int i = 0; i < Math.max(1, workers); i++) {
			running.add(CompletableFuture.runAsync(() -> work(items, bufferLimit), executor));
		}
		return CompletableFuture.allOf(running.toArray(new CompletableFuture[0])).whenComplete((v, e) -> {
			if (e != null) {
				error = e instanceof Exception ? (Exception) e : new Exception(e);
				messages.accept(error.getMessage());
			}
			done = true;
		});
	}

	private void work(Deque<ScanItem> items, int bufferLimit) {
		while (true) {
			ScanItem item;
			synchronized (items) {
				item = items.poll();
			}
			if (item == null) {
				return;
			}
			String name = item.getPath().toString();
			CacheBlock[] block = { take(name, bufferLimit) };
			block[0].first = true;
			CachePoint.read(item.getPath(), settings, point -> {
				if (!block[0].add(point)) {
					handOver(block[0]);
					block[0] = take(name, bufferLimit);
					block[0].add(point);
				}
				points.incrementAndGet();
			});
			block[0].last = true;
			handOver(block[0]);
			bytesRead.addAndGet(item.getSize());
		}
	}

	private CacheBlock take(String name, int bufferLimit) {
		while (true) {
			CacheBlock block = null;
			if (!memoryLow && pending.size() < bufferLimit) {
				synchronized (pool) {
					block = pool.isEmpty() ? null : pool.remove(0);
				}
			}
			if (block != null) {
				block.begin(name, root, settings.bufferSizer);
				filling.add(block);
				return block;
			}
			if (pool.isEmpty() && pending.isEmpty() && filling.isEmpty()) {
				block = new CacheBlock(name, ByteBuffer.allocateDirect(units * settings.bufferSizer.bytesPerPoint()), units);
				block.begin(name, root, settings.bufferSizer);
				filling.add(block);
				return block;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("interrupted", e);
			}
		}
	}

	private void handOver(CacheBlock block) {
		filling.remove(block);
		pending.add(block);
	}

	/** The blocks that the workers are filling. */
	public Queue<CacheBlock> queue() {
		return filling;
	}

	/** The part of the files read, from 0 to 1. */
	public float readProgress() {
		reported = Math.min(1f, (float) bytesRead.get() / totalBytes);
		return reported;
	}

	/** Whether the part read changed since it was last read. */
	public boolean hasUpdate() {
		return Math.min(1f, (float) bytesRead.get() / totalBytes) != reported;
	}

	/** The points read so far. */
	public long pointCount() {
		return points.get();
	}

	public boolean isDone() {
		return done;
	}

	/** What stopped a worker, or null. */
	public Exception getError() {
		return error;
	}
}
