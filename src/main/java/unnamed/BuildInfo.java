/*
 * Holds build metadata as static state. A static initializer decodes a table of strings, derives
 * the product name, build id and data directory from it, and sets a default build date and build
 * text. readManifest reads these from a manifest section and also stores a sorted listing of that
 * section's attributes, while readProperties builds them from property sets. The getters return
 * whatever those static fields hold at the time, so their results depend on whether a reader has
 * run and which one.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class BuildInfo {
    /**
     * Newline-joined, sorted key-separator-value lines of the manifest section; stays null until
     * readManifest finds that section.
     */
    private static String attributeText;
    /**
     * Starts as a table default and is overwritten by readManifest or readProperties.
     */
    private static String buildInfo;
    private static String buildDate;
    public static final String productName;
    public static final String buildId;
    public static final boolean enabled = true;
    public static final Path dataDir;
    private static final String emptyValue = "";
    private static final String manifestKey;
    /**
     * Filled once by the static initializer; every fixed index used elsewhere relies on the order
     * in which entries were decoded.
     */
    private static final String[] stringTable;
    public static String getLabel() {
        return BuildInfo.stringTable[30];
    }
    
    public static String getEmptyValue() {
        return BuildInfo.emptyValue;
    }
    
    public static String getBuildDate() {
        return BuildInfo.buildDate;
    }
    
    public static String getBuildInfo() {
        return BuildInfo.buildInfo;
    }
    
    public static String getAttributeText() {
        return BuildInfo.attributeText;
    }
    
    private BuildInfo() {
    }
    
    /**
     * If the named section is absent, extraValue stays null, so buildInfo and attributeText are
     * left as they were.
     */
    public static void readManifest(final Manifest manifest) {
        final String[] flags = Environment.getFlags();
        System.out.println(BuildInfo.stringTable[4]);
        String extraValue = null;
        String secondaryValue = BuildInfo.emptyValue;
        String primaryValue = BuildInfo.stringTable[11];
        final Attributes attributes = manifest.getEntries().get(BuildInfo.stringTable[21]);
        if (attributes != null) {
            final List<String> list = new ArrayList<>(attributes.size());
            for (final Map.Entry<Object, Object> entry : attributes.entrySet()) {
                final String key = entry.getKey().toString();
                final String value = entry.getValue().toString();
                // Every attribute is listed, whether or not the switch below uses it.
                list.add(new StringBuilder().insert(0, key).append(BuildInfo.stringTable[5]).append(value).toString());
                assignExtra: {
                    assignPrimary: {
                        // Each hash case rechecks with equals, so a colliding key goes to
                        // continue. Labeled breaks choose which of the assignments below run. When
                        // flags is null, a matched key falls through into all later assignments:
                        // for example, the date key then also sets the secondary, primary and
                        // extra values.
                        switch (key.hashCode()) {
                            case -1402153027: {
                                if (!key.equals(BuildInfo.stringTable[32])) {
                                    continue;
                                }
                                BuildInfo.buildDate = value;
                                if (flags == null) {
                                    break;
                                }
                                continue;
                            }
                            case -175306831: {
                                if (!key.equals(BuildInfo.stringTable[28])) {
                                    continue;
                                }
                                break assignPrimary;
                            }
                            case 1290937938: {
                                if (!key.equals(BuildInfo.stringTable[22])) {
                                    continue;
                                }
                                break assignExtra;
                            }
                            case 1615595400: {
                                if (!key.equals(BuildInfo.stringTable[24])) {
                                    continue;
                                }
                                break;
                            }
                            // attributes that are only listed
                            case -1859348403:
                            case -1430227450:
                            case -1430227058:
                            case -1402137669:
                            case -516586804:
                            case 1268928993:
                            case 1295144310:
                            default: {
                                continue;
                            }
                        }
                        // Reached from the fourth key, or from the date key when flags is null.
                        secondaryValue = value;
                        if (flags != null) {
                            continue;
                        }
                    }
                    // Reached directly from the second key, or by fall-through from the first or
                    // fourth key when flags is null.
                    primaryValue = value;
                    if (flags != null) {
                        continue;
                    }
                }
                // When flags is set, only the third key gets here; when flags is null, any matched
                // key does.
                extraValue = value;
            }
            // Natural string order keeps attributeText independent of the manifest's iteration
            // order.
            list.sort((o1, o2) -> o1.compareTo(o2));
            BuildInfo.attributeText = String.join("\n", list);
            BuildInfo.buildInfo = String.format(BuildInfo.stringTable[26], primaryValue, secondaryValue);
        }
        // A second format appends the extra value only when one was found and it differs from
        // emptyValue.
        if (extraValue != null && !extraValue.equals(BuildInfo.emptyValue)) {
            BuildInfo.buildInfo = String.format(BuildInfo.stringTable[1], BuildInfo.buildInfo, extraValue);
        }
    }
    
    /**
     * Builds the text from four parsed integers, three from the second set and one from the third.
     * It then appends an optional suffix and a fixed tail.
     */
    public static void readProperties(final Properties properties, final Properties properties2, final Properties properties3) {
        final int int1 = Integer.parseInt(properties2.getProperty(BuildInfo.stringTable[7], BuildInfo.emptyValue));
        final int int2 = Integer.parseInt(properties2.getProperty(BuildInfo.stringTable[17], BuildInfo.emptyValue));
        final int int3 = Integer.parseInt(properties2.getProperty(BuildInfo.stringTable[18], BuildInfo.emptyValue));
        final int int4 = Integer.parseInt(properties3.getProperty(BuildInfo.stringTable[9], BuildInfo.emptyValue));
        final String property = properties2.getProperty(BuildInfo.stringTable[13], BuildInfo.emptyValue);
        BuildInfo.buildInfo = String.format(BuildInfo.stringTable[23], int1, int2, int3, int4);
        if (property != null && !property.equals(BuildInfo.emptyValue)) {
            BuildInfo.buildInfo = String.format(BuildInfo.stringTable[6], BuildInfo.buildInfo, property);
        }
        // The date comes from the clock at call time, not from the properties, so each call gives
        // a new stamp.
        BuildInfo.buildDate = new SimpleDateFormat(BuildInfo.stringTable[20]).format(new Date());
        BuildInfo.buildInfo = new StringBuilder().insert(0, BuildInfo.buildInfo).append(BuildInfo.stringTable[19]).toString();
    }
    
    static {
        // decodes the string table from two blocks of length-prefixed chunks
        final String[] table = new String[33];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 8;
        // Position sits on a chunk's length char and the pre-increment steps past it. The char
        // right after each chunk gives the next length; only the first chunk's length is set here.
        int position = -1;
        int key = 18;
        boolean lastBlock = false;
        while (true) {
            ++position;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each char is XORed with the block key combined with one of seven masks. The mask
                // is picked by the char's index within its chunk, so the cycle restarts for every
                // chunk.
                switch (index % 7) {
                    case 0: {
                        mask = 35;
                        break;
                    }
                    case 1: {
                        mask = 59;
                        break;
                    }
                    case 2: {
                        mask = 107;
                        break;
                    }
                    case 3: {
                        mask = 34;
                        break;
                    }
                    case 4: {
                        mask = 24;
                        break;
                    }
                    case 5: {
                        mask = 89;
                        break;
                    }
                    default: {
                        mask = 18;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            // count fixes each string's table index; interning makes equal strings share one
            // instance.
            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // When the first block runs out, state is reset with the second block's starting
            // length and key. Running out a second time ends the loop.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 9;
            position = -1;
            key = 45;
            lastBlock = true;
        }
        stringTable = table;
        // These derived values must come after the table is assigned, since each reads it.
        manifestKey = BuildInfo.stringTable[27];
        productName = BuildInfo.stringTable[3];
        // buildId appends the name of FileUtil.DEFAULT to a table prefix, and dataDir nests that
        // id under a table base path.
        buildId = new StringBuilder().insert(0, BuildInfo.stringTable[8]).append(FileUtil.DEFAULT.getName()).toString();
        dataDir = Paths.get(BuildInfo.stringTable[14], BuildInfo.buildId);
        // Defaults that readManifest or readProperties may later replace.
        BuildInfo.buildDate = BuildInfo.stringTable[12];
        BuildInfo.buildInfo = BuildInfo.stringTable[29];
    }
}
