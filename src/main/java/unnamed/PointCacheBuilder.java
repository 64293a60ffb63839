/*
 * Builds a point cache by scanning the configured inputs, fitting a power-of-two cubic index
 * around their bounds, and running a CachePipeline that fills pooled direct-memory blocks which
 * one consumer task drains into in-memory cache entries. buildCache drives the run: prepareScan
 * creates the executors and worker count, a pool of DEFAULT_LIMIT blocks is pre-allocated, and
 * writeFlatOutput runs on rootExecutor while two plain threads report progress and watch heap
 * memory. A CountDownLatch of two waits for both the pipeline's completion chain and processQueue.
 * processQueue keeps the cache under BUFFER_LIMIT by unloading entries, and finishCache writes the
 * remaining entries to one data file through the session's header and data writer. The static byte
 * totals are shared by every instance in the JVM and are read for the fraction-written figures.
 */
package unnamed;

import annotations.NonNull;

import config.Placement;

import config.PointFilters;

import config.ResourceResolver;

import geometry.Point2d;

import geometry.Point32;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

public class PointCacheBuilder {

    /**
     * Filled once in the static initializer with three fixed points and then the pairs (i, i + 2)
     * for i = 5, 7, ..., 49, which gives 3 + 23 = 26 points.
     */
    private static final List<Point2f> seedPoints;
    /**
     * Byte ceiling for the cache entries kept in memory by processQueue; 10 * 1024 * 1024 =
     * 10,485,760 bytes, and entries are unloaded until the running total is at or below it.
     */
    private static final int BUFFER_LIMIT = 10 * 1024 * 1024;
    /**
     * processQueue also runs a trim pass whenever more than this many milliseconds have passed
     * since the last one, even while blocks are still queued.
     */
    private static final int FLUSH_INTERVAL_MS = 10_000;

    public static final long PROGRESS_PERIOD_MS = 3000;

    /**
     * Points per CacheBlock; a block's direct buffer is this count times the sizer's bytes per
     * point, so a sizer reporting 16 bytes gives 1,600,000 bytes per block.
     */
    static final int BUFFER_UNITS = 100_000;
    /**
     * Number of blocks pre-allocated by buildCache, and the starting cap that returnBuffer uses
     * for the pool.
     */
    public static final int DEFAULT_LIMIT = 500;
    private static final float SPACING_RATIO = 0.6f;
    private ExecutorService rootExecutor;
    private ExecutorService mainExecutor;
    private ExecutorService ioExecutor;
    /**
     * Pool of free blocks shared with the pipeline; the static helpers below lock on the list
     * itself, so any other code touching it should do the same.
     */
    private ArrayList<CacheBlock> pooledBuffers = new ArrayList<CacheBlock>();
    /**
     * Concurrent queue handed to the pipeline and polled by processQueue; processQueue stops only
     * once readEnd is set and this queue is empty.
     */
    private Queue<CacheBlock> pendingQueue = new ConcurrentLinkedDeque<>();
    private final PathIndex pathIndex;
    private boolean initialized;
    private SizedItems scanPlan;
    private CachePipeline pipeline;
    private int workerCount;
    /**
     * These three totals are static, so they are shared across instances and are reset only by the
     * static initializer; a second build in the same JVM starts from the previous run's totals.
     */
    private static long flushedBytesTotal;
    private static long directBytesTotal;
    private static long blockBytesTotal;
    private ExecutorService writerExecutor;
    private TreeTraversal traversal = null;
    private long startTime;
    private String label = "";
    private long totalCount;
    private long pointCount;
    private float progress = 0.0f;
    private float fractionWritten = 0.0f;
    private boolean running = false;
    /**
     * Current cap on the pool size used by returnBuffer; adjustBufferLimit changes it, and
     * buildCache resets it to DEFAULT_LIMIT.
     */
    private int bufferLimit = DEFAULT_LIMIT;
    private static final String[] STRINGS;

    /**
     * Any nonzero grow allocates x new blocks and raises the limit by x; zero discards up to x
     * blocks from the front and lowers the limit by x even when the pool empties first. With a
     * limit of 500, (10, 1) leaves 510 and (10, 0) leaves 490.
     */
    public void adjustBufferLimit(int x, int grow) {
        for (int i = 0; i < x; i++) {
            if (grow == 0) {
                discardBuffer(pooledBuffers);
            } else {
                allocateBuffer(pooledBuffers, this.getSettings().bufferSizer);
            }
        }
        if (grow == 0) {
            this.bufferLimit -= x;
        } else {
            this.bufferLimit += x;
        }
    }

    public ArrayList<CacheBlock> getPooledBuffers() {
        return pooledBuffers;
    }

    public Queue<CacheBlock> getPendingQueue() {
        return pendingQueue;
    }

    /**
     * Null until buildCache has created the pipeline.
     */
    public Queue<CacheBlock> getPipelineQueue() {
        return pipeline != null ? this.pipeline.queue() : null;
    }

    private LocatorMode getScanMode() {
        return this.getSettings().locatorMode;
    }
    protected Session<TreeTraversal> session;

    public CachePipeline getPipeline() {
        return pipeline;
    }

    public long getStartTime() {
        return startTime;
    }

    public TreeTraversal getTraversal() {
        return traversal;
    }

    /**
     * Stored as a fraction from 0 to 1 and returned as a percentage, so 0.42 is reported as 42.
     */
    public float getProgress() {
        return progress*100;
    }

    /**
     * Same scaling as getProgress, applied to the fraction of expected bytes that have been
     * flushed or written directly.
     */
    public float getCompletionPercent() {
        return fractionWritten*100;
    }

    public Session<TreeTraversal> getSession() {
        return session;
    }

    public Settings getSettings() {
        return session == null ? null : session.settings;
    }

    public int getBufferLimit() {

        return bufferLimit;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Registers the key before looking it up, so the lookup finds an index even for a key not seen
     * before.
     */
    int resolveIndex(String reftempas) {
        String entryid = reftempas;
        pathIndex.register(entryid);
        return pathIndex.indexOf(entryid);
    }
    /**
     * The path index is built from the session's settings, so the session must already carry
     * settings.
     */
    public PointCacheBuilder(Session<TreeTraversal> eq) {
        this.session = eq;
        this.pathIndex = new PathIndex(this.session.settings, false);
    }
    public PointCacheBuilder(@NonNull Settings en) {
        // Wraps the given settings in a new session, which gives the path index and getSettings
        // the same settings object.
        this.session = new Session<>(TreeTraversal.class, null, en);
        this.pathIndex = new PathIndex(en, false);
    }

    /**
     * A block goes back to the pool only while the pool is below cap; at or above cap it is
     * dropped and not reset. Reset happens before the add, so a pooled block is always empty.
     */
    public static void returnBuffer(List<CacheBlock> list, int cap, CacheBlock block) {
        synchronized (list) {
            if (list == null || list.size() >= cap) {
                return;
            }
            block.reset();
            list.add(block);
        }

    }
    /**
     * Takes from the front so the pool is used in insertion order, and returns null rather than
     * waiting when the pool is empty.
     */
    public static CacheBlock takeBuffer(List<CacheBlock> list) {
        synchronized (list) {
            if (list == null || list.isEmpty()) {
                return null;
            }
            CacheBlock block = list.remove(0);
            return block;
        }
    }
    /**
     * Allocates outside the Java heap with ByteBuffer.allocateDirect, sized BUFFER_UNITS times the
     * sizer's bytes per point; unlike returnBuffer it ignores the current limit.
     */
    public static void allocateBuffer(List<CacheBlock> list, BufferSizer cap) {
        synchronized (list) {
            if (list == null) {
                return;
            }
            list.add(new CacheBlock("", ByteBuffer.allocateDirect(BUFFER_UNITS * cap.bytesPerPoint()), BUFFER_UNITS));
        }
    }

    /**
     * Removes the oldest block from the pool; an empty pool is left as is.
     */
    public static void discardBuffer(List<CacheBlock> list) {
        synchronized (list) {
            if (list == null || list.isEmpty()) {
                return;
            }
            CacheBlock block = list.remove(0);
            block = null;
        }
    }

    /**
     * Both inputs are already complete, so thenCombineAsync just runs buildCache on the default
     * async executor, and the returned future completes with the Exception that buildCache
     * returns. Failures arrive as that value, which is null when the pipeline reports no error,
     * rather than as an exceptional completion.
     */
    public CompletableFuture<Exception> runAsync(ProgressCallback k, Consumer<String> consumer) {
        return CompletableFuture.completedFuture(k)
                .thenCombineAsync(
                        CompletableFuture.completedFuture(consumer),
                        this::buildCache
                );
    }
    /**
     * Replaces a null callback or consumer by recursing once with a default, so every later step
     * can call both without null checks.
     */
    public Exception buildCache(ProgressCallback k, Consumer<String> consumer) {
        if (k == null) {
            return buildCache(new ProgressCallback(), consumer);
        }
        if (consumer == null) {
            return buildCache(k, System.out::println);
        }
        // Routes the session's messages to the same consumer that receives this method's progress
        // text.
        getSettings().messageSink = consumer;

        session.start(getSettings().createdAt.getTime());

        long b = System.currentTimeMillis();
        consumer.accept(STRINGS[6]);
        consumer.accept(STRINGS[56]);

        startTime = System.currentTimeMillis();

        // Also creates the executors and sets workerCount on the first call, so nothing that
        // submits to rootExecutor or mainExecutor may run before it.
        List<ScanItem> items = prepareScan();
        if (CollectionUtil.isEmpty(items)) {
            return new IllegalArgumentException(STRINGS[95]);
        }
        // totalCount and pointCount both start from the scan plan's size; reportProgress later
        // overwrites pointCount with the pipeline's own count.
        totalCount = this.scanPlan.size;
        pointCount = this.totalCount;
        LocatorMode scanMode = getScanMode();
        consumer.accept(STRINGS[79] + scanMode.name());
        consumer.accept(STRINGS[19] + pointCount);

        int tLocatorsFiles = items.size();
        consumer.accept(STRINGS[77] + tLocatorsFiles);

        AtomicBoolean readEnd = new AtomicBoolean(false);

        session.prepare();

        long maxMem = Runtime.getRuntime().maxMemory();
        // The pool is filled by direct add, not through allocateBuffer; if an allocation fails
        // partway, the blocks already added stay in the pool and the method returns the exception
        // with running false.
        bufferLimit = DEFAULT_LIMIT;
        // Pre-allocate buffers
        try {
            for (int i = 0; i < bufferLimit; i++) {
                getPooledBuffers().add(new CacheBlock("", ByteBuffer.allocateDirect(BUFFER_UNITS * getSettings().bufferSizer.bytesPerPoint()), BUFFER_UNITS));
            }
        } catch (Exception ex) {
            running = false;
            Log.logger.debug(Log.stackTrace(ex));
            consumer.accept(STRINGS[62] + ex.getMessage());
            return ex;
        }
        running = true;
        consumer.accept(STRINGS[90]);

        BoundingBox loc2;
        // Preset bounds take precedence; otherwise the scan mode computes bounds from the scanned
        // items.
        if (BoundingBox.isDefined(session.settings.presetBounds)) {
            loc2 = BoundingBox.of(this.session.settings.presetBounds);
        } else {
            loc2 = BoundingBox.of(getScanMode().computeBounds(items, getSettings()));
        }

        Point32 intended = loc2.getCenter();

        // Centres a cube on the bounds that is large enough to hold their largest side; see
        // computeLevels for the size.
        BoundingBox index = createIndex(intended, loc2.getMaxSize(), getSettings().blockSize, getSettings().pointSpacing);
        consumer.accept(STRINGS[97] + index);
        session.bounds = (index);
        // Runs at the same time as the traversal set-up and the pipeline below, so its failure
        // only clears running and does not stop this method.
        rootExecutor.submit(() -> writeFlatOutput(index, consumer));

        consumer.accept("");
        consumer.accept(STRINGS[43]);
        try {
            this.traversal = new TreeTraversal(index, getSettings());
        } catch (Throwable ex) {
            Log.logger.debug(Log.stackTrace(ex));
            consumer.accept(STRINGS[62] + ex.getMessage());
            running = false;
            return new Exception(ex);
        }

        // Counted down once by the pipeline's completion chain and once in processQueue's finally
        // block, so await returns only after both have ended.
        CountDownLatch latch = new CountDownLatch(2);

        // The cast fails with ClassCastException for a root of another type, which reaches the
        // Throwable handler; the instanceof test below is therefore false only for a null root.
        CacheFile cacheFile = (CacheFile) traversal.getRoot();

        try {
            if (cacheFile instanceof CacheFile) {

                pipeline = new CachePipeline(mainExecutor, BUFFER_UNITS, pendingQueue, pooledBuffers, getSettings(), cacheFile);
                pipeline.attach(k, consumer);


                // Both monitor threads loop until running goes false or the pipeline reports done,
                // so running must be cleared on every exit path of this method.
                new Thread(() -> reportProgress(k, consumer)).start();
                new Thread(() -> monitorMemory(maxMem, consumer)).start();
                ArrayDeque<ScanItem> itemsDeque = new ArrayDeque(items);

                // Errors from the pipeline are turned into false by exceptionally, and the last
                // stage runs in either case, so readEnd is always set and the latch always counted
                // down once the pipeline finishes.
                final CompletableFuture<Boolean> result1 = pipeline.start(
                                itemsDeque,
                                pointCount, bufferLimit, workerCount)
                        .thenApplyAsync((value) -> {

                            Log.logger.info(STRINGS[33]);
                            return true;
                        }).exceptionally(e1 -> {
                            Log.logger.error(STRINGS[88]);
                            Log.logger.error(Log.stackTrace(e1));
                            Log.logger.error(STRINGS[94]);
                            consumer.accept(STRINGS[75] + Log.stackTrace(e1));
                            return false;
                        }).thenApplyAsync(value -> {
                            readEnd.set(true);
                            latch.countDown();
                            return value;
                        })
                        ;
                Consumer<Long> progressConsumer = count -> {
                    float ratio = (float) count / (pointCount * getSettings().bufferSizer.bytesPerPoint());
                };
                // processQueue drains pendingQueue until readEnd is set and the queue is empty;
                // its Boolean result is read as joinedResults2.
                final Future<Boolean> submit = rootExecutor.submit(() -> processQueueTask(latch, readEnd, k, consumer));


                latch.await();
                // Both futures are complete by this point because both count the latch down as
                // their last step, so these get calls do not block for long.
                boolean joinedResults1 = result1.get();
                boolean joinedResults2 = submit.get();
                if (!joinedResults1) {
                    String msg = (STRINGS[13]);
                    Log.logger.error((msg));
                    consumer.accept(STRINGS[62] + msg);
                }
                if (!joinedResults2) {
                    String msg = (STRINGS[34]);
                    Log.logger.error((msg));
                    consumer.accept(STRINGS[62] + msg);
                }
            } else {

                String msg = (STRINGS[2]);
                Log.logger.error((msg));
                consumer.accept(STRINGS[62] + msg);
                running = false;
                return new IllegalArgumentException(msg);
            }
        } catch (InterruptedException ex) {
            running = false;
            Log.logger.error(STRINGS[36]);
            Thread.currentThread().interrupt();
            return ex;
        } catch (ExecutionException ex) {
            running = false;
            Log.logger.error(STRINGS[87]);
            Log.logger.error(Log.stackTrace(ex));
            return ex;
        } catch (Throwable ex) {
            running = false;
            Log.logger.error(STRINGS[69]);
            Log.logger.error(Log.stackTrace(ex));
            return new Exception(ex);
        }

        // Final figures use the static totals. For example, 1,000,000 points at 16 bytes each
        // expect 16,000,000 bytes, and 8,000,000 flushed plus direct bytes give 0.5, reported as
        // 50 percent.
        progress =  pipeline.readProgress();
        fractionWritten = (float) (flushedBytesTotal + directBytesTotal) / ((float) (this.pointCount * getSettings().bufferSizer.bytesPerPoint()));
        System.out.println(STRINGS[46]);
        Log.logger.debug(String.format(STRINGS[80], (System.currentTimeMillis() - b) / 1000.0));
        consumer.accept(String.format(STRINGS[42], (System.currentTimeMillis() - b) / 1000.0));
        Log.logger.debug((String.format(STRINGS[57], this.pointCount)));
        consumer.accept((String.format(STRINGS[49], this.pointCount)));

        // Appends to the same output file that writeFlatOutput wrote earlier.
        writeReport(this.traversal, session.getOutputFile());

        session.complete();
        session.shutdown();

        running = false;
        String s = AppInfo.elapsedSince(startTime);
        Log.logger.info(STRINGS[72] + s);
        System.out.println(STRINGS[60]);
        System.out.println(STRINGS[24]);

        // Null when the pipeline recorded no error, which runAsync passes on as a normal result.
        return this.pipeline.getError();
    }

    /**
     * The cube's side is blockSize * spacing * 2^levels and its half size is half that. With a
     * largest side of 100, blockSize 200 and spacing 0.003, there are 8 levels, so the side is 0.6
     * * 256 = 153.6 and the half size is 76.8.
     */
    private BoundingBox createIndex(Point32 intended, double loc2, int blockSize, double spacing) {
        int numLevels = computeLevels(loc2, blockSize, spacing);
        double indexSide = blockSize * spacing * Math.pow(2, numLevels);
        BoundingBox index = new BoundingBox();
        index.setCenter(intended);
        index.setHalfSize(indexSide/2);
        return index;
    }

    /**
     * ceil(log2(side / blockSize / spacing)) gives the fewest doublings of blockSize * spacing
     * that cover the side: 100 / 200 / 0.003 is about 166.7, log2 of that is about 7.38, and the
     * result is 8. Sides smaller than one block give zero or negative levels.
     */
    private static int computeLevels(double side, int blockSize, double spacing) {
        return (int)  Math.ceil(Math.log(side / blockSize / spacing) / Math.log(2));
    }

    /**
     * Opens the file in append mode and visits every node breadth-first, calling label and
     * pointCount on each; the visitor returns true for every node. IO and other errors are only
     * logged.
     */
    private void writeReport(TreeTraversal traversal, File outP) {
        TraversalOrder order =  TraversalOrder.BREADTH_FIRST;

        try (PrintWriter ps = new PrintWriter(new BufferedOutputStream(new FileOutputStream(outP, true)))) {
            traversal.getRoot().traverse(order, (tr) -> {
                CacheNode node = (CacheNode) tr;
                node.label();
                long count = node.pointCount();
                return true;
            });
        } catch (IOException ex) {
            Log.logger.error(STRINGS[76]);
            Log.logger.error(Log.stackTrace(ex));
        } catch (Throwable ex) {
            Log.logger.error(STRINGS[14]);
            Log.logger.error(Log.stackTrace(ex));
        }
    }


    /**
     * Synchronized and lazy: the scan runs at most once per instance, and the executors are
     * created only on the first call. workerCount is the number of processors minus the reserved
     * threads plus one, clamped to between 1 and maxThreads. With 8 processors, 2 reserved threads
     * and maxThreads 6, this gives 8 - 3 = 5.
     */
    private synchronized List<ScanItem> prepareScan() {
        if (this.scanPlan == null) {
            this.scanPlan = scan();
        }
        SizedItems plan = this.scanPlan;
        List<ScanItem> items = plan.items;

        if (this.mainExecutor == null) {
            Path locatorRoot = plan.path;
            Path outputRoot = this.getSettings().outputDir.getRoot();

            // The main and IO pools are chosen by the input root and the root pool by the output
            // root.
            this.mainExecutor = ThreadPools.forPath(locatorRoot);
            this.rootExecutor = ThreadPools.forPath(outputRoot);
            this.ioExecutor = ThreadPools.forPath(locatorRoot);
            this.writerExecutor = Executors.newSingleThreadExecutor();
            int availableProcessors = ThreadPools.reservedThreads();
            availableProcessors++;
            int threadCount = (Runtime.getRuntime().availableProcessors() - availableProcessors);
            if (threadCount < 1) {
                Log.logger.warn(STRINGS[21]);
                threadCount = 1;
            }
            if (threadCount > this.getSettings().maxThreads) {
                Log.logger.warn(String.format(STRINGS[91], threadCount, availableProcessors, this.getSettings().maxThreads, availableProcessors));
                threadCount = this.getSettings().maxThreads;
            }
            workerCount = threadCount;
        }
        return items;
    }

    /**
     * The path is plain concatenation of dir, name and a fixed suffix with no separator added.
     * Every call reopens the file in append mode, and failures are logged at debug level only.
     */
    public static void appendToFile(String dir, String name, String msg) {
        try {
            // Open given file in append mode.
            BufferedWriter out = new BufferedWriter(new FileWriter(dir + "" + name + STRINGS[52], true));
            out.append(msg);
            out.close();
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }

    }

    /**
     * Runs as a single consumer loop: each polled block is drained into a per-file entry map, then
     * returned to the pool. Once readEnd is set and the queue is empty, the remaining entries are
     * written by finishCache. Errors inside one iteration are logged and the loop goes on; only a
     * Throwable escaping the loop returns false. The finally block counts down the latch on every
     * exit.
     */
    private static boolean processQueue(CountDownLatch latch, Queue<CacheBlock> p_Q, ArrayList<CacheBlock> pooledBuffers, PointCacheBuilder notifyThis, AtomicBoolean readEnd, Settings sets, Session<TreeTraversal> sesh, ProgressCallback k2, Consumer<String> consumer) {
        try {
            final Map<CacheFile, CacheEntry> cacheEntriesMap = new HashMap<>();
            String p = sets.outputDir.toString();
            long lastFlush = System.currentTimeMillis();
            long t = 0;
            int flushCycles = 0;
            long pollTime = 0;
            long flushTime = 0;
            // One scratch array sized for a full block, reused for every drain to avoid allocating
            // per block.
            byte[] extraBytes = new byte[BUFFER_UNITS* sets.bufferSizer.bytesPerPoint()];
            while (true) {

                if (readEnd.get() && p_Q.isEmpty()) {
                    finishCache(p_Q, sets, sesh, consumer, cacheEntriesMap);
                    return true;
                }
                try {

                    final long tBefore = System.nanoTime();
                    // poll does not block, so when the queue is empty the loop comes straight back
                    // to the readEnd check.
                    final CacheBlock block = p_Q.poll();
                    if (block == null) {
                        continue;
                    }
                    // A block marked first begins a new input; its name is logged and passed to
                    // the callback's started method.
                    if (block.first) {
                        String s = STRINGS[26] + block.name;
                        appendToFile(p, STRINGS[5], s + "\n");
                        Log.logger.debug(s + "\n");
                        consumer.accept(s);
                        k2.started(block.name);
                    }
                    final long tAfterPoll = System.nanoTime();
                    pollTime += (tAfterPoll - tBefore);

                    if (block == null) {
                        continue;
                    }


                    long startFlush = System.nanoTime();
                    // Returns the bytes drained into the map; the block's direct bytes are counted
                    // separately, and together they are compared with the block's total.
                    int written = block.drainTo(cacheEntriesMap, extraBytes);
                    if (written + block.directBytes() != block.totalBytes()) {

                        System.out.println();
                    }
                    final long endFlush = System.nanoTime();
                    flushTime += (endFlush - startFlush);
                    t += (long) written;
                    flushCycles++;
                    directBytesTotal += block.directBytes();
                    blockBytesTotal += block.totalBytes();
                    if (block.last) {
                        appendToFile(p, STRINGS[15], STRINGS[18] + block.name + "\n");
                        Log.logger.debug(STRINGS[17] + block.name + "\n");
                        consumer.accept(STRINGS[17] + block.name);
                    }

                    // Passes the current limit, so a limit lowered by adjustBufferLimit makes
                    // surplus blocks be dropped here rather than pooled.
                    returnBuffer(pooledBuffers, notifyThis.getBufferLimit(), block);

                    long now = System.currentTimeMillis();
                    // Trims when the queue is momentarily empty or when FLUSH_INTERVAL_MS has
                    // passed since the last trim.
                    if (p_Q.isEmpty() || now > lastFlush + FLUSH_INTERVAL_MS) {
                        double elapsedTime = (now - lastFlush) / 1000.0;
                        int memFlush = (int) (t / (1024 * 1024));

                        lastFlush = now;
                        flushCycles = 0;
                        t = 0;


                        // Entries are sorted by CacheEntry's natural order, and unloading starts
                        // from the front of that order.
                        List<CacheEntry> cacheEntries = cacheEntriesMap.values().stream().collect(Collectors.toList());
                        Collections.sort(cacheEntries);
                        Deque<CacheEntry> entries = new ArrayDeque<>(cacheEntries);
                        long cacheSize = cacheEntries.stream().mapToLong(CacheEntry::size).sum();

                        // Unload entries in sorted order until the cache fits in BUFFER_LIMIT
                        int numFlushed = 0;
                        long bytesUnloaded = 0;
                        // For example, with 12 MiB held and the first two sorted entries at 1.5
                        // MiB and 1 MiB, the first unload leaves 10.5 MiB, still above the limit,
                        // and the second leaves 9.5 MiB, where the loop stops. Unloaded entries
                        // leave the map, so finishCache does not write them again.
                        while (cacheSize > BUFFER_LIMIT ) {
                            CacheEntry cacheEntry = entries.remove();
                            int length = cacheEntry.size();
                            t += length;
                            flushedBytesTotal += length;
                            cacheSize -= length;
                            CacheBlock.unload(cacheEntry.getFile(), null, cacheEntry);
                            cacheEntriesMap.remove(cacheEntry.getFile(), cacheEntry);
                            numFlushed++;
                            bytesUnloaded += length;

                        }
                    }
                } catch (IOException e) {
                    Log.logger.error(STRINGS[16]);
                    Log.logger.error(Log.stackTrace(e));
                } catch (Exception e) {
                    Log.logger.error(STRINGS[39]);
                    Log.logger.error(Log.stackTrace(e));
                }
            }
        } catch (Throwable ex) {
            Log.logger.error(STRINGS[74]);
            Log.logger.error(Log.stackTrace(ex));
            return false;
        } finally {
            latch.countDown();
        }
    }

    /**
     * Writes all entries still held in memory to the data file and then reports timing, the
     * flushed byte total and the queue size through both the log and the consumer.
     */
    private static void finishCache(Queue<CacheBlock> p_Q, Settings sets, Session<TreeTraversal> sesh, Consumer<String> consumer, Map<CacheFile, CacheEntry> cacheEntriesMap) throws IOException, FileNotFoundException {
        long startFinishTime = System.currentTimeMillis();
        List<CacheEntry> entries = cacheEntriesMap.values().stream().collect(Collectors.toList());
        long totalBytesFound = entries.stream().mapToLong(CacheEntry::size).sum();

        Log.logger.debug(String.format(STRINGS[35],totalBytesFound, entries.size()));
        writeDataFile(sets, sesh, entries);

        long finishTime = System.currentTimeMillis();

        Duration fin = Duration.ofMillis(finishTime - startFinishTime);
        Log.logger.debug(String.format(STRINGS[81],fin.toString()));
        consumer.accept(String.format(STRINGS[38],fin.toString()));
        Log.logger.debug(String.format(STRINGS[0], flushedBytesTotal));
        consumer.accept(String.format(STRINGS[1], flushedBytesTotal));
        Log.logger.debug(String.format(STRINGS[70], flushedBytesTotal/20));
        consumer.accept(String.format(STRINGS[93], flushedBytesTotal/20));
        Log.logger.debug(String.format(STRINGS[73], p_Q.size()));
        consumer.accept(String.format(STRINGS[84], p_Q.size()));
    }

    /**
     * Skips, after unloading, any entry whose file already exists or whose level (held in offset)
     * exceeds saveLevel, and does not advance idxO for it. For sizes 100, 50 (skipped) and 30, the
     * kept entries get offsets 0 and 100. Each kept entry's name, offset and length are printed as
     * text to the first file, and its raw bytes go to the second.
     */
    private static void writeIndexFiles(Settings en, List<CacheEntry> cacheEntries) throws IOException, FileNotFoundException {
        File dataFile = en.outputDir.resolve(STRINGS[48]).toFile();
        File idxFile = en.outputDir.resolve(STRINGS[67]).toFile();
        FileFinder.prepare(idxFile);
        FileFinder.prepare(dataFile);
        long idxO = 0;
        try ( PrintWriter ps = new PrintWriter(new BufferedOutputStream(new FileOutputStream(dataFile)));
              BufferedOutputStream dos = new BufferedOutputStream(new FileOutputStream(idxFile)) ) {
            for (CacheEntry sortedEntry : cacheEntries) {
                int length = sortedEntry.size();
                flushedBytesTotal += length;
                CacheFile b = sortedEntry.getFile();
                long offset = b.getLevel();
                if (b.getFile().exists() || offset > en.saveLevel) {
                    CacheBlock.unload(b, null, sortedEntry);
                    continue;
                }
                ps.printf(STRINGS[65], b.getName(), idxO, length);
                sortedEntry.writeTo(dos);
                idxO += length;
            }
            dos.flush();
        }
    }

    /**
     * Order matters: writeEntries builds the index and sets the count and length, and dataWriter
     * is set before writeHeader and writeData. All of this runs inside the try block so dos is
     * still open when writeData calls back into dataWriter.
     */
    private static void writeDataFile(Settings en, Session<TreeTraversal> eq, List<CacheEntry> cacheEntries) throws IOException, FileNotFoundException {
        File dataFile = en.outputDir.resolve(en.bufferSizer.fileType().fileName()).toFile();
        FileFinder.prepare(dataFile);
        Log.logger.info(STRINGS[41]+dataFile);

        long bytesWritten;
        try (
                DataOutputStream dos = new DataOutputStream(new FileOutputStream(dataFile)) ) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            eq.writeMode = Session.STREAM_MODE;

            // Besides building the index, this unloads every entry that is skipped, so afterwards
            // only the kept entries remain to be written.
            EntryIndex result = writeEntries(cacheEntries, en.saveLevel, baos);
            long totalBytes = result.totalBytes;

            eq.entryCount = (int) result.entryCount;
            eq.indexStream = baos;
            eq.dataLength = totalBytes;

            // Writes the entries kept in memory to the data file
            eq.dataWriter = () -> {
                long byteCount = 0L;
                try {
                    for (CacheEntry cacheEntry : cacheEntries) {
                        int size = cacheEntry.size();
                        CacheFile file = cacheEntry.getFile();
                        long offset = file.getLevel();
                        if (file.getFile().exists() || offset > en.saveLevel) {
                            continue;
                        }
                        cacheEntry.writeTo(dos);
                        byteCount += size;
                    }
                } catch (IOException e) {
                    Log.logger.debug(Log.stackTrace(e));
                }
                return byteCount;
            };
            eq.writeHeader();
            // The progress callback given here is empty, so the write reports nothing while it
            // runs.
            bytesWritten = eq.writeData(dos, progress-> {
            });
            Log.logger.info(STRINGS[7]+ (bytesWritten)  + STRINGS[10]);
        }

        // Checked after the stream is closed, so the length on disk is final; the message depends
        // on whether the file has grown past maxFileLength.
        long length = dataFile.length();
        if (bytesWritten != length) {
            if (length > eq.settings.maxFileLength) {
                Log.logger.error(STRINGS[68]+bytesWritten+Integer.MAX_VALUE+STRINGS[27]+STRINGS[96]+ length+STRINGS[71]);
            } else {
                Log.logger.error(STRINGS[78]+bytesWritten+STRINGS[23]+ length+STRINGS[85]);
            }
        }
    }

    /**
     * Each kept entry adds a 16-byte record: an 8-byte file id, a 4-byte offset narrowed from the
     * running total, and a 4-byte size. Sizes 100 and 40 give the records (id, 0, 100) and (id,
     * 100, 40), with a total of 140 and a count of 2. flushedBytesTotal grows for skipped entries
     * as well.
     */
    private static EntryIndex writeEntries(List<CacheEntry> cacheEntries, long saveLevel, ByteArrayOutputStream baos) throws IOException {

        int numCacheEntries = 0;
        long totalBytes = 0;
        DataOutputStream dos = new DataOutputStream(baos);

        for (CacheEntry cacheEntry : cacheEntries) {
            int entryByteCount = cacheEntry.size();
            flushedBytesTotal += entryByteCount;
            CacheFile file = cacheEntry.getFile();
            long offset = file.getLevel();
            if (file.getFile().exists() || offset > saveLevel) {
                CacheBlock.unload(file, null, cacheEntry);
                continue;
            }
            dos.writeLong(file.getId());
            dos.writeInt((int) totalBytes);
            dos.writeInt(entryByteCount);
            totalBytes += entryByteCount;
            numCacheEntries ++;

        }
        return new EntryIndex(totalBytes, numCacheEntries);

    }


    /**
     * Runs the scan on the default async pool without storing the result in scanPlan.
     */
    public CompletableFuture<SizedItems> scanAsync() {
        return CompletableFuture.supplyAsync(this::scan);
    }

    /**
     * An empty find result gives a plan with null items and a null path. Otherwise, the root used
     * to pick the thread pools comes from inputPath in PTS and LOCATORS modes and from the first
     * input file in E57 mode, and any other mode leaves it null.
     */
    private SizedItems scan() {
        final LocatorMode mode = getScanMode();
        final List<ScanItem> locator = mode.findItems(this, getSettings());
        if (locator.isEmpty()) {
            return new SizedItems(null, null);
        }
        Path locatorRoot = null;
        switch (mode) {
            case PTS:
            case LOCATORS:
                locatorRoot = this.getSettings().inputPath.getRoot();
                break;
            case E57:
                locatorRoot = this.getSettings().inputFiles.get(0).getFile().toPath().getRoot();
                break;
        }

        return new SizedItems(locator, locatorRoot);
    }


    public static void main(String[] s) {
        double start = System.currentTimeMillis();

        ResourceResolver.INSTANCE.load();

        InputStreamReader isR = new InputStreamReader(System.in);
        BufferedReader bR = new BufferedReader(isR);
        Path inP = null;
        // Prompts again until the path parses and exists; an IOException from readLine is only
        // logged, and the prompt repeats.
        while (inP == null) {
            System.out.println(STRINGS[20]);
            String in = "";
            try {
                inP = Paths.get(bR.readLine());
                if (!inP.toFile().exists()) {
                    System.out.println(STRINGS[89]);
                    inP = null;
                }
            } catch (final InvalidPathException e) {
                System.out.println(STRINGS[86]);
                inP = null;
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        Path outP = null;
        // Accepts an output path only if it does not exist or is an empty directory.
        while (outP == null) {
            System.out.println(STRINGS[53]);
            String in = "";
            try {
                outP = Paths.get(bR.readLine());
                if (outP.toFile().exists() && outP.toFile().listFiles().length > 0) {
                    System.out.println(STRINGS[55]);
                    outP = null;
                }
            } catch (final InvalidPathException e) {
                System.out.println(STRINGS[82]);
                outP = null;
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        // Defaults for a console run; parseArgs below can override depth, colour, block size,
        // point spacing and assemble.
        Settings en = new Settings();
        en.inputFiles = null;
        en.outputDir = outP;
        en.suffix = "";

        en.inputPath = inP;
        en.origin = new Point2d(0.0, 0.0);
        en.setDepth(50);

        en.minValue = 0.0;
        en.filterMode = PointFilters.DEFAULT;
        en.quality = Placement.octreeFilterPointQuality;
        en.pointSpacing = 0.003f;
        en.tolerance = 0.001f;

        en.maxDepth = 4;
        en.minDepth = 2;
        en.step = 1;
        en.useColor = true;
        en.saveLevel = 200;
        en.blockSize = 200;
        en.assemble = true;
        en.maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
        en.pointFilter = (point) -> {
            return point.getIndex() != -1;
        };
        en.locatorMode = LocatorMode.LOCATORS;
        en.createdAt = new Date();

        parseArgs(en, s);

        PointCacheBuilder conv = new PointCacheBuilder(en);
        ProgressCallback listener = new ProgressCallback();
        Runnable print = () -> {
        };
        // Runs an empty task every 100 ms after a 10-second delay and is cancelled once the build
        // finishes.
        ScheduledFuture<?> traversalTimer = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(print, 10000, 100, TimeUnit.MILLISECONDS);

        CountDownLatch cdl = new CountDownLatch(1);

        // thenAccept runs only on normal completion; buildCache reports failures as a returned
        // value, so those still release the latch.
        conv.runAsync(listener, System.out::println).thenAccept(e -> cdl.countDown());
        try {
            cdl.await();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        String elapsed = AppInfo.elapsedSince(Log.startTime);
        traversalTimer.cancel(false);
        System.out.println(STRINGS[59]);
        Log.logger.info(STRINGS[4]+elapsed);

        System.out.printf(STRINGS[44]);

        try {
            bR.read();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        // Exits once a key has been read, which also ends the executors' threads.
        System.exit(0);
    }

    /**
     * Flags are matched against string-table entries. A value flag takes the next argument by
     * advancing i, so that argument is not read as a flag. A bad number prints a message and keeps
     * the earlier value. Toggle flags invert on each occurrence, so giving one twice restores its
     * default, and unknown arguments are ignored.
     */
    private static void parseArgs(Settings settings, String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals(STRINGS[31])) {
                try {
                    settings.setDepth(Integer.parseInt(args[++i]));
                } catch (NumberFormatException e) {
                    System.out.println(STRINGS[50] + args[i]);
                }
            } else if (arg.equals(STRINGS[9])) {
                settings.useColor = !settings.useColor;
            } else if (arg.equals(STRINGS[64])) {
                try {
                    settings.blockSize = Integer.parseInt(args[++i]);
                } catch (NumberFormatException e) {
                    System.out.println(STRINGS[37] + args[i]);
                }
            } else if (arg.equals(STRINGS[58])) {
                try {
                    settings.pointSpacing = Float.parseFloat(args[++i]);
                } catch (NumberFormatException e) {
                    System.out.println(STRINGS[45] + args[i]);
                }
            } else if (arg.equals(STRINGS[40])) {
                settings.assemble = !settings.assemble;
            }
        }
    }

    /**
     * Writes the index cube in FLAT format with the input file name as metadata, then loads the
     * path index from the output directory. An IOException clears running, which also stops the
     * progress and memory loops.
     */
    private void writeFlatOutput(BoundingBox index, Consumer consumer) {
        try {
            ElementMetadata fm = new ElementMetadata();
            fm.put(STRINGS[92], getSettings().inputPath.getFileName());
            OctreeWriter.write(index, new FileOutputStream(this.session.getOutputFile()), getSettings().blockSize, OutputFormat.FLAT, getSettings(), fm);
            this.pathIndex.load(getSettings().outputDir);
            consumer.accept(STRINGS[30] + this.pathIndex.describe() + STRINGS[47]);


        } catch (IOException e) {
            this.running = false;
            Log.logger.error(STRINGS[12]);
            Log.logger.error(Log.stackTrace(e));
            consumer.accept(STRINGS[11]);
        }
    }



    /**
     * Loops while running and no result is held, skipping turns with no pipeline update. The
     * status line ends in a carriage return so each update overwrites the last. A finished
     * pipeline with a null error leaves the loop going until running turns false; an interrupt
     * ends it and reports the message.
     */
    private void reportProgress(ProgressCallback listener, Consumer progress) {
        Exception resultHolder = null;
        while (resultHolder == null && isRunning()) {
            if (!pipeline.hasUpdate()) {
                continue;
            }
            System.out.printf(STRINGS[51]);

            this.progress = pipeline.readProgress();
            this.pointCount = pipeline.pointCount();
            // Same formula as the final figure in buildCache, using the pipeline's current point
            // count.
            fractionWritten = (float) (flushedBytesTotal + directBytesTotal) / ((float) (this.pointCount * getSettings().bufferSizer.bytesPerPoint()));
            listener.accept(this.progress, this.fractionWritten);
            progress.accept(STRINGS[3] + this.pooledBuffers.size() + STRINGS[22] + pipeline.queue().size() + STRINGS[8] + this.pendingQueue.size() + STRINGS[66] + AppInfo.formatElapsed(startTime) + "\r");

            System.out.printf(String.format(STRINGS[32], this.progress * 100, fractionWritten * 100) + STRINGS[25]);
            try {
                if (pipeline.isDone()) {
                    resultHolder = pipeline.getError();
                    continue;
                }
                Thread.sleep(1000);

            } catch (InterruptedException ex) {
                resultHolder = ex;
            }
        }
        if (resultHolder != null) {
            progress.accept(STRINGS[62] + resultHolder.getMessage());
        }
    }
    /**
     * Heap still available is free memory plus the part of max not yet allocated. With a 4 GiB
     * max, 3 GiB allocated and 0.1 GiB free, that is 1.1 GiB. memoryLow is set below 5 percent of
     * max and cleared only above 30 percent, so small swings do not flip it back and forth.
     */
    private void monitorMemory(long maxMem, Consumer consumer) {
        boolean relax = true;
        long contentionPerCycle = 0;
        while (relax) {
            // Read at the top of the pass, so one more pass runs after the stop condition is first
            // met.
            relax = isRunning() && !pipeline.isDone();
            Runtime runtime = Runtime.getRuntime();
            long freeMemory = runtime.freeMemory();
            long allocatedMemory = runtime.totalMemory();
            long actualFreeMemory = freeMemory + (maxMem - allocatedMemory);
            String s = AppInfo.elapsedSince(this.getStartTime());

            if (actualFreeMemory <  maxMem*0.05 && !pipeline.memoryLow) {
                String msg =  String.format(STRINGS[61], actualFreeMemory);
                Log.logger.debug(msg + s);
                appendToFile(this.getSettings().outputDir.toString(), STRINGS[54], msg + s + "\n");
                consumer.accept(STRINGS[28] + msg);
                pipeline.memoryLow = true;
            } else if (pipeline.memoryLow && actualFreeMemory > maxMem*0.3) {
                String msg =  String.format(STRINGS[83], actualFreeMemory);
                appendToFile(this.getSettings().outputDir.toString(), STRINGS[63], msg + s + "\n");
                Log.logger.debug(msg + s + "\n");
                consumer.accept(STRINGS[29] + msg);
                pipeline.memoryLow = false;
            }
        }
    }

    /**
     * Binds this instance's queue, pool, settings and session into the static processQueue so it
     * can be submitted as a task.
     */
    private Boolean processQueueTask(CountDownLatch latch, AtomicBoolean readEnd, ProgressCallback k, Consumer<String> consumer) {
        return processQueue(latch, pendingQueue, pooledBuffers, this, readEnd, getSettings(), session, k, consumer);
    }

    static {
        // Unpack the string table
        String[] decoded = new String[98];
        int count = 0;
        setFlagState(0);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '7';
        int position = -1;
        int key = 118;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0011';
            position = -1;
            key = 50;
            lastBlock = true;
        }
        // Every message and flag in this class reads STRINGS by index, so it must be filled before
        // any of them are used.
        STRINGS = decoded;

        seedPoints =  new ArrayList<>();

        // top seed and triangle
        seedPoints.add(new Point2f(1.0f, 3.0f));
        seedPoints.add(new Point2f(0.0f, 1.0f));
        seedPoints.add(new Point2f(3.0f, 5.0f));

        for (float i = 5; i < 50; i += 2) {
            seedPoints.add(new Point2f(i, i + 2));
        }
        // The shared byte totals start at zero only here, once per class load.
        flushedBytesTotal = 0L;
        directBytesTotal = 0L;
        blockBytesTotal = 0L;
    }


    public static void setFlagState(int i) {
        flagState = i;
    }

    public static int getFlagState() {
        return flagState;
    }

    /**
     * Returns 125 while the flag state is zero, which is what the static initializer sets, and 0
     * for any other state.
     */
    public static int getStatusCode() {
        return getFlagState() == 0 ? 125 : 0;
    }

    private static int flagState;
}
