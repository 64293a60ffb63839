/*
 * Keeps the settings for one context item in a ValueMap: defaults are seeded at construction, then
 * a line-based config file found next to the context's directory, or in a global config directory,
 * fills them in. isReady loads once and caches the result. Loading parses each line into a plain
 * setting, a path entry, or, inside one of two mutually exclusive sections, an include/exclude
 * pattern or an override. It then copies three booleans into global switches. shouldInclude and
 * findOverride test action names against those patterns with matchesPattern. Setting names and
 * messages come from a static string table that the static initializer fills before any other
 * static field that reads it.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Settings go through setValue, which refuses to change a key whose companion key (the name plus
 * keySuffix) reads true unless the call forces it.
 */
public class Config {
    /**
     * These names are assigned once from the string table in the static initializer, and several
     * share an index with keys used directly as strings[...], for example SETTING_TARGET and the
     * first default seeded in loadDefaults.
     */
    private static final String SETTING_TARGET;
    private static final String SETTING_MODE;
    private static final String SETTING_NAME;
    private static final String SETTING_PREFIX;
    private static final String SETTING_LIMIT;
    private static final String SETTING_FLAG;
    private static final String SETTING_OPTION;

    private static final String SETTING_LIST;
    @Deprecated
    private static final String LEGACY_SETTING;
    private static final String SETTING_EXTRA;
    private static final String SETTING_ROOT;
    private static final String SETTING_SOURCE;

    private static final String SETTING_LABEL;

    /**
     * Holds a single table entry as a fixed-size list. parseFile logs keys found here at info
     * level instead of warning about them as unknown.
     */
    private static final List<String> IGNORED_KEYS;

    public static final String SETTING_LOCATION;
    /**
     * Holds every setting, including the companion lock flags and the path list that addPath
     * appends to.
     */
    private ValueMap store = new ValueMap();

    /**
     * Each key read inside the first section becomes a pattern in one of these two lists. The
     * capacity of 50 is only an initial size, and both lists grow as needed.
     */
    private List<String> includeList = new ArrayList<>(50);
    private List<String> excludeList = new ArrayList<>(50);
    /**
     * Maps a pattern key to the whole value of its line; entries are filled only inside the second
     * section.
     */
    private ValueMap overrides = new ValueMap();

    public static final String SETTING_SCOPE;


    public static final String SETTING_DEFAULT;
    /**
     * Starts as a table default and is replaced only by the value of the strings[52] key during
     * parsing; getValue exposes it.
     */
    private String lastValue = strings[99];
    private ItemClass context;
    private boolean loaded;
    /**
     * Stays null until the first isReady call, so a Boolean is used to tell "not loaded yet" apart
     * from a false result.
     */
    private Boolean cachedResult;


    /**
     * Boolean.valueOf(String) is true only for "true" in any letter case, so a missing flag (null)
     * or any other text counts as not set.
     */
    public boolean isFlagSet(String key) {
        String flag = (String) this.store.get(key + keySuffix);
        if (flag != null && Boolean.valueOf(flag)) {
            return true;
        }
        return false;
    }

    /**
     * With force false and the key locked, an equal value returns quietly, while a different value
     * is logged and dropped, so the first locked value wins. parseFile passes its orphanMode flag
     * as force, which lets that mode overwrite locked keys.
     */
    public void setValue(Object key, Object value, boolean force) {
        String keyName = key.toString();
        if (!force && isFlagSet(keyName.toString())) {
            String previousValue = ConfigUtil.getValueString(this.store, keyName);
            if (previousValue.equals(value.toString())) {
                return;
            }
            if (AppLog.logger != null) {
                AppLog.logger.error(new StringBuilder(strings[65]).append(keyName.toString()).append(strings[72]).append(value.toString()).append("").toString());
                return;
            } else {
                System.err.println(new StringBuilder(strings[68]).append(keyName.toString()).append(strings[40]).append(value.toString()).append("").toString());
                return;
            }
        }
        // When this prefix test passes, the companion lock key is stored and the first character
        // is cut off. A non-string default such as a Boolean is then replaced by a String, because
        // the stored value becomes the substring.
        if (value.toString().startsWith("")) {
            this.store.put(keyName + keySuffix, strings[70]);
            value = value
                    .toString()
                    .substring(1, value.toString().length());
        }
        // Stores the object as given otherwise, so Boolean and list defaults keep their types for
        // store.getBoolean and store.getList.
        this.store.put(keyName, value);
    }

    static final String SETTING_TEMPLATE;


    /**
     * Defaults are seeded here because parseFile warns about any key not already in the store.
     */
    public Config(ItemClass context) {
        this.context = context;
        loadDefaults();
    }

    /**
     * None of these calls is forced, but the store is fresh, so only a value that itself sets a
     * lock can block a later one. The empty list seeded under strings[94] is the list addPath
     * appends to.
     */
    public void loadDefaults() {
        setValue(strings[118], strings[125], false);
        setValue(strings[57], strings[20], false);
        setValue(strings[4], strings[20], false);
        setValue(strings[78], Boolean.valueOf(false), false);
        setValue(strings[94], new ArrayList(), false);
        setValue(strings[84], strings[126], false);
        setValue(strings[79], strings[15], false);
        setValue(strings[81], strings[61], false);
        setValue(strings[24], strings[113], false);

        setValue(strings[120], "", false);
        setValue(strings[12], Boolean.valueOf(true), false);
        setValue(strings[39], Boolean.valueOf(true), false);
        setValue(strings[0], Boolean.valueOf(false), false);
    }

    /**
     * Only the first call reads the file. Later calls return the cached result and ignore their
     * force argument.
     */
    public boolean isReady(boolean force) {
        if (this.cachedResult == null) {
            this.cachedResult = load(this.context, force);
        }
        return Strings.isTrue(this.cachedResult);
    }

    private boolean load(ItemClass context, boolean force) {
        // Starts from an empty path so that parseFile still gets a non-null argument when
        // findConfigFile throws and only the error dialog is shown.
        Path path = Path.of("");
        try {
            path = findConfigFile(context, force);
        } catch (Exception exception) {
            String windowCaption = Messages.get(strings[101]) + context;
            JOptionPane.showMessageDialog(LabelFactory.getInstance() == null ? null : LabelFactory.getInstance().getFrame(), windowCaption, Messages.get(strings[19]), JOptionPane.ERROR_MESSAGE);
            if (AppLog.logger != null) {
                AppLog.logger.error(windowCaption);
            }
        }
        // A parse failure returns before the global switches are touched. When parseFile returns
        // true without reading because the path is missing, the switches are still applied from
        // the defaults.
        if (!parseFile(force, path)) {
            return false;
        }
        // These three assignments change state shared with other code, so whichever Config loads
        // last decides these values. Each reads false when the key is absent.
        ConfigSwitch.apply(this.store.getBoolean(strings[37], false));
        RuntimeFlags.enabled = this.store.getBoolean(strings[121], false);
        boolean disabledChanges = this.store.getBoolean(strings[97], false);
        ChangeGuard.setActive(disabledChanges);
        // Reports whether a file path was found, not whether any setting was read.
        return !Strings.isMissing(path);
    }

    /**
     * The two local flags track the open section. At most one can be true, because each opener
     * checks that the other is closed.
     */
    private boolean parseFile(boolean orphanMode, Path path) {
        int currentLineNumber = 0;
        String configLine = null;
        if (Strings.isMissing(path)) {
            return true;
        }
        try (final BufferedReader br = new BufferedReader(
                new FileReader(path.toFile()))) {
            boolean longTermEnabled = false;
            boolean volatileEnabled = false;

            while ((configLine = br.readLine()) != null) {
                currentLineNumber++;
                // Lines are trimmed first, so blank or whitespace-only lines are skipped and keys
                // and values never carry outer spaces.
                configLine = configLine.trim();
                if (!configLine.isEmpty()) {

                    if (!configLine.startsWith("")) {
                        // The key is the first field of the regex split on strings[33]. The value
                        // is the trimmed second field, or the second element of TextSplitter.split
                        // when that element is non-empty. A line with no second field gets an
                        // empty value.
                        final String[] split = configLine.split(strings[33]);
                        if (split.length == 0) {
                            continue;
                        }

                        String key = split[0].trim();
                        String value;

                        if (split.length == 1) {
                            value = "";
                        } else {
                            String[] valueParts = TextSplitter.split(split[1], strings[73], true);
                            if (!valueParts[1].isEmpty()) {
                                split[1] = valueParts[1];
                            }
                            value = split[1].trim();
                        }

                        // These five keys are only accepted outside a section; inside one they are
                        // logged and skipped.
                        if (key.equals(strings[111]) || key.equals(strings[58]) || key.equals(strings[81])
                                || key.equals(strings[79]) || key.equals(strings[84])) {
                            if (longTermEnabled || volatileEnabled) {
                                if (AppLog.logger != null) {
                                    AppLog.logger.error(key + strings[106]);
                                }
                                continue;
                            }
                            value = value.replaceAll("", "");
                            setValue(key, value, orphanMode);
                            continue;
                        }
                        if (key.equals(strings[94])) {
                            if (longTermEnabled || volatileEnabled) {
                                if (AppLog.logger != null) {
                                    AppLog.logger.error(strings[123]);
                                }
                                continue;
                            }
                            // The value is resolved as a Path against the current store and
                            // context, so earlier lines can affect how it resolves. An optional
                            // third field is handed to addPath as its prependPath argument.
                            Path path2 = new TypedValue<Path>(value, Path.class).resolve(this.store, this.context).get();
                            String label = null;
                            if (split.length >= 3) {
                                label = split[2].trim();
                            }
                            addPath(path2, null, label);
                            continue;
                        }
                        // Section closer: strings[55] ends the first section and strings[3] ends
                        // the second. Each is refused while the other section is open. Closing a
                        // section that is not open just leaves its flag false.
                        if (key.equals(strings[35])) {
                            if (value.equals(strings[55]) && !volatileEnabled) {
                                longTermEnabled = false;
                                continue;
                            }
                            if (value.equals(strings[3]) && !longTermEnabled) {
                                volatileEnabled = false;
                                continue;
                            }
                            if (AppLog.logger != null) {
                                AppLog.logger.error(strings[21]);
                            }
                            continue;
                        }
                        // Section opener: strings[92] opens the first section and strings[51]
                        // opens the second. Opening one while the other is open logs an error and
                        // changes nothing. Reopening the section already open is accepted.
                        if (key.equals(strings[64])) {
                            if (value.equals(strings[92]) && !volatileEnabled) {
                                longTermEnabled = true;
                                continue;
                            }
                            if (value.equals(strings[51]) && !longTermEnabled) {
                                volatileEnabled = true;
                                continue;
                            }
                            if (AppLog.logger != null) {
                                AppLog.logger.error(strings[41]);
                            }
                            continue;
                        }
                        if (key.equals(strings[52])) {
                            if (longTermEnabled || volatileEnabled) {
                                if (AppLog.logger != null) {
                                    AppLog.logger.error(strings[112]);
                                }
                                continue;
                            }
                            // Kept in lastValue as well as in the store, so getValue sees the last
                            // such line read.
                            lastValue = value;
                            setValue(key, value, orphanMode);
                            continue;
                        }
                        if (key.equals(strings[83])) {
                            if (longTermEnabled || volatileEnabled) {
                                if (AppLog.logger != null) {
                                    AppLog.logger.error(strings[114]);
                                }
                                continue;
                            }
                            setValue(strings[83], value, orphanMode);
                            continue;
                        }

                        // any other key: list entry, override entry or plain setting
                        if (longTermEnabled) {
                            String[] listParts = value.split("");
                            if (listParts.length > 0) {
                                if (listParts[0].trim().toLowerCase().equals(strings[124])) {
                                    this.includeList.add(key);
                                } else {
                                    this.excludeList.add(key);
                                }
                            }
                            continue;
                        }
                        // Inside the second section only lines whose first element equals
                        // strings[46] are kept, and the whole value is stored, not just that
                        // element. Other lines are dropped without a message.
                        if (volatileEnabled) {
                            String[] overrideParts = value.split("");
                            if (overrideParts.length > 0
                                    && overrideParts[0].trim().toLowerCase().equals(strings[46])) {
                                this.overrides.put((Object) key, (Object) value);
                            }
                            continue;
                        }
                        // A key that passes the prefix test loses its first character and skips
                        // the unknown-key checks. Other keys are only logged, and are still stored
                        // even when unknown.
                        if (key.startsWith("")) {
                            key = key.substring(1, key.length());
                        } else {
                            if (IGNORED_KEYS.contains(key)) {
                                if (AppLog.logger != null) {
                                    AppLog.logger.info(strings[116] + key + strings[98] + value);
                                }
                            } else if (!this.store.containsKey(key) && AppLog.logger != null) {
                                AppLog.logger.warn(strings[85] + key + strings[100] + value);
                            }
                        }
                        setValue(key, value, orphanMode);
                    }
                }
            }
            // Reaching the end of the file means success even when some lines were refused and
            // logged.
            return true;
        } catch (Exception exp) {
            String windowContent = Messages.get(strings[105]) + path + "\n" + strings[47] + currentLineNumber + strings[80] + configLine + "";
            JOptionPane.showMessageDialog(LabelFactory.applyToInstance(LabelFactory::getFrame, null), windowContent,
                    Messages.get(strings[28]), JOptionPane.ERROR_MESSAGE);
            if (AppLog.logger != null) {
                AppLog.logger.error(strings[25] + path + strings[18] + currentLineNumber + strings[10] + configLine + "");
                AppLog.logger.error(AppLog.wrap(exp));
            }
            return false;
        }
    }

    /**
     * Copies the context-directory config file (never the global one) to the given path. The
     * result only reflects whether both paths were present; the return of FileSystem.write is not
     * checked.
     */
    public boolean exportTo(@Nullable String path) {
        if (path == null) {
            return false;
        }
        Path src = findConfigFile(this.context, false);
        if (src == null) {
            return false;
        }
        FileSystem.write(src, path, true);
        return true;
    }

    @Nullable
    private Path findConfigFile(@Nullable ItemClass context, boolean orphanRun) {
        Path result = null;

        if (context == null) {
            return null;
        }

        if (!orphanRun) {
            Path sourcePath = context.getDirectory();

            if (Strings.isMissing(sourcePath)) {
                return result;
            }

            result = sourcePath.resolve(strings[38]);
            if (result.toFile().exists()) {
                if (AppLog.logger != null) {
                    AppLog.logger.info(strings[43] + result);
                }
                return result;
            } else {
                if (AppLog.logger != null) {
                    AppLog.logger.error(strings[13] + result);
                }
                return null;
            }
        }

        String filePath = ConfigUtil.instance().getConfigDirectory();
        result = Paths.get(filePath, strings[127]);

        if (result.toFile().exists()) {
            System.out.println(strings[11] + result);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Exclusion is tested before inclusion, so a name matched by patterns in both lists is
     * rejected. When neither list matches, the default applies, which is true unless the
     * strings[26] setting parses as something other than "true".
     */
    public boolean shouldInclude(String actionName) {
        if (this.context.includesAll()) {
            return true;
        }

        boolean allowByDefault = true;
        String defaultVal = strings[26];

        if (this.store.containsKey(defaultVal)) {
            // Boolean.parseBoolean gives false for any text but "true" in any case, so a mistyped
            // value turns the default into rejection.
            allowByDefault = Boolean.parseBoolean(this.store.getString(defaultVal, strings[119]));
        }
        if (matchesAny(actionName, this.excludeList)) {
            return false;
        }
        if (matchesAny(actionName, this.includeList)) {
            return true;
        }
        return allowByDefault;
    }

    /**
     * Stops at the first matching pattern, so list order only affects speed, not the result.
     */
    private static boolean matchesAny(String actionName, Iterable<String> patterns) {
        for (String pattern : patterns) {
            if (matchesPattern(pattern, actionName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the pattern first and the name second. Wrapping markers translate to contains,
     * startsWith and endsWith, and the rest of the pattern is tested recursively when it still
     * holds wildcards.
     */
    private static boolean matchesPattern(String filter, String fileName) {
        if ("".equals(filter)) {
            return true;
        }

        if (hasWildcard(filter)) {
            if (filter.startsWith("") && filter.endsWith("")) {
                filter = filter.substring(1, filter.length() - 1);
                return hasWildcard(filter) ? matchesPattern(filter, fileName) : fileName.contains(filter);
            }

            if (filter.startsWith("")) {
                filter = filter.substring(1, filter.length());
                return hasWildcard(filter) ? matchesPattern(filter, fileName) : fileName.endsWith(filter);
            }
            if (filter.endsWith("")) {
                filter = filter.substring(0, filter.length() - 1);
                return hasWildcard(filter) ? matchesPattern(filter, fileName) : fileName.startsWith(filter);
            }
            // The pattern is split on its separator. One chunk means a pure prefix or suffix test.
            // Two chunks mean the name must start with the first and end with the second. Three or
            // more chunks are logged and fall through to the character comparison below.
            if (filter.contains("")) {
                String[] chunks = Config.splitPattern.split(filter);
                switch (chunks.length) {
                    case 1:
                        // starts with or ends with
                        if (filter.startsWith(chunks[0]) && fileName.startsWith(chunks[0])) {
                            return true;
                        }
                        if (filter.endsWith(chunks[0]) && fileName.endsWith(chunks[0])) {
                            return true;
                        }
                        return false;
                    case 2:
                        // starts AND ends with
                        if (filter.length() > fileName.length()) {
                            return false;
                        }
                        return matchesPattern(chunks[0], fileName.substring(0, chunks[0].length())) &&
                                matchesPattern(chunks[1], fileName.substring(fileName.length() - chunks[1].length()));
                    default:
                        AppLog.logger.warn(strings[96] + filter + strings[110]);
                }
            }
            // Character-by-character comparison needs equal lengths. '?' accepts any character,
            // '+' accepts only an ASCII digit 0 to 9, and every other character must match
            // exactly. For example, "ab?+" matches "abX7" but not "abXY".
            if (fileName.length() != filter.length()) {
                return false;
            }
            for (int i = 0; i < fileName.length(); ++i) {
                char c = filter.charAt(i);
                char f = fileName.charAt(i);

                switch (c) {
                    case '?':
                        continue;
                    case '+':
                        if (f >= '0' && f <= '9') {
                            continue;
                        }
                        return false;
                }
                if (f != c) {
                    return false;
                }
            }
            return true;
        }

        return fileName.equals(filter);
    }

    /**
     * Each replacement runs on the output of the previous one, so changing the order can change
     * the result when a replacement text holds characters a later pattern matches. Only main calls
     * this.
     */
    private static Pattern globToPattern(String pattern) {
        String s = Config.wildcardPattern.matcher(
                Config.questionPattern.matcher(
                        Config.starPattern.matcher(pattern)
                                .replaceAll(strings[1])
                ).replaceAll(strings[89])
        ).replaceAll(strings[48]);
        return Pattern.compile(strings[71] + s + strings[17], Pattern.MULTILINE);
    }

    private static boolean hasWildcard(String pattern) {
        return pattern.contains("") || pattern.contains("") || pattern.contains("");
    }

    /**
     * Entries are scanned in the override map's iteration order, and the first key pattern
     * matching the action name returns its stored line value; with no match the table default
     * strings[8] comes back.
     */
    public String findOverride(String actionName) {
        for (Object item : this.overrides.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            if (matchesPattern(entry.getKey().toString(), actionName)) {
                return entry.getValue().toString();
            }
        }

        return strings[8];
    }

    /**
     * Uses Path.equals, so paths that differ only in spelling, such as relative and absolute
     * forms, do not count as equal. A null argument never matches.
     */
    public boolean containsPath(@Nullable Path path) {
        for (Path loopPath : this.getPaths()) {
            if (loopPath.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the list under strings[44]. The default list is seeded under strings[94] and addPath
     * appends there.
     */
    public List<Path> getPaths() {
        return this.store.getList(strings[44], Path.class);
    }

    @Nullable
    public Path getFirstPath() {
        List<Path> paths = this.getPaths();
        if (paths.isEmpty()) {
            return null;
        }
        return paths.get(0);
    }

    /**
     * Duplicates are refused before any side effect, so the registry and the list stay in step.
     * When configPath is given, the outcome depends on copying the config file there.
     */
    public AddResult addPath(@Nullable Path path, @Nullable String configPath, @Nullable String prependPath) {
        if (containsPath(path)) {
            if (AppLog.logger != null) {
                AppLog.logger.error(strings[9], path);
            }
            return AddResult.SKIP;
        }
        this.context.getPathRegistry().register(path, prependPath);
        this.store.getList(strings[94], Path.class).add(path);
        if (configPath != null) {
            boolean success = exportTo(configPath);
            return success ? AddResult.SUCCESS : AddResult.FAIL;
        }
        return AddResult.SUCCESS;
    }

    public Object getValue() {
        return this.lastValue;
    }

    /**
     * Returns null while the feature is off. The key strings[86] is the same table entry as
     * SETTING_LOCATION.
     */
    public Path getViewPath(Document document) {
        if (!Feature.DEMOL_VIEW.isEnabled()) {
            return null;
        }
        return ConfigUtil.resolvePath(this.store, strings[86], false, document);
    }

    /**
     * Falls back to strings[6] when no label is stored, then lets ConfigUtil.formatValue expand it
     * against the document.
     */
    public String getLabel(Document document) {
        String subtitle = this.store.getString(strings[27], strings[6]);
        return ConfigUtil.formatValue(this.store, false, document, subtitle);
    }

    public String getDescription() {
        return this.store.getString(strings[117], strings[67]);
    }

    public String getSubtitle() {
        return this.store.getString(strings[62], strings[77]);
    }

    /**
     * Reads strings[120], the key seeded empty in loadDefaults and named SETTING_EXTRA.
     */
    public Path getOutputPath(Document source) {
        return ConfigUtil.resolvePath(this.store, strings[120], false, source);
    }

    public boolean isEnabled() {
        // SETTING_LIMIT is table entry 32, and the setting counts as enabled when absent.
        return this.store.getBoolean(SETTING_LIMIT, true);
    }

    public boolean isVisible() {
        return this.store.getBoolean(strings[59], true);
    }

    public boolean isStrict() {
        return this.store.getBoolean(strings[56], false);
    }

    /**
     * Arrays.asList with a single String argument yields a list with exactly one element, which is
     * the whole stored string, and the wrapper makes it read-only.
     */
    public List<String> getExtraEntries() {
        return Collections.unmodifiableList(Arrays.asList(this.store.getString(strings[42], "")));
    }

    /**
     * Prints each sample name with its regex form, then two result tables from the same
     * name-and-pattern pairs, first grouped by pattern and then by name. Note that the sample
     * names are passed as the pattern argument.
     */
    public static void main(String[] args) {
        String[] filenames = {strings[29], strings[30], strings[82], strings[107], strings[95], strings[102], strings[5], strings[2], strings[22], strings[103], strings[88], strings[115], strings[91], ""};
        String[] patterns = {strings[75], strings[16], strings[45], strings[49], strings[66], strings[31], strings[7], strings[63], strings[93], strings[53], strings[23], strings[69], ""};

        for (String filename : filenames) {
            System.out.println(MessageFormat.format(strings[109], filename, Config.globToPattern(filename)));
        }

        System.out.println(strings[60]);

        for (String nameRegex : patterns) {
            for (String filename : filenames) {
                System.out.println(MessageFormat.format(strings[34], nameRegex, filename, String.valueOf(Config.matchesPattern(filename, nameRegex))));
                Config.matchesPattern(filename, nameRegex);
            }
            System.out.println(strings[14]);
        }

        System.out.println();
        System.out.println(strings[14]);
        System.out.println(strings[14]);
        System.out.println();

        for (String filename : filenames) {
            for (String nameRegex : patterns) {
                System.out.println(MessageFormat.format(strings[36], nameRegex, filename, String.valueOf(Config.matchesPattern(filename, nameRegex))));
                Config.matchesPattern(filename, nameRegex);
            }

            System.out.println(strings[14]);
        }

        // Leaves a fresh five-element debug array in the shared state only when an application
        // context exists.
        if (AppContext.current() != null) {
            setState(new int[5]);
        }
    }

    /**
     * Delegates to ConfigUtil.formatName with the store and context, so the result depends on the
     * settings loaded so far.
     */
    public String resolveName(String original) {
        return ConfigUtil.formatName(this.store, true, this.context, original);
    }

    static {
        // Clears the shared debug state before the table is built.
        setState(null);
        String[] decoded = new String[128];
        int count = 0;

        // first table: chunks prefixed by their length, XOR key 107
        String data = "";
        int length = data.length();
        // The first chunk length is the character code of ')'. After each chunk, the character
        // just past it gives the next length, and offset++ skips that character, or the starting
        // -1, before the chunk is cut. For example, length 41 reads positions 0 to 40, then the
        // length is read at 41 and the next chunk starts at 42.
        int chunkLength = ')';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + chunkLength), 107);
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = data.charAt(offset);
        }

        // second table: same layout, XOR key 75
        data = "";
        length = data.length();
        chunkLength = '\r';
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(data.substring(offset, offset + chunkLength), 75);
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = data.charAt(offset);
        }

        // The table is published before the named settings below and before the static field
        // initializers further down, all of which read from it.
        strings = decoded;

        SETTING_TARGET = decoded[118];
        SETTING_MODE = decoded[57];
        SETTING_NAME = decoded[0];
        SETTING_FLAG = decoded[78];
        SETTING_LIMIT = decoded[32];
        SETTING_OPTION = decoded[4];
        SETTING_PREFIX = decoded[39];
        SETTING_LIST = decoded[94];
        LEGACY_SETTING = decoded[50];
        SETTING_EXTRA = decoded[120];
        SETTING_ROOT = decoded[81];
        SETTING_SOURCE = decoded[79];
        SETTING_LABEL = decoded[84];
        IGNORED_KEYS = Arrays.asList(decoded[122]);
        SETTING_LOCATION = decoded[86];
        SETTING_SCOPE = decoded[74];
        SETTING_DEFAULT = decoded[108];
        SETTING_TEMPLATE = decoded[90];
    }

    /**
     * Each character is XORed with key ^ mask, where the mask cycles through seven constants by
     * index modulo 7, so every position in each group of seven uses a different value. The result
     * is interned, so equal entries share one instance.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 107;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Appended to a setting name to form the companion key that isFlagSet reads and setValue
     * writes to lock that setting.
     */
    private static String keySuffix = Config.strings[76];
    /**
     * The flag value 24 is Pattern.MULTILINE (8) plus Pattern.LITERAL (16), so the separator text
     * is matched literally, not as a regex.
     */
    static final Pattern splitPattern = Pattern.compile("", 24);
    static final Pattern wildcardPattern = Pattern.compile(Config.strings[104]);
    static final Pattern starPattern = Pattern.compile(Config.strings[87]);
    static final Pattern questionPattern = Pattern.compile(Config.strings[54]);
    private static int[] debugState;
    private static final String[] strings;

    /**
     * The debug array is static, so it is shared by every Config and replaced by each call.
     */
    public static void setState(int[] state) {
        debugState = state;
    }

    public static int[] getState() {
        return debugState;
    }
}
