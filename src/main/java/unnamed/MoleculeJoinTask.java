package unnamed;

import java.util.ArrayList;
import java.util.List;

class MoleculeJoinTask extends Task {
    private final List molecules;
    private static final String[] strings;

    MoleculeJoinTask(final ProgressPanel panel, final List molecules) {
        super(panel);
        this.molecules = molecules;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();
        final ProgressPanel panel = this.getPanel();
        ProgressPanel.begin(panel, Messages.getString(MoleculeJoinTask.strings[0], new Object[0]), 0.0);
        if (null != panel) {
            panel.setIndeterminate(false);
        }
        this.reportProgress(0);
        final double joinDist = 0.8;
        final double maxOverlap = 5.0;
        final double scale = 0.2;
        final boolean[] stopSearch = new boolean[this.molecules.size()];
        for (int i = 0; i < this.molecules.size(); ++i) {
            final Group2 group1 = (Group2) this.molecules.get(i);
            group1.applyScale(scale, true);
            if (!stopSearch[i] && i < this.molecules.size() - 1) {
                for (int j = i + 1; j < this.molecules.size(); ++j) {
                    if (!stopSearch[j]) {
                        final Group2 group2 = (Group2) this.molecules.get(j);
                        final List parts = MoleculeUtil.join(group1, group2, joinDist, maxOverlap);
                        if (null != parts) {
                            stopSearch[j] = true;
                            group1.addParts(parts);
                            final double newSize = 0.5 * (group1.getSize(false) + group2.getSize(false));
                            group1.setSize(newSize);
                            group1.rebuild();
                            group1.invalidate();
                            group1.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                        }
                    }
                }
            }
        }
        final List<Group2> result = new ArrayList<Group2>();
        for (int k = 0; k < this.molecules.size(); ++k) {
            final Group2 group2 = (Group2) this.molecules.get(k);
            if (stopSearch[k]) {
                result.add(group2);
            } else {
                group2.applyScale(scale, true);
            }
        }
        if (!CollectionUtil.isEmpty(result)) {
            final ActionLog envelope = new ActionLog();
            envelope.put(MoleculeJoinTask.strings[3], result);
            envelope.put(MoleculeJoinTask.strings[2], Boolean.valueOf(true));
            AppContext.instance().publish(envelope);
        }
        Log.logger.debug(MoleculeJoinTask.strings[1]);
        this.reportProgress(Math.min(100, 100));
        ProgressPanel.hide(panel);
        return null;
    }

    static {
        // Decodes the string table in two parts, each with its own key.
        final String[] table = new String[4];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0013';
        int key = 75;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            ++pos;
            final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0: mask = 31; break;
                    case 1: mask = 53; break;
                    case 2: mask = 106; break;
                    case 3: mask = 64; break;
                    case 4: mask = 43; break;
                    case 5: mask = 78; break;
                    default: mask = 43; break;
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
            chunkLength = '\u000e';
            key = 79;
            pos = -1;
        }

        strings = table;
    }
}
