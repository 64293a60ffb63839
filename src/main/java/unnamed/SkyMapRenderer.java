/*
 * Renders sky-map images and logs projection values with static methods, using one text table for
 * messages, file paths, mode names and result keys. The static initializer fills that table once,
 * before any method runs. `main` picks a stage by comparing a table entry against mode names.
 * Depending on the mode and on whether `Result.snapshot()` returned null, it runs one or more
 * stages in a fixed order: an image resize, `renderEquirectangular`, then `plotTrajectory`.
 * `logOrbitValues` and `logAngles` are standalone diagnostics that feed fixed corner points
 * through `Projector` and log the returned values in degrees.
 */
package unnamed;

import geometry.IntPoint;
import geometry.Matrix4;
import geometry.Point2d;
import geometry.Point32;
import geometry.Vector3;
import geometry.Vector4;
import imaging.Frame2;
import imaging.Interpolation;
import unnamed.LoadMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * Declared abstract and holding only static members, so it is used through its static methods and
 * never instantiated.
 */
public abstract class SkyMapRenderer {
    /**
     * Every method below reads its log text, paths, mode names and `ActionLog` keys from this
     * array by index, so the entry order must match those indexes.
     */
    private static final String[] STRINGS;

    static {
        // Each block holds XOR-encoded entries; the first entry is 12 chars long,
        // every following entry is prefixed by a char holding its length.
        String[] blocks = {"", ""};
        // Holds one key per block, selected by `blockIndex`.
        int[] keys = {97, 25};
        // Applied by the character's position inside its entry, cycling every seven characters.
        int[] masks = {14, 83, 34, 5, 4, 18, 1};
        // `count` runs on across both blocks, so the blocks together may yield at most 38 entries
        // before an index error is thrown.
        String[] decoded = new String[38];
        int count = 0;
        for (int blockIndex = 0; blockIndex < blocks.length; blockIndex++) {
            String block = blocks[blockIndex];
            int pos = 0;
            int length = 12;
            while (true) {
                // Throws if a length prefix claims more characters than remain in the block.
                char[] chars = block.substring(pos, pos + length).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] ^= keys[blockIndex] ^ masks[j % 7];
                }
                // Interning lets equal entries share one instance, but `main` still compares modes
                // with `equals`.
                decoded[count++] = new String(chars).intern();
                pos += length;
                // The block is done once `pos` reaches its end; otherwise the character at `pos`
                // is the next entry's length, and the increment steps past that prefix.
                if (pos >= block.length()) {
                    break;
                }
                length = block.charAt(pos);
                pos++;
            }
        }
        STRINGS = decoded;
    }

    public static void main(String[] args) throws IOException {
        // Only whether this is null matters here: it decides which later stages also run.
        ArrayUtil2[] checkpoints = Result.snapshot();

        Log.info(STRINGS[6]);

        // The mode is a fixed table entry, so the branch taken is set by the table's contents, not
        // by `args`.
        String mode = STRINGS[33];
        // A string switch on `hashCode` needs the `equals` check in each case, because different
        // strings can share a hash; a mismatch returns without doing any work.
        switch (mode.hashCode()) {
            case -2018876143: {
                if (!mode.equals(STRINGS[29])) {
                    return;
                }
                BufferedImage input = Bootstrap.read(Paths.get(STRINGS[21]).toFile());

                // With null checkpoints the method goes on even when the read gave null, and
                // passes that null to `Frame2.create`.
                if (input == null && checkpoints != null) {
                    return;
                }

                Frame2 frame = Frame2.create(input, Interpolation.DEFAULT);
                frame = frame.resize(2048, false);
                File file = Paths.get(STRINGS[2]).toFile();
                Bootstrap.write(frame.getImage(), file, ImageFormat.PNG);
                if (checkpoints != null) {
                    return;
                }
                // without checkpoints the following modes run as well
                renderEquirectangular();
                plotTrajectory();
                return;
            }
            // In this mode the trajectory plot also runs, but only when checkpoints are null.
            case 1960229431:
                if (!mode.equals(STRINGS[16])) {
                    return;
                }
                renderEquirectangular();
                if (checkpoints != null) {
                    return;
                }
                plotTrajectory();
                return;
            // In this mode only the trajectory plot runs.
            case 36504624:
                if (!mode.equals(STRINGS[12])) {
                    return;
                }
                plotTrajectory();
                return;
            default:
                return;
        }
    }

    public static void renderEquirectangular() {
        // The layer, settings, rotation and camera vectors used below are all read from this
        // state.
        DragState state = new DragState(Paths.get(STRINGS[5]), null);

        ArrayUtil2[] checkpoints = Result.snapshot();
        ImageLayer layer = state.getLayer();
        // Returns before any image is loaded, logging the path that gave no layer.
        if (layer == null) {
            Log.logger.error(STRINGS[32] + state.getPath());
            return;
        }

        // `diffuse` sets the source grid size and is wrapped for rendering, while `base` is the
        // image sampled for each output pixel.
        BufferedImage diffuse = layer.load(Channel.THREE, LoadMode.PRELOAD).toImage();
        BufferedImage base = layer.load(Channel.ORIGINAL, LoadMode.PRELOAD).toImage();
        int superSample = state.getSettings().getSampleCount();
        Matrix4 rotation = state.getRotation();
        // Inverts a copy, so `rotation` itself stays unchanged.
        Matrix4 invRotation = new Matrix4(rotation);
        invRotation.invert();

        Camera camera = new Camera();
        camera.setCenter((Tuple3d) state.getCenter());
        camera.configure(state.getEye(), state.getUp(), false, false);

        // Describes a 1×1 square centred at (dx, dy) at distance `near`, so each corner is offset
        // ±0.5 on each axis.
        double near = 2.0;
        double w = 1.0;
        double h = 1.0;
        double dx = 0.0;
        double dy = 0.0;

        // The corners are listed clockwise from top-left, and `points` keeps that order.
        Point32 topLeft = camera.project(-w * 0.5 + dx, -h * 0.5 + dy, near);
        Point32 topRight = camera.project(w * 0.5 + dx, -h * 0.5 + dy, near);
        Point32 bottomRight = camera.project(w * 0.5 + dx, h * 0.5 + dy, near);
        Point32 bottomLeft = camera.project(-w * 0.5 + dx, h * 0.5 + dy, near);

        List<Point32> points = new ArrayList<>();
        points.add(topLeft);
        points.add(topRight);
        points.add(bottomRight);
        points.add(bottomLeft);

        Log.logger.debug(STRINGS[27]);
        Frame2 diffuseFrame = Frame2.create(diffuse, Interpolation.DEFAULT);
        if (diffuseFrame == null) {
            Log.logger.error(STRINGS[4]);
            return;
        }
        int cutoffAngle = 1;
        Log.logger.debug(STRINGS[1]);

        List<Point32> spherePoints = new ArrayList<>();
        // Each corner is copied before the inverse rotation, so `points` keeps the
        // camera-projected values.
        for (Point32 point : points) {
            Point32 copy = new Point32(point);
            invRotation.transform(copy);
            spherePoints.add(copy);
        }

        // The returned items are drawn over the finished plot further down, and may be null.
        List<DataItem> items = diffuseFrame.render(base, superSample, null, null, spherePoints, cutoffAngle, true, STRINGS[25], null);
        Log.logger.debug(STRINGS[3]);
        int width = diffuse.getWidth();
        int height = diffuse.getHeight();
        int officialWidth = 2000;
        // A 2:1 output covers 360 degrees of longitude by 180 degrees of latitude.
        int officialHeight = officialWidth / 2;
        BufferedImage plot = new BufferedImage(officialWidth, officialHeight, BufferedImage.TYPE_INT_RGB);
        Vector3 pos = new Vector3();
        Point32 sphere = new Point32();

        for (int x = 0; x < officialWidth; x++) {
            for (int y = 0; y < officialHeight; y++) {
                // The mapping runs backwards, mirroring the plot: with width 4096, x = 0 gives
                // sourceX = 4096 and x = 1000 gives (2000 − 1000)·4096/2000 = 2048; sourceY is
                // flipped the same way.
                int sourceX = (int) ((double) (officialWidth - x) * width / (double) officialWidth);
                int sourceY = (int) ((double) (officialHeight - y) * (double) height / officialHeight);
                // Longitude spans 0 to 2π across the source width, and latitude spans −π/2 to π/2
                // centred on height/2; for example, sourceY = height gives π/2.
                double lonRad = Math.TAU * sourceX / width;
                double latitude = Math.PI * (sourceY - (double) height / 2.0D) / height;
                MatrixOps.spherePoint(lonRad, latitude, sphere);
                // The sphere point is reordered to (−x, z, y) before sampling, so the sampler's
                // axes differ from those of `MatrixOps.spherePoint`.
                pos.set(-sphere.x, sphere.z, sphere.y);
                int targetRGB = Projector.sample(pos, base, superSample, null).getRGB();
                plot.setRGB(x % officialWidth, y % officialHeight, targetRGB);
            }
        }

        Graphics2D g = plot.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        if (items != null) {
            Iterator<DataItem> itemIterator = items.iterator();
            // without checkpoints the first item is taken before checking for one
            for (boolean checkNext = checkpoints != null; !checkNext || itemIterator.hasNext(); checkNext = true) {
                DataItem pt = itemIterator.next();
                // Converts the item's longitude, latitude and distance to a source pixel, which is
                // then scaled to the plot: sourceX 2048 on width 4096 gives plotX 2048·2000/4096 =
                // 1000.
                Point2d textureCoord = Projector.toPixel(pt.getLon(), pt.getLat(), pt.getDistance(), width, height);
                int sourceX = (int) textureCoord.x;
                int sourceY = (int) textureCoord.y;
                int plotX = (int) ((double) sourceX * officialWidth / (double) width);
                int plotY = (int) ((double) sourceY * officialHeight / (double) height);
                Color color = new Color(pt.getColor());
                // The modulo wraps a coordinate equal to the plot size back to 0. Red is forced to
                // 255, and green and blue come from the item's color.
                plot.setRGB(plotX % officialWidth, plotY % officialHeight, ColorUtil.pack(255, color.getGreen(), color.getBlue()));
            }
        }

        g.dispose();
        Bootstrap.save(plot, STRINGS[17], ImageFormat.JPG);
        Log.logger.debug(STRINGS[34]);
    }

    public static void plotTrajectory() {
        // An identity rotation, so its inverse below is also the identity.
        Matrix4 rotation = new Matrix4();

        ArrayUtil2[] checkpoints = Result.snapshot();
        rotation.setIdentity();

        // The angle is given in degrees and converted to radians; here it is 0.
        Matrix4 axisRotation = MatrixOps.axisRotation(new Vector3(0.0, 1.0, 0.0), 0.0 * Math.PI / 180.0, new Vector3(1.0, 0.0, 0.0),
                new Vector3(0.0, 1.0, 0.0), new Vector3(0.0, 0.0, 1.0));

        // The two endpoints differ only in x (±100) and are both transformed by the same rotation.
        Point32 topOfIntersection = new Point32(100.0, -10.0, 0.5);
        Point32 bottomOfIntersection = new Point32(-100.0, -10.0, 0.5);

        axisRotation.transform(topOfIntersection);
        axisRotation.transform(bottomOfIntersection);

        int width = 1000;
        int height = 500;
        Matrix4 invCurrentRotation = new Matrix4(rotation);
        invCurrentRotation.invert();

        // Results come back keyed by table strings, and the casts below must match the stored
        // types or a `ClassCastException` follows.
        ActionLog log = Projector.solve(width, height, rotation, invCurrentRotation, topOfIntersection, bottomOfIntersection);

        // Radians to degrees, for example π/2 gives 90.
        double angle = (Double) log.get(STRINGS[7]) * 180.0 / Math.PI;
        double actualAngle = (Double) log.get(STRINGS[31]) * 180.0 / Math.PI;

        Point2d[] extremeBounds = (Point2d[]) log.get(STRINGS[14]);
        Point32 sphericalCrossPoint = (Point32) log.get(STRINGS[19]);
        ArrayList<Point2d> projectedTrajectory = (ArrayList<Point2d>) log.get(STRINGS[28]);

        // Converts the first bound to a grid point, and takes only the x of the second; that x is
        // subtracted from every drawn point so its column lands at x = 0.
        IntPoint start = Projector.toGrid(extremeBounds[0], width, height);
        int xAxisStart = Projector.toGrid(extremeBounds[1], width, height).x;
        int xStart = start.x;
        if (xStart < xAxisStart) {
            int wrappedStart = xStart + width;
        }
        int yAxisStart = 0;

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setColor(Color.WHITE);

        boolean checkBounds;
        // With null checkpoints the loop starts with `checkBounds` false, so its first pass skips
        // the size test.
        if (checkpoints == null) {
            ArrayUtil2.fill(new int[4]);
            checkBounds = false;
        } else {
            checkBounds = true;
        }

        // without checkpoints the first segment is drawn before the bounds check
        for (int po = 0; !checkBounds || po < projectedTrajectory.size() - 1; po++) {
            checkBounds = true;
            Point2d p1 = projectedTrajectory.get(po);
            Point2d p2 = projectedTrajectory.get(po + 1);
            IntPoint gridStart = Projector.toGrid(p1, width, height);
            int xStart2 = gridStart.x;
            int yStart2 = gridStart.y;
            IntPoint gridEnd = Projector.toGrid(p2, width, height);
            int xEnd2 = gridEnd.x;
            int yEnd2 = gridEnd.y;
            // Only x is shifted, because `yAxisStart` is 0.
            g.draw(new Line2D.Double((double) (xStart2 - xAxisStart), (double) (yStart2 - yAxisStart), (double) (xEnd2 - xAxisStart), (double) (yEnd2 - yAxisStart)));
        }

        g.dispose();
        Bootstrap.save(image, STRINGS[9], ImageFormat.JPG);
    }

    public static void logOrbitValues() {
        Matrix4 rotation = new Matrix4();
        rotation.setIdentity();

        // The angle is already in radians, about −55 degrees, since 55·π/180 ≈ 0.95993.
        Matrix4 axisRotation = MatrixOps.axisRotation(new Vector3(0.0, 1.0, 0.0), -0.9599310885968813, new Vector3(1.0, 0.0, 0.0),
                new Vector3(0.0, 1.0, 0.0), new Vector3(0.0, 0.0, 1.0));

        // A quad at z = 1 spanning x from −1 to 1 and y from 0 to 1, listed clockwise and rotated
        // before solving.
        Point32 topLeft = new Point32(-1.0, 0.0, 1.0);
        Point32 topRight = new Point32(1.0, 0.0, 1.0);
        Point32 bottomRight = new Point32(1.0, 1.0, 1.0);
        Point32 bottomLeft = new Point32(-1.0, 1.0, 1.0);
        axisRotation.transform(topLeft);
        axisRotation.transform(topRight);
        axisRotation.transform(bottomRight);
        axisRotation.transform(bottomLeft);
        List<Point32> points = new ArrayList<>();
        points.add(topLeft);
        points.add(topRight);
        points.add(bottomRight);
        points.add(bottomLeft);

        // Again a 2:1 grid, ten times the size of the plot grid.
        int width = 10000;
        int height = 5000;
        Matrix4 invCurrentRotation = new Matrix4(rotation);
        invCurrentRotation.invert();

        // The components are logged in the order x, z, y, w, not in field order.
        Vector4 result = Projector.solveBounds(width, height, rotation, invCurrentRotation, points);
        Log.logger.debug(STRINGS[37] + result.x);
        Log.logger.debug(STRINGS[20] + result.z);
        Log.logger.debug(STRINGS[35] + result.y);
        Log.logger.debug(STRINGS[8] + result.w);
    }

    public static void logAngles() {
        Matrix4 rotation = new Matrix4();
        rotation.setIdentity();
        Matrix4 invCurrentRotation = new Matrix4(rotation);
        invCurrentRotation.invert();

        // One degree, or π/180 ≈ 0.01745 radians.
        Matrix4 axisRotation = MatrixOps.axisRotation(new Vector3(0.0, 1.0, 0.0), 1.0 * Math.PI / 180.0, new Vector3(1.0, 0.0, 0.0),
                new Vector3(0.0, 1.0, 0.0), new Vector3(0.0, 0.0, 1.0));

        // Two points on the left edge, at y = ±1, z = 1.
        Point32 topLeft = new Point32(-1.0, 1.0, 1.0);
        Point32 bottomLeft = new Point32(-1.0, -1.0, 1.0);
        axisRotation.transform(topLeft);
        axisRotation.transform(bottomLeft);

        int width = 10000;
        ArrayUtil2[] checkpoints = Result.snapshot();
        ActionLog log = Projector.solve(width, 5000, rotation, invCurrentRotation, topLeft, bottomLeft);

        double minAngle = (Double) log.get(STRINGS[26]);
        double maxAngle = (Double) log.get(STRINGS[10]);
        Point2d[] extremeBounds = (Point2d[]) log.get(STRINGS[15]);
        Point32 sphericalCrossPoint = (Point32) log.get(STRINGS[13]);

        // Each bound is converted from radians to degrees before it is logged.
        Log.logger.debug(STRINGS[23] + extremeBounds[0].x * 180.0 / Math.PI);
        Log.logger.debug(STRINGS[0] + extremeBounds[1].x * 180.0 / Math.PI);
        Log.logger.debug(STRINGS[36] + extremeBounds[0].y * 180.0 / Math.PI);
        Log.logger.debug(STRINGS[30] + extremeBounds[1].y * 180.0 / Math.PI);
        Log.logger.debug(STRINGS[22] + minAngle * 180.0 / Math.PI);
        Log.logger.debug(STRINGS[24] + maxAngle * 180.0 / Math.PI);

        // This compares by reference, so it is true only if `solve` stored the very `topLeft`
        // object passed in. The second message is also logged on this branch when checkpoints are
        // null.
        if (sphericalCrossPoint == topLeft) {
            Log.logger.debug(STRINGS[11]);
            if (checkpoints == null) {
                Log.logger.debug(STRINGS[18]);
            }
        } else {
            Log.logger.debug(STRINGS[18]);
        }

        // When there is no current value, `Result` is reset with a three-slot array of nulls.
        if (ArrayUtil2.current() == null) {
            Result.reset(new ArrayUtil2[3]);
        }
    }
}
