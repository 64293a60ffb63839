package unnamed;

import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;
import scene.BoundsMode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChainBuildTask extends Task {
    private final RenderJob model;
    private final BoundingBox settings;
    private final int countA;
    private final int countB;
    private final int countC;
    private final Vector3[] ringGroups;
    private final int[] ringCounts;
    private final Point3[] transforms;
    private final double spacing;
    private final Vector3[] boundsMin;
    private final Vector3[] boundsMax;
    private final Vector3[] sizes;
    private final ElementSettings project;
    private final String[] labels;
    private final Path outputPath;
    private final double toleranceA;
    private final double toleranceB;
    private final double toleranceC;
    private final double toleranceD;
    private final int mode;
    private final Bone parameters;
    private static final String[] strings;

    ChainBuildTask(final ProgressPanel panel, final RenderJob model, final BoundingBox settings, final int countA, final int countB,
            final int countC, final Vector3[] ringGroups, final int[] ringCounts, final Point3[] transforms,
            final double spacing, final Vector3[] boundsMin, final Vector3[] boundsMax, final Vector3[] sizes,
            final ElementSettings project, final String[] labels, final Path outputPath, final double toleranceA,
            final double toleranceB, final double toleranceC, final double toleranceD, final int mode,
            final Bone parameters) {
        super(panel);
        this.model = model;
        this.settings = settings;
        this.countA = countA;
        this.countB = countB;
        this.countC = countC;
        this.ringGroups = ringGroups;
        this.ringCounts = ringCounts;
        this.transforms = transforms;
        this.spacing = spacing;
        this.boundsMin = boundsMin;
        this.boundsMax = boundsMax;
        this.sizes = sizes;
        this.project = project;
        this.labels = labels;
        this.outputPath = outputPath;
        this.toleranceA = toleranceA;
        this.toleranceB = toleranceB;
        this.toleranceC = toleranceC;
        this.toleranceD = toleranceD;
        this.mode = mode;
        this.parameters = parameters;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        final ProgressPanel panel = getPanel();
        ProgressPanel.begin(panel, Messages.getString(ChainBuildTask.strings[4], new Object[0]), 0.0);
        if (null != panel) {
            panel.setIndeterminate(false);
        }
        this.reportProgress(0);
        final RenderRegion defaults = new RenderRegion(this.model, null, true, ChainBuildTask.strings[5]);
        this.settings.refresh();
        Log.logger.debug(ChainBuildTask.strings[3]);
        final boolean keepStraight = true;
        final List<Group2> results = new ArrayList<Group2>();
        int pathCount = -1;
        final int totalPaths = this.countA + this.countB + this.countC;
        for (int groupIdx = 0; groupIdx < 3; ++groupIdx) {
            Log.logger.debug(String.valueOf(ChainBuildTask.strings[7]) + (groupIdx + 1));
            final Vector3 vGroup = this.ringGroups[groupIdx];
            Log.logger.debug(String.valueOf(ChainBuildTask.strings[8]) + this.ringCounts[groupIdx] + ChainBuildTask.strings[2]);
            for (int ringIdx = 0; ringIdx < this.ringCounts[groupIdx]; ++ringIdx) {
                this.reportProgress((int) (100.0f * (++pathCount) / totalPaths));
                Log.logger.debug(String.valueOf(ChainBuildTask.strings[1]) + (ringIdx + 1));

                final Frame2 frame = new Frame2();
                frame.setTransform(GeomUtil.offset(this.transforms[groupIdx], vGroup, ringIdx * this.spacing));
                frame.setBounds(this.boundsMin[groupIdx], this.boundsMax[groupIdx], false, false);

                final double height = 0.6 * this.sizes[groupIdx].x;
                final double width = 0.6 * this.sizes[groupIdx].y;
                final double depth = 0.5 * this.sizes[groupIdx].z;
                final Box2 box = Box2.of(frame, this.project, height, width, depth);
                defaults.apply(box, this.project, BoundsMode.ISOLATE, 0.0f);
                final List<DataItem> objects = NodeStorage.collect(defaults, this.project, 2, null, 0, Planar::new, null);
                defaults.remove(box);

                if (!CollectionUtil.isEmpty(objects)) {
                    final String pathName = String.valueOf(this.labels[groupIdx]) + (ringIdx + 1);
                    final PathBuilder pathBuilder = PathBuilder.build(frame, 2.0 * height, 2.0 * width, this.project, objects,
                            AppSettings3.minAngle, 0.0, 0.0, this.outputPath, pathName, true, null, this.toleranceA,
                            this.toleranceB, this.toleranceC, this.toleranceD, AppSettings3.maxAngle);
                    if (null != pathBuilder && !CollectionUtil.isEmpty(pathBuilder.getPaths())) {
                        int subPathCount = 0;
                        for (final Path2 subPath : pathBuilder.getPaths()) {
                            ++subPathCount;
                            final Point3 point = new Point32(subPath.getX(), subPath.getY(), subPath.getZ());
                            final Vector3 direction = subPath.getNode().getPosition();
                            final Map<Group2, Sized> sizedNodes = new HashMap<Group2, Sized>();
                            final Group2 group = ChainBuilder.build(point, direction, subPath.angle, defaults, this.mode, this.outputPath,
                                    String.valueOf(ChainBuildTask.strings[6]) + (pathCount + 1) + "" + subPathCount, sizedNodes, keepStraight,
                                    this.parameters);
                            for (final Map.Entry<Group2, Sized> entry : sizedNodes.entrySet()) {
                                final Sized sized = entry.getValue();
                                if (null != sized) {
                                    sized.clear();
                                }
                            }

                            if (group == null) {
                                continue;
                            }
                            if (!keepStraight) {
                                group.layout(this.parameters, "", true, true, false, true);
                            }
                            defaults.apply(group.scale(1.2 * group.getSize(false)), this.project, BoundsMode.EXCLUDE, 0.0f);
                            results.add(group);
                        }
                    }
                }
            }
        }

        Log.logger.debug(ChainBuildTask.strings[0]);
        this.reportProgress(Math.min(100, 100));
        ProgressPanel.hide(panel);
        return null;
    }

    static {
        // Decodes the string table in two parts, each with its own key.
        final String[] table = new String[9];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0004';
        int key = 14;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            ++pos;
            final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0: mask = 3; break;
                    case 1: mask = 83; break;
                    case 2: mask = 118; break;
                    case 3: mask = 121; break;
                    case 4: mask = 54; break;
                    case 5: mask = 35; break;
                    default: mask = 44; break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                ++j;
            } while (j < chars.length);
            table[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0010';
            key = 114;
            pos = -1;
        }

        strings = table;
    }
}
