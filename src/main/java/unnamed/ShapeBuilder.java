package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Normal3;
import geometry.Normal3Base;
import geometry.Point3;
import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;
import geometry.Vector3Base;

import region.ShapeRegion;

import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Static helpers that detect cylindrical shapes in point data, extend them along their axis
 * and report progress and results for a job.
 */
public class ShapeBuilder {
    public static boolean debugEnabled;
    /**
     * Set to false by the static initializer; createPrimitive forwards it to planCandidate in the
     * emulateDetect position.
     */
    public static boolean verboseEnabled;
    // Tolerance and step constants
    public static final double SNAP_TOLERANCE = 0.005;
    public static final double MIN_STEP = 0.08;
    public static final double MAX_STEP = 0.20;
    public static final double MIN_SPACING = 0.08;
    public static final double MAX_SPACING = 0.20;

    /**
     * Text table filled once by the static initializer and read by index for log messages, result
     * map keys, attribute keys and path segment names.
     */
    private static final String[] strings;

    static {
        // Has 76 slots filled in decoding order, so every index used elsewhere in the class is a
        // position in the decoded sequence.
        String[] decoded = new String[76];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0015';
        int pos = -1;
        decode:
        while (true) {
            // The first block is decoded with key 77; the key is reset to this value each time the
            // outer loop reads another chunk of the first block.
            int key = 77;
            pos++;
            // The first chunk starts at position 0 with the initial chunkLength. After each chunk,
            // the char that follows it gives the next chunk's length, and that next chunk starts
            // one char after it.
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int i = 0;
                do {
                    int mask;
                    // The mask depends only on the char's index modulo 7, so a chunk longer than
                    // seven chars reuses the same seven masks in turn.
                    switch (i % 7) {
                        case 0:
                            mask = 80;
                            break;
                        case 1:
                            mask = 32;
                            break;
                        case 2:
                            mask = 18;
                            break;
                        case 3:
                            mask = 80;
                            break;
                        case 4:
                            mask = 100;
                            break;
                        case 5:
                            mask = 41;
                            break;
                        default:
                            mask = 114;
                            break;
                    }
                    // Key and mask are combined first, so each char is XORed with a single value
                    // that depends on the block and on the char's position in the chunk.
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                // Interning makes equal decoded texts share one instance.
                String value = new String(chars).intern();
                decoded[count++] = value;
                pos += chunkLength;
                // stage is -1 while the first block is being read and 0 while the second is. Only
                // in the second block does running past the end stop the whole decode.
                if (stage == 0) {
                    if (pos >= dataLength) {
                        break decode;
                    }
                    chunkLength = data.charAt(pos);
                } else {
                    if (pos < dataLength) {
                        chunkLength = data.charAt(pos);
                        continue decode;
                    }
                    // First block is exhausted, continue with the second one
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u0014';
                    pos = -1;
                }
                // From here on, chunks come from the second block and use key 73. Setting stage to
                // 0 makes running out of data end the decode.
                key = 73;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        // The table is published only after every chunk has been decoded; both flags are then
        // reset to false.
        strings = decoded;
        debugEnabled = false;
        verboseEnabled = false;
    }

    /**
     * Fits a cylinder to the samples with its axis fixed along the given direction. The samples
     * are boxed in a frame whose z axis follows that direction. The box's z extent is the length
     * and half its larger cross extent is the starting radius. Both end points sit that radius in
     * from the box's minimum cross corner, one at minimum z and one at maximum z. Returns null for
     * empty samples, a zero axis, too short a span, a failed fit, too large a diameter, or an
     * error worse than the current best.
     */
    private static Candidate fitAlongAxis(List<DataItem> samples, Vector3 axis, double maxDiameter, double minLength, Candidate best) {
        if (CollectionUtil.isEmpty((Collection) samples)) return null;
        if (axis == null || axis.lengthSquared() == 0.0d) return null;
        // The copy is normalized, so the caller's vector keeps its own length.
        Vector3 dir = new Vector3(axis); dir.normalize();

        Frame2 fr = new Frame2();
        fr.setDirection((Vector3Base) dir, false);
        BoundingBox bb = new BoundingBox(fr);
        bb.addAll(samples);
        double localLen = bb.sizeX();
        double localWid = bb.sizeY();
        double spanAlongAxis = bb.sizeZ();
        // Example: with minLength 0.5, samples spanning 0.4 along the axis are rejected before any
        // fitting is tried.
        if (spanAlongAxis < minLength) return null;

        // Example: a box 0.10 by 0.06 across the axis gives a starting radius of 0.05, so both
        // ends lie 0.05 in from the box's minimum x and y.
        double radius = 0.5d * Math.max(localLen, localWid);
        double minX = bb.getMin().x;
        double minY = bb.getMin().y;
        double minZ = bb.getMin().z;
        double maxZ = bb.getMax().z;
        Point32 endA = fr.toWorld(minX + radius, minY + radius, minZ);
        Point32 endB = fr.toWorld(minX + radius, minY + radius, maxZ);
        FitBase bestFit = (best != null) ? best.fit : null;

        ArrayUtil fit = FitUtils.fitCylinder(endA, endB, radius, samples, false);
        // A fit whose error exceeds Config2.maxFitError fails. Index 4 of the fit parameters is
        // the value checked against the diameter limit on the next line.
        if (fit == null || fit.getError() > Config2.maxFitError) return null;
        if (fit.getParameters()[4] > maxDiameter) return null;
        // Only an error strictly worse than the current best's is rejected, so an equal error
        // still replaces the best.
        if (bestFit != null && fit.getError() > bestFit.getFitError()) return null;
        // The candidate keeps the box-derived end points, not ends read from the fit parameters.
        Candidate cand = new Candidate();
        cand.fit = fit; cand.start = endA; cand.end = endB;
        return cand;
    }

    /**
     * Produces the next cylinder candidate for a growing sample, either by probing a fixed set of
     * axes or by refitting around the hint ends. Returns null when nothing passes the limits or
     * beats the given best. A hint counts as usable only when both ends are set and the diameter
     * is nonzero.
     */
    private static Candidate refineCandidate(
            List<DataItem> samples,
            BoundingBox bbox,
            Point32 hintA,
            Point32 hintB,
            double hintDiameter,
            double minDiameter,
            double maxDiameter,
            double minLength,
            Candidate best
    ) {
        if (CollectionUtil.isEmpty((Collection) samples)) return null;
        Candidate result = null;
        ArrayUtil bestFit = (best != null) ? best.fit : null;
        Candidate current = best;

        // Without a usable hint, probe the fixed axis set
        if (hintA == null || hintB == null || hintDiameter == 0.0d) {
            // Each axis is tried against the latest accepted candidate, so a later axis wins only
            // with an error no larger than the earlier winner's. The result is the last candidate
            // accepted, or null.
            for (Object ax : AxisSet.axes) {
                Candidate attempt = fitAlongAxis(samples, (Vector3) ax, maxDiameter, minLength, current);
                if (attempt != null) {
                    result = current = attempt;
                }
            }
            // Returns without trying the hint path.
            return result;
        }

        // ---- Hint based refinement ----
        ArrayUtil hintFit = FitUtils.fitCylinder(hintA, hintB, hintDiameter, samples, false);
        // The hint fit must be under the error limit, strictly between the diameter bounds, and
        // strictly better than the best error. If any check fails, the method returns null without
        // falling back to the fixed axes.
        if (hintFit != null && hintFit.getError() < Config2.maxFitError
                && hintFit.getParameters()[4] < maxDiameter && hintFit.getParameters()[4] > minDiameter
                && (bestFit == null || hintFit.getError() < bestFit.getError())) {
            // The fitted axis is flipped when it points against the hint direction, so ends A and
            // B keep the hint's order.
            Vector3 axisH = GeomUtil.direction(hintA, hintB);
            Vector3 lineH = FitUtils.axisFromParameters(hintFit.getParameters());
            if (GeomUtil.dot((Vector3Base) lineH, (Vector3Base) axisH) < 0.0d) lineH.negate();

            // Project all bbox corners on the line
            double tMin = Double.POSITIVE_INFINITY, tMax = Double.NEGATIVE_INFINITY;
            // Corners are projected as raw coordinates onto the unit axis, so only tMax minus tMin
            // is meaningful: it is the box's length along the axis.
            for (Point33 v : bbox.getCorners(false)) {
                double s = GeomUtil.dotComponents(v.x, v.y, v.z, lineH.x, lineH.y, lineH.z);
                if (s < tMin) tMin = s;
                if (s > tMax) tMax = s;
            }

            double span = tMax - tMin;
            // The new ends are centred on the hint midpoint. Example: hint ends at (0,0,0) and
            // (0,0,1), with an axis along z and a box spanning z 0.2 to 1.6, give span 1.4 and
            // ends at z -0.2 and 1.2.
            Point32 pointA = GeomUtil.midpoint(hintA, hintB);
            Point32 hitA = GeomUtil.offset(pointA, lineH, -0.5d * span);
            Point32 hitB = GeomUtil.offset(pointA, lineH, 0.5d * span);
            result = new Candidate();
            // The accepted hint fit becomes the candidate's fit, paired with the recomputed ends.
            result.fit = hintFit; result.start = hitA; result.end = hitB;
            return result;
        }
        return result;
    }

    /**
     * Grows a point sample outward from a seed using a grid tracer and refits a cylinder after
     * each large enough batch. Returns a property map holding the lowest-error fit, the grid, the
     * latest end points and the latest diameter. Returns null if no slice is found near the seed
     * or the job is cancelled. The seed must be non-null; the hints may be null.
     */
    public static PropertyMap searchShape(@NonNull ItemContext job,
                                          @NonNull List<DataItem> data,
                                          Point32 seed,
                                          ElementSettings elems,
                                          double minLength,
                                          Point32 hintA,
                                          Point32 hintB,
                                          double hintDiameter,
                                          @NonNull String tabs) {
        // About 0.01 per cell, so the search radius below is about 0.1.
        double cellSize = 0.009999999776482582;
        double searchRadius = 10.0 * cellSize;

        // The grid is built over all data with 100 and the cell size; the starting slice must lie
        // within the search radius of the seed.
        Grid grid = new Grid(100, cellSize, data, elems);
        Slice root = grid.findSlice(seed.x, seed.y, seed.z, searchRadius);
        if (root == null) {
            // Logs at debug level with the caller's indent prefix before giving up.
            Log.logger.debug(tabs + strings[73]);
            return null;
        }

        Tracer tracer = new Tracer(grid, root);
        // Starts as an empty candidate rather than null, so the first refineCandidate call
        // compares against a candidate whose fit is not yet set.
        Candidate best = new Candidate();
        Point32 bestA = null;
        Point32 bestB = null;
        ArrayUtil firstFit = null;
        ArrayUtil bestFit = null;
        // Pass number at which the first fit was accepted; the stall limit is counted from it.
        int firstPass = 0;
        // Number of items already moved into the sample; pending holds the rest until a pass takes
        // them.
        int consumed = 0;
        boolean stopRequested = false;
        boolean saturated = false;
        BoundingBox bbox = new BoundingBox();                    // aggregate bbox of all points
        List<DataItem> sample = new ArrayList<>();               // active sample that grows per pass
        List<DataItem> pending = new ArrayList<>();              // items discovered since the last pass
        List<Slice> allSlices = new ArrayList<>();               // all slices found by the tracer
        // The copies keep the caller's hint points apart from the guesses that each accepted
        // candidate overwrites.
        Point32 guessA = (hintA != null) ? new Point32(hintA) : null;
        Point32 guessB = (hintB != null) ? new Point32(hintB) : null;
        double guessDiameter = hintDiameter;
        int passes = 0;

        while (!saturated) {
            // Cancellation discards everything found so far and returns null rather than a partial
            // map.
            if (job.isCancelled()) {
                return null;
            }
            List next = tracer.nextSlices(Config2.batchSize);
            // Exhaustion is checked right after asking for the next batch. The loop then ends
            // without adding that batch's slices and without a last fit.
            if (tracer.isExhausted()) {
                saturated = true;
                break;
            }
            if (next != null) {
                allSlices.addAll(next);
                for (Object slice : next) {
                    List items = ((Slice) slice).getItems();
                    if (items != null) {
                        // Slices without an item list are still recorded in allSlices but add
                        // nothing to pending.
                        pending.addAll(items);
                    }
                }
            }
            // added minus consumed is just the pending count, so a pass runs only when more than
            // Config2.minNewItems items are waiting. Example: with a threshold of 50, 50 pending
            // items wait for the next batch and 51 trigger a pass.
            int added = consumed + pending.size();
            if (added > consumed + Config2.minNewItems) {
                consumed = added;
                // The sample and the aggregate box both grow by the pending items. The list is
                // then cleared, so each item enters the sample once.
                sample.addAll(pending);
                bbox.addAll(pending);
                pending.clear();
                // passes counts every refit attempt, including those that yield no candidate.
                passes++;
                Candidate candidate = refineCandidate(sample, bbox, guessA, guessB, guessDiameter,
                        job.limits.getLower(), job.limits.getUpper(), minLength, best);
                if (candidate == null) {
                    // A failed refit skips the stop checks below, so tracing continues until the
                    // tracer is exhausted or the job is cancelled.
                    continue;
                }
                ArrayUtil current = candidate.fit;
                bestA = candidate.start;
                bestB = candidate.end;
                best = candidate;
                boolean done = false;
                // The first accepted fit sets both firstFit and the running best. Later fits
                // replace the best only with a strictly lower error.
                if (firstFit == null) {
                    firstFit = current;
                    bestFit = firstFit;
                    firstPass = passes;
                } else if (current.getError() < bestFit.getError()) {
                    bestFit = current;
                }
                // The latest candidate's ends and diameter become the hint for the next pass,
                // which sends refineCandidate down its hint path.
                guessA = bestA;
                guessB = bestB;
                // The diameter is rounded to float precision before it is stored.
                guessDiameter = (float) current.getParameters()[4];
                // Stops once maxStallPasses passes have followed the first accepted fit, or once
                // the pass cap is reached. Example: a first fit at pass 2 with maxStallPasses 3
                // stops at the first accepted candidate from pass 6 on.
                if (passes > firstPass + Config2.maxStallPasses || passes >= Config2.maxPasses) {
                    done = true;
                }
                if (done) {
                    stopRequested = true;
                    saturated = true;
                    break;
                }
            }
            // Reached after an iteration that requested no stop. The loop continues while no stop
            // was requested and the pass count is within maxPasses.
            if (!stopRequested && passes <= Config2.maxPasses) {
                continue;
            }
            saturated = true;
            break;
        }
        PropertyMap result = new PropertyMap();
        // The stored fit is the lowest-error one, while the end points come from the latest
        // accepted candidate. With no candidate, the fit and both ends are null and the diameter
        // is the hint diameter.
        result.put(strings[41], bestFit);
        result.put(strings[64], grid);
        result.put(strings[31], bestA);
        result.put(strings[59], bestB);
        result.put(strings[51], Double.valueOf(guessDiameter));
        return result;
    }

    /**
     * Entry point for a job: reads the options, runs detection and reports the status.
     * @param job Work descriptor
     * @param index Job index
     * @param targetGroups Target group map
     * @param resolution Requested resolution
     * @return Status text, or null when no status text was requested
     */
    public static String runJob(Target job,
                                int index,
                                Map<Sized, Sized> targetGroups,
                                int resolution) {
        // Job fields are read once. The limits start from the global configuration and may be
        // overridden by the definition text.
        List data = job.items;
        Point32 hint = job.hintPoint;
        ElementSettings elementSettings = job.settings;
        boolean autoTarget = job.autoTarget;
        int targetVariants = job.variants;
        Path logTarget = job.outputFolder;
        Object definition = job.definition;
        Container2 parent = job.parent;
        boolean limitsEnabled = Config2.limitsEnabled;
        double lowerLimit = Config2.lowerLimit;
        double upperLimit = Config2.upperLimit;

        // The context is created with the global limits before the definition is parsed; parsed
        // limits are applied afterwards through limits.configure.
        ItemContext qy = new ItemContext(job, limitsEnabled, lowerLimit, upperLimit);
        qy.setHint(hint, elementSettings);
        qy.setItems(data);

        qy.logFolder = logTarget;
        qy.index = null;
        qy.interactive = true;

        // Default label: a fixed prefix followed by the job index. A non-blank job label replaces
        // it later.
        String label = strings[21] + index;

        qy.existingShape = null;
        qy.index = null;

        qy.fillLines = false;
        qy.buildEnvelope = false;

        // These are the options the definition may switch. rmHeadroom has no key and so stays
        // true.
        int errorLevel = 0;
        boolean emulateDetect = false;
        boolean rmHeadroom = true;
        boolean rmCollet = true;
        boolean rmSpells = true;
        boolean passCompLimiter = false;
        int selectResult = 0;
        // Parse action parameters; a key without a value switches its option on
        if (definition instanceof String) {
            PropertyMap ast = ResultParser.parse((String) definition);
            if (ast != null) {
                for (Object item : ast.entries()) {
                    Map.Entry prop = (Map.Entry) item;
                    String k = (String) prop.getKey();
                    String v = (String) prop.getValue();
                    // Keys are lowercased before comparison, so they match case-insensitively.
                    String name = k.toLowerCase();
                    if (name.equals(strings[20])) {
                        // For these switch keys, a missing or empty value turns the option on and
                        // any other value turns it off. Example: a key given alone enables its
                        // option, while the same key with a value disables it.
                        qy.fillLines = (v == null) || ("".equals(v));
                    } else if (name.equals(strings[46])) {
                        qy.buildEnvelope = (v == null) || ("".equals(v));
                        // Building the envelope implies line filling, so this key also turns
                        // fillLines on. A fill key later in the entries can still turn it off.
                        if (qy.buildEnvelope) { qy.fillLines = true; }
                    } else if (name.equals(strings[57])) {
                        // The sense is inverted compared with the switches. A bare key sets level
                        // 1, so a status text will be returned; a key with a value sets 0.
                        errorLevel = (v != null) && (!"".equals(v)) ? 0 : 1;
                    } else if (name.equals(strings[44])) {
                        emulateDetect = (v == null) || ("".equals(v));
                    } else if (name.equals(strings[45])) {
                        rmCollet = (v == null) || ("".equals(v));
                    } else if (name.equals(strings[42])) {
                        rmSpells = (v == null) || ("".equals(v));
                    } else if (name.equals(strings[11])) {
                        passCompLimiter = (v == null) || ("".equals(v));
                    } else if (name.equals(strings[36])) {
                        limitsEnabled = true;
                        // Setting either bound enables limits. The value must parse as a double
                        // after trimming, or parseDouble throws NumberFormatException.
                        lowerLimit = Double.parseDouble(v.trim());
                    } else if (name.equals(strings[1])) {
                        limitsEnabled = true;
                        upperLimit = Double.parseDouble(v.trim());
                    } else if (name.equals(strings[40])) {
                        // Same rule as for errorLevel: a bare key makes the result be selected in
                        // the active session.
                        selectResult = (v != null) && (!"".equals(v)) ? 0 : 1;
                    }
                }
            }
            if (limitsEnabled) {
                // Applied after all entries, so the last value given for each bound wins.
                qy.limits.configure(limitsEnabled, lowerLimit, upperLimit);
            }
        }

        // === DETECT stage ===
        Status stat = new Status(job);
        stat.setStage(Stage.DETECT);
        // An aborted job still gets a DETECT status of DONE_FAIL queued before returning.
        if (job.isAborted()) {
            stat.setStatus(TaskStatus.DONE_FAIL);
            String doneText = strings[48];
            TaskQueue.submit(new EffectTask(stat));
            return (errorLevel != 0) ? doneText : null;
        }
        // The ONGOING status is queued before detection starts, so observers see it while
        // createItemOrGroup runs.
        stat.setStatus(TaskStatus.ONGOING);
        TaskQueue.submit(new EffectTask(stat));

        qy.log.append(strings[35], strings[70], true);
        // No base nodes are given, so every later stage receives a null element list.
        List<Node2> base = null;
        Stopwatch msr = new Stopwatch();

        // The result is a single shape, an envelope group, or null. passCompLimiter arrives in
        // createItemOrGroup as widenCircles.
        Attachment result = createItemOrGroup(qy, base, autoTarget, targetVariants, parent,
                targetGroups, resolution, emulateDetect, passCompLimiter, rmHeadroom, rmCollet, rmSpells, "\t");
        qy.log.append(strings[35], strings[3] + Log.formatDuration(msr.elapsed()), true);

        // A fresh status object carries the final outcome, separate from the ONGOING one already
        // queued.
        stat = new Status(job);
        stat.setStage(Stage.DETECT);
        String doneText;
        if (result == null) {
            stat.setStatus(TaskStatus.DONE_FAIL);
            doneText = strings[60];
        } else {
            qy.log.append(strings[35], strings[2], true);
            msr = new Stopwatch();
            // The fit result is stored on the result as a text attribute and logged; a null fit
            // leaves the attribute unset.
            ArrayUtil fit = result.fit(qy.getPlanes(), base, autoTarget, targetVariants);
            if (fit != null) {
                String fitText = fit.toString();
                result.setAttribute(strings[39], (Object) fitText, false);
                qy.log.append(strings[35], strings[8] + fitText, true);
            }
            qy.log.append(strings[35], strings[24] + Log.formatDuration(msr.elapsed()), true);

            // A non-blank job label replaces the default index label.
            if (!CollectionUtil.isBlank(job.label)) label = job.label;
            if (result instanceof Shape2) {
                float diameter = ((Shape2) result).getDiameter(false);
                Measure defLen = new Measure<>(LengthUnit.METRE, diameter);
                // For a single shape, the job label is used as a MessageFormat pattern. Its
                // argument is the shape's diameter converted from metres to inches and formatted
                // with one decimal, and the formatted text overrides the label chosen above.
                label = MessageFormat.format((job.label != null) ? job.label : "", defLen.to(LengthUnit.INCH).toText(1));
            }
            result.setName(label, true);

            if (result.getSettings() != null && result.getSettings().getNotifier() != null) {
                // Listeners are told the parent changed only when the result's settings and
                // notifier both exist.
                result.getSettings().getNotifier().fireChange(ChangeType.GROUP_MODIFIED, parent, false);
            }
            if (selectResult != 0) {
                ActiveSession.current().select(result);
            }

            stat.setStatus(TaskStatus.DONE_SUCCESS);
            // A group reports its total length and one less than its point count. Any other result
            // is cast to a single shape, which reports its own length and a count of 1.
            double length = result instanceof Group2 ? ((Group2) result).getTotalLength() : ((Shape2) result).getLength(false);
            int count = result instanceof Group2 ? ((Group2) result).getPointCount() - 1 : 1;
            stat.setLength(length);
            stat.setCount(count);
            stat.setResult(result);
            doneText = strings[58];
        }
        // One final status is queued whether detection succeeded or failed.
        TaskQueue.submit(new EffectTask(stat));

        Log.logger.debug(strings[30] + doneText);
        // A status text is returned only when errorLevel was switched on by a bare key.
        return (errorLevel != 0) ? doneText : null;
    }

    /**
     * Creates one shape from the context and registers it when detection is emulated. It extends
     * both ends when fillLines is set. When buildEnvelope is set, it replaces the shape by a group
     * through its two end points and then detects the group's members. Returns the shape, the
     * group, or null when creation or member detection fails.
     */
    public static Attachment createItemOrGroup(ItemContext qy,
                                              List<Node2> base,
                                              boolean autoTarget,
                                              int selectedAdjust,
                                              Container2 parent,
                                              Map<Sized, Sized> targets,
                                              int resolution,
                                              boolean emulateDetect,
                                              boolean widenCircles,
                                              boolean rmHeadroom,
                                              boolean rmCollet,
                                              boolean rmSpells,
                                              @NonNull String tabs) {
        Stopwatch msr = new Stopwatch();
        Container2 container = parent;
        // Without a parent, the active project's current item supplies the container. With no
        // session, project or active item, the container stays null and registration is skipped.
        if (container == null) {
            CameraModel sess = ActiveSession.getCameraModel();
            Project book = (sess != null) ? sess.getProject() : null;
            container = (book != null && book.getActiveItem() != null) ? book.getActiveItem().getContainer() : null;
        }
        ElementSettings mdl = (container != null) ? container.getElementSettings() : null;
        qy.log.append(strings[25], tabs + strings[54], true);

        // A genPrecision of -1 makes the radius helpers use their fallbacks: maxStepSize gives 2,
        // so createPrimitive's step is 0.5 and planCandidate searches planes with range 2.
        // widenBoundary and makePods are false here, so createPrimitive neither extends nor
        // registers the primitive.
        Shape2 created = createPrimitive(qy, base, autoTarget, selectedAdjust, -1.0,
                false, false, container, targets, resolution,
                widenCircles, rmHeadroom, rmCollet, rmSpells, tabs + "\t");
        qy.log.append(strings[35], tabs + strings[63] + Log.formatDuration(msr.elapsed()), true);

        // A failed primitive ends everything before any registration or extension.
        if (created == null) return null;

        // This registration stands in for the one createPrimitive skipped, and it needs both a
        // registry and a notifier.
        if (emulateDetect && mdl != null && mdl.getRegistry() != null && mdl.getNotifier() != null) {
            mdl.getRegistry().addItem(created, container, new Flags2(rmHeadroom, rmCollet, rmSpells), widenCircles, -1, null);
            mdl.getNotifier().fireItemChange(ChangeType.ITEM_ADDED, parent, false, created);
        }

        // Extend both ends
        if (qy.fillLines) {
            Stopwatch fillSw = new Stopwatch();
            Path soFolder = (qy.logFolder != null) ? qy.logFolder.resolve(strings[17]) : null;
            // Side 0 extends the start end and side 1 the other end; each side gets its own log
            // subfolder when a log folder exists. emulateDetect goes into fillPass's pass2Dim
            // position, so it decides whether each moved step rebuilds the shape.
            for (int i = 0; i < 2; i++) {
                Path toFolder = (soFolder != null) ? soFolder.resolve(strings[18] + i).resolve(strings[68]) : null;
                fillPass(i, created, base, qy.getPlanes(), qy.limits, autoTarget, selectedAdjust, emulateDetect,
                        toFolder, qy, tabs + "\t");
            }
            qy.log.append(strings[35], tabs + strings[4] + Log.formatDuration(fillSw.elapsed()), true);
        }

        // Without buildEnvelope, the possibly extended shape is the result.
        if (!qy.buildEnvelope) return created;
        qy.log.append(strings[35], tabs + strings[34], true);
        new Stopwatch();
        // Replace the shape by a group built from its end points
        Group2 potentialContainer = new Group2(null, created.getSettings());
        // The group is built from the shape's two end points, with half the shape's diameter as
        // the second argument.
        List<Point32> envelopeItems = new ArrayList<>();
        envelopeItems.add(created.getEndpoint(0, false));
        envelopeItems.add(created.getEndpoint(1, false));
        potentialContainer.setMembers(envelopeItems, 0.5F * created.getDiameter(false));
        potentialContainer.finish();

        List<Shape2> kids = new ArrayList<>();
        kids.add(created);
        // The original shape is deleted before the group is registered. If member detection fails
        // below, neither the shape nor the group remains and null is returned.
        if (Application.getInstance() != null) Application.getInstance().perform(ToolbarAction.DELETE_ITEMS, kids);
        if (mdl != null && parent != null && mdl.getRegistry() != null && mdl.getNotifier() != null) {
            // The group inherits the shape's three flags.
            mdl.getRegistry().addItem(potentialContainer, parent,
                    new Flags2(created.getFlagOne(), created.getFlagTwo(), created.getFlagThree()), widenCircles, -1, null);
            mdl.getNotifier().fireChange(ChangeType.GROUP_MODIFIED, parent, false);
        }
        // A result of -1 means member detection failed; the group is then deleted again.
        if (GroupBuilder.detectMembers(qy, potentialContainer, base, autoTarget, selectedAdjust, targets,
                resolution, true, true, true, tabs) == -1) {
            // Group failed, remove it
            List<Group2> failed = new ArrayList<>();
            failed.add(potentialContainer);
            if (Application.getInstance() != null) Application.getInstance().perform(ToolbarAction.DELETE_ITEMS, failed);
            potentialContainer = null;
        }

        if (potentialContainer != null) {
            // A kept group is marked unmodified and asked to recalculate its shape.
            potentialContainer.setModified(false);
            potentialContainer.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
        }
        return potentialContainer;
    }

    /**
     * Builds one shape at the context's seed and, when both start and end references are set,
     * snaps it to them. It then either updates the context's existing shape in place or configures
     * the new one. Finally it extends both ends when widenBoundary is set. Returns the resulting
     * shape, or null on failure or cancellation.
     */
    public static Shape2 createPrimitive(ItemContext app,
                                         List<Node2> elements,
                                         boolean obbMode,
                                         int genLevels,
                                         double genPrecision,
                                         boolean widenBoundary,
                                         boolean makePods,
                                         Container2 parent,
                                         Map<Sized, Sized> newTargs,
                                         int maxDist,
                                         boolean obbAttrs,
                                         boolean rmHeadroom,
                                         boolean rmCollet,
                                         boolean rmSpells,
                                         @NonNull String tabs) {
        Shape2 existingShape = app.existingShape;
        // Take the parent from the existing shape, else from the active project
        if (parent == null) {
            // The parent comes from the existing shape's parent item first, and otherwise from the
            // active project.
            if (existingShape != null && existingShape.getParentItem() != null) {
                parent = existingShape.getParentItem().getContainer();
            } else {
                CameraModel sess = ActiveSession.getCameraModel();
                if (sess != null) {
                    Project book = sess.getProject();
                    parent = (book != null && book.getActiveItem() != null) ? book.getActiveItem().getContainer() : null;
                }
            }
        }

        ElementSettings mdl = (parent != null) ? parent.getElementSettings() : null;

        // An existing shape must share settings with the resolved parent; otherwise the failure is
        // logged and reported as a DETECT DONE_FAIL status.
        if (existingShape != null && existingShape.getSettings() != mdl) {
            String text = tabs + strings[67];
            app.log.append(strings[35], text, true);
            Status.report(app.target, Stage.DETECT, TaskStatus.DONE_FAIL, null, text);
            return null;
        }

        app.log.append(strings[35], tabs + strings[33], true);
        Stopwatch msr = new Stopwatch();
        // stepSize is a quarter of the maximum step for this precision. With a non-positive
        // precision it is 0.25 times 2, which is 0.5.
        double stepSize = 0.25 * maxStepSize(genPrecision);
        double limiterSize = Config2.limiterSize;

        // verboseEnabled is passed in planCandidate's emulateDetect position, and maxDist in its
        // resultLevel position.
        Candidate r = planCandidate(app, elements, obbMode, genLevels, parent, stepSize, limiterSize, genPrecision,
                verboseEnabled, newTargs, maxDist, tabs + "\t");

        app.log.append(strings[35], tabs + strings[49] + Log.formatDuration(msr.elapsed()), true);
        if (r == null) return null;
        Shape2 sh = r.shape;
        ArrayUtil fit = r.fit;

        if (sh == null) return null;
        // The fit text and error are attached to the new shape only when the candidate carries a
        // fit.
        if (fit != null) {
            sh.setAttribute(strings[50], (Object) fit.toString(), false);
            sh.setAttribute(strings[69], Double.valueOf(fit.getError()), false);
        }

        // Clamp the shape to the configured start and end references
        boolean bbox = (app.startRef != null && app.endRef != null);
        // Both references are resolved through the parent's settings, and only when both are set.
        Point32 p1 = (bbox) ? ReferenceResolver.resolvePoint(app.startRef, app.startRefFrame, mdl) : null;
        Point32 p2 = (bbox) ? ReferenceResolver.resolvePoint(app.endRef, app.endRefFrame, mdl) : null;

        // With widenBoundary, the shape keeps its fitted ends and is extended later instead of
        // being clamped.
        if (bbox && !widenBoundary) {
            Point32 start = sh.getEndpoint(0, false);
            Vector3 axis = sh.getAxis(false);
            // The frame has its origin at the start point and z along the axis, so localZ gives
            // each reference's position along the axis. Example: a start at (0,0,0), axis +x and
            // references at (-0.2,1,0) and (1.5,0,3) give new ends (-0.2,0,0) and (1.5,0,0).
            Frame2 sf = new Frame2();
            sf.setOrigin((Tuple3d) start);
            sf.setDirection((Vector3Base) axis, false);
            double z1 = sf.localZ(p1.x, p1.y, p1.z);
            double z2 = sf.localZ(p2.x, p2.y, p2.z);
            sh.setEnds(sf.toWorld(0.0, 0.0, z1), sf.toWorld(0.0, 0.0, z2), 0.5 * sh.getDiameter(false));
            sh.refresh();
            sh.rebuild();
        }
        // Cancellation is checked after clamping and before the existing shape or the model is
        // changed.
        if (app.isCancelled()) return null;

        // An existing shape takes over the new ends and diameter, so callers keep the same object;
        // the newly built shape is then not returned.
        if (existingShape != null) {
            existingShape.setEnds(sh.getEndpoint(0, false), sh.getEndpoint(1, false), 0.5 * sh.getDiameter(false));
            existingShape.refresh();
            existingShape.rebuild();
            if (fit != null) {
                existingShape.setAttribute(strings[39], (Object) fit.toString(), false);
                existingShape.setAttribute(strings[71], Double.valueOf(fit.getError()), false);
            }
            // Change notifications for the existing shape go out only when makePods is set.
            if (makePods) {
                existingShape.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                existingShape.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
            }
        } else {
            // A new shape gets the three removal flags. It is registered and announced only when
            // makePods is set and both a registry and a notifier exist.
            Flags2 f = new Flags2(rmHeadroom, rmCollet, rmSpells);
            sh.setFlags(f);
            if (makePods && mdl != null && mdl.getRegistry() != null && mdl.getNotifier() != null) {
                mdl.getRegistry().addItem(sh, parent, f, obbAttrs, -1, null);
                mdl.getNotifier().fireItemChange(ChangeType.ITEM_ADDED, parent, false, sh);
            }
        }
        Shape2 newShape = (existingShape != null) ? existingShape : sh;
        // Without widenBoundary, the shape is returned unextended.
        if (!widenBoundary) return newShape;

        // Extend both ends
        msr = new Stopwatch();
        Shape2 aShape = newShape;
        Path soFolder = (app.logFolder != null) ? app.logFolder.resolve(strings[19]) : null;
        // Both ends are extended in turn, with the context as progress and log target. makePods
        // goes into fillPass's pass2Dim position, so it decides whether each moved step rebuilds
        // the shape.
        for (int i = 0; i < 2; i++) {
            Path toFolder = (soFolder != null) ? soFolder.resolve(strings[55] + i).resolve(strings[65]) : null;
            fillPass(i, aShape, elements, app.getPlanes(), app.limits, obbMode, genLevels, makePods, toFolder, app, tabs + "\t");
        }
        app.log.append(strings[35], tabs + strings[61] + Log.formatDuration(msr.elapsed()), true);
        return aShape;
    }

    /**
     * Extends both ends of a shape using only the neighbour host's plane and the neighbour's
     * nodes, with no log folder. Returns false without trying when the neighbour, its host or the
     * host's plane is missing. Otherwise returns true when at least one end moved.
     */
    public static boolean tryAddSupport(Shape2 aShape,
                                        Holder nbor,
                                        Callback orderCallback,
                                        boolean guidDimSnap,
                                        Map<Sized, Sized> targetGroups,
                                        int resultLevel,
                                        Progress jobStatus,
                                        @NonNull String tabs) {
        if (nbor == null || nbor.getHost() == null || nbor.getHost().getPlane() == null) return false;

        // Try to extend both ends of the shape
        List<Plane> finistras = new ArrayList<>();
        finistras.add(nbor.getHost().getPlane());
        List<Node2> elements = nbor.getNodes();

        // guidDimSnap is passed in fillPass's pass2Dim position, so it decides whether each moved
        // step rebuilds the shape. The guide snap and guide level are fixed at false and 0.
        boolean doneT = fillPass(0, aShape, elements, finistras, orderCallback, false, 0, guidDimSnap, null, jobStatus, tabs);
        boolean doneB = fillPass(1, aShape, elements, finistras, orderCallback, false, 0, guidDimSnap, null, jobStatus, tabs);

        if (!doneT && !doneB) return false;
        return true;
    }

    // Builds planes through the origin from the base directions plus the rotated directions
    public static List<Frame2> buildSlicePlanes(Point32 origin, double offset, @Nullable Normal3 unit, double angleStep) {
        // When a unit vector is given, it becomes the frame normal before the base directions are
        // taken from the frame.
        Frame2 nf = new Frame2();
        nf.setOrigin((Tuple3d) origin);
        if (unit != null) nf.setNormal(unit, false);
        List<Normal3> _m = new ArrayList<>();
        // With a unit vector, only the +z direction is kept, giving five base directions; without
        // one, both z directions are kept, making six.
        _m.add(nf.transformDirection(0.0f, 0.0f, +1.0f)); if (unit == null) _m.add(nf.transformDirection(0.0f, 0.0f, -1.0f));
        _m.add(nf.transformDirection(-1.0f, 0.0f, 0.0f)); _m.add(nf.transformDirection(+1.0f, 0.0f, 0.0f));
        _m.add(nf.transformDirection(0.0f, -1.0f, 0.0f)); _m.add(nf.transformDirection(0.0f, +1.0f, 0.0f));
        List<Normal3> vvs = new ArrayList<>();
        for (Normal3 _v : _m) {
            vvs.add(_v);
        }

        // Rotated directions that are not parallel to a base direction
        Normal3[] vs = Directions.around(1, unit, angleStep);
        // Directions.around supplies directions rotated by angleStep. Any that is parallel to a
        // base direction is dropped, so no plane is duplicated. planCandidate passes π/6, which is
        // 30 degrees.
        for (Normal3 _v : vs) {
            boolean unique = true;
            for (Normal3 _v2 : _m) {
                if (GeomUtil.isParallel((Normal3Base) _v, (Normal3Base) _v2, false)) { unique = false; break; }
            }
            if (unique) vvs.add(_v);
        }

        List<Frame2> planes = new ArrayList<>();
        for (Normal3 nn : vvs) {
            Frame2 plane = new Frame2();
            plane.setNormal(nn, true);
            // Each plane's origin is moved along its own normal by offset. planCandidate passes 0,
            // so all of its planes go through the origin.
            plane.setOrigin((Tuple3d) GeomUtil.offsetAlongNormal(origin, plane.getNormal(), offset));
            planes.add(plane);
        }
        return planes;
    }

    /**
     * Finds the first segment of the shape. It picks a seed, builds slice planes through it, and
     * keeps the segment from the plane whose band fits yield the most paths. Returns a candidate
     * with start, end and shape, or null after reporting a DETECT failure.
     */
    public static Candidate planCandidate(@NonNull ItemContext app,
                                          List<Node2> elements,
                                          boolean aGuide,
                                          int aLevel,
                                          Container2 parent,
                                          double _bb,
                                          double inset,
                                          double _p2,
                                          boolean emulateDetect,
                                          Map<Sized, Sized> targetGroups,
                                          int resultLevel,
                                          @NonNull String tabs) {
        ElementSettings mdl = (parent != null) ? parent.getElementSettings() : null;

        boolean bbox = (app.startRef != null && app.endRef != null);
        Point32 seedPoint = app.getSeedPoint();
        // Without an explicit seed, the midpoint of the two references serves as the seed.
        if (seedPoint == null && bbox) {
            Point32 p1 = ReferenceResolver.resolvePoint(app.startRef, app.startRefFrame, mdl);
            Point32 p2 = ReferenceResolver.resolvePoint(app.endRef, app.endRefFrame, mdl);
            seedPoint = GeomUtil.midpoint(p1, p2);
        }
        if (seedPoint == null) {
            String text = tabs + strings[6];
            app.log.append(strings[35], text, true);
            Status.report(app.target, Stage.DETECT, TaskStatus.DONE_FAIL, null, text);
            return null;
        }

        Point32 origin = seedPoint;
        Normal3 unit = null;
        // Rotated plane directions are spaced 30 degrees apart.
        double rads = Math.PI / 6;
        // A direction reference fixes the plane normal. Without one, unit stays null and
        // buildSlicePlanes keeps both z directions.
        if (app.directionRef != null) {
            final Vector3 v = ReferenceResolver.resolveVector(app.directionRef, app.directionRefFrame, mdl);
            unit = new Normal3(v);
            unit.normalize();
        }

        List<Frame2> planes = buildSlicePlanes(origin, 0.0d, unit, rads);
        // Example: a _p2 of -1 gives yeast 2 and lim 1.1, and the spacing bounds become 0 and
        // Config2.upperLimit.
        double yeast = maxStepSize(_p2);
        double lim = 1.1 * (0.5 * yeast);

        // No guide vector is passed, so fitBestPlane applies no direction filter. The seed is the
        // point the plane normals are turned toward, and lim goes into the targetVariants
        // position.
        Shape2 result = fitBestPlane(planes, yeast, mdl, app.getPlanes(), elements, aGuide,
                aLevel, _p2, lim, null, origin, true, strings[19], app.logFolder, app.limits, targetGroups,
                minSpacing(_p2), maxSpacing(_p2));
        if (result == null) {
            String text = tabs + strings[7];
            app.log.append(strings[35], text, true);
            Status.report(app.target, Stage.DETECT, TaskStatus.DONE_FAIL, null, text);
            return null;
        }

        Candidate r = new Candidate();
        r.start = result.getEndpoint(0, false);
        r.end = result.getEndpoint(1, false);
        r.shape = result;
        return r;
    }

    /**
     * Example: a radius of 0.05 gives 0.02; a non-positive radius gives 0.05.
     */
    public static double insetWidth(double gRadius) {
        return (gRadius > 0) ? 0.4d * gRadius : 0.05d;
    }

    /**
     * Example: a radius of 0.05 gives 0.1 times Config2.stepFactor; a non-positive radius gives 2.
     */
    public static double maxStepSize(double gRadius) {
        return (gRadius > 0) ? Config2.stepFactor * 2 * gRadius : 1 * 2;
    }

    /**
     * Lower path spacing bound: 0.8 of the radius, or 0 for a non-positive radius.
     */
    public static double minSpacing(double gRadius) {
        return (gRadius > 0) ? 0.8d * gRadius : 0.0d;
    }

    /**
     * Upper path spacing bound: 1.3 of the radius. A non-positive radius falls back to
     * Config2.upperLimit.
     */
    public static double maxSpacing(double gRadius) {
        return (gRadius > 0) ? 1.3d * gRadius : Config2.upperLimit;
    }

    /**
     * Example: a radius of 0.08 gives 0.005, the same as the fallback for a non-positive value.
     */
    public static double tolerance(double proxy) {
        return (proxy > 0) ? proxy / 16.0d : 0.005d;
    }

    /**
     * Twenty times the radius, for example 1.6 for a radius of 0.08. fillPass uses it as the
     * length of each sampled layer.
     */
    public static double scaledExtent(double proxy) {
        return 10 * (2 * proxy);
    }

    public static double twice(double proxy) {
        return 2.0d * proxy;
    }

    // Circumference divided by the tolerance, scaled by _r in tolerance units
    public static double stepLength(double proxy, double _r) {
        // When _r equals the tolerance, as in scanIntersections, the result is 32π, about 100.5,
        // for any positive radius, because the radius cancels against radius/16.
        double tolerance = tolerance(proxy);
        return 2 * Math.PI * proxy / tolerance * (_r / tolerance);
    }

    /**
     * With the 100.5 from stepLength, this is about 30.2.
     */
    public static double smallStep(double proxy, double _r) {
        return 0.3d * stepLength(proxy, _r);
    }

    /**
     * About 80.4 for the same inputs.
     */
    public static double largeStep(double proxy, double _r) {
        return 0.8d * stepLength(proxy, _r);
    }

    // Extends one end of the shape step by step while the sampled data continues the shape
    public static boolean fillPass(int side,
                                   @NonNull Shape2 aShape,
                                   List<Node2> elements,
                                   List<Plane> finistras,
                                   Callback orderCallback,
                                   boolean guidDimSnap,
                                   int guidLevel,
                                   boolean pass2Dim,
                                   Path regyProto,
                                   Progress jobStatus,
                                   @NonNull String tabs) {
        int totalExtensions = 0;
        ElementSettings mdl = aShape.getSettings();
        // Example: a radius of 0.08 gives a step of 0.005 and a range of 1.6.
        double r = aShape.getRadius(false);
        double step = tolerance(r);
        double range = scaledExtent(r);
        double fringe = Config2.radiusFraction;

        Point32 origin = aShape.getEndpoint(0, false);
        Point32 p2 = aShape.getEndpoint(1, false);
        Vector3 lineD = aShape.getAxis(false);

        // Side 0 grows from endpoint 0 against the axis and side 1 from endpoint 1 along it, so
        // the frame's z always points outward from the chosen end.
        Point32 refPt = (side == 0) ? origin : p2;
        Vector3 pointsD = (side == 0) ? new Vector3(-lineD.x, -lineD.y, -lineD.z) : new Vector3(lineD);
        Frame2 fciFrame = new Frame2();
        fciFrame.setOrigin((Tuple3d) refPt);
        fciFrame.setDirection((Vector3Base) pointsD, true);

        // Twice the radius over radius/16 gives about 32 bands, raised to Config2.minBands if
        // smaller. scanIntersections uses this as its window width in bins.
        int bands = (int) (twice(r) / step);
        if (bands < Config2.minBands) bands = Config2.minBands;
        // About 320 steps of radius/16 fit into one layer 20 radii long.
        int stepBuffers = (int) (range / step);

        // Distance of the current end from the original end point, measured along the frame
        // direction.
        double accumDist = 0.0d;
        boolean passFinished = false;
        int stepNdx = 0;

        String tabs1 = tabs + strings[37] + side;
        if (jobStatus != null && jobStatus.log != null) jobStatus.log.append(strings[35], tabs1, true);
        Stopwatch passSw = new Stopwatch();

        while (!passFinished) {
            // A stopped job returns false at once, even if some extension already happened.
            if (jobStatus != null && Progress.isStopped(jobStatus)) return false;

            Stopwatch msr = new Stopwatch();
            // Each layer starts accumDist beyond the original end and reaches one range further.
            List<DataItem> data = sampleLayer(fciFrame, mdl, r, accumDist, range, fringe, elements, finistras,
                    guidDimSnap, guidLevel, step, 1);
            tabs1 = tabs + "\t" + strings[66] + stepNdx + strings[32] + ((data != null) ? data.size() : 0)
                    + strings[23] + Log.formatDuration(msr.elapsed());
            if (jobStatus != null && jobStatus.log != null) jobStatus.log.append(strings[35], tabs1, true);

            // An empty layer means nothing continues the shape, which ends this side.
            if (CollectionUtil.isEmpty((Collection) data)) {
                passFinished = true;
                break;
            }

            boolean extended = false;
            if (totalExtensions != 0) {
                double maxInnerDistance = maxStepSize(r);
                String logName = strings[9] + String.valueOf(stepNdx) + strings[62]
                        + CollectionUtil.format(Double.valueOf(accumDist), 2);
                double minSpace = minSpacing(r);
                double maxSpace = maxSpacing(r);
                Frame2 searchFrame = new Frame2(fciFrame);
                searchFrame.setOriginFloat((Tuple3f) aShape.getEndpointFloat(side, false));
                searchFrame.setNormal(aShape.getAxisNormal(false), false);
                FitResult result = buildFit(searchFrame, maxInnerDistance, step, range, mdl, data, r, 0.5 * r, null, null,
                        false, regyProto, orderCallback, minSpace, maxSpace, logName);
                Pair rs = (result != null) ? result.best : null;
                if (rs == null) {
                    passFinished = true;
                } else {
                    Point32 innerGrabbed = ((Point32[]) rs.getKey())[1];
                    accumDist = GeomUtil.distance((Point3) refPt, (Point3) innerGrabbed);
                    aShape.setEndpoint(side, innerGrabbed);
                    aShape.refresh();
                    extended = true;
                }
            } else {
                double maxDist = maxStepSize(r);
                // With insets of 0.4 radius, the band walk steps back 4 radii at a time over bands
                // 1.2 radii deep.
                double insets = insetWidth(r);
                double stepSize = 10.0d * insets;
                double bandDepth = 3.0d * insets;
                // Example: the walk tries bands starting at 18.8, 14.8, 10.8 and 6.8 radii and
                // stops once fewer than 4 radii remain.
                double baseplateRange = range - bandDepth;
                // Walk back from the far end until a path is found in a band
                while (true) {
                    if (baseplateRange < stepSize) break;

                    List<Point2> pp = new ArrayList<>();
                    List<Integer> dd = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        Point32 pI = data.get(i).getPosition();
                        double dF = fciFrame.localZOf(pI);
                        // Band membership uses local z measured from the original end point, not
                        // from the current end. Matching points are kept as local x, y pairs
                        // together with their indices into data.
                        if (dF > baseplateRange && dF < baseplateRange + bandDepth) {
                            double pX = fciFrame.localXOf((Point3) pI);
                            double pY = fciFrame.localYOf(pI);
                            pp.add(new Point2(pX, pY));
                            dd.add(Integer.valueOf(i));
                        }
                    }

                    Frame2 intersectionFrame = new Frame2(fciFrame);
                    intersectionFrame.setOrigin((Tuple3d) GeomUtil.offset(fciFrame.getOrigin(), fciFrame.getDirection(), baseplateRange));
                    // A path found in the band's cross-section turns the frame toward that path's
                    // end, which steers the scan below. If no band yields a path, the direction
                    // stays as it was.
                    PathBuilder pb = PathBuilder.build(intersectionFrame, maxDist, maxDist, pp, dd, Config2.densityThreshold, r,
                            Double.POSITIVE_INFINITY, regyProto, strings[16], true, null, tolerance(r), minSpacing(r),
                            maxSpacing(r), Config2.slideCount);
                    Path2 neu = (pb != null) ? pb.pathAt(0.0d, 0.0d) : null;
                    if (neu != null) {
                        fciFrame.setDirection((Vector3Base) GeomUtil.direction(refPt, neu.getEnd()), false);
                        break;
                    }
                    baseplateRange -= stepSize;
                }

                // The scan frame starts at the current end rather than at the original end point.
                Frame2 scanFrame = new Frame2(fciFrame);
                scanFrame.setOrigin((Tuple3d) GeomUtil.offset(fciFrame.getOrigin(), fciFrame.getDirection(), accumDist));
                int found = scanIntersections(scanFrame, r, stepNdx, data, range, step, step, bands,
                        Config2.innerRadiusFactor, regyProto, (jobStatus != null) ? jobStatus.log : null, tabs + "\t");
                // A zero from the scan puts the stop at its first bins, so the side ends without
                // moving.
                if (found == 0) {
                    passFinished = true;
                } else {
                    int steps = found;
                    // -1 means the scan found no stop in the layer. It counts as stepBuffers - 1
                    // steps and the pass continues with the next layer. Any other count moves the
                    // end by that many steps and, unless it equals stepBuffers - 1, finishes the
                    // side. Example: with 320 step buffers, -1 moves the end 319 steps of
                    // radius/16.
                    if (steps == -1) steps = stepBuffers - 1;
                    passFinished = steps != stepBuffers - 1;
                    accumDist += steps * step;
                    // The end is placed from the original end point along the current direction,
                    // so a redirected frame also turns the extension.
                    aShape.setEndpoint(side, GeomUtil.offset(refPt, fciFrame.getDirection(), accumDist));
                    aShape.refresh();
                    extended = true;
                }
            }

            // The shape is rebuilt and marked unmodified after each moved step only when pass2Dim
            // is set.
            if (pass2Dim && extended) {
                aShape.rebuild();
                aShape.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                aShape.setModified(false);
            }
            stepNdx++;
        }

        long elapsed = passSw.elapsed();
        tabs1 = tabs + strings[43] + side + strings[52] + CollectionUtil.format(Double.valueOf(accumDist), 2)
                + strings[47] + Log.formatDuration(elapsed);
        if (accumDist != 0.0d) {
            // Appends the elapsed time per unit of distance gained.
            tabs1 = tabs1 + strings[53] + Log.formatDuration((long) ((float) elapsed / (float) accumDist)) + strings[13];
        }
        if (jobStatus != null && jobStatus.log != null) jobStatus.log.append(strings[35], tabs1, true);
        // True means this side moved at least once.
        if (accumDist != 0.0d) return true;
        return false;
    }

    /**
     * Collects the data items inside a temporary cylinder that starts refChange along the frame
     * direction and runs range further, with gRadius times margin as its size argument. Arguments
     * keep the names given here, so fillPass's guide snap and level arrive as rmHeadroom and
     * rmCollet.
     */
    private static List<DataItem> sampleLayer(Frame2 far,
                                              ElementSettings mdl,
                                              double gRadius,
                                              double refChange,
                                              double range,
                                              double margin,
                                              List<Node2> elements,
                                              List<Plane> finistras,
                                              boolean rmHeadroom,
                                              int rmCollet,
                                              double avgStep,
                                              int targetVariants) {
        double diameter = gRadius * margin;

        Point32 origin = GeomUtil.offset(far.getOrigin(), far.getDirection(), refChange);
        Point32 other = GeomUtil.offset(origin, far.getDirection(), range);

        // Temporary shape that bounds the layer to collect
        Shape2 tentative = new Shape2(null, mdl);
        tentative.setEnds(origin, other, diameter);
        // The temporary shape is finished before it is wrapped as a region and is used only as
        // that region.
        tentative.finish();

        List<ShapeRegion> bnds = new ArrayList<>();
        bnds.add(new ShapeRegion(tentative));
        return NodeStorage.collect(bnds, finistras, elements, mdl, rmHeadroom, rmCollet, null, 0, Planar::new, null,
                avgStep, targetVariants);
    }

    /**
     * Finds how far the shape continues past the frame origin by counting points along the axis in
     * two histograms and sliding a window of stepBuffers bins over them. Returns the bin before
     * the stop (0 when the stop is within the first bins), or -1 when no stop is found in the
     * scanned windows.
     */
    private static int scanIntersections(@NonNull Frame2 far,
                                         double refChange,
                                         int stepNdx,
                                         @NonNull List<DataItem> data,
                                         double range,
                                         double inset,
                                         double avgStep,
                                         int stepBuffers,
                                         double innerRadiusMul,
                                         Path regyProto,
                                         Attributes2 llog,
                                         @NonNull String tabs) {
        Stopwatch msr = new Stopwatch();
        // Example: an innerRadiusMul of 0.25 with a radius of 0.08 gives a shell half-width of
        // 0.02.
        double radius = innerRadiusMul * refChange;
        // Bins are inset wide; with fillPass's values that is 20 radii over radius/16, about 320
        // bins.
        int binCount = (int) (range / inset);

        // Density along the axis inside the shape and near its surface
        Histogram high = new Histogram(binCount, inset, 0.0d);
        Histogram low = new Histogram(binCount, inset, 0.0d);
        for (DataItem pt : data) {
            Point32 pI = pt.getPosition();
            double dY = far.localXOf((Point3) pI);
            double dZ = far.localYOf(pI);
            double dX = far.localZOf(pI);
            // This is the radial distance from the axis minus the shape radius. Below -radius the
            // point lies well inside and counts in high. Within ±radius it lies near the surface
            // and counts in low. Points farther out are ignored.
            double change = Math.sqrt((dY * dY) + (dZ * dZ)) - refChange;
            if (change < -radius) {
                high.add(dX);
                continue;
            }
            if (change < radius) low.add(dX);
        }

        if (llog != null) llog.append(strings[35], tabs + strings[5] + stepNdx + strings[27] + Log.formatDuration(msr.elapsed()), true);
        if (regyProto != null) {
            int maxV = Math.max(high.getMaxCount(), low.getMaxCount());
            // The saved image height is the larger peak count, clamped to 10..512.
            int height = Math.max(10, Math.min(512, maxV));
            high.save(binCount, height, regyProto.resolve(strings[56]).toString());
            low.save(binCount, height, regyProto.resolve(strings[15]).toString());
        }

        int avgI = -1;
        // With fillPass's arguments, these are about 30.2 and 80.4 points per window.
        final double divMax = smallStep(refChange, inset);
        final double sparseMax = largeStep(refChange, inset);
        int good = 0;
        int firstSparse = -1;
        // Windows start only where stepBuffers bins still fit: about 320 bins with 32-bin windows
        // leave 288 starts.
        int lastStart = binCount - stepBuffers;
        Stopwatch scanSw = new Stopwatch();
        for (int i = 0; i < lastStart; i++) {
            int gc = 0;
            int mc = 0;
            for (int j = 0; j < stepBuffers; j++) {
                if (i + j < low.binCount()) gc += low.countAt(i + j);
                if (i + j < high.binCount()) mc += high.countAt(i + j);
            }
            // A window with fewer surface points than divMax counts as sparse. good counts all
            // sparse windows so far, not only consecutive ones.
            if (gc < divMax) {
                if (firstSparse == -1) firstSparse = i;
                good++;
            }
            // Too many interior points in a window stop the scan one bin before that window.
            if (mc > sparseMax) {
                String tabs1 = tabs + strings[66] + stepNdx + strings[29] + i + strings[0] + mc + strings[72] + sparseMax + "";
                if (llog != null) llog.append(strings[35], tabs1, true);
                avgI = Math.max(i - 1, 0);
                break;
            }
            // After stepBuffers sparse windows, the stop is one bin before the first sparse
            // window. Example: windows sparse from i = 40 on bring good to 32 at i = 71, which
            // returns 39.
            if (good == stepBuffers) {
                String tabs1 = tabs + strings[66] + stepNdx + strings[10] + i + strings[74] + gc + strings[22] + divMax + "";
                if (llog != null) llog.append(strings[35], tabs1, true);
                avgI = Math.max(firstSparse - 1, 0);
                break;
            }
            // At the last start, any sparse window found earlier still sets the stop; with none,
            // avgI stays -1.
            if (i == lastStart - 1 && firstSparse != -1) {
                avgI = Math.max(firstSparse - 1, 0);
                break;
            }
        }

        if (llog != null) {
            llog.append(strings[35], tabs + strings[66] + stepNdx + strings[26] + strings[75] + avgI + "" + strings[38]
                    + Log.formatDuration(scanSw.elapsed()), true);
        }
        return avgI;
    }

    /**
     * Fits paths to the data in equal bands along a line from the frame origin, chains the band
     * segments, and returns the result with its best pair. Returns null when the data is empty,
     * fewer than two bands yield paths, or the best pair lacks a point or a direction.
     */
    private static FitResult buildFit(Frame2 aFrame,
                                      double range,
                                      double grid,
                                      double bandext,
                                      ElementSettings mdl,
                                      List<DataItem> data,
                                      double avgStep,
                                      double targetVariants,
                                      @Nullable Vector3 guid,
                                      Point32 mods,
                                      boolean rmHeadroom,
                                      Path regyProto,
                                      Callback orderCallback,
                                      double minSpacing,
                                      double maxSpacing,
                                      String tabs) {
        // The marker is written before the empty check, so even empty data leaves a marker.
        if (regyProto != null) CollectionUtil.writeMarker(regyProto, tabs, true);
        if (CollectionUtil.isEmpty((Collection) data)) return null;

        Point32 origin = aFrame.getOrigin();
        // The direction is copied, so negating it leaves the frame unchanged.
        Vector3 lineD = new Vector3(aFrame.getDirection());
        // Orient the line towards the guide point
        if (mods != null && GeomUtil.dot((Vector3Base) GeomUtil.difference(mods, origin), (Vector3Base) lineD) < 0.0d) {
            lineD.negate();
        }
        Frame2 lineFrame = new Frame2();
        lineFrame.setOrigin((Tuple3d) origin);
        lineFrame.setDirection((Vector3Base) lineD, false);

        // Height and width both get range. grid is passed as the tolerance and insetWidth(avgStep)
        // as the band depth; for example, an avgStep of -1 gives bands 0.05 deep.
        FitResult result = buildGridFit(lineFrame, range, range, data, tabs, avgStep, minSpacing, maxSpacing, targetVariants,
                guid, mods, regyProto, orderCallback, grid, insetWidth(avgStep), bandext, Config2.densityThreshold,
                Config2.slideCount);
        List segs = (result != null) ? result.segments : null;
        if (segs == null) return null;
        // Band segments are chained into paths first, and the best pair is then taken from those
        // chained paths.
        result.paths = PathBuilder.chain(segs, 0.0d, 0.0d, true, true, mods, rmHeadroom, grid);
        result.best = PathBuilder.bestPair(result.paths);
        if (result.best == null) return null;
        // The pair's key holds two points, first and last. Both must be present and must give a
        // direction.
        Point32 firstP = ((Point32[]) result.best.getKey())[0];
        if (firstP == null) return null;
        Point32 lastP = ((Point32[]) result.best.getKey())[1];
        if (lastP == null) return null;
        if (GeomUtil.direction(firstP, lastP) == null) return null;
        return result;
    }

    /**
     * Splits the data into nbands slabs of depth div along the frame's z axis, within half the
     * height and half the width across it, and runs PathBuilder on each non-empty slab. Returns
     * per-band segment lists, with nulls for bands without paths so positions match band indices,
     * plus a histogram of band hits. Returns null when fewer than two bands yield paths.
     */
    public static FitResult buildGridFit(Frame2 aFrame,
                                         double height,
                                         double width,
                                         List<DataItem> data,
                                         String tabs,
                                         double radius,
                                         double minSpacing,
                                         double maxSpacing,
                                         double halfRadius,
                                         @Nullable Vector3 guid,
                                         Point32 mods,
                                         Path regyProto,
                                         Callback orderCallback,
                                         double tol,
                                         double div,
                                         double extent,
                                         double pixelDesire,
                                         int nslides) {
        if (CollectionUtil.isEmpty((Collection) data)) return null;
        Point32 origin = aFrame.getOrigin();
        Vector3 lineD = new Vector3(aFrame.getDirection());

        FitResult result = new FitResult();
        // At least 20 bands are always used, even when extent/div is smaller. Example: extent 1
        // and div 0.05 give exactly 20.
        int nbands = Math.max(Math.max((int) (extent / div), 2), 20);
        result.segments = new ArrayList<>(nbands);
        // Half extents across the axis
        final double scaleH = 0.5d * height;
        final double scaleW = 0.5d * width;
        Bin[] bands = new Bin[nbands];

        for (int i = 0; i < nbands; i++) {
            // Band i starts i times div along the axis and gets its own frame there.
            double dQ = i * div;
            String label = tabs + strings[12] + i + "" + CollectionUtil.format(Double.valueOf(dQ), 2);
            Frame2 fr = new Frame2(aFrame);
            fr.setOrigin((Tuple3d) GeomUtil.offset(origin, lineD, dQ));
            Bin b = new Bin();
            bands[i] = b;
            b.label = label;
            b.frame = fr;
            b.points = new ArrayList<>();
            b.indices = new ArrayList<>();
        }

        // Classify points into bands along the axis
        result.histogram = new Histogram(nbands, 1.0d, 0.0d);
        int pI = -1;
        for (DataItem pt : data) {
            pI++;
            // Points outside the half extents across the axis are skipped before their axial
            // position is computed.
            double dX = aFrame.localX(pt.getX(), pt.getY(), pt.getZ());
            if (Math.abs(dX) > scaleH) continue;
            double dY = aFrame.localY(pt.getX(), pt.getY(), pt.getZ());
            if (Math.abs(dY) > scaleW) continue;
            double dZ = aFrame.localZ(pt.getX(), pt.getY(), pt.getZ());
            // The cast truncates toward zero, so a point up to div behind the origin also falls
            // into band 0. Points at or beyond nbands times div, or at least div behind the
            // origin, are dropped.
            int band = (int) (dZ / div);
            if (band >= 0 && band < nbands && !(dZ - band * div > div)) {
                // The histogram uses unit-width bins keyed by band index.
                result.histogram.add((double) band);
                bands[band].points.add(new Point2(dX, dY));
                bands[band].indices.add(Integer.valueOf(pI));
            }
        }

        // Build paths for each band
        int filled = 0;
        for (int i = 0; i < nbands; i++) {
            List seg = null;
            Bin b = bands[i];
            if (b != null && !CollectionUtil.isEmpty((Collection) bands[i].points)) {
                PathBuilder pstBuilder = PathBuilder.build(b.frame, height, width, b.points, b.indices, pixelDesire, radius,
                        halfRadius, regyProto, b.label, true, null, tol, minSpacing, maxSpacing, nslides);
                if (pstBuilder != null) {
                    // With both a guide vector and a guide point, only paths toward them are kept;
                    // otherwise all paths of the band are kept.
                    seg = (guid != null && mods != null) ? pstBuilder.pathsToward(guid, mods) : pstBuilder.allPaths();
                }
            }
            result.segments.add(seg);
            if (seg != null) {
                for (Object segment : seg) {
                    ((Path2) segment).attach(data);
                }
                filled++;
            }
        }

        if (filled < 2) return null;
        return result;
    }

    /**
     * Runs buildFit for one slice plane with an extent of eight bands: 8 times avgStep when
     * positive, else half of margin, and a grid of tolerance(avgStep). Example: an avgStep of -1
     * and a margin of 2 give extent 1 and grid 0.005, which buildGridFit turns into 20 bands of
     * 0.05.
     */
    private static FitResult buildFitFromPlane(Frame2 far,
                                               ElementSettings mdl,
                                               String logName,
                                               double margin,
                                               List<DataItem> items,
                                               double avgStep,
                                               double targetVariants,
                                               @Nullable Vector3 guid,
                                               Point32 mods,
                                               boolean rmHeadroom,
                                               Path regyProto,
                                               Callback orderCallback,
                                               double minSpacing,
                                               double maxSpacing) {
        if (regyProto != null) CollectionUtil.writeMarker(regyProto, logName, true);
        int bands = 8;
        double rLimit = (avgStep > 0) ? avgStep * bands : 0.5 * margin;
        return buildFit(far, margin, tolerance(avgStep), rLimit, mdl, items, avgStep, targetVariants, guid, mods,
                rmHeadroom, regyProto, orderCallback, minSpacing, maxSpacing, logName);
    }

    /**
     * Tries each slice plane in order: it collects the data in a box around the plane, fits band
     * paths, and keeps the plane result with the most paths, stopping early once one reaches
     * three. The best pair of the kept result becomes a new finished shape. Returns null when no
     * plane gives a usable pair.
     */
    public static Shape2 fitBestPlane(List<Frame2> planes,
                                      double range,
                                      ElementSettings mdl,
                                      List<Plane> cavities,
                                      List<Node2> elements,
                                      boolean rmHeadroom,
                                      int rmCollet,
                                      double avgStep,
                                      double targetVariants,
                                      @Nullable Vector3 guid,
                                      Point32 mods,
                                      boolean ingestBandJsonProvenance,
                                      String logName,
                                      Path regyProto,
                                      Callback orderCallback,
                                      Map<Sized, Sized> targetGroups,
                                      double minSpacing,
                                      double maxSpacing) {
        Path logFolder = (regyProto != null) ? regyProto.resolve(logName + strings[28]) : null;
        // One log folder is prepared for all planes, and each plane writes into its own
        // rank-numbered subfolder.
        if (logFolder != null) FileUtils2.prepareDirectory(logFolder);

        FitResult result = null;
        int rank = -1;
        for (Frame2 far : planes) {
            rank++;
            // Turn the plane normal towards the guide point
            double cosAng = GeomUtil.dotWithNormal(GeomUtil.differenceTo(mods, far.getOriginFloat()), far.getNormal());
            Normal3 aNorm = new Normal3(far.getNormal());
            if (cosAng < 0.0d) aNorm.negate();
            String relPrefix = strings[14] + rank;
            Path aProto = (logFolder != null) ? logFolder.resolve(relPrefix) : null;

            Frame2 plane = new Frame2();
            plane.setNormal(aNorm, true);
            plane.setOriginFloat((Tuple3f) far.getOriginFloat());

            double avgTol = tolerance(avgStep);
            // The box is range by range across and 8 times avgStep deep, or range deep for a
            // non-positive avgStep.
            Box2 fi3d = Box2.create(plane, mdl, range, range, (avgStep > 0) ? 8.0d * avgStep : 1.0d * range);
            List<ShapeRegion> las = new ArrayList<>();
            las.add(new ShapeRegion(fi3d));

            // Items are collected with a tolerance of tolerance(avgStep) and passed straight into
            // the plane fit.
            FitResult planeResult = buildFitFromPlane(plane, mdl, relPrefix, range,
                    NodeStorage.collect(las, cavities, elements, mdl, rmHeadroom, rmCollet, null, 0, Planar::new,
                            targetGroups, avgTol, 1),
                    avgStep, targetVariants, guid, mods, ingestBandJsonProvenance, aProto, orderCallback, minSpacing, maxSpacing);

            // Planes whose fit has no best pair or no chained paths are skipped.
            if (planeResult == null || planeResult.best == null || planeResult.paths == null) continue;

            Vector3 fitGuid = GeomUtil.direction(((Point32[]) planeResult.best.getKey())[0], ((Point32[]) planeResult.best.getKey())[1]);
            // With a guide vector, a plane whose fitted direction has a dot product with it above
            // Config2.maxGuideDot is skipped.
            if (guid != null && GeomUtil.dot((Vector3Base) fitGuid, (Vector3Base) guid) > Config2.maxGuideDot) continue;

            // Keep the result with the most paths
            if (result == null || planeResult.paths.size() > result.paths.size()) result = planeResult;

            // Three paths end the search, so later planes are not tried.
            if (result.paths.size() >= 3) break;
        }

        if (result != null && result.best != null) {
            // The shape's size argument is avgStep when positive, else the value stored with the
            // best pair.
            return createSegment(((Point32[]) result.best.getKey())[0], ((Point32[]) result.best.getKey())[1], mdl,
                    (avgStep > 0) ? avgStep : ((Double) result.best.getValue()).doubleValue());
        }
        return null;
    }

    // Creates a finished shape between two points
    public static Shape2 createSegment(Point32 p1, Point32 p2, ElementSettings mdl, double diameter) {
        // The shape has no parent item and uses the given settings; it is finished here but not
        // registered.
        Shape2 segment = new Shape2(null, mdl);
        segment.setEnds(p1, p2, diameter);
        segment.finish();
        return segment;
    }

}
