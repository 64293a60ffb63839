/*
 * Loads key/value settings from a per-model or global configuration file, gathers include and
 * exclude filter patterns and name mappings, and answers queries over them. The constructor writes
 * defaults through setValue. checkAvailable then locates the file once (findConfigPath), parses it
 * (parseFile) and pushes a few settings into global state, caching the outcome. Each parsed line
 * either opens or closes a filter or mapping section, adds a path, or becomes a setting through
 * setValue. setValue will not replace a value whose key carries a flag entry unless override is
 * set. shouldInclude and lookupMapping test names against the gathered patterns with the wildcard
 * matcher matchesPattern, and main prints that matcher's results for fixed sample inputs.
 */
package unnamed;

import annotations.Nullable;
import model.AppState;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ConfigLoader2 {
  private static final String nameKey;
  private static final String valueKey;
  private static final String versionKey;
  private static final String fileKey;
  private static final String ignoreKey;
  private static final String debugKey;
  private static final String includeDefaultKey;
  private static final String pathsKey;
  @Deprecated
  private static final String legacyKey;
  private static final String emptyKey;
  private static final String homeKey;
  private static final String sectionKey;
  private static final String modeKey;
  private static final List<String> allowedKeys;
  public static final String customPathKey;
  /**
   * Key/value store behind every accessor; a key's flag entry lives under the key plus separator.
   */
  private ActionLog settings = new ActionLog();
  /**
   * Patterns from filter-section lines whose first word selects inclusion; shouldInclude reads
   * them.
   */
  private List<String> includeList = new ArrayList<>(50);
  /**
   * Patterns from the other filter-section lines; in shouldInclude a match here wins over the
   * include list.
   */
  private List<String> excludeList = new ArrayList<>(50);
  /**
   * Pattern-to-value entries from mapping-section lines; lookupMapping scans them in the store's
   * iteration order.
   */
  private ActionLog mappings = new ActionLog();
  public static final String settingKey;
  public static final String optionKey;
  /**
   * Holds a fixed table string until a section-4 key is parsed; getValue returns it.
   */
  private String lastValue = ConfigLoader2.strings[62];
  private CameraModel host;
  private boolean loaded;
  /**
   * Stays null until the first checkAvailable call, so the file is read at most once per instance
   * and later calls ignore their global argument.
   */
  private Boolean cachedResult;
  /**
   * Suffix appended to a key to form the key of its flag entry.
   */
  private static String separator;
  /**
   * Compiled with flags 24 (LITERAL | MULTILINE), so its text is matched literally when
   * matchesPattern splits patterns.
   */
  static final Pattern wildcardPattern;
  static final Pattern starPattern;
  static final Pattern escapePattern;
  static final Pattern questionPattern;
  static final String propertyKey;
  private static final String[] strings;

  static {
    // decodes the string table, which is stored in two parts
    String[] decoded = new String[128];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\t';
    int position = -1;
    int key = 62;
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 87;
            break;
          case 1:
            mask = 41;
            break;
          case 2:
            mask = 23;
            break;
          case 3:
            mask = 107;
            break;
          case 4:
            mask = 25;
            break;
          case 5:
            mask = 24;
            break;
          default:
            mask = 5;
            break;
        }
        // Each character is XORed with the part's key combined with a mask that cycles through
        // seven values by index.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      // The character after each chunk gives the next chunk's length; the increment at the top of
      // the loop steps past it.
      if ((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      // When the first part runs out, the loop restarts on the second part with a new key and
      // length; when the second part runs out, decoding stops.
      if (lastPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u001a';
      position = -1;
      key = 35;
      lastPart = true;
    }
    // Every constant below is read by index from this table, so the order of entries must stay
    // fixed.
    strings = decoded;
    homeKey = strings[78];
    debugKey = strings[123];
    modeKey = strings[82];
    pathsKey = strings[37];
    settingKey = strings[85];
    versionKey = strings[112];
    propertyKey = strings[105];
    legacyKey = strings[91];
    valueKey = strings[33];
    nameKey = strings[3];
    fileKey = strings[21];
    ignoreKey = strings[116];
    sectionKey = strings[60];
    includeDefaultKey = strings[14];
    emptyKey = strings[86];
    customPathKey = strings[88];
    optionKey = strings[101];
    allowedKeys = Arrays.asList(strings[15]);
    separator = strings[79];
    wildcardPattern = Pattern.compile("", 24);
    starPattern = Pattern.compile(strings[97]);
    escapePattern = Pattern.compile(strings[13]);
    questionPattern = Pattern.compile(strings[12]);
  }

  /**
   * Returns true only when the flag entry exists and Boolean.valueOf reads it as true, ignoring
   * case; a missing entry gives false.
   */
  public boolean isFlagSet(String name) {
    String flag = (String) this.settings.get(name + separator);
    if(flag!=null){
      if(Boolean.valueOf(flag)){
        return true;
      }
    }
    return false;
  }

  /**
   * Without override, a flagged key keeps its value: an equal value returns quietly, and a
   * differing one is reported to the logger and to stderr. With flowFlag 0 the method returns
   * after a report and nothing is stored; otherwise it reports and then stores anyway. Both
   * arguments are turned into strings, so neither may be null.
   */
  public void setValue(Object name,Object value,boolean override){
    int flowFlag=Flags.getSecondary();
    String key = name.toString();
    if(!override){
      if(isFlagSet(key.toString())){
        String current = PathSanitizer.lookup(this.settings,key);
        if(current.equals(value.toString())){
          return;
        }

        if(Log.logger!=null){
          Log.logger.error(strings[127] + key.toString() + strings[42] + value.toString() +
                           "");
          if(flowFlag==0){
            return;
          }
        }
        System.err.println(strings[77] + key.toString() + strings[17] +
                           value.toString() + "");
        if(flowFlag==0){
          return;
        }
      }
    }

    // A value with the marker prefix sets the key's flag entry and loses its first character, so
    // later writes without override go through the check above.
    if(value.toString().startsWith("")){
      this.settings.put(key+separator,strings[50]);
      value = value.toString().substring(1,value.toString().length());
    }
    this.settings.put(key,value);
  }

  public ConfigLoader2(CameraModel settings) {
    this.host = settings;
    // Defaults go in before any file is read, so parsed lines replace them or are checked against
    // them.
    this.loadDefaults();
  }

  public void loadDefaults() {
    this.setValue(nameKey,strings[94], false);
    this.setValue(valueKey,strings[115], false);
    this.setValue(strings[66],strings[115], false);
    this.setValue(debugKey,false, false);
    // getPaths and addPath read and append to this list in place.
    this.setValue(pathsKey,new ArrayList(), false);
    this.setValue(modeKey,strings[45], false);
    this.setValue(sectionKey,strings[64], false);
    this.setValue(homeKey,strings[39], false);
    this.setValue(strings[104],strings[126], false);
    this.setValue(emptyKey,"", false);
    this.setValue(strings[31],true, false);
    this.setValue(strings[120],true, false);
    this.setValue(strings[26],false, false);
  }

  public boolean checkAvailable(boolean global) {
    if(this.cachedResult==null){
      this.cachedResult = this.loadConfigFile(this.host,global);
    }
    return CollectionUtil.isSet(this.cachedResult);
  }

  /**
   * If the lookup throws, the error is shown in a dialog and logged, and parsing still goes ahead
   * with the initial empty path.
   */
  private boolean loadConfigFile(CameraModel model,boolean global) {
    Path path = Path.of("");
    try{
      path = this.findConfigPath(model,global);
    }catch(Exception e){
      String message = Messages.get(strings[98], new Object[0]) + model;
      String title = Messages.get(strings[6], new Object[0]);
      JFrame frame = AppContext.getFrame()==null ? null : AppContext.current().
        getMainFrame();
      JOptionPane.showMessageDialog(frame, message,title, JOptionPane.ERROR_MESSAGE);
      if(Log.logger!=null){
        Log.logger.error(message);
      }
    }

    // A failed parse returns false before any global state is changed.
    if(!this.parseFile(global,path)){
      return false;
    }

    // After a successful parse, three settings are copied into global state, each false when
    // absent.
    Bootstrap.setColorOn(this.settings.getBoolean(strings[27],
                                                   false));
    Settings2.useTouchInput = this.settings.getBoolean(strings[81]
                                                       , false);
    boolean dirty = this.settings.getBoolean(strings[52], false);
    AppState.setDirty(dirty);

    // Once parsing succeeds, the result depends only on whether a usable path was found.
    return !CollectionUtil.isMissing(path);
  }

  /**
   * The caller passes its global argument as override, so a global load may replace flagged
   * values.
   */
  private boolean parseFile(boolean override,Path path){
    String line = null;
    // runtime flow flag; several branches depend on it
    int flowFlag = Flags.getPrimary();
    // Counts every raw line, blank ones included, so error messages can point to the line in the
    // file.
    int lineNumber = 0;
    if(CollectionUtil.isMissing(path)){
      return true;
    }
    // Any exception while reading or handling a line goes to the catch block. Entries applied
    // before the failure stay in place.
    try(BufferedReader reader = new BufferedReader(new FileReader(path.toFile()))) {
      // section markers switch between filter entries and mapping entries
      boolean inFilterSection = false;
      boolean inMappingSection = false;

      while((line=reader.readLine())!=null){
        ++lineNumber;
        line = line.trim();
        if(line.isEmpty()){
          continue;
        }
        if(line.startsWith("") && flowFlag!=0){
          continue;
        }

        // The first field is the key; an optional third field becomes a path comment.
        String[] parts = line.split(strings[100]);
        if(parts.length==0 && flowFlag!=0){
          continue;
        }

        String key = parts[0].trim();
        String value;
        if(parts.length==1 && flowFlag!=0){
          value = "";
        }else{
          // When the helper gives a non-empty second piece, that piece replaces the raw value
          // before trimming.
          String[] split = TextUtil.split(
            parts[1],strings[111],true);
          if(!split[1].isEmpty()){
            parts[1] = split[1];
          }

          value = parts[1].trim();
        }

        // first block that handles the key; with flowFlag 0 a block may run on into the next
        int section;
        if(key.equals(strings[83])){
          section = 0;
        }else if(key.equals(strings[118])){
          section = 1;
        }else if(key.equals(strings[69])){
          section = 2;
        }else if(key.equals(strings[25]) || key.equals(strings[56]) || key.equals(strings[10])
                 || key.equals(strings[5]) || key.equals(strings[89])){
          section = 3;
        }else if(key.equals(strings[20])){
          section = 4;
        }else if(key.equals(strings[38])){
          section = 5;
        }else{
          section = 6;
        }

        // Start markers: one opens the filter section unless a mapping section is open, the other
        // opens the mapping section unless a filter section is open. Any other value here, such as
        // a start marker inside the other section, is logged as an error.
        if(section==0){
          if(value.equals(strings[43]) && !inMappingSection){
            inFilterSection = true;
            if(flowFlag!=0){
              continue;
            }
          }

          if(value.equals(strings[87]) && !inFilterSection){
            inMappingSection = true;
            if(flowFlag!=0){
              continue;
            }
          }

          if(Log.logger==null){
            continue;
          }
          Log.logger.error(strings[74]);
          if(flowFlag!=0){
            continue;
          }
        }

        // End markers close their own section under the same rule, so sections cannot nest.
        if(section<=1){
          if(value.equals(strings[122]) && !inMappingSection){
            inFilterSection = false;
            if(flowFlag!=0){
              continue;
            }
          }

          if(value.equals(strings[110]) && !inFilterSection){
            inMappingSection = false;
            if(flowFlag!=0){
              continue;
            }
          }

          if(Log.logger==null){
            continue;
          }
          Log.logger.error(strings[11]);
          if(flowFlag!=0){
            continue;
          }
        }

        // Path entries are refused inside a section. Otherwise the value is resolved to a Path
        // against the current settings and host and added with no content, so nothing is written
        // to disk.
        if(section<=2){
          if(inFilterSection || inMappingSection){
            if(Log.logger==null){
              continue;
            }
            Log.logger.error(strings[28]);
            if(flowFlag!=0){
              continue;
            }
          }

          Path added = new Angle(value,Path.class).resolve(this.settings,this.host).get();
          String comment = parts.length>=3 ? parts[2].trim() : null;

          this.addPath(added,
            null,comment);
          if(flowFlag!=0){
            continue;
          }
        }

        // These five keys are stored directly after the replacement, even when their names would
        // be unknown keys.
        if(section<=3){
          if(inFilterSection || inMappingSection){
            if(Log.logger==null){
              continue;
            }
            Log.logger.error(key+strings[40]);
            if(flowFlag!=0){
              continue;
            }
          }

          value = value.replaceAll("","");
          this.setValue(key,value,override);
          if(flowFlag!=0){
            continue;
          }
        }

        // Also remembers the value so getValue can return it.
        if(section<=4){
          if(inFilterSection || inMappingSection){
            if(Log.logger==null){
              continue;
            }
            Log.logger.error(strings[106]);
            if(flowFlag!=0){
              continue;
            }
          }

          this.lastValue = value;
          this.setValue(key,value,override);
          if(flowFlag!=0){
            continue;
          }
        }

        // Stores the value under a fixed key whatever the line's key was; getSupportedList reads
        // that key.
        if(section<=5){
          if(inFilterSection || inMappingSection){
            if(Log.logger==null){
              continue;
            }
            Log.logger.error(strings[107]);
            if(flowFlag!=0){
              continue;
            }
          }

          this.setValue(strings[23],
            value,override);
          if(flowFlag!=0){
            continue;
          }
        }

        // Inside a filter section the line's key is the pattern, and its value's first word,
        // lowercased, decides the list.
        if(inFilterSection){
          String[] words = value.split("");
          if(words.length<=0){
            continue;
          }
          if(words[0].trim().toLowerCase().equals(strings[124])){
            this.includeList.add(key);
            if(flowFlag!=0){
              continue;
            }
          }

          this.excludeList.add(key);
          if(flowFlag!=0){
            continue;
          }
        }

        // Mapping lines are kept only when the value's first word matches the expected keyword;
        // other lines are dropped without a message.
        if(inMappingSection){
          String[] words = value.split("");
          if(words.length<=0){
            continue;
          }
          if(!words[0].trim().toLowerCase().equals(strings[55])){
            continue;
          }
          this.mappings.put(key,value);
          if(flowFlag!=0){
            continue;
          }
        }

        // Plain settings. A key with the marker prefix loses it, and when flowFlag is nonzero the
        // known-key checks are skipped.
        boolean checkKey = true;
        if(key.startsWith("")){
          key = key.substring(1,key.length());
          checkKey = flowFlag==0;
        }

        // Keys in allowedKeys are logged at info level instead of being warned about as unknown.
        if(checkKey && allowedKeys.contains(key)){
          checkKey = false;
          if(Log.logger!=null){
            Log.logger.info(strings[53]+key+strings[75]+value);
            checkKey = flowFlag==0;
          }
        }

        // A key that is neither defaulted nor already set gets a warning but is still stored.
        if(checkKey && !this.settings.containsKey(key) &&
           Log.logger!=null){
          Log.logger.warn(strings[49]+key+
                          strings[9]+
                          value);
        }

        this.setValue(key,value,override);
      }
    }catch(Exception e){
      // The dialog and the log both show the file, line number and line text.
      String message = Messages.get(strings[1], new Object[0]) + path +
                       "\n" + strings[72] + lineNumber +
                       strings[114] + line + "";
      String title = Messages.get(strings[73], new Object[0]);
      Component parent = AppContext.getComponent(AppContext::
        getMainFrame,null);
      JOptionPane.showMessageDialog(parent, message,title, JOptionPane.ERROR_MESSAGE);
      if(Log.logger!=null){
        Log.logger.error(strings[29] + path +
                         strings[76]+lineNumber+strings[44]+line+"");
        Log.logger.error(Log.describe(e));
      }
      return false;
    }
    return true;
  }

  /**
   * Always writes to the per-model location, never the global one. It returns false for null
   * content or when no file is found.
   */
  public boolean writeTo(@Nullable String content){
    if(content==null){
      return false;
    }else{
      Path path = this.findConfigPath(this.host,false);
      if(path==null){
        return false;
      }else{
        FileFinder.writeFile(path,content,true);
        return true;
      }
    }
  }

  /**
   * Returns null for a null model. For a non-global lookup it tries the model's base path first;
   * if that file is missing, it logs an error and, when flowFlag is nonzero, returns null without
   * trying the global file.
   */
  @Nullable
  private Path findConfigPath(@Nullable CameraModel cameraModel,boolean global){
    int flowFlag=Flags.getPrimary();

    if (cameraModel == null) {
      return null;
    }

    Path path = null;

    if (!global) {
      Path basePath = cameraModel.getBasePath();

      // With no base path, null comes back before any file check.
      if (CollectionUtil.isMissing(basePath)) {
        return path;
      }

      path = basePath.resolve(strings[103]);

      if (path.toFile().exists()) {
        if (Log.logger == null) {
          return path;
        }
        Log.logger.info(strings[46] + path);
        if (flowFlag != 0) {
          return path;
        }
      }

      if (Log.logger != null) {
        Log.logger.error(strings[125] + path);
      }
      path = null;
      if (flowFlag != 0) {
        return path;
      }
    }

    // Global lookup: the file name is resolved under the home directory and returned only if it
    // exists and flowFlag is nonzero.
    String configPathString = PathSanitizer.get().getHome();

    path = Paths.get(configPathString,strings[92]);

    if (path.toFile().exists()) {
      System.out.println(strings[113]+path);
      if (flowFlag != 0) {
        return path;
      }
    }

    path = null;
    return path;
  }

  /**
   * A read-only host includes everything. Otherwise an exclude match gives false, then an include
   * match gives true, and else the result is the configured default, true when unset. Example: a
   * name that matches both lists is excluded.
   */
  public boolean shouldInclude(String name) {
    if(this.host.isReadOnly()){
      return true;
    }

    boolean include=true;
    String defaultKey=strings[14];
    if(this.settings.containsKey(defaultKey)){
      String setting=this.settings.getString(defaultKey,
        strings[59]);
      include=Boolean.parseBoolean(setting);
    }

    if(matchesAny(name,this.excludeList)){
      return false;
    }else{
      if(matchesAny(name,this.includeList)){
        return true;
      }
    }
    return include;
  }

  /**
   * Returns true at the first pattern that matches and false once the iterator is used up, so
   * pattern order never changes the result.
   */
  private static boolean matchesAny(String name, Iterable<String> patterns) {
    int flowFlag=Flags.getSecondary();
    Iterator<String> iterator = patterns.iterator();

    boolean checkNext = flowFlag==0;
    while(true){
      if(checkNext){
        if(!iterator.hasNext()){
          return false;
        }
        checkNext = false;
        continue;
      }

      if(matchesPattern(iterator.next(), name)){
        return true;
      }
      checkNext = true;
    }
  }

  /**
   * Only patterns that hold a wildcard reach the special cases. A pattern with the marker on both
   * ends tests containment of the inner text, a leading marker tests a suffix and a trailing one
   * tests a prefix. Each case recurses on the rest instead when wildcards remain in it.
   */
  private static boolean matchesPattern(String pattern, String value){
    int flowFlag = Flags.getPrimary();
    if("".equals(pattern)){
      return true;
    }
    if(hasWildcard(pattern)){
      if(pattern.startsWith("") && pattern.endsWith("")){
        String inner = pattern.substring(1,pattern.length()-1);
        if(hasWildcard(inner)){
          return matchesPattern(inner,value);
        }
        return value.contains(inner);
      }
      if(pattern.startsWith("")){
        String suffix = pattern.substring(1,pattern.length());
        if(hasWildcard(suffix)){
          return matchesPattern(suffix,value);
        }
        return value.endsWith(suffix);
      }
      if(pattern.endsWith("")){
        String prefix = pattern.substring(0,pattern.length()-1);
        if(hasWildcard(prefix)){
          return matchesPattern(prefix,value);
        }
        return value.startsWith(prefix);
      }
      // Two pieces match the value's head and tail separately. Example: pieces "ab" and "cd"
      // against a value at least as long as the pattern compare its first two and last two
      // characters. Three or more pieces are only logged, and matching falls through to the
      // per-character check.
      if(pattern.contains("")) {
        String[] pieces = wildcardPattern.split(pattern);
        switch(pieces.length){
          case 1:{
            if (pattern.startsWith(pieces[0]) && value.startsWith(pieces[0])) {
              return true;
            }

            if (pattern.endsWith(pieces[0]) && value.endsWith(pieces[0])) {
              return true;
            }
            return false;
          }
          case 2:{
            if (pattern.length() <= value.length()) {
              if (matchesPattern(pieces[0], value.substring(0, pieces[0].length()))
                  && matchesPattern(pieces[1], value.substring(value.length() - pieces[1].length()))) {
                return true;
              }
              return false;
            }
            return false;
          }
          default:
            Log.logger.warn(strings[80] + pattern + strings[35]);
            break;
        }
      }

      // Per-character match over equal lengths: '+' accepts any digit, and '?' accepts any
      // character when flowFlag is nonzero. Example: "a+c" matches "a7c" but not "abc".
      if(value.length()!=pattern.length()){
        return false;
      }

      int index = 0;
      boolean checkEnd = flowFlag!=0;
      while(true){
        if(checkEnd){
          if(index>=value.length()){
            return true;
          }
          checkEnd = false;
          continue;
        }

        char patternChar = pattern.charAt(index);
        char valueChar = value.charAt(index);
        boolean compareChars = true;
        switch(patternChar){
          case '+':
            // any digit matches
            if (valueChar < '0' || valueChar > '9') {
              return false;
            }
            compareChars = false;
            break;
          case '?':
            if (flowFlag != 0) {
              compareChars = false;
              break;
            }
            if (valueChar < '0' || valueChar > '9') {
              return false;
            }
            break;
          default:
            break;
        }
        if(compareChars && valueChar!=patternChar){
          return false;
        }
        ++index;
        checkEnd = true;
      }
    }

    // A pattern without wildcards must equal the value exactly.
    return value.equals(pattern);
  }

  /**
   * Runs three regex passes in a fixed order (escape, then question, then star), wraps the result
   * in fixed text and compiles it with MULTILINE (flag 8). Only main uses it.
   */
  private static Pattern toRegex(String text) {
    text = escapePattern.matcher(text).replaceAll(strings[95]);
    text = questionPattern.matcher(text).replaceAll(strings[121]);
    text = starPattern.matcher(text).replaceAll(strings[108]);
    return Pattern.compile(strings[47] + text + strings[65], 8);
  }

  /**
   * True if the text holds any of the three wildcard markers.
   */
  private static boolean hasWildcard(String text){
    return text.contains("") || text.contains("") ||
           text.contains("");
  }

  /**
   * Returns the value of the first mapping whose key pattern matches the name, or a fixed table
   * string when none does.
   */
  public String lookupMapping(String name){
    int flowFlag=Flags.getPrimary();

    Iterator iterator = this.mappings.entries().iterator();
    boolean checkNext = flowFlag!=0;
    while(true){
      if(checkNext){
        if(!iterator.hasNext()){
          return strings[70];
        }
        checkNext = false;
        continue;
      }

      Map.Entry entry = (Map.Entry)iterator.next();
      if(matchesPattern(entry.getKey().toString(),name)){
        return entry.getValue().toString();
      }
      checkNext = true;
    }
  }

  /**
   * Linear search by equals over the current path list.
   */
  public boolean contains(@Nullable Path path){
    int flowFlag = Flags.getSecondary();

    List<Path> paths = this.getPaths();

    Iterator<Path> iterator = paths.iterator();

    boolean checkNext = flowFlag==0;
    while(true){
      if(checkNext){
        if(!iterator.hasNext()){
          return false;
        }
        checkNext = false;
        continue;
      }

      if(iterator.next().equals(path)){
        return true;
      }
      checkNext = true;
    }
  }

  public List<Path> getPaths() {
    return this.settings.getList(pathsKey,Path.class);
  }

  @Nullable
  public Path getFirstPath() {
    List<Path> paths = this.getPaths();
    return paths.isEmpty() ? null : paths.get(0);
  }

  /**
   * A path already present is logged and skipped. Otherwise it is recorded in the host's history
   * with the comment and appended before any write, so a failed write returns FAIL with the path
   * still listed.
   */
  public Result2 addPath(@Nullable Path path,@Nullable String content, @Nullable String comment){
    if (this.contains(path)){
      Log.logger.error(strings[99], path);
      return Result2.SKIP;
    }

      this.host.getHistory().add(path, comment);
      this.settings.getList(pathsKey, Path.class).add(path);
      if (content != null){
        return this.writeTo(content) ? Result2.SUCCESS : Result2.FAIL;
      }

      return Result2.SUCCESS;
  }

  public Object getValue() {
    return this.lastValue;
  }

  /**
   * Returns null unless the feature check is enabled; it reads the same key as customPathKey.
   */
  public Path getCustomPath(ElementSettings element){
    if (!CheckItem.DEMOL_VIEW.isEnabled()){
      return null;
    }
    return PathSanitizer.resolvePath(this.settings,strings[88],false,element);
  }

  /**
   * Expands the mode setting, or a fixed fallback, for the given element.
   */
  public String getStringFor(ElementSettings element) {
    String mode = this.settings.getString(modeKey,strings[2]);
    return PathSanitizer.expand(this.settings,false,element,mode);
  }

  public String getLocale() {
    return this.settings.getString(sectionKey,strings[4]);
  }

  public String getTheme() {
    return this.settings.getString(homeKey,strings[22]);
  }

  /**
   * Resolves the entry under the same table index as emptyKey.
   */
  public Path getOtherPath (ElementSettings element){
    return PathSanitizer.resolvePath(this.settings,strings[86],false,element);
  }

  /**
   * Reads the entry under ignoreKey, true when absent.
   */
  public boolean isAutoSave(){
    return this.settings.getBoolean(ignoreKey,true);
  }

  /**
   * Reads the entry under fileKey, true when absent.
   */
  public boolean isShowHints() {
    return this.settings.getBoolean(fileKey,true);
  }

  /**
   * Reads the entry under versionKey, false when absent.
   */
  public boolean isDebug() {
    return this.settings.getBoolean(versionKey,false);
  }

  /**
   * Wraps the whole stored string as a single-element list without splitting it, and gives an
   * empty string when nothing is set.
   */
  public List<String> getSupportedList() {
    return Collections.unmodifiableList(Arrays.asList(
      this.settings.getString(strings[23],"")));
  }

  /**
   * Prints each sample pattern with its regex form, then two grids of matchesPattern results: one
   * grouped by value and one grouped by pattern.
   */
  public static void main(String[] args){
    String[] patterns=new String[]{strings[71], strings[57],
                                   strings[119], strings[63], strings[51],
                                   strings[102], strings[24], strings[16],
                                   strings[48], strings[8], strings[96],
                                   strings[117], strings[30], ""};

    int flowFlag = Flags.getSecondary();
    String[] values = new String[]{strings[90], strings[7],
                                   strings[84], strings[34], strings[109],
                                   strings[0], strings[68], strings[36],
                                   strings[61], strings[58], strings[19],
                                   strings[54], ""};

    for(String pattern : patterns){
      System.out.println(MessageFormat.format(strings[67],pattern,
        toRegex(pattern)));
    }

    System.out.println(strings[93]);
    for(String value : values){
      for(String pattern : patterns){
        System.out.println(MessageFormat.format(strings[18],value,
          pattern,String.valueOf(matchesPattern(pattern,value))));
        matchesPattern(pattern,value);
      }
      System.out.println(strings[32]);
    }

    System.out.println();
    System.out.println(strings[32]);
    System.out.println(strings[32]);
    System.out.println();

    for(String pattern : patterns){
      for(String value : values){
        System.out.println(
          MessageFormat.format(strings[41],
            value,pattern,String.valueOf(matchesPattern(pattern,value))));
        matchesPattern(pattern,value);
      }
      System.out.println(strings[32]);
    }

    // When no ArrayUtil2 instance exists, the incremented secondary flag is passed to Flags.set.
    if(ArrayUtil2.getInstance() == null) {
      ++flowFlag;
      Flags.set(flowFlag);
    }
  }

  /**
   * Expands text against the current settings and the host.
   */
  public String expand(String text){
    return PathSanitizer.expand(this.settings,true,this.host,text);
  }
}
