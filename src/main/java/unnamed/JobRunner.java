/*
 * Runs frame refreshes for one host canvas on a single background thread. Each submitFrame call
 * bumps a generation counter, queues a new job and cancels the previous pending one without
 * interrupting it. When the host is initialized, the job walks every camera's render batch. It
 * removes records whose attachments are no longer visible, then adds visible parents that have no
 * record yet, calling checkJob before each add so that a newer generation aborts a stale pass. If
 * too many visible elements lack records, the pass asks for another frame at its end. Static
 * fields hold shared tuning values and the global enable and running flags.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javafx.util.Pair;

public class JobRunner implements Worker {
	/**
	 * Passed as the rate argument to ArtifactCursor.create in runFrame; the static block sets it
	 * to 1.0.
	 */
	private static double baseRate;

	/**
	 * Kept within [0, 1] by setLoadFactor; it starts at 0.5.
	 */
	protected static double loadFactor;

	protected static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		JobRunner.enabled = enabled;
	}

	/**
	 * Once more than this many visible elements in a batch lack a record, processQueue stops
	 * collecting them for that camera and requests another frame; it defaults to 200.
	 */
	public static int maxBatchSize;

	public static int minBatchSize;
	@NonNull
	private final Canvas host;

	/**
	 * Incremented once per constructor call, giving each runner a distinct id that goes into its
	 * worker thread's name.
	 */
	private static final AtomicInteger instanceCounter;

	private static final boolean verbose = false;
	private int instanceId;
	final ExecutorService executor;
	private Listener listener;

	public JobRunner(@NonNull Canvas host, Listener listener) {

		instanceId = instanceCounter.incrementAndGet();

		// The pool has exactly one thread, so queued jobs run strictly one after another in
		// submission order, and a job cancelled before it starts never runs.
		executor = Executors.newFixedThreadPool(1, (runnable) -> {
			return new Thread(runnable, literals[1] + instanceId + literals[0]);
		});
		pendingTask = null;
		generation = new AtomicLong(0);
		busy = false;
		this.host = host;
		this.listener = listener;
		// Registration lets the host poll isRenderable on this runner.
		this.host.addWorker(this);
		if (ArrayUtil2.getInstance() == null)
			setStringTable(new String[4]);

	}

	public Listener getListener() {
		return listener;
	}

	public static boolean isRunning() {
		return running;
	}

	public static void setRunning(boolean running) {
		JobRunner.running = running;
	}

	private static boolean running = true;
	/**
	 * Holds the most recently submitted job, which the next submitFrame cancels.
	 */
	Future pendingTask;
	/**
	 * Incremented on every submission; a running job compares the value it captured against this
	 * one to detect that it is stale.
	 */
	AtomicLong generation;
	/**
	 * True while processQueue is working; isRenderable reports it.
	 */
	private boolean busy;

	/**
	 * Used instead of a full pass while the host is not yet initialized; it only asks the host to
	 * refresh.
	 */
	private int finishFrame(long gen) {
		host.refresh();
		return 0;
	}

	/**
	 * Synchronized so that the increment, submit and cancel steps are not interleaved between
	 * callers. The new job is submitted before the old one is cancelled, and cancel(false) does
	 * not interrupt a job that is already running. A running stale pass therefore stops only at
	 * its next checkJob. For example, if job 4 is running and a call makes the generation 5, job
	 * 4's next check sees 5 ≠ 4 and throws CancellationException, which runFrame swallows.
	 */
	public synchronized void submitFrame() {
		if (!host.isInitialized()) {
			long gen = generation.incrementAndGet();
			Future oldTask = pendingTask;
			Runnable job = () -> {
				finishFrame(gen);
			};
			pendingTask = executor.submit(job);
			if (oldTask != null)
				oldTask.cancel(false);
		} else {
			long gen = generation.incrementAndGet();
			Future oldTask = pendingTask;
			Runnable job = () -> {
				runFrame(gen, listener);
			};
			pendingTask = executor.submit(job);
			if (oldTask != null)
				oldTask.cancel(false);
		}
	}

	/**
	 * Cancellation and interruption end the pass quietly. Interruption status is restored so the
	 * executor thread still sees it, and any other exception is logged.
	 */
	private void runFrame(long gen, Listener listener) {
		long ts = System.nanoTime();

		try {
			ArtifactCursor visitor = ArtifactCursor.create(null, host, null,
					JobRunner.baseRate, Policy.DEFAULT);
			processQueue(gen, listener, ts, visitor);
		} catch (CancellationException | InterruptedException e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public static double getLoadFactor() {
		return loadFactor;
	}

	/**
	 * Returns false only when the runner is enabled and not running.
	 */
	static boolean isReady() {
		if (!enabled)
			return true;
		if (isRunning())
			return true;
		return false;
	}

	/**
	 * Clamps the value to [0, 1] and returns the stored result. For example, 1.7 stores 1.0 and
	 * -0.2 stores 0.0.
	 */
	public static double setLoadFactor(double f) {
		loadFactor = CollectionUtil.clamp(f, 0.0D, 1.0D);
		return loadFactor;
	}

	/**
	 * Returns a running element count. Every existing record adds its attachment's element count,
	 * the count reported by remove is subtracted, and each add returns the updated total. Cameras
	 * without a batch, slot or view are skipped.
	 */
	public int processQueue(long gen, Listener listener, long ts,
			ArtifactCursor visitor) throws InterruptedException {
		int workFlag = 0;
		int elementsVisited = 0;
		busy = true;
		AppContext3 ctx = AppContext3.getInstance();
		Cursor2 harness = host.getRenderCursor();

		try {
			harness.prepare();
			if (listener != null)
				listener.progress(0L);
		} catch (Exception e1) {
			throw e1;
		}
		for (CameraModel cam : ctx.getCameras()) {
			RenderBatch c = harness.getBatch(cam);
			if (c == null)
				continue;
			Slot l = cam.getSlot();

			if (l == null)
				continue;
			SpatialView spatialView = l.getView();
			if (spatialView == null)
				continue;
			c.begin();

			// If collectVisible fails, the error is logged and the result stays null. Every
			// existing record is then culled and nothing is added for that camera.
			Pair<Set<Attachment>, Set<Attachment>[]> result = null;
			try {
				result = spatialView.collectVisible(host.getQuery());
			} catch (Exception e) {
				Log.logger.error(literals[2]);
				Log.logger.error(Log.stackTrace(e));
			}
			Set<Attachment> visibleElements = null;
			try {
				visibleElements = result != null ? (Set<Attachment>) result
						.getKey() : null;
			} catch (Exception e) {
				throw e;
			}
			Set<Attachment>[] visibleParents = null;
			try {
				visibleParents = result != null ? (Set<Attachment>[]) result
						.getValue() : null;
			} catch (Exception e) {
				throw e;
			}

			Map<Attachment, SceneNode> data = c.getRecords();

			int size = 0;
			try {
				size = data != null ? data.size() : 0;
			} catch (Exception e) {
				throw e;
			}
			List<Pair<Attachment, SceneNode>> culledElements = new ArrayList<Pair<Attachment, SceneNode>>(
					size);
			Set<Attachment> requiredAndInvisible = new HashSet<Attachment>();
			// Records whose attachment, taken from the node's user data, is not in the visible set
			// are queued for removal. Every record's element count is added to elementsVisited
			// whether or not it is culled.
			if (!CollectionUtil.isEmptyMap(data)) {
				for (Map.Entry<Attachment, SceneNode> entry : data.entrySet()) {
					SceneNode e = entry.getValue();
					Attachment g = (Attachment) e.getUserData();

					try {
						if ((visibleElements == null || !visibleElements
								.contains(g))) {

							culledElements.add(new Pair(g, e));

						}
					} catch (Exception e1) {
						throw e1;
					}
					elementsVisited += g.getElementCount();
					try {
						if (listener != null)
							listener.progress(elementsVisited);
					} catch (Exception e1) {
						throw e1;
					}
				}

			}

			// Collects visible attachments that have no record yet. With maxBatchSize 200, the
			// 201st such element sets workFlag and ends the scan; the 201 already collected are
			// still added below.
			if (visibleElements != null) {
				for (Attachment ge : visibleElements) {
					try {
						if (!(data != null && data.get(ge) != null))
							requiredAndInvisible.add(ge);
					} catch (Exception e) {
						throw e;
					}
					if (requiredAndInvisible.size() > maxBatchSize) {
						workFlag = 1;
						break;
					}

				}

			}

			int culledTris = c.remove(culledElements, false);
			elementsVisited -= culledTris;
			try {
				if (listener != null)
					listener.progress(elementsVisited);
			} catch (Exception e) {
				throw e;
			}
			System.currentTimeMillis();

			// Parent sets are walked in array order, and only parents that are visible and still
			// lack a record are added to the batch.
			if (visibleParents != null) {
				Set<Attachment>[] parentLevels;
				for (int level = (parentLevels = visibleParents).length, m = 0; m < level; m++) {
					Set<Attachment> parentSet = parentLevels[m];
					if (!CollectionUtil.isEmpty(parentSet)) {
						for (Iterator<Attachment> iterator = parentSet
								.iterator(); iterator.hasNext();) {
							Attachment parent = iterator.next();
							if (!requiredAndInvisible.contains(parent))
								continue;
							// Checked before every add, so a newer submission or an interrupt
							// stops the pass between adds.
							checkJob(gen);
							elementsVisited = c.add(parent, elementsVisited, false);
							try {
								if (listener != null) {
									listener.progress(elementsVisited);
								}
							} catch (Exception e) {
								throw e;
							}
						}
					}
				}
			}

			c.end();
		}
		try {
			// A truncated camera scan schedules a fresh pass under a new generation. The current
			// job is already past its last check, so it still finishes and returns.
			if (workFlag != 0) {
				submitFrame();
			}
		} catch (Exception e) {
			throw e;
		}
		busy = false;
		return elementsVisited;
	}

	/**
	 * Interruption is checked before generation mismatch, so an interrupted stale job throws
	 * InterruptedException rather than CancellationException.
	 */
	public void checkJob(Long gen) throws InterruptedException {
		JobState js = getJobState(gen);
		try {
			if (js == JobState.JOB_INTERRUPTED)
				throw new InterruptedException();
		} catch (InterruptedException e) {
			throw e;
		}
		if (js == JobState.JOB_CANCELLED)
			throw new CancellationException();
	}

	/**
	 * Thread.interrupted clears the flag; runFrame sets it again when it catches the resulting
	 * InterruptedException.
	 */
	public JobState getJobState(Long gen) {
		if (Thread.interrupted())
			return JobState.JOB_INTERRUPTED;
		try {
			if (this.generation.get() != gen.longValue())
				return JobState.JOB_CANCELLED;
		} catch (CancellationException e) {
			throw e;
		}
		return JobState.JOB_ALIVE;
	}

	/**
	 * Never renderable in the PRE_RENDER phase; in any other phase it is renderable only while a
	 * pass is inside processQueue.
	 */
	@Override
	public boolean isRenderable(Phase drawPhase) {

		try {
			if (drawPhase == Phase.PRE_RENDER) {
				return false;
			}
		} catch (CancellationException e) {
			throw e;
		}
		return this.busy;
	}

	// Decodes the string literals.
	static {
		String encoded = "".intern();
		String[] decoded = new String[3];
		String[] table = decoded;
		setStringTable(new String[1]);

		int count = 0;
		String source = encoded;
		char partLength = '\017';
		int sourceLength = source.length();
		final int start = -1;
		int offset = start;
		while (true) {
			offset++;
			String part = source.substring(offset, offset
					+ partLength);
			char[] chars = part.toCharArray();
			char[] data = chars;
			int charCount = chars.length;
			int index = 0;
			int i = index;
			int mask = 'i';
			int key = mask;

			obscure: while (true) {

				if (i > 0 && i >= charCount) {
					break obscure;
				}

				mask = key;
				chars = data;
				index = i++;
				int salt = 0;
				switch (index % 7) {
				case 0:
					salt = 'z';
					break;
				case 1:
					salt = 21;
					break;
				case 2:
					salt = 7;
					break;
				case 3:
					salt = 'T';
					break;
				case 4:
					salt = 'm';
					break;
				case 5:
					salt = '7';
					break;
				default:
					salt = 37;
					break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ salt));
				if (mask != 0)
					continue;
				break obscure;
			}

			String value = new String(data).intern();
			decoded[count++] = value;
			offset = offset + partLength;
			if (offset >= sourceLength) {
				break;
			}
			partLength = source.charAt(offset);
		}
		literals = table;

		// Defaults for the shared tuning values and batch limits.
		baseRate = 1.0D;
		loadFactor = 0.5D;
		enabled = true;

		maxBatchSize = 200;
		minBatchSize = 50;
		instanceCounter = new AtomicInteger(0);
	};

	private static String[] stringTable;

	/**
	 * Both the static block and the constructor replace this table, the constructor only when
	 * ArrayUtil2.getInstance() returns null.
	 */
	public static void setStringTable(String[] newStringTable) {
		stringTable = newStringTable;
	}

	public static String[] getStringTable() {
		return stringTable;
	}

	private static final String[] literals;
}
