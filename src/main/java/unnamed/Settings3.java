/*
 * Holds the program's tunable settings as mutable static fields with built-in defaults, and
 * loadSettings overwrites them from an ActionLog. Besides scalar options, loadSettings rebuilds
 * the Shape, the threshold-to-scale table, the per-name thickness and range maps, group
 * memberships and three slot sub-configurations (primary, secondary, tertiary). The static
 * initializer must fill the private strings table first, because every config key, marker test and
 * text fragment is an index into it. Lookups such as scaleFor, thicknessFor and rangeOrDefault
 * read what loadSettings stored, and the slot accessors route a slot name to one of the three
 * sub-configurations. Elements in layers are indexed by name into pairs so findOtherMarker can
 * return an element's partner, and markMarkersDirty forces that index to be rebuilt on next use.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import geometry.Color3f;
import geometry.Point2d;

public class Settings3 {
    /**
     * Fixed defaults that seed the mutable step fields and several options below; loadSettings
     * never changes these constants, only the copies.
     */
    public static final double DEFAULT_STEP_A = 0.03;
    public static final double DEFAULT_STEP_B = 0.01;
    public static final double DEFAULT_STEP_C = 0.05;
    public static final double DEFAULT_STEP_D = 0.05;
    public static final double UNIT_VALUE = 1.0;
    public static final double UNIT_VALUE_K = 1.0;
    public static final double HALF_VALUE = 0.5;
    public static final double TWENTY = 20.0;
    /**
     * Used as the literal true throughout: group checks return it, the marker index starts dirty
     * with it and the slot enabled tests fall back to it, so changing it changes all of those at
     * once.
     */
    public static final boolean defaultFlag = true;
    public static final int levelCount = 3;
    public static final double THOUSAND = 1000.0;
    /**
     * Multiplies degrees into radians; loadSettings writes the same conversion inline as Math.PI *
     * raw / 180.0.
     */
    public static final double DEG_TO_RAD = Math.PI / 180.0;
    public static final double defaultStepR = DEFAULT_STEP_C;
    /**
     * The cosine of one degree, about 0.99985.
     */
    public static final double COS_ONE_DEGREE = Math.cos((Math.PI / 180.0));

    /**
     * loadSettings can overwrite stepF, stepG, stepH and stepI from config; it never assigns
     * stepJ.
     */
    public static double stepF = DEFAULT_STEP_A;
    public static double stepG = DEFAULT_STEP_B;
    public static double stepH = DEFAULT_STEP_C;
    public static double stepI = UNIT_VALUE;
    public static double stepJ = DEFAULT_STEP_D;

    /**
     * Null until the first loadSettings call, which rebuilds it every time from optionBK.
     */
    public static Shape shape;

    public static final String textU;
    public static final String textV;
    public static final String textW;
    public static final String textX;
    public static final String textY;
    public static final String textZ;
    public static final String labelA;
    public static final String labelB;
    public static final String labelC;
    public static final String labelD;
    public static final String labelE;
    public static final String labelF;
    public static final String labelG;
    public static final String labelH;
    public static final String labelI;
    public static final String labelJ;
    public static final String labelK;
    public static final String labelL;
    public static final String labelM;
    public static final String labelN;
    public static final String labelO;
    public static final String labelP;
    public static final String labelQ;
    public static final String labelR;
    public static final String labelS;
    public static final String labelT;
    public static final String labelU;
    public static final String labelV;
    public static final String labelW;
    public static final String labelX;
    public static final String labelY;
    public static final String labelZ;
    public static final String textAa;
    public static final String textAb;
    public static final String textAc;

    /**
     * Parallel to thresholdsList: valuesList.get(i) is the scale scaleFor returns for values at or
     * below thresholdsList.get(i). loadSettings inserts into both lists at the same index and
     * keeps thresholdsList ascending, which scaleFor depends on.
     */
    public static List<Double> valuesList = new ArrayList();
    public static List<Double> thresholdsList = new ArrayList();

    public static double optionAf = 0.01;
    public static double optionAg = 0.01;
    public static boolean optionAh = true;
    public static final String textAi;
    public static final String textAj;
    public static final String textAk;
    public static final String textAl;
    public static final String textAm;
    public static final String textAn;
    public static final String textAo;
    public static final String textAp;
    public static final String textAq;
    public static final String textAr;
    public static final String textAs;
    public static final String textAt;
    public static final String textAu;
    public static final String textAv;
    public static final String textAw;
    public static final String textAx;
    public static final String textAy;
    public static final String textAz;
    public static final String labelAA;
    public static final String labelAB;
    /**
     * Returned by the slot depth accessors when a slot has no sub-config or no depth entry.
     */
    public static final int defaultDepth = 18;
    public static final String labelAD;
    public static final String labelAE;
    public static final String labelAF;
    public static final String labelAG;
    public static final String labelAH;
    public static final String labelAI;
    public static final String labelAJ;
    public static final String labelAK;

    /**
     * Stored as the absolute cosine of an angle; the default 0.8726646259971648 rad is 50 degrees
     * and 0.3490658503988659 rad is 20 degrees. loadSettings replaces each with |cos| of a
     * configured angle given in degrees.
     */
    public static double cosSideAngle = Math.abs(Math.cos(0.8726646259971648));
    public static double cosSideAngleB = Math.abs(Math.cos(0.8726646259971648));
    public static double cosSideAngleC = Math.abs(Math.cos(0.3490658503988659));
    public static double minSpan = 5.0;
    public static double maxSpan = 10.0;
    public static int bufferSize = 8192;
    public static boolean debugFlag = false;
    public static boolean optionAS = true;
    public static boolean optionAT = true;
    public static boolean optionAU = true;
    public static boolean optionAV = true;
    public static int optionAW = 1;
    public static int optionAX = 1;
    public static int optionAY = 1;
    public static int optionAZ = 1;

    public static double optionA0 = 0.65;
    public static double optionA1 = 0.65;
    public static double optionA2 = 0.65;
    public static double optionA3 = 0.65;
    public static int optionA4 = 5;
    public static int optionA5 = 5;
    public static int optionA6 = 5;
    public static int optionA7 = 5;
    /**
     * Null means no grouping is configured: isNameInGroup then treats every name as a member and
     * groupsContaining returns null instead of a list.
     */
    public static Map<String, List<String>> groupMembers = null;
    /**
     * Keys are lower-cased both when loadSettings stores them and when thicknessFor and
     * rangeOrDefault look them up, so names match ignoring case.
     */
    public static Map<String, Double> thicknessByName = new HashMap<>();
    public static Map<String, Point2d> rangeByName = new HashMap<>();

    public static double optionBa = 0.01;
    public static double optionBb = 0.01;
    /**
     * Returned by thicknessFor for a null name or one missing from thicknessByName.
     */
    private static double defaultThickness = 0.02;
    /**
     * Shared mutable instance: loadSettings may edit its x and y in place or replace it outright,
     * and rangeOrDefault hands it out directly, so a caller changing it alters the default for
     * everyone.
     */
    private static Point2d defaultRange = new Point2d(-0.05, 0.05);
    /**
     * Formatted by defaultText; optionBG, optionBH, optionBJ, optionBb and optionBK below are
     * likewise formatted by defaultTextX, defaultTextY, defaultTextZ, defaultTextA and
     * defaultTextB.
     */
    public static double optionBe = DEFAULT_STEP_C;
    public static double optionBf = 0.02;
    public static double optionBg = 0.02;
    public static double optionBh = 0.02;
    public static double optionBi = 0.02;
    public static double optionBj = 1.5;
    public static double optionBk = 1.5;
    public static double optionBl = 0.8;
    public static double optionBm = 0.8;
    public static double optionBn = 1.5;
    public static double optionBo = 2.5;
    public static double optionBp = 0.8;
    public static double optionBq = 2.0;
    public static double optionBr = 1.5;
    public static double optionBs = 1.5;
    public static double optionBt = 0.8;
    public static double optionBu = 0.8;
    public static double optionBv = 1.5;
    public static double optionBw = 1.5;
    public static double optionBx = 1.5;
    public static double optionBy = 1.5;
    public static double optionBz = 1.5;
    public static double optionBA = 1.5;
    public static double optionBB = 1.5;
    public static double optionBC = 1.5;
    public static double optionBD = UNIT_VALUE;
    public static double optionBE = 0.010000736613927507;
    /**
     * Equals π/180, one degree in radians; loadSettings stores configured degrees here in radians
     * and bufferSizeTextB converts it back for display.
     */
    public static double optionBF = 0.017453292519943295;
    public static double optionBG = DEFAULT_STEP_C;
    public static double optionBH = 0.005;
    public static double optionBI = 0.010000736613927507;
    public static double optionBJ = 0.01;
    /**
     * Base unit for the seven Shape breakpoints built at the end of loadSettings.
     */
    public static double optionBK = 0.001;

    public static int maxIterations = 100;

    public static String stringSettingA;
    public static String stringSettingB;
    public static String stringSettingC;
    public static String stringSettingD;
    public static String stringSettingE;
    public static String stringSettingF;

    public static int optionBS = 3;
    public static boolean optionBT = true;
    public static double optionBU = 0.003;
    public static boolean optionBV = false;
    public static double optionBW = 5.0;
    public static double optionBX = 20.0;
    public static double optionBY = 0.1;
    public static int optionBZ = 60;
    public static double optionB0 = 0.1;
    public static double optionB1 = 4.0;
    public static double optionB2 = 0.5;
    public static int optionB3 = 5;
    public static int optionB4 = 2;
    public static int optionB5 = 5;
    public static int optionB6 = 2;
    public static double optionB7 = 0.05;
    public static double optionB8 = 0.1;
    public static int optionB9 = 100;
    /**
     * Replaced by loadSettings from a Color3f whose components go to java.awt.Color's float
     * constructor, which throws IllegalArgumentException for any component outside 0..1.
     */
    public static Color colorValue = new Color(0.0f, 0.5f, 0.0f);

    public static boolean showGuides = defaultFlag;
    public static double sizeTolerance = 0.01;
    public static int frameMatchMode = 0;
    public static double markerMargin = 0.0;
    public static double markerBorder = 0.0;
    public static double textureMargin = 0.0;
    public static int textureResolution = 1024;
    public static double backgroundScaleX = UNIT_VALUE;
    public static double backgroundScaleY = UNIT_VALUE;
    public static double backgroundOffsetX = 0.0;
    public static double backgroundOffsetY = 0.0;
    public static boolean backgroundFlipH = false;
    public static boolean backgroundFlipV = false;
    public static double backgroundRotation = 0.0;
    public static boolean backgroundCrop = false;
    public static double defaultScaleX = UNIT_VALUE;
    public static double defaultScaleY = UNIT_VALUE;
    public static double defaultOffsetX = 0.0;
    public static double defaultOffsetY = 0.0;
    public static boolean defaultFlipH = false;
    public static boolean defaultFlipV = false;
    public static double defaultRotation = 0.0;
    public static boolean defaultCrop = false;

    public static int lowerPercent = 0;
    public static int upperPercent = 100;
    public static boolean renderingEnabled = defaultFlag;
    public static final Color BACKGROUND = Color.BLACK;

    /**
     * Each slot has a value array set directly by loadSettings and an ActionLog sub-config created
     * on the first of its keys; while a sub-config is null its accessors return null, defaultDepth
     * or true.
     */
    public static String[] primaryValues = null;
    public static ActionLog primaryConfig = null;
    public static String[] secondaryValues = null;
    public static ActionLog secondaryConfig = null;
    public static String[] tertiaryValues = null;
    public static ActionLog tertiaryConfig = null;

    public static boolean optionCg = defaultFlag;
    public static boolean optionCh = defaultFlag;
    public static double optionCi = 0.002;
    /**
     * Replaced wholesale by loadSettings; rawFor reads from it, so it always reflects the last
     * ActionLog loaded.
     */
    public static ActionLog config = new ActionLog();
    /**
     * Filled by loadSettings and then published to Element3's static fields of the same names.
     */
    public static String[] markerNames = null;
    public static String[] markerLabels = null;
    public static final String textCl;
    public static final String textCm;
    public static final String textCn;
    public static final String textCo;
    public static boolean useDefaults = defaultFlag;
    /**
     * Read once during class initialization; later changes to the debug mode are not reflected
     * here.
     */
    public static boolean debugEnabled = CheckItem.DebugMode.isEnabled();
    public static boolean optionCs = false;

    /**
     * Source for both the marker index and markersNamed; after changing layers or element name
     * properties, call markMarkersDirty so findOtherMarker re-indexes.
     */
    public static List<Layer> layers = new ArrayList<>();
    /**
     * Maps a marker name to a two-slot array: slot 0 holds the first element found with that name,
     * slot 1 a later one.
     */
    private static Map<String, Element3[]> markersByName = new HashMap<>();
    /**
     * Starts dirty, so the first findOtherMarker call builds the index.
     */
    private static boolean markersDirty = defaultFlag;
    /**
     * Table of 349 entries filled by the static initializer; config keys, marker substrings and
     * display text are all looked up here by index.
     */
    private static final String[] strings;

    /**
     * Walks thresholdsList in order with index kept in step and returns valuesList.get(index) for
     * the first threshold not below value; when value exceeds every threshold it returns the last
     * value. With thresholds [1.0, 5.0] and values [0.02, 0.04], value 0.5 gives 0.02, value 3.0
     * passes 1.0 and gives 0.04, and 7.0 runs off the end and also gives 0.04. Both lists must be
     * non-empty and equally long.
     */
    public static double scaleFor(double value) {
        // The LabelParser result only decides which phase the loop starts in: testing hasNext or
        // comparing the next threshold.
        boolean flag = LabelParser.isUnflagged();
        int index = 0;
        Iterator<Double> iterator = thresholdsList.iterator();
        boolean check = flag;
        // Each pass does one of two things: with check set it stops when no threshold is left,
        // with check clear it compares the next threshold and, on a miss, advances index and sets
        // check again.
        while (true) {
            if (check) {
                if (!iterator.hasNext()) {
                    return valuesList.get(valuesList.size() - 1);
                }
                check = false;
                continue;
            }
            if (value <= iterator.next()) {
                return valuesList.get(index);
            }
            index++;
            check = true;
        }
    }

    /**
     * A symmetric interval around zero whose half-width is the scale scaleFor picks; a scale of
     * 0.04 gives (-0.04, 0.04).
     */
    public static Point2d rangeFor(double value) {
        double scale = scaleFor(value);
        return new Point2d(-scale, scale);
    }

    static {
        // Fills one array of 349 slots in two runs with different first lengths and keys; the
        // second unpack starts at the index the first returns, so the runs sit back to back. Each
        // final String field below must be assigned exactly once in this block, and every method's
        // index lookup relies on the table being complete, which class initialization ensures
        // before any static method runs.
        String[] tmp = new String[349];
        int count = unpack("", (char) 20, 102, tmp, 0);
        unpack("", (char) 31, 72, tmp, count);
        strings = tmp;
        // Every constant takes a fixed table index; reordering the table would silently change
        // which text each field holds.
        textAu = strings[187];
        textAa = strings[222];
        textU = strings[128];
        labelM = strings[105];
        textAc = strings[242];
        textW = strings[220];
        labelY = strings[27];
        labelAB = strings[60];
        labelW = strings[182];
        labelAE = strings[201];
        textAr = strings[307];
        labelP = strings[246];
        labelB = strings[156];
        labelG = strings[342];
        labelAD = strings[321];
        labelAJ = strings[36];
        textX = strings[199];
        labelR = strings[282];
        labelT = strings[190];
        labelJ = strings[254];
        labelAA = strings[320];
        labelD = strings[264];
        labelN = strings[68];
        textAi = strings[294];
        labelL = strings[266];
        textAb = strings[339];
        textAz = strings[45];
        labelE = strings[20];
        textAt = strings[225];
        textCn = strings[305];
        textAj = strings[311];
        labelC = strings[248];
        labelZ = strings[221];
        textAo = strings[33];
        textAs = strings[287];
        textAl = strings[145];
        textCl = strings[231];
        textAm = strings[32];
        labelS = strings[328];
        labelAG = strings[160];
        labelU = strings[58];
        textV = strings[326];
        textAx = strings[101];
        textAv = strings[218];
        labelK = strings[3];
        labelAF = strings[152];
        labelF = strings[71];
        textAk = strings[61];
        labelO = strings[345];
        textAn = strings[286];
        textAp = strings[148];
        labelAK = strings[269];
        textCm = strings[110];
        textZ = strings[100];
        labelAH = strings[253];
        textCo = strings[204];
        labelX = strings[195];
        labelQ = strings[79];
        labelA = strings[159];
        textY = strings[1];
        labelV = strings[166];
        labelAI = strings[5];
        textAy = strings[53];
        textAw = strings[85];
        labelH = strings[308];
        labelI = strings[55];
        textAq = strings[261];
        // Unlike the fields above these are not final, and loadSettings may later replace
        // stringSettingA.
        stringSettingA = strings[69];
        stringSettingB = strings[38];
        stringSettingC = strings[90];
        stringSettingD = strings[15];
        stringSettingE = strings[229];
        stringSettingF = strings[265];
    }

    // Reads length-prefixed chunks from the packed text and unmasks each one into the table.
    private static int unpack(String packed, char firstLength, int key, String[] table, int next) {
        // The first chunk's length comes from the caller and each later one from the char right
        // after the previous chunk. Starting position at -1 makes the increment land on 0 for the
        // first chunk and step over the length char for each later one. For a text of three chars,
        // a char of value 2, then two chars, with firstLength 3: chunk 0..3, length read at 3,
        // chunk 4..6, and position 6 reaches the end.
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            table[next++] = unmask(packed.substring(position, position + length), key);
            position += length;
            // Returning the next free slot lets a second call continue filling the same table.
            if (position >= packed.length()) {
                return next;
            }
            length = packed.charAt(position);
        }
    }

    /**
     * XORs each char with key combined with one of seven masks chosen by index % 7, so the mask
     * pattern repeats every seven chars; since XOR is its own inverse, applying the same key twice
     * restores the input. The do-while touches index 0 before testing, so a chunk must hold at
     * least one char. Interning makes equal table entries share one String instance.
     */
    private static String unmask(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Removes every occurrence of two table strings, the first before the second; s must be
     * non-null.
     */
    public static String stripMarkup(String s) {
        return s.replace(strings[262], "")
                .replace(strings[277], "");
    }

    /**
     * Each containsMarker test is a plain, case-sensitive substring check against one table entry;
     * a null s throws NullPointerException.
     */
    public static boolean containsMarkerB(String s) {
        return s.contains(strings[304]);
    }

    public static boolean containsMarkerC(String s) {
        return s.contains(strings[154]);
    }

    public static boolean containsMarkerD(String s) {
        return s.contains(strings[80]);
    }

    public static boolean containsMarkerE(String s) {
        return s.contains(strings[292]);
    }

    public static boolean containsMarkerF(String s) {
        return s.contains(strings[134]);
    }

    public static boolean containsMarkerG(String s) {
        return s.contains(strings[99]);
    }

    public static boolean containsMarkerH(String s) {
        return s.contains(strings[39]);
    }

    public static boolean containsMarkerI(String s) {
        return s.contains(strings[64]);
    }

    /**
     * With no grouping configured, every name counts as a member; a missing or empty group
     * contains nobody; otherwise names match ignoring case. The loop alternates between a hasNext
     * test and comparing the next member, starting in the phase LabelParser.isUnflagged() picks.
     */
    private static boolean isNameInGroup(String groupName, String name) {
        boolean flag = LabelParser.isUnflagged();
        if (groupMembers == null) {
            return defaultFlag;
        }
        List<String> members = groupMembers.get(groupName);
        if (CollectionUtil.isEmpty(members)) {
            return false;
        }
        Iterator<String> iterator = members.iterator();
        boolean check = flag;
        while (true) {
            if (check) {
                if (!iterator.hasNext()) {
                    return false;
                }
                check = false;
                continue;
            }
            if (iterator.next().equalsIgnoreCase(name)) {
                return defaultFlag;
            }
            check = true;
        }
    }

    /**
     * A null element is never a member; otherwise its getName() goes through isNameInGroup,
     * including the all-members case when no grouping is configured.
     */
    public static boolean isMemberOfGroup(String groupName, Element3 m) {
        if (m == null) {
            return false;
        }
        return isNameInGroup(groupName, m.getName());
    }

    /**
     * Collects every group whose member list contains name, in HashMap iteration order, which is
     * unspecified. Matching here is List.contains, so unlike isNameInGroup it is case-sensitive;
     * with no grouping configured it returns null, not an empty list.
     */
    public static List<String> groupsContaining(String name) {
        boolean flag = LabelParser.getFlag();
        if (groupMembers == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        Iterator<Map.Entry<String, List<String>>> iterator = groupMembers.entrySet().iterator();
        boolean check = !flag;
        while (true) {
            if (check) {
                if (!iterator.hasNext()) {
                    return result;
                }
                check = false;
                continue;
            }
            Map.Entry<String, List<String>> entry = iterator.next();
            String groupName = entry.getKey();
            List<String> members = entry.getValue();
            // Empty groups and groups lacking name are skipped; only a hit adds the group's key.
            if (CollectionUtil.isEmpty(members) && !flag || !members.contains(name)) {
                check = true;
                continue;
            }
            result.add(groupName);
            check = true;
        }
    }

    /**
     * Call after changing layers or element name properties; the index is rebuilt lazily by
     * rebuildMarkerIndex or findOtherMarker.
     */
    public static void markMarkersDirty() {
        markersDirty = defaultFlag;
    }

    /**
     * Rebuilds markersByName from every element of every layer, but only when marked dirty. Each
     * element is named by one property, or by a fallback property unless that equals its gid;
     * unnamed elements are skipped. The first element of a name fills slot 0 and each later one
     * overwrites slot 1, so with elements a, b and c sharing a name the pair ends as [a, c].
     */
    public static void rebuildMarkerIndex() {
        boolean flag = LabelParser.getFlag();
        if (!markersDirty) {
            return;
        }
        // Cleared first so names that vanished from the layers leave no stale pairs.
        markersByName.clear();
        Iterator<Layer> layerIterator = layers.iterator();
        boolean layerCheck = !flag;
        while (true) {
            if (layerCheck) {
                if (!layerIterator.hasNext()) {
                    // Marked clean only after every layer has been scanned; if scanning throws,
                    // the index stays dirty and the next call starts over.
                    markersDirty = false;
                    return;
                }
                layerCheck = false;
                continue;
            }
            Layer layer = layerIterator.next();
            // Null layers and layers without elements contribute nothing.
            if (layer == null && !flag) {
                layerCheck = true;
                continue;
            }
            List<Element3> elements = layer.getElements();
            if (CollectionUtil.isEmpty(elements) && !flag) {
                layerCheck = true;
                continue;
            }
            Iterator<Element3> elementIterator = elements.iterator();
            boolean elementCheck = !flag;
            while (true) {
                if (elementCheck) {
                    if (!elementIterator.hasNext()) {
                        layerCheck = true;
                        break;
                    }
                    elementCheck = false;
                    continue;
                }
                Element3 m = elementIterator.next();
                String name = (String) m.getProperty(strings[272]);
                if (name == null) {
                    name = (String) m.getProperty(strings[25]);
                    // A fallback name equal to the element's gid is dropped, so elements are not
                    // paired merely by gid.
                    if (name != null && name.equals(m.getGid())) {
                        name = null;
                    }
                }
                if (name == null && !flag) {
                    elementCheck = true;
                    continue;
                }
                Element3[] pair = markersByName.get(name);
                if (pair == null) {
                    pair = new Element3[2];
                    pair[0] = null;
                    pair[1] = null;
                    markersByName.put(name, pair);
                }
                // On the unflagged path the first element stops at slot 0; with the flag set it
                // falls through and is written to slot 1 as well.
                if (pair[0] == null) {
                    pair[0] = m;
                    if (!flag) {
                        elementCheck = true;
                        continue;
                    }
                }
                pair[1] = m;
                elementCheck = true;
            }
        }
    }

    /**
     * Returns the element paired with m under the same name, comparing by identity. With pair [a,
     * b], m = a gives b and m = b gives a, and any other element of that name gives a. A lone
     * element with pair [a, null] gets null, because slot 1 differs from a but holds null. A null
     * m, an unnamed m or an unindexed name also give null.
     */
    public static Element3 findOtherMarker(Element3 m) {
        if (m == null) {
            return null;
        }
        // Rebuilding here makes the lookup see the current layers after markMarkersDirty.
        if (markersDirty) {
            rebuildMarkerIndex();
        }
        // Names m in two steps as rebuildMarkerIndex does: a primary property, then a fallback
        // that is discarded when it equals the gid.
        String name = (String) m.getProperty(strings[337]);
        if (name == null) {
            name = (String) m.getProperty(strings[7]);
            if (name != null && name.equals(m.getGid())) {
                name = null;
            }
        }
        if (name == null) {
            return null;
        }
        Element3[] pair = markersByName.get(name);
        if (pair == null) {
            return null;
        }
        if (pair[0] != m) {
            return pair[0];
        }
        if (pair[1] != m) {
            return pair[1];
        }
        return null;
    }

    /**
     * Scans the layers directly instead of the index, so no rebuild is needed, and gathers every
     * element whose name property (the one rebuildMarkerIndex reads first) equals name exactly, in
     * layer then element order. It ignores the fallback property and returns null rather than an
     * empty list when nothing matches.
     */
    public static List<Element3> markersNamed(String name) {
        boolean flag = LabelParser.getFlag();
        List<Element3> result = null;
        for (Layer layer : layers) {
            if (layer == null && !flag) {
                continue;
            }
            List<Element3> elements = layer.getElements();
            if (CollectionUtil.isEmpty(elements) && !flag) {
                continue;
            }
            Iterator<Element3> iterator = elements.iterator();
            boolean check = !flag;
            while (true) {
                if (check) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    check = false;
                    continue;
                }
                Element3 m = iterator.next();
                String nm = (String) m.getProperty(strings[272]);
                if (nm != null && nm.equals(name)) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(m);
                }
                check = true;
            }
        }
        return result;
    }

    /**
     * Stores settings as config and then, key by key, overwrites each option whose key is present,
     * leaving absent ones at their current value, so repeated calls accumulate. Values are cast
     * straight to Double, Integer, Boolean or String: a stored value of another type throws
     * ClassCastException and a null one throws NullPointerException on unboxing, and a failure
     * part-way leaves earlier fields already updated. After the scalar options come groups, marker
     * names, the slot sub-configs, the Shape, and the threshold, thickness and range tables.
     */
    public static void loadSettings(ActionLog settings) {
        boolean flag = LabelParser.getFlag();
        config = settings;

        if (config.contains(strings[237])) optionB8 = ((Double) config.get(strings[72])).doubleValue();

        if (config.contains(strings[236])) {
            // Angles arrive in degrees and are stored as |cos| of the radian value; 60 degrees
            // gives |cos(π/3)| = 0.5, and 120 degrees also gives 0.5 because of the abs.
            double raw = ((Double) config.get(strings[123])).doubleValue();
            cosSideAngleB = Math.abs(Math.cos((Math.PI * raw) / 180.0));
        }

        if (config.contains(strings[19])) {
            double raw = ((Double) config.get(strings[335])).doubleValue();
            cosSideAngleC = Math.abs(Math.cos((Math.PI * raw) / 180.0));
        }

        if (config.contains(strings[188])) {
            double raw = ((Double) config.get(strings[164])).doubleValue();
            cosSideAngle = Math.abs(Math.cos((Math.PI * raw) / 180.0));
        }

        if (config.contains(strings[209])) maxSpan = ((Double) config.get(strings[275])).doubleValue();

        if (config.contains(strings[227])) minSpan = ((Double) config.get(strings[169])).doubleValue();

        if (config.contains(strings[171])) debugFlag = ((Boolean) config.get(strings[82])).booleanValue();

        if (config.contains(strings[137])) bufferSize = ((Integer) config.get(strings[207])).intValue();

        // The new value is what thicknessFor returns for unnamed or unlisted names.
        if (config.contains(strings[65])) defaultThickness = ((Double) config.get(strings[176])).doubleValue();

        if (config.contains(strings[111])) {
            // The default range is edited in place to the symmetric interval (-avg, avg), so 0.03
            // gives (-0.03, 0.03); anyone already holding the object from rangeOrDefault sees the
            // new bounds.
            double avg = ((Double) config.get(strings[153])).doubleValue();
            defaultRange.x = -avg;
            defaultRange.y = avg;
        }

        if (config.contains(strings[78])) {
            // Stored in radians; bufferSizeText converts optionBE back to degrees for display.
            double raw = ((Double) config.get(strings[329])).doubleValue();
            optionBE = (Math.PI * raw) / 180.0;
        }

        if (config.contains(strings[76])) {
            double raw = ((Double) config.get(strings[95])).doubleValue();
            // bufferSizeTextB displays optionBF in degrees again.
            optionBF = (Math.PI * raw) / 180.0;
        }

        if (config.contains(strings[119])) optionBe = ((Double) config.get(strings[23])).doubleValue();

        if (config.contains(strings[92])) optionBG = ((Double) config.get(strings[52])).doubleValue();
        if (config.contains(strings[22])) optionBH = ((Double) config.get(strings[332])).doubleValue();
        if (config.contains(strings[104])) {
            // angleText displays optionBI in degrees again.
            double raw = ((Double) config.get(strings[258])).doubleValue();
            optionBI = (Math.PI * raw) / 180.0;
        }
        if (config.contains(strings[73])) optionBJ = ((Double) config.get(strings[131])).doubleValue();

        if (config.contains(strings[138])) optionBa = ((Double) config.get(strings[17])).doubleValue();
        if (config.contains(strings[333])) optionBb = ((Double) config.get(strings[157])).doubleValue();
        // optionBK must be assigned before the Shape is built further down, since the Shape scales
        // it.
        if (config.contains(strings[149])) optionBK = ((Double) config.get(strings[185])).doubleValue();
        if (config.contains(strings[338])) optionBf = ((Double) config.get(strings[2])).doubleValue();
        if (config.contains(strings[314])) optionBg = ((Double) config.get(strings[30])).doubleValue();
        if (config.contains(strings[107])) optionBh = ((Double) config.get(strings[343])).doubleValue();
        if (config.contains(strings[21])) optionBi = ((Double) config.get(strings[139])).doubleValue();

        if (config.contains(strings[89])) stringSettingA = (String) config.get(strings[6]);

        if (config.contains(strings[116])) optionBS = ((Integer) config.get(strings[34])).intValue();
        if (config.contains(strings[179])) optionBU = ((Double) config.get(strings[267])).doubleValue();
        if (config.contains(strings[270])) optionBY = ((Double) config.get(strings[284])).doubleValue();
        // These go through ActionLog's typed getters with a fallback argument instead of a direct
        // cast.
        if (config.contains(strings[233])) optionBV = config.getBoolean(strings[291], false);
        if (config.contains(strings[43])) optionBW = config.getDouble(strings[250], optionBW);
        if (config.contains(strings[180])) optionBX = config.getDouble(strings[96], optionBX);
        if (config.contains(strings[83])) optionBZ = ((Integer) config.get(strings[322])).intValue();
        if (config.contains(strings[340])) optionB0 = ((Double) config.get(strings[88])).doubleValue();
        if (config.contains(strings[310])) optionB1 = ((Double) config.get(strings[300])).doubleValue();
        if (config.contains(strings[57])) optionB2 = ((Double) config.get(strings[280])).doubleValue();
        if (config.contains(strings[200])) optionB3 = ((Integer) config.get(strings[177])).intValue();
        if (config.contains(strings[81])) optionB4 = ((Integer) config.get(strings[301])).intValue();
        if (config.contains(strings[9])) optionB5 = ((Integer) config.get(strings[238])).intValue();
        if (config.contains(strings[240])) optionB6 = ((Integer) config.get(strings[163])).intValue();
        if (config.contains(strings[347])) optionB7 = ((Double) config.get(strings[223])).doubleValue();

        if (config.contains(strings[4])) {
            // The Color3f is converted component by component, so each must lie within 0..1 for
            // java.awt.Color.
            Color3f color = config.getAs(strings[67], Color3f.class, new Color3f(0.0f, 0.5882353f, 0.0f));
            colorValue = new Color(color.getX(), color.getY(), color.getZ());
        }

        if (config.contains(strings[245])) optionB9 = ((Integer) config.get(strings[205])).intValue();
        if (config.contains(strings[334])) optionBT = ((Boolean) config.get(strings[35])).booleanValue();

        if (config.contains(strings[348])) optionBj = ((Double) config.get(strings[98])).doubleValue();
        if (config.contains(strings[336])) optionBk = ((Double) config.get(strings[312])).doubleValue();
        if (config.contains(strings[181])) optionBl = ((Double) config.get(strings[192])).doubleValue();
        if (config.contains(strings[165])) optionBm = ((Double) config.get(strings[330])).doubleValue();
        if (config.contains(strings[313])) optionBn = ((Double) config.get(strings[324])).doubleValue();
        if (config.contains(strings[118])) optionBo = ((Double) config.get(strings[299])).doubleValue();
        if (config.contains(strings[214])) optionBp = ((Double) config.get(strings[184])).doubleValue();
        if (config.contains(strings[42])) optionBq = ((Double) config.get(strings[173])).doubleValue();
        if (config.contains(strings[274])) optionBr = ((Double) config.get(strings[167])).doubleValue();
        if (config.contains(strings[302])) optionBs = ((Double) config.get(strings[46])).doubleValue();
        if (config.contains(strings[285])) optionBt = ((Double) config.get(strings[211])).doubleValue();
        if (config.contains(strings[28])) optionBu = ((Double) config.get(strings[59])).doubleValue();
        if (config.contains(strings[316])) optionBv = ((Double) config.get(strings[232])).doubleValue();
        if (config.contains(strings[256])) optionBw = ((Double) config.get(strings[47])).doubleValue();
        if (config.contains(strings[215])) optionBx = ((Double) config.get(strings[135])).doubleValue();
        if (config.contains(strings[210])) optionBy = ((Double) config.get(strings[14])).doubleValue();
        if (config.contains(strings[212])) optionBz = ((Double) config.get(strings[198])).doubleValue();
        if (config.contains(strings[252])) optionBA = ((Double) config.get(strings[44])).doubleValue();
        if (config.contains(strings[259])) optionBB = ((Double) config.get(strings[40])).doubleValue();
        if (config.contains(strings[293])) optionBC = ((Double) config.get(strings[49])).doubleValue();
        if (config.contains(strings[29])) optionBD = ((Double) config.get(strings[51])).doubleValue();

        if (config.contains(strings[325])) useDefaults = ((Boolean) config.get(strings[106])).booleanValue();

        if (config.contains(strings[213])) stepF = ((Double) config.get(strings[224])).doubleValue();

        if (config.contains(strings[114])) stepG = ((Double) config.get(strings[94])).doubleValue();

        if (config.contains(strings[141])) stepH = ((Double) config.get(strings[108])).doubleValue();

        if (config.contains(strings[26])) stepI = ((Double) config.get(strings[196])).doubleValue();

        if (config.contains(strings[70])) optionAf = ((Double) config.get(strings[323])).doubleValue();

        if (config.contains(strings[129])) optionAg = ((Double) config.get(strings[97])).doubleValue();

        // Each of these booleans passes defaultFlag as the getter's fallback.
        if (config.contains(strings[247])) optionAS = config.getBoolean(strings[62], defaultFlag);
        if (config.contains(strings[208])) optionAT = config.getBoolean(strings[126], defaultFlag);
        if (config.contains(strings[170])) optionAU = config.getBoolean(strings[150], defaultFlag);
        if (config.contains(strings[273])) optionAV = config.getBoolean(strings[315], defaultFlag);

        if (config.contains(strings[8])) optionAW = ((Integer) config.get(strings[306])).intValue();
        if (config.contains(strings[146])) optionAX = ((Integer) config.get(strings[0])).intValue();
        if (config.contains(strings[203])) optionAY = ((Integer) config.get(strings[24])).intValue();
        if (config.contains(strings[281])) optionAZ = ((Integer) config.get(strings[239])).intValue();
        if (config.contains(strings[86])) optionA0 = ((Double) config.get(strings[309])).doubleValue();
        if (config.contains(strings[168])) optionA1 = ((Double) config.get(strings[327])).doubleValue();
        if (config.contains(strings[317])) optionA2 = ((Double) config.get(strings[144])).doubleValue();
        if (config.contains(strings[296])) optionA3 = ((Double) config.get(strings[13])).doubleValue();

        if (config.contains(strings[143])) optionA4 = ((Integer) config.get(strings[255])).intValue();
        if (config.contains(strings[77])) optionA5 = ((Integer) config.get(strings[303])).intValue();
        if (config.contains(strings[142])) optionA6 = ((Integer) config.get(strings[226])).intValue();
        if (config.contains(strings[113])) optionA7 = ((Integer) config.get(strings[103])).intValue();

        if (config.contains(strings[48])) optionCh = config.getBoolean(strings[124], false);
        if (config.contains(strings[162])) optionCi = ((Double) config.get(strings[331])).doubleValue();

        if (config.contains(strings[288])) optionCs = config.getBoolean(strings[11], false);

        // When the key is present, groupMembers is replaced with a fresh map even if no entry
        // parses, so isNameInGroup stops taking its all-members shortcut from here on.
        if (config.contains(strings[249])) {
            groupMembers = new HashMap<>();
            String grpRaw = (String) config.get(strings[341]);
            // The raw text is split into group entries, and each entry is handled on its own; a
            // malformed one is skipped without affecting the rest.
            String[] groups = grpRaw.split("");
            if (groups != null) {
                int gi = 0;
                boolean groupCheck;
                if (flag) {
                    ArrayUtil2.setCurrent(new int[3]);
                    groupCheck = false;
                } else {
                    groupCheck = true;
                }
                while (true) {
                    if (groupCheck) {
                        if (gi >= groups.length) {
                            break;
                        }
                        groupCheck = false;
                    } else {
                        // Each group entry needs exactly two segments: one whose lower-cased text
                        // starts with one prefix supplies the group name, the other supplies the
                        // member list, and each key part must match its expected text ignoring
                        // case.
                        String s = groups[gi];
                        if (!CollectionUtil.isEmptyText(s) || flag) {
                            String[] segs = s.split("");
                            if (segs != null && (segs.length == 2 || flag)) {
                                String gn = null;
                                String ml = null;
                                for (int si = 0; si < 2; si++) {
                                    String t = segs[si].trim();
                                    if (t.contains("") || flag) {
                                        if (t.toLowerCase().startsWith(strings[147])) {
                                            String[] parts = t.split("");
                                            if (parts.length != 2 || !parts[0].trim()
                                                    .equalsIgnoreCase(strings[63])) {
                                                continue;
                                            }
                                            gn = parts[1].trim();
                                            if (!flag) {
                                                continue;
                                            }
                                        }
                                        if (t.toLowerCase().startsWith(strings[318])) {
                                            String[] parts = t.split("");
                                            if (parts.length == 2 && parts[0].trim()
                                                    .equalsIgnoreCase(strings[244])) {
                                                ml = parts[1].trim();
                                            }
                                        }
                                    }
                                }
                                // A group is stored only with both a name and a member list, and
                                // only if at least one member remains; a later entry with the same
                                // name replaces the earlier list.
                                if (!CollectionUtil.isEmptyText(gn)
                                        && (!CollectionUtil.isEmptyText(ml) || flag)) {
                                    if (!ml.contains(""))
                                        ml = ml + "";
                                    String[] members = ml.split("");
                                    if (members != null
                                            && (members.length != 0 || flag)) {
                                        List<String> memberList = new ArrayList<>();
                                        int mi = 0;
                                        boolean memberCheck = !flag;
                                        while (true) {
                                            if (memberCheck) {
                                                if (mi >= members.length) {
                                                    if (!CollectionUtil.isEmpty(memberList)) {
                                                        groupMembers.put(gn, memberList);
                                                    }
                                                    break;
                                                }
                                                memberCheck = false;
                                            } else {
                                                // Members are trimmed but kept in their original
                                                // case; isNameInGroup compares them ignoring case,
                                                // groupsContaining does not.
                                                memberList.add(members[mi].trim());
                                                mi++;
                                                memberCheck = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        gi++;
                        groupCheck = true;
                    }
                }
            }
        }

        // Marker entries: every label starts as one default text, then each entry either splits
        // into a name and a label or is used whole as the name.
        if (config.contains(strings[115])) {
            String raw = (String) config.get(strings[136]);
            String[] markers = raw.split("");
            markerNames = new String[markers.length];
            markerLabels = new String[markers.length];
            int mi = 0;
            boolean labelCheck = !flag;
            while (true) {
                if (labelCheck) {
                    // The labels are filled in a first pass, so entries without a label part keep
                    // the default.
                    if (mi >= markerLabels.length) {
                        int i = 0;
                        boolean nameCheck = !flag;
                        while (true) {
                            if (nameCheck) {
                                if (i >= markerNames.length) {
                                    // The arrays are published to Element3 only after both passes,
                                    // with the first name as Element3's default marker name.
                                    Element3.markerNames = markerNames;
                                    Element3.markerLabels = markerLabels;
                                    Element3.defaultMarkerName = markerNames[0];
                                    break;
                                }
                                nameCheck = false;
                            } else {
                                String m = markers[i].trim();
                                if (m.contains(strings[172])) {
                                    String[] parts = m.split(strings[186]);
                                    markerNames[i] = parts[0].trim();
                                    // The label is the text after a prefix, found by skipping as
                                    // many chars as another table entry holds and then trimming.
                                    if (parts[1].trim().startsWith(strings[93])) {
                                        markerLabels[i] = parts[1].substring(strings[66].length()).trim();
                                        if (flag) markerNames[i] = m;
                                    }
                                } else {
                                    markerNames[i] = m;
                                }
                                i++;
                                nameCheck = true;
                            }
                        }
                        break;
                    }
                    labelCheck = false;
                } else {
                    markerLabels[mi] = strings[234];
                    mi++;
                    labelCheck = true;
                }
            }
        }

        // Each slot sub-config is created by whichever of its keys appears first and is never
        // reset here, so a slot with no keys in this call keeps its previous sub-config, or stays
        // null.
        if (config.contains(strings[344])) {
            if (primaryConfig == null) primaryConfig = new ActionLog();
            ActionLog slc = primaryConfig;
            String[] vals = ((String) config.get(strings[16]))
                    .split("");
            slc.put(strings[319], vals);
        }

        if (config.contains(strings[75])) {
            if (primaryConfig == null) primaryConfig = new ActionLog();
            // load fills the sub-config from a string in ActionLog's own format, alongside any
            // entries already put there.
            primaryConfig.load((String) config.get(strings[194]));
        }

        if (config.contains(strings[155])) {
            if (primaryConfig == null) primaryConfig = new ActionLog();
            String raw = (String) config.get(strings[112]);
            if (raw != null) {
                // Lists and nested configs are parsed by ConfigParser; a null raw list value is
                // skipped rather than stored.
                ArrayList parsedList = ConfigParser.parseList(raw);
                primaryConfig.put(strings[91], parsedList);
            }
        }

        if (config.contains(strings[268])) {
            if (primaryConfig == null) primaryConfig = new ActionLog();
            ActionLog dsls = ConfigParser
                    .parseConfig((String) config.get(strings[297]));
            primaryConfig.put(strings[216], dsls);
        }

        // The slot's value array is replaced outright whenever its key is present.
        if (config.contains(strings[132])) {
            primaryValues = ((String) config.get(strings[202]))
                    .split("");
        }

        if (config.contains(strings[54])) {
            if (secondaryConfig == null) secondaryConfig = new ActionLog();
            ActionLog slc = secondaryConfig;
            String[] vals = ((String) config.get(strings[241]))
                    .split("");
            slc.put(strings[257], vals);
        }

        if (config.contains(strings[230])) {
            if (secondaryConfig == null) secondaryConfig = new ActionLog();
            secondaryConfig.load((String) config.get(strings[109]));
        }

        if (config.contains(strings[189])) {
            if (secondaryConfig == null) secondaryConfig = new ActionLog();
            String raw = (String) config.get(strings[74]);
            if (raw != null) {
                ArrayList parsedList = ConfigParser.parseList(raw);
                secondaryConfig.put(strings[193], parsedList);
            }
        }

        if (config.contains(strings[346])) {
            if (secondaryConfig == null) secondaryConfig = new ActionLog();
            ActionLog dsls = ConfigParser
                    .parseConfig((String) config.get(strings[183]));
            secondaryConfig.put(strings[87], dsls);
        }

        if (config.contains(strings[178])) {
            secondaryValues = ((String) config.get(strings[276]))
                    .split("");
        }

        if (config.contains(strings[133])) {
            if (tertiaryConfig == null) tertiaryConfig = new ActionLog();
            ActionLog slc = tertiaryConfig;
            String[] vals = ((String) config.get(strings[217]))
                    .split("");
            slc.put(strings[257], vals);
        }

        if (config.contains(strings[235])) {
            if (tertiaryConfig == null) tertiaryConfig = new ActionLog();
            tertiaryConfig.load((String) config.get(strings[122]));
        }

        if (config.contains(strings[174])) {
            if (tertiaryConfig == null) tertiaryConfig = new ActionLog();
            String raw = (String) config.get(strings[127]);
            if (raw != null) {
                ArrayList parsedList = ConfigParser.parseList(raw);
                tertiaryConfig.put(strings[193], parsedList);
            }
        }

        if (config.contains(strings[50])) {
            if (tertiaryConfig == null) tertiaryConfig = new ActionLog();
            ActionLog dsls = ConfigParser
                    .parseConfig((String) config.get(strings[140]));
            tertiaryConfig.put(strings[87], dsls);
        }

        if (config.contains(strings[191])) {
            tertiaryValues = ((String) config.get(strings[197]))
                    .split("");
        }

        // The Shape gets seven breakpoints symmetric around zero at -30, -10, -1, 0, 1, 10 and 30
        // times optionBK; with the default 0.001 they are -0.03, -0.01, -0.001, 0, 0.001, 0.01 and
        // 0.03. This runs on every call, whatever keys are present.
        float farLow = -30.0F * (float) optionBK;
        float nearLow = -10.0F * (float) optionBK;
        float low = -(float) optionBK;
        float zero = 0.0F;
        float high = (float) optionBK;
        float nearHigh = 10.0F * (float) optionBK;
        float farHigh = 30.0F * (float) optionBK;
        shape = new Shape(farLow, nearLow, low, zero, high, nearHigh, farHigh);

        // Threshold table: both lists are cleared together, so a present key replaces the whole
        // table; each entry must carry both a threshold and a value to be added.
        if (config.contains(strings[18])) {
            valuesList.clear();
            thresholdsList.clear();
            String raw = (String) config.get(strings[263]);
            String[] pairs = raw.split("");
            if (pairs != null) {
                int pi = 0;
                boolean pairCheck = !flag;
                while (true) {
                    if (pairCheck) {
                        if (pi >= pairs.length) {
                            break;
                        }
                        pairCheck = false;
                    } else {
                        String p = pairs[pi];
                        if (!CollectionUtil.isEmptyText(p) || flag) {
                            String[] kv = p.split("");
                            if (kv != null && (kv.length == 2 || flag)) {
                                // Positive infinity marks a part not yet seen, so an entry missing
                                // either part is dropped.
                                double th = Double.POSITIVE_INFINITY;
                                double mult = Double.POSITIVE_INFINITY;
                                int i = 0;
                                boolean tokenCheck = !flag;
                                while (true) {
                                    if (tokenCheck) {
                                        if (i >= 2) {
                                            if (th != Double.POSITIVE_INFINITY
                                                    && (mult != Double.POSITIVE_INFINITY || flag)) {
                                                // Finds the first existing threshold greater than th
                                                // and inserts there, else appends, keeping
                                                // thresholdsList ascending for scaleFor. Inserting 3
                                                // into [1, 5] stops at index 1 and gives [1, 3, 5];
                                                // inserting 5 next finds nothing greater and
                                                // appends, so equal thresholds follow earlier ones.
                                                int at = -1;
                                                int ti = 0;
                                                boolean indexCheck = !flag;
                                                while (true) {
                                                    if (!indexCheck) {
                                                        if (!(th < thresholdsList.get(ti))) {
                                                            ti++;
                                                            indexCheck = true;
                                                            continue;
                                                        }
                                                        at = ti;
                                                        if (flag) {
                                                            ti++;
                                                            indexCheck = true;
                                                            continue;
                                                        }
                                                    } else if (ti < thresholdsList.size()) {
                                                        indexCheck = false;
                                                        continue;
                                                    }
                                                    if (at != -1) {
                                                        // Inserting into both lists at the same index keeps
                                                        // each threshold paired with its value.
                                                        thresholdsList.add(at, th);
                                                        valuesList.add(at, mult);
                                                        if (!flag) {
                                                            break;
                                                        }
                                                    }
                                                    thresholdsList.add(th);
                                                    valuesList.add(mult);
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                        tokenCheck = false;
                                    } else {
                                        String tok = kv[i].trim();
                                        parse: {
                                            if (tok.contains("") || flag) {
                                                if (tok.toLowerCase().startsWith(strings[289])) {
                                                    String[] parts = tok.split("");
                                                    if (parts.length != 2 || !parts[0]
                                                            .trim().equalsIgnoreCase(strings[84])) {
                                                        break parse;
                                                    }
                                                    // Double.parseDouble throws NumberFormatException on
                                                    // a malformed number, which ends loadSettings with
                                                    // the lists only partly refilled.
                                                    th = Double.parseDouble(parts[1].trim());
                                                    if (!flag) {
                                                        break parse;
                                                    }
                                                }
                                                if (tok.toLowerCase().startsWith(strings[243])) {
                                                    String[] parts = tok.split("");
                                                    if (parts.length == 2 && parts[0].trim()
                                                            .equalsIgnoreCase(strings[271])) {
                                                        mult = Double.parseDouble(parts[1].trim());
                                                    }
                                                }
                                            }
                                        }
                                        i++;
                                        tokenCheck = true;
                                    }
                                }
                            }
                        }
                        pi++;
                        pairCheck = true;
                    }
                }
            }
        }

        if (config.contains(strings[41])) {
            // Thickness table: the map is cleared and refilled under lower-cased names, so
            // thicknessFor matches ignoring case, and a repeated name keeps its last value.
            thicknessByName.clear();
            String raw = (String) config.get(strings[120]);
            String[] pairs = raw.split("");
            if (pairs != null) {
                int pi = 0;
                boolean pairCheck = !flag;
                while (true) {
                    if (pairCheck) {
                        if (pi >= pairs.length) {
                            break;
                        }
                        pairCheck = false;
                    } else {
                        String p = pairs[pi];
                        if (!CollectionUtil.isEmptyText(p) || flag) {
                            String[] kv = p.split("");
                            if (kv != null && (kv.length == 2 || flag)) {
                                String name = null;
                                double mult = Double.POSITIVE_INFINITY;
                                for (int i = 0; i < 2; i++) {
                                    String t = kv[i].trim();
                                    if (t.contains("") || flag) {
                                        if (t.toLowerCase().startsWith(strings[151])) {
                                            String[] parts = t.split("");
                                            if (parts.length != 2 || !parts[0]
                                                    .trim().equalsIgnoreCase(strings[102])) {
                                                continue;
                                            }
                                            name = parts[1].trim();
                                            if (!flag) {
                                                continue;
                                            }
                                        }
                                        if (t.toLowerCase().startsWith(strings[271])) {
                                            String[] parts = t.split("");
                                            if (parts.length == 2 && parts[0].trim()
                                                    .equalsIgnoreCase(strings[271])) {
                                                mult = Double.parseDouble(parts[1].trim());
                                            }
                                        }
                                    }
                                }
                                if (!CollectionUtil.isEmptyText(name)
                                        && (mult != Double.POSITIVE_INFINITY || flag)) {
                                    thicknessByName.put(name.toLowerCase(), mult);
                                }
                            }
                        }
                        pi++;
                        pairCheck = true;
                    }
                }
            }
        }

        if (config.contains(strings[37])) {
            // Range table: each value is two numbers stored as Point2d(first, second); on the
            // unflagged path the entry whose name matches one table text replaces defaultRange
            // instead of entering the map.
            rangeByName.clear();
            String raw = (String) config.get(strings[251]);
            String[] pairs = raw.split("");
            if (pairs != null) {
                int pi = 0;
                boolean pairCheck = !flag;
                while (true) {
                    if (pairCheck) {
                        if (pi >= pairs.length) {
                            // This is the last block of loadSettings, so returning here simply
                            // ends the call once every range entry is read.
                            return;
                        }
                        pairCheck = false;
                    } else {
                        String p = pairs[pi];
                        if (!CollectionUtil.isEmptyText(p) || flag) {
                            String[] kv = p.split("");
                            if (kv != null && (kv.length == 2 || flag)) {
                                String name = null;
                                Point2d range = null;
                                for (int i = 0; i < 2; i++) {
                                    String t = kv[i].trim();
                                    if (t.contains("") || flag) {
                                        if (t.toLowerCase().startsWith(strings[102])) {
                                            String[] parts = t.split("");
                                            if (parts.length != 2 || !parts[0]
                                                    .trim().equalsIgnoreCase(strings[102])) {
                                                continue;
                                            }
                                            name = parts[1].trim();
                                            if (!flag) {
                                                continue;
                                            }
                                        }
                                        if (t.toLowerCase().startsWith(strings[271])) {
                                            String[] parts = t.split("");
                                            if (parts.length == 2 && parts[0].trim()
                                                    .equalsIgnoreCase(strings[271])) {
                                                // Exactly one space must separate the two numbers:
                                                // two spaces leave an empty second token and
                                                // parseDouble throws NumberFormatException.
                                                String[] vals = parts[1].trim().split(" ");
                                                range = new Point2d(
                                                        Double.parseDouble(vals[0].trim()),
                                                        Double.parseDouble(vals[1].trim()));
                                            }
                                        }
                                    }
                                }
                                if (!CollectionUtil.isEmptyText(name) && (range != null || flag)) {
                                    if (strings[31].equalsIgnoreCase(name)) {
                                        defaultRange = range;
                                        if (flag) rangeByName.put(name.toLowerCase(), range);
                                    } else {
                                        rangeByName.put(name.toLowerCase(), range);
                                    }
                                }
                            }
                        }
                        pi++;
                        pairCheck = true;
                    }
                }
            }
        }
    }

    /**
     * Case-insensitive lookup in thicknessByName; a null or unlisted name gets defaultThickness,
     * 0.02 unless loadSettings changed it.
     */
    public static double thicknessFor(String name) {
        if (name == null) {
            return defaultThickness;
        }
        String key = name.toLowerCase();
        if (thicknessByName.containsKey(key)) {
            return thicknessByName.get(key);
        }
        return defaultThickness;
    }

    /**
     * A symmetric range built from thicknessFor rather than from rangeByName; thickness 0.02 gives
     * (-0.02, 0.02).
     */
    public static Point2d rangeForName(String name) {
        double t = thicknessFor(name);
        return new Point2d(-t, t);
    }

    /**
     * Case-insensitive lookup in rangeByName; null or unlisted names get the shared defaultRange
     * object itself, so callers must not modify what they receive.
     */
    public static Point2d rangeOrDefault(String name) {
        if (name == null) {
            return defaultRange;
        }
        String key = name.toLowerCase();
        if (!rangeByName.containsKey(key)) {
            return defaultRange;
        }
        return rangeByName.get(key);
    }

    /**
     * Returns the String[] stored in the primary sub-config, or null when the slot has no
     * sub-config; a stored value of another type throws ClassCastException.
     */
    public static String[] primaryStrings() {
        if (primaryConfig == null) return null;
        return (String[]) primaryConfig.get(strings[257]);
    }

    /**
     * Depth is stored as text and parsed with Integer.parseInt, which throws NumberFormatException
     * for a non-integer; without a sub-config or depth entry the result is defaultDepth, 18.
     */
    public static int primaryDepth() {
        if (primaryConfig == null) return defaultDepth;
        if (primaryConfig.contains(strings[279])) {
            return Integer.parseInt((String) primaryConfig.get(strings[279]));
        }
        return defaultDepth;
    }

    /**
     * A slot is enabled unless its sub-config holds a particular entry whose text equals, ignoring
     * case, one table string; with no sub-config it counts as enabled.
     */
    public static boolean primaryEnabled() {
        if (primaryConfig == null) return defaultFlag;
        if (primaryConfig.contains(strings[161]) && ((String) primaryConfig
                .get(strings[161])).equalsIgnoreCase(strings[278]))
            return false;
        return defaultFlag;
    }

    public static String primaryName() {
        if (primaryConfig == null) return null;
        return (String) primaryConfig.get(strings[10]);
    }

    /**
     * The cast is unchecked: a list of another element type surfaces as ClassCastException only
     * when its items are used.
     */
    public static ArrayList<ActionLog> primaryList() {
        if (primaryConfig == null) return null;
        return (ArrayList<ActionLog>) primaryConfig.get(strings[193]);
    }

    public static ActionLog primaryConfigOrNull() {
        if (primaryConfig == null) return null;
        return (ActionLog) primaryConfig.get(strings[87]);
    }

    // ── Tertiary ──────────────────────────────────────────────────────

    public static String[] tertiaryStrings() {
        if (tertiaryConfig == null) return null;
        return (String[]) tertiaryConfig.get(strings[257]);
    }

    /**
     * Like primaryDepth, falls back to defaultDepth when there is no sub-config or depth entry.
     */
    public static int tertiaryDepth() {
        if (tertiaryConfig == null) return defaultDepth;
        if (tertiaryConfig.contains(strings[295])) {
            return Integer.parseInt((String) tertiaryConfig.get(strings[279]));
        }
        return defaultDepth;
    }

    /**
     * Like primaryEnabled, reports enabled when the slot has no sub-config or the entry does not
     * match.
     */
    public static boolean tertiaryEnabled() {
        if (tertiaryConfig == null) return defaultFlag;
        if (tertiaryConfig.contains(strings[56]) && ((String) tertiaryConfig
                .get(strings[161])).equalsIgnoreCase(strings[125]))
            return false;
        return defaultFlag;
    }

    public static String tertiaryName() {
        if (tertiaryConfig == null) return null;
        return (String) tertiaryConfig.get(strings[121]);
    }

    public static ArrayList<ActionLog> tertiaryList() {
        if (tertiaryConfig == null) return null;
        return (ArrayList<ActionLog>) tertiaryConfig.get(strings[193]);
    }

    public static ActionLog tertiaryConfigOrNull() {
        if (tertiaryConfig == null) return null;
        return (ActionLog) tertiaryConfig.get(strings[87]);
    }

    // ── Secondary ─────────────────────────────────────────────────────

    public static String[] secondaryStrings() {
        if (secondaryConfig == null) return null;
        return (String[]) secondaryConfig.get(strings[257]);
    }

    /**
     * Same parsing and fallbacks as primaryDepth, applied to the secondary sub-config.
     */
    public static int secondaryDepth() {
        if (secondaryConfig == null) return defaultDepth;
        if (secondaryConfig.contains(strings[279])) {
            return Integer.parseInt((String) secondaryConfig.get(strings[279]));
        }
        return defaultDepth;
    }

    /**
     * Same enabled rule as primaryEnabled, applied to the secondary sub-config.
     */
    public static boolean secondaryEnabled() {
        if (secondaryConfig == null) return defaultFlag;
        if (secondaryConfig.contains(strings[161]) && ((String) secondaryConfig
                .get(strings[161])).equalsIgnoreCase(strings[278]))
            return false;
        return defaultFlag;
    }

    public static String secondaryName() {
        if (secondaryConfig == null) return null;
        return (String) secondaryConfig.get(strings[121]);
    }

    public static ArrayList<ActionLog> secondaryList() {
        if (secondaryConfig == null) return null;
        return (ArrayList<ActionLog>) secondaryConfig.get(strings[193]);
    }

    public static ActionLog secondaryConfigOrNull() {
        if (secondaryConfig == null) return null;
        return (ActionLog) secondaryConfig.get(strings[87]);
    }

    // ── UI helper strings ─────────────────────────────────────────────

    public static String bufferSizeText() {
        // Converts optionBE from radians to degrees and rounds to three decimals, since 1000 *
        // round(d * 1000) / 1000 / 1000 reduces to round(d * 1000) / 1000; the result is then
        // concatenated as a double's text.
        double degrees = optionBE * 180.0 / Math.PI;
        double rounded = 1000L * Math.round(degrees * THOUSAND) / THOUSAND / THOUSAND;
        return rounded + "";
    }

    /**
     * With optionBF's default of π/180 this gives 1.0 degrees and the text "1.0".
     */
    public static String bufferSizeTextB() {
        double degrees = optionBF * 180.0 / Math.PI;
        double rounded = 1000L * Math.round(degrees * THOUSAND) / THOUSAND / THOUSAND;
        return rounded + "";
    }

    public static String rangeTextForName(String name) {
        return rangeToText(rangeForName(name));
    }

    public static String rangeTextForNameB(String name) {
        return rangeToText(rangeOrDefault(name));
    }

    /**
     * A range symmetric about zero, tested by exact x == -y, prints once as its half-width between
     * two fixed texts; any other prints y, then x. Numbers appear as whole thousandths, because
     * (int)(1000 * round(v * 1000) / 1000) equals round(v * 1000): (-0.05, 0.05) shows 50, and
     * (-0.01, 0.03) shows 30 then -10. A null range gives an empty string.
     */
    public static String rangeToText(Point2d t) {
        boolean flag = LabelParser.getFlag();
        if (t == null) return "";
        String text;
        if (t.x == -t.y) {
            text = strings[283]
                    + (int) (1000L * Math.round(Math.abs(t.x) * THOUSAND) / 1000.0F)
                    + strings[219];
            // With the flag set, the symmetric text is discarded and the two-number form is
            // returned instead.
            if (!flag) {
                return text;
            }
        }
        text = (int) (1000L * Math.round(t.y * THOUSAND) / 1000.0F)
                + strings[175]
                + (int) (1000L * Math.round(t.x * THOUSAND) / 1000.0F)
                + strings[130];
        return text;
    }

    public static String defaultText() {
        return numberToText(optionBe);
    }

    public static String defaultTextX() {
        return numberToText(optionBG);
    }

    public static String defaultTextY() {
        return numberToText(optionBH);
    }

    /**
     * Range text for the scale scaleFor picks for v, so it carries scaleFor's need for a loaded
     * threshold table.
     */
    public static String valueToText(double v) {
        Point2d t = rangeFor(v);
        return rangeToText(t);
    }

    public static String defaultTextZ() {
        return numberToText(optionBJ);
    }

    /**
     * m must be non-null; its value is shown in thousandths like the other numbers.
     */
    public static String markerText(Element3 m) {
        return numberToText(m.getValue());
    }

    public static String defaultTextA() {
        return numberToText(optionBb);
    }

    public static String defaultTextB() {
        return numberToText(optionBK);
    }

    /**
     * Infinities yield an empty string; every other value shows as whole thousandths plus a table
     * suffix, so 0.05 gives 50 and 0.0126 rounds to 13, while NaN gives 0 because Math.round(NaN)
     * is 0.
     */
    public static String numberToText(double n) {
        if (n == Double.POSITIVE_INFINITY) {
            return "";
        }
        if (n == Double.NEGATIVE_INFINITY) {
            return "";
        }
        return (int) (1000L * Math.round(n * THOUSAND) / THOUSAND) + strings[130];
    }

    /**
     * Shows optionBI in degrees, rounded to three decimals in the same way as bufferSizeText.
     */
    public static String angleText() {
        double degrees = optionBI * 180.0 / Math.PI;
        double rounded = 1000L * Math.round(degrees * THOUSAND) / THOUSAND / THOUSAND;
        return rounded + "";
    }

    // ── Slot-indexed accessors ────────────────────────────────────────

    public static String[] strsFor(String slot) {
        // Routes a slot name to one sub-config: the hashCode switch is only a prefilter, and an
        // equals test against a table string confirms the match, so a colliding name still falls
        // through. Any unmatched name gets the primary result, and a null slot throws
        // NullPointerException.
        switch (slot.hashCode()) {
            case 1117485280:
                if (!slot.equals(strings[298])) {
                    break;
                }
                return tertiaryStrings();
            case 2048542086:
                if (!slot.equals(strings[228])) {
                    break;
                }
                return secondaryStrings();
            default:
                break;
        }
        return primaryStrings();
    }

    /**
     * Same routing as strsFor, returning the chosen slot's enabled state.
     */
    public static boolean boolFor(String slot) {
        switch (slot.hashCode()) {
            case 1117485280:
                if (!slot.equals(strings[158])) {
                    break;
                }
                return tertiaryEnabled();
            case 2048542086:
                if (!slot.equals(strings[12])) {
                    break;
                }
                return secondaryEnabled();
            default:
                break;
        }
        return primaryEnabled();
    }

    /**
     * Same routing as strsFor, returning the chosen slot's depth.
     */
    public static int intFor(String slot) {
        switch (slot.hashCode()) {
            case 1708914125:
                if (!slot.equals(strings[260])) {
                    break;
                }
                return tertiaryDepth();
            case 2048542086:
                if (!slot.equals(strings[228])) {
                    break;
                }
                return secondaryDepth();
            default:
                break;
        }
        return primaryDepth();
    }

    /**
     * Same routing as strsFor, returning the chosen slot's name text.
     */
    public static String textFor(String slot) {
        switch (slot.hashCode()) {
            case 1117485280:
                if (!slot.equals(strings[298])) {
                    break;
                }
                return tertiaryName();
            case 2048542086:
                if (!slot.equals(strings[228])) {
                    break;
                }
                return secondaryName();
            default:
                break;
        }
        return primaryName();
    }

    /**
     * Same routing as strsFor, returning the chosen slot's parsed list.
     */
    public static ArrayList<ActionLog> listFor(String slot) {
        switch (slot.hashCode()) {
            case 1117485280:
                if (!slot.equals(strings[298])) {
                    break;
                }
                return tertiaryList();
            case 2048542086:
                if (!slot.equals(strings[228])) {
                    break;
                }
                return secondaryList();
            default:
                break;
        }
        return primaryList();
    }

    /**
     * Same routing as strsFor, returning the chosen slot's nested config.
     */
    public static ActionLog configFor(String slot) {
        switch (slot.hashCode()) {
            case 1117485280:
                if (!slot.equals(strings[298])) {
                    break;
                }
                return tertiaryConfigOrNull();
            case 2048542086:
                if (!slot.equals(strings[228])) {
                    break;
                }
                return secondaryConfigOrNull();
            default:
                break;
        }
        return primaryConfigOrNull();
    }

    /**
     * Same routing, but reads the raw string straight from config rather than a sub-config, so it
     * sees whatever the last loadSettings call received.
     */
    public static String rawFor(String slot) {
        switch (slot.hashCode()) {
            case 1117485280:
                if (!slot.equals(strings[298])) {
                    break;
                }
                return (String) config.get(strings[117]);
            case 2048542086:
                if (!slot.equals(strings[228])) {
                    break;
                }
                return (String) config.get(strings[206]);
            default:
                break;
        }
        return (String) config.get(strings[290]);
    }
}
