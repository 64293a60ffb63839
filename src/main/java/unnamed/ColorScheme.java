/*
 * Holds a palette of named colors and an integer-indexed list of names, used to map an index to a
 * color. The no-argument constructor yields one default entry. The other constructor loads a
 * property map, reads a count and an optional scale, stores integer keys as names, and parses
 * other keys as colors into a fixed-size array. getColor wraps an index over the names and matches
 * the name case-insensitively against the palette, falling back to defaultColor; getColorByName
 * matches a name directly.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ColorScheme {

    private static final String[] strings;

    static {
        // Two packed tables, decoded segment by segment; each segment is preceded by its length
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int segmentLength = 9;
        int key = 103;
        boolean secondTable = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 3;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packed.length()) {
                segmentLength = packed.charAt(pos);
            } else if (!secondTable) {
                packed = "";
                segmentLength = 12;
                key = 1;
                secondTable = true;
                pos = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    /**
     * Public and mutable; isDefaultColor compares against whatever value it holds at call time.
     */
    public static Color defaultColor = Colors.defaultColor;
    /**
     * Padding entry used to fill palette slots that no property fills.
     */
    private static NamedColor defaultEntry = new NamedColor(strings[9], defaultColor);
    private static NamedColor[] defaultEntries = {
            defaultEntry
    };

    /**
     * Set only by the loading constructor; stays 0 after the no-argument constructor.
     */
    private int scale;
    @NonNull
    private final List<String> names;
    /**
     * In the loading constructor this is the palette length; secondCount equals the count read
     * from the properties.
     */
    private int firstCount;
    private int secondCount;
    private NamedColor[] entries;

    public ColorScheme() {
        firstCount = 1;
        secondCount = 1;
        entries = defaultEntries;
        names = new ArrayList<>();
        names.add(defaultEntry.getName());
    }

    public ColorScheme(String lookupName) {
        names = new ArrayList<>();
        try {
            Map<String, String> properties = NumberParser.loadProperties(lookupName);
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric value, and
            // only FileNotFoundException is caught below.
            int count = Integer.parseInt(properties.get(strings[7]));
            // Removed so it is not handled as a name or color in the loop below.
            properties.remove(strings[0]);

            scale = 1;
            if (properties.containsKey(strings[5])) {
                // The float is truncated, so a value of 2.7 gives a scale of 2.
                scale = (int) Float.parseFloat(properties.get(strings[3]));
                properties.remove(strings[3]);
            }

            // Example: 5 remaining properties and a count of 2 give total 6, firstCount 4 and
            // secondCount 2.
            int total = properties.size() + 1;
            firstCount = total - count;
            secondCount = total - firstCount;

            if (secondCount < 0 || firstCount < 0) {
                Log.logger.error(strings[6]);
                // On this path entries stays null and names stays empty, so getColor returns
                // defaultColor and getColorByName returns null.
                return;
            }
            assert firstCount + secondCount == total;

            entries = new NamedColor[firstCount];
            // Prefilling keeps every slot non-null, since getColor calls getName on each entry.
            Arrays.fill(entries, defaultEntry);

            names.clear();
            int colorIndex = 0;
            Iterator iterator = properties.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (NumberUtils.isInteger((String) entry.getKey())) {

                    int key = Integer.parseInt((String) entry.getKey());
                    if (key >= names.size()) {
                        // Pads with nulls up to the key; on an empty list, key 3 adds four nulls
                        // and then sets index 3.
                        for (int i = names.size(); i <= key; ++i) {
                            names.add(null);
                        }
                    }
                    names.set(Integer.parseInt((String) entry.getKey()), (String) entry.getValue());
                } else {
                    // The index is incremented before use, so with firstCount 4 colors land in
                    // slots 1, 2, 3, 0 and a fifth overwrites slot 1; a firstCount of 0 makes the
                    // modulo throw ArithmeticException.
                    ++colorIndex;
                    String name = entry.getKey().toString();
                    Color color = NumberParser.parseColor(entry.getValue().toString());
                    entries[colorIndex % firstCount] = new NamedColor(name, color);
                }
            }
        } catch (FileNotFoundException e) {
            // Log.logger is null-checked only on this path.
            if (Log.logger != null) {
                Log.logger.error(e.toString());
            }
        }
    }

    public int getScale() {
        return scale;
    }

    public String getName(int index) {
        // An index outside the list throws IndexOutOfBoundsException; a null name returns
        // strings[4] instead.
        return names != null && names.get(index) != null
                ? names.get(index)
                : strings[4];
    }

    public Color getColor(int ref) {
        if (names.isEmpty()) return defaultColor;
        // Wraps the reference, so 7 with 3 names gives index 1; a negative reference yields a
        // negative index and get throws.
        final int ind = ref % names.size();
        // A null name is matched using strings[8].
        final String colName = names.get(ind) != null
                ? names.get(ind).toUpperCase()
                : strings[8];

        for (int i = 0; i < entries.length; ++i) {
            if (colName.equals(entries[i].getName().toUpperCase())) {
                return entries[i].getColor();
            }
        }
        return defaultColor;
    }

    public Color getColorByName(String name) {
        // Returns null only when there is no palette; otherwise an unmatched name logs an error
        // and returns defaultColor, and a null name throws NullPointerException.
        if (entries == null) return null;
        for (int i = 0; i < entries.length; ++i) {
            if (entries[i].getName().toUpperCase().equals(name.toUpperCase())) {
                return (Color) entries[i].getValue();
            }
        }
        Log.logger.error(strings[1] + name + strings[2]);
        return defaultColor;
    }

    public static boolean isDefaultColor(int red, int green, int blue, int alpha) {
        return red == defaultColor.getRed()
                && green == defaultColor.getGreen()
                && blue == defaultColor.getBlue()
                && alpha == defaultColor.getAlpha();
    }

    public static boolean isDefaultColor(Color color) {
        // Null counts as the default color.
        return color == null
                || isDefaultColor(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    public int getFirstCount() {
        return firstCount;
    }

    public int getSecondCount() {
        return secondCount;
    }
}
