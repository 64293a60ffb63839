/*
 * Background task that builds a scene element from the dense cells of a point grid. It picks a
 * level of detail from the radius, copies the items of sized tree nodes one level below it into a
 * grid, and dilates the grid. The points of cells over a count threshold then go through a
 * PointTraversal. If any points remain, the element is labelled, inserted into the document's
 * root-folder container and announced as added. Progress is reported at 0, 50, 75 and 100.
 */
package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

class PointGridTask extends Task {
    private final RenderJob model;
    private final double radius;
    private final ElementSettings project;
    /**
     * Built once in the static initializer. Entries are read by index as the progress message, log
     * prefixes, element label and cell property names.
     */
    private static final String[] strings;

    PointGridTask(final ProgressPanel panel, final RenderJob model, final double radius, final ElementSettings project) {
        super(panel);
        this.model = model;
        this.radius = radius;
        this.project = project;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        final ProgressPanel panel = this.getPanel();
        ProgressPanel.begin(panel, Messages.getString(PointGridTask.strings[3], new Object[0]), 0.0);
        // Only an existing panel is switched to a determinate bar.
        if (null != panel) {
            panel.setIndeterminate(false);
        }
        this.reportProgress(0);
        final int lod = this.model.levelFor(this.radius);
        Log.logger.debug(String.valueOf(PointGridTask.strings[1]) + lod);
        final Grid grid = new Grid(100, this.radius, null);
        final Accumulator count = new Accumulator(0L);
        // The visitor answers false for nodes that are not Sized or that lie deeper than lod + 1,
        // and true otherwise. Items are gathered only at level lod + 1, each copied through Planar
        // so that the grid holds its own position and color.
        this.model.getTree().visit(obj -> {
            if (!(obj instanceof Sized)) {
                return false;
            }
            else if (obj.getLevel() > lod + 1) {
                return false;
            }
            else {
                if (obj.getLevel() == lod + 1) {
                    final List<DataItem> objects = ((Sized) obj).collectItems((Function<DataItem, DataItem>) Planar::new);
                    if (null != objects) {
                        grid.addAll(objects);
                        count.set(count.get() + objects.size());
                    }
                }
                return true;
            }
        });
        grid.build();
        Log.logger.debug(String.valueOf(PointGridTask.strings[5]) + count.get());
        this.reportProgress(50);
        final int gridRad = 1;
        // With gridRad 1 a neighbourhood has 3 × 3 × 3 = 27 cells, so maxPoints is (int) 21.6 =
        // 21.
        final int maxPoints = (int) (0.8 * (int) Math.pow(2 * gridRad + 1, 3.0));
        grid.dilate(gridRad);
        this.reportProgress(75);
        // A null limit makes run keep every selected point; their bounds node hangs under the
        // single unnamed root.
        final PointTraversal traversal = new PointTraversal(null);
        traversal.roots = new ArrayList<>();
        final TreeNode3 parent = new TreeNode3("");
        traversal.roots.add(parent);
        traversal.mode = Slice.DEFAULT;
        final List<Point3> results = new ArrayList<Point3>();
        grid.forEachCell(t -> {
            if (t.getData() != null && t.getData() instanceof ActionLog) {
                final ActionLog properties = (ActionLog) t.getData();
                properties.putInt(PointGridTask.strings[0], 0);
                // Only cells whose ActionLog returns more than maxPoints from this putInt emit
                // their points into results.
                if (properties.putInt(PointGridTask.strings[4], 0) > maxPoints) {
                    t.emit(parent, results, null, false, null, grid);
                }
            }
        });
        // An empty result leaves the selection null, so run does nothing and no element is
        // created.
        traversal.selection = (!CollectionUtil.isEmpty(results)) ? results.toArray(new Point3[results.size()]) : null;
        traversal.run();
        if (traversal.selection != null) {
            final Container2 container = this.project.getDocument().getRootFolder().getContainer();
            // The element is made enabled and not closed, with its bounds computed at once.
            final Attachment node = traversal.create(true, AppContext.instance(), AppContext3.find(container, ElementSettings.class), true, false);
            node.setLabel(PointGridTask.strings[2], false);
            container.getEditor().insert(node, container, new Flags2(true, false, false), false, -1, null);
            container.getEvents().fire(ChangeType.ITEM_ADDED, container, false, node);
        }
        Log.logger.debug(PointGridTask.strings[6]);
        this.reportProgress(Math.min(100, 100));
        ProgressPanel.hide(panel);
        return null;
    }

    static {
        // Decodes the string table in two parts, each with its own key.
        final String[] table = new String[7];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0010';
        int key = 75;
        boolean lastPart = false;
        int pos = -1;
        // Each pass turns one chunk into one table entry by XOR with the key and a mask chosen by
        // position. The character after a chunk gives the next chunk's length.
        while (true) {
            ++pos;
            final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0: mask = 78; break;
                    case 1: mask = 78; break;
                    case 2: mask = 56; break;
                    case 3: mask = 94; break;
                    case 4: mask = 18; break;
                    case 5: mask = 65; break;
                    default: mask = 53; break;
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
            chunkLength = '\u0014';
            key = 113;
            pos = -1;
        }

        strings = table;
    }
}
