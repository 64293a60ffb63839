/*
 * Handles named commands that arrive as string maps from a shared static backend: execute logs the
 * request, then either schedules an asynchronous task or passes it to dispatch, which picks a
 * handler method by the lower-cased command and hands unknown commands to the superclass. Download
 * commands copy resources into the item directory and load each one through processFile on its own
 * executor; a shared counter pair lets downloadAll wait until every index has finished or failed.
 * Loaded groups are cached in entries by name, so later lookups (findGroup, loadEntry) and reloads
 * reuse them. Subclasses supply the component, resources, path splitting, provider and parameter
 * snapshot.
 */
package unnamed;

import annotations.Required;

import geometry.Point3;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

import resources.Resource;

public abstract class BaseCommandHandler extends CommandBase {
  /**
   * Both constants are read from the decoded table in the static initialiser below, so they are
   * set only after decoding finishes.
   */
  static final String prefix;
  static final String suffix;
  /**
   * One backend shared by every handler; setInstance must run before requireInstance or any
   * command that starts, sends or publishes.
   */
  protected static Backend instance;
  public static final int DEFAULT_PORT = 14779;
  /**
   * Static, so a port change made by one handler applies to the next backend start from any
   * handler.
   */
  protected static int port = DEFAULT_PORT;
  /**
   * Static list shared by all handlers; each element pairs a string map with the consumer that
   * takes such maps.
   */
  protected static final List<Pair<Map<String, String>, Consumer<Map<String, String>>>> listeners = new ArrayList<>();
  /**
   * Cache of loads keyed by the name passed to processFile; it keeps the group and layer so later
   * commands can find them again.
   */
  protected Map<String, CacheEntry> entries = new HashMap<>();
  protected Node[] nodes = new Node[2];
  protected String currentName;
  protected Folder[] groups = new Folder[2];
  protected CacheEntry current;
  protected boolean active;

  /**
   * Filled once by the static initialiser; every message, key and command name in this class is
   * read from it by index.
   */
  private static final String[] strings;

  static {
    // decode the string table
    int[] mask = {53, 56, 103, 21, 45, 97, 22};
    // The table has a fixed size of 133, so any index used below must stay under 133.
    String[] decoded = new String[133];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Length of the first chunk; after each chunk, the character that follows it gives the length
    // of the next one.
    int partLength = '\b';
    int key = 6;
    boolean lastPart = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + partLength).toCharArray();
      int n = 0;
      do {
        // Each character is XORed with the current key XORed with a mask entry chosen by its
        // position modulo 7, so the mask repeats every seven characters.
        chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
        n++;
      } while (n < chars.length);
      // Interning lets equal decoded strings share one instance.
      decoded[count++] = new String(chars).intern();
      pos += partLength;
      if (pos < packedLength) {
        partLength = packed.charAt(pos);
      } else if (!lastPart) {
        packed = "";
        packedLength = packed.length();
        partLength = '\u0012';
        pos = -1;
        key = 14;
        lastPart = true;
      } else {
        break;
      }
    }
    strings = decoded;
    // Only safe here, after the loop has filled the table.
    prefix = strings[104];
    suffix = strings[29];
  }

  public static void setInstance(Backend instance) {
    BaseCommandHandler.instance = instance;
  }

  /**
   * Fails fast with IllegalStateException rather than returning null, so every caller can
   * dereference the result directly.
   */
  public static Backend requireInstance() {
    if (instance == null) {
      throw new IllegalStateException(strings[115]);
    }
    return instance;
  }

  /**
   * Instance-level access to the shared backend; dispatchCommand goes through this method, so a
   * subclass can override it to route to another backend.
   */
  public Backend getInstance() {
    return requireInstance();
  }

  @Override
  public boolean execute(Map<String, String> request, Params response) {
    // A missing task name becomes an empty string, so the comparisons below never see null.
    String taskName = request.getOrDefault(strings[18], "");
    int limit = parseIntParam(request);

    // One task name is not logged at all, one logs a fixed message, one logs the request lazily
    // through a supplier, and any other logs the request through a format argument.
    if (!strings[52].equalsIgnoreCase(taskName)) {
      if (strings[35].equalsIgnoreCase(taskName)) {
        AppContext.log.info(strings[70]);
      } else if (strings[114].equalsIgnoreCase(taskName)) {
        AppContext.log.info(request::toString);
      } else {
        AppContext.log.info(strings[25], request);
      }
    }
    // Only this one task name is run asynchronously; every other name is handled at once on the
    // calling thread.
    if (strings[22].equalsIgnoreCase(taskName)) {
      return startTask(request, taskName, limit);
    } else {
      return dispatch(taskName, limit, request, response);
    }
  }

  private boolean startTask(Map<String, String> request, String name, int limit) {
    // The scheduled task routes the same task name through dispatch with a null response, so its
    // result is dropped.
    schedule(y -> dispatchWithName(name, limit, request, y),
        new Text(strings[16]));
    if (request.containsKey(strings[81])) {
      String portStr = request.get(strings[51]);
      try {
        // A port that cannot be parsed is logged and the previous port stays in use.
        port = Integer.parseInt(portStr);
      } catch (NumberFormatException e) {
        AppContext.log.error(strings[40], portStr);
      }
    }
    // start the backend if it is not running
    if (!requireInstance().isRunning()) {
      // Starting on a separate thread lets execute return true at once; startup failures are only
      // logged and never reach the caller.
      new Thread(() -> {
        try {
          requireInstance().start(port);
        } catch(Exception e) {
          AppContext.log.error(strings[39]);
          AppContext.log.error(AppContext.stackTrace(e));
        }
      })
          .start(); // start on its own thread
    }
    return true;
  }

  /**
   * Returns 0 when the value is missing, empty or not a number (the last case is logged);
   * downloadAll uses this value as the number of indexed entries.
   */
  protected static int parseIntParam(Map<String, String> request) {
    int limit = 0;
    try {
      String limitParam = request.get(strings[100]);
      if (!Strings.isEmpty(limitParam)) {
        limit = Integer.parseInt(limitParam);
      }
    } catch (NumberFormatException e) {
      AppContext.log.warn(strings[13]);
    }
    return limit;
  }

  @Override
  public void applyTo(Workspace node) {
    // The superclass runs first; the component is added only when the subclass returns one.
    super.applyTo(node);
    Component component = getComponent();
    if (component != null) {
      getCurrent().add(component);
    }
  }

  protected abstract Component getComponent();

  /**
   * Matching ignores case; each branch returns its handler's result, and commands that match none
   * are logged and passed to the superclass.
   */
  protected boolean dispatch(String cmd, int limit, Map<String, String> request, Params response) {
    Document d = Session.getDocument();
    Loader loader = d.getLoader();
    Project project = d.getProject();
    if (cmd != null) {
      String lower = cmd.toLowerCase();
      if (lower.equals(strings[121]) || lower.equals(strings[90]) || lower.equals(strings[61])
          || lower.equals(strings[102])) {
        return setPattern(request);
      }
      if (lower.equals(strings[111]) || lower.equals(strings[7])) {
        return addGroup(request, d);
      }
      if (lower.equals(strings[116]) || lower.equals(strings[5])) {
        // These two commands are recognised but always reported as not handled, without reaching
        // the superclass.
        return false;
      }
      if (lower.equals(strings[123]) || lower.equals(strings[24]) || lower.equals(strings[62])) {
        return loadEntry(request, loader, cmd);
      }
      if (lower.equals(strings[32])) {
        return addObject(request, project);
      }
      if (lower.equals(strings[86]) || lower.equals(strings[11])) {
        return downloadAll(request, response, limit);
      }
      if (lower.equals(strings[79]) || lower.equals(strings[92])) {
        fillParams(response);
        return true;
      }
      if (lower.equals(strings[91]) || lower.equals(strings[43])) {
        return matchesName(request, project);
      }
      if (lower.equals(strings[48]) || lower.equals(strings[72]) || lower.equals(strings[28])
          || lower.equals(strings[20])) {
        // The flag passed on is true when the lower-cased command contains a given substring, so
        // one pair of these commands sets modified and the other clears it.
        return addGroupWithFlag(request, d, lower.contains(strings[49]));
      }
      if (lower.equals(strings[68])) {
        return refreshView();
      }
      if (lower.equals(strings[130])) {
        return loadFile(request, response);
      }
      if (lower.equals(strings[30])) {
        return addFromKey(request, project);
      }
      if (lower.equals(strings[85])) {
        return addPoint(request, project);
      }
      // Logged before falling through to the superclass, so unrecognised commands leave a trace.
      AppContext.log.info(strings[58], lower);
      return super.execute(request, response);
    }
    return super.execute(request, response);
  }

  private boolean matchesName(Map<String, String> request, Project project) {
    // True only when the project, its name and the requested name all match; a missing project or
    // name gives false rather than throwing.
    String name = request.get(strings[108]);
    return project != null &&
        project.getName() != null &&
        project.getName().equals(name);
  }

  private boolean refreshView() {
    try {
      // The reload is queued on the Swing event thread, while the backend update runs on the
      // caller's thread; any exception from either call turns into false.
      SwingUtilities.invokeLater(this.getCurrent()::reload);

      requireInstance().update();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Sets the color of the group named in the request.
   *
   * @param request params from the request
   * @param d current document
   * @return boolean result
   */
  private boolean addGroup(Map<String, String> request, Document d) {
    try {
      String name = request.get(strings[56]);
      String path = request.get(strings[2]);
      String rgb = "";
      if (request.containsKey(strings[125])) {
        rgb = request.get(strings[125]);
      }
      Color c = null;
      if (path != null && !path.equals("")) {
        String[] parts = path.split("");
        c = new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
      }
      Group g = findGroup(name, rgb, d);
      if (g != null) {
        setColor(g, c);
      }
      return true;
    } catch (Exception e) {
      AppContext.log.error(AppContext.stackTrace(e));
    }
    return false;
  }

  private boolean setPattern(Map<String, String> request) {
    String filterStr = request.get(strings[10]);
    // A missing or empty filter leaves the current pattern in place and still counts as success.
    if (filterStr == null || "".equals(filterStr)) {
      return true;
    }
    try {
      // Static and shared, so a new pattern changes how firstMatch renames shapes in every later
      // load.
      Filters.namePattern = Pattern.compile(filterStr);
    } catch (Exception e) {
      // A pattern that does not compile is logged, the previous pattern is kept, and false is
      // returned.
      AppContext.log.error(strings[47], filterStr);
      return false;
    }
    return true;
  }

  private boolean addGroupWithFlag(Map<String, String> request, Document d, boolean value) {
    try {
      String name = request.get(strings[60]);
      String rgb = "";
      if (request.containsKey(strings[125])) {
        rgb = request.get(strings[125]);
      }
      Group g = findGroup(name, rgb, d);
      // Reports failure when no group matches the name, before any shape is touched.
      if (g == null) {
        return false;
      }
      applyModifiers(g, value);
      return true;
    } catch (Exception e) {
      AppContext.log.error(AppContext.stackTrace(e));
    }
    return false;
  }

  private boolean downloadAll(Map<String, String> request, Params response, int limit) {
    ItemClass itemClass = ItemMapper.get().getItemClass();
    // Each index increments exactly one of these counters, either here or in a callback, and the
    // wait loop below depends on that.
    AtomicInteger finished = new AtomicInteger(0);
    AtomicInteger errors = new AtomicInteger(0);
    try {
      // resources by name
      Map<String, Resource> resources = loadResources(request);
      // Request keys are built as the index followed by a field key, so with a limit of 2 the
      // entries are read from keys starting with 0 and 1.
      for (int n = 0; n < limit; n++) {
        String index = String.valueOf(n);
        String name = request.get(index + strings[44]);
        String dir = request.get(index + strings[0]);
        if ("".equals(FilenameUtils.getExtension(name))) {
          // default extension
          name += getSuffix();
        }
        String startTime = request.get(index + strings[1]);
        String endTime = request.get(index + strings[66]);
        String addName = request.get(index + strings[55]);
        Resource res = resources.get(name);
        // open the resource
        InputStream content = res != null ? res.open() : null;
        // with InputStream create the file
        if (content != null) {
          String filename = FileNames.SAFE.toFileName(name, false);
          // The copy goes into the item class directory under a name made file-safe, and opening
          // with append set to false overwrites any earlier file.
          File output = itemClass.getDirectory().resolve(filename).toFile();
          try (FileOutputStream outputStream = new FileOutputStream(output, false)) {
            IOUtils.copy(content, outputStream);
            outputStream.flush();
          }
          // Used when the load future itself fails: it counts an error, marks the index as failed
          // in the response, and deletes the copied file.
          Function<Throwable, Boolean> exceptionally = e -> {
            AppContext.log.error(strings[106], dir);
            AppContext.log.error(AppContext.stackTrace(e));
            errors.incrementAndGet();
            if (response != null) {
              response.put((Object) (index + strings[126]), (Object) strings[93]);
            }
            FileSystem.delete(output.toPath());
            return Boolean.FALSE;
          };
          // The third argument here is the per-index directory value, which processFile takes as
          // its extension parameter.
          processFile(output, name, dir, startTime, endTime, addName)
              .thenApply(completionHandler(response, finished, errors, index, output, dir))
              .exceptionally(exceptionally);
        } else {
          // skip to the next object
          AppContext.log.error(strings[63], dir, name);
          errors.incrementAndGet();
          if (response != null) {
            response.put((Object) (index + strings[109]), (Object) strings[59]);
          }
        }
      }
      // wait until every file has either finished or failed
      while (finished.get() + errors.get() < limit) {
        // Polls every 250 ms until the number of finished plus failed entries reaches the limit;
        // with a limit of 0 it returns at once.
        Thread.sleep(250L);
      }
      AppContext.log.info(strings[73], finished.get(), limit);
      return true;
    } catch (Exception e) {
      AppContext.log.error(AppContext.stackTrace(e));
      return false;
    }
  }

  /**
   * The operator passes the load result through unchanged, after counting it as finished or failed
   * and writing the outcome under the index key.
   */
  private UnaryOperator<Boolean> completionHandler(Params response, AtomicInteger finished, AtomicInteger errors,
      String id,
      File file, String name) {
    return (Boolean result) -> {
      AppContext.log.info(strings[89], result, finished.get(), errors.get());
      if (Boolean.TRUE.equals(result)) {
        finished.incrementAndGet();
        if (response != null) {
          response.put((Object) (id + strings[126]), (Object) strings[99]);
        }
        AppContext.log.info(strings[31], name);
      } else {
        errors.incrementAndGet();
        if (response != null) {
          response.put((Object) (id + strings[126]), (Object) strings[93]);
        }
        AppContext.log.error(strings[69], name);
      }
      // The copied file is deleted whatever the outcome, so it only exists while it is being
      // loaded.
      FileSystem.delete(file.toPath());
      return result;
    };
  }

  private boolean loadEntry(Map<String, String> request, Loader loader, String command) {
    // Null for one command; for the others it is true only for the replace command. Null means the
    // node is shown, while non-null means the shape is selected.
    Boolean replace = null;
    if (!command.toLowerCase().equals(strings[65])) {
      replace = command.toLowerCase().equals(strings[8]);
    }
    String name = request.get(strings[53]);
    String entryName = request.get(strings[17]);
    // If the primary name key is missing, a second key is tried; without either, nothing is done.
    if (name == null) {
      name = request.get(strings[50]);
    }
    if (name == null) {
      return false;
    }
    Layer m = loader.getRootLayer();
    // A cached entry for the requested entry name narrows the search to that entry's layer instead
    // of the loader's root layer.
    CacheEntry entry = entries.get(entryName);
    if (entry != null && entry.layer != null) {
      m = entry.layer;
    }
    final ResolvedTarget via = resolveTarget(name, m);
    final Group g = Strings.map(via, targ -> targ.group, null);
    Shape p = Strings.map(via, targ -> targ.shape, null);
    // prefer the selected shape when it carries the requested name
    Shape selectedShape = Session.getSelectedShape();
    // When replacing, the selected shape is not used even if its name matches.
    if (selectedShape != null && name.equals(selectedShape.getProperty(strings[15])) && !(replace != null && replace)) {
      p = selectedShape;
    }
    if (p == null && g != null) {
      // A one-element array lets the lambda record the first shape it sees; later shapes are
      // skipped because the slot is already filled.
      Shape[] point = new Shape[1];
      point[0] = null;
      g.forEachShape(prop -> {
        if (point[0] != null) {
          return;
        }
        point[0] = prop;
      });
      if (point[0] != null) {
        p = point[0];
      }
    }
    if (p != null) {
      if (replace != null) {
        Session.getSelection().selectShape(p);
      } else {
        Node node = findNode(p, null, true, false);
        if (node != null) {
          showNode(node, false, false);
        }
      }
    } else if (g != null) {
      Session.getSelection().selectGroup(g);
    }
    // resolvePath always returns an object and the name was checked above, so this is false only
    // when the chosen layer is null.
    return via != null;
  }

  private boolean loadFile(Map<String, String> request, Params response) {
    try {
      String file = request.get(strings[6]);
      if (file == null || file.equals("")) {
        // An empty primary value falls back to a second key.
        file = request.get(strings[76]);
      }
      if (file == null) {
        return false;
      } else if (file.toLowerCase().endsWith(strings[129])) {
        // Files with this ending are replaced by a path beside them, built from a fixed name and
        // the project extension.
        file = Paths.get(file).getParent().resolve(strings[124]).resolve(Project.EXTENSION).toString();
      }
      if (!file.endsWith(Project.EXTENSION)) {
        return false;
      }
      // The request is rewritten in place before it is handed to the superclass, so the caller's
      // map changes too.
      request.put(strings[87], file);
      request.remove(strings[38]);
      return super.execute(request, response);
    } catch (Throwable e) {
      return false;
    }
  }

  private boolean addPoint(Map<String, String> request, Project project) {
    String xStr, yStr, zStr;
    // Which three coordinate keys are read depends on whether a marker key is present.
    if (request.containsKey(strings[113])) {
      xStr = request.get(strings[98]);
      yStr = request.get(strings[54]);
      zStr = request.get(strings[34]);
    } else {
      xStr = request.get(strings[12]);
      yStr = request.get(strings[80]);
      zStr = request.get(strings[103]);
    }
    boolean local = false, globaltemp = false;
    if (request.containsKey(strings[119])) {
      // Both flags are false unless the mode value matches one of the two mode words; the
      // comparison ignores case.
      local = request.get(strings[96]).toLowerCase().equals(strings[120]);
      globaltemp = request.get(strings[96]).toLowerCase().equals(strings[127]);
    }
    try {
      ItemClass itemClass = project.getItemClass();
      Point3 p = new Point3(Double.parseDouble(xStr), Double.parseDouble(yStr), Double.parseDouble(zStr));
      ViewWindow window = ViewWindow.getActive();
      Node activeNode = window != null ? window.getNode() : null;
      if (activeNode != null) {
        // In one mode the view is centred on the raw point and the point is not converted; in
        // local mode the point is also used as given; otherwise it is converted to model
        // coordinates.
        if (globaltemp) {
          activeNode.centerOn(p);
        } else if (!local) {
          // convert to model coordinates
          p = itemClass.toModel(p, true);
        }
        // The move happens in all three modes, and only when there is an active window with a
        // node.
        window.getCanvas().moveTo(window.getCanvas().getView(null), null, p, itemClass, true, true);
        return true;
      }
      // Without an active view node nothing moves, the error is logged and false is returned.
      AppContext.log.error(strings[107]);
    } catch (Throwable e) {
      AppContext.log.error(strings[57] + request.toString());
      AppContext.log.error(AppContext.stackTrace(e));
    }
    return false;
  }

  private boolean addObject(Map<String, String> request, Project project) {
    try {
      Folder group = project.getFolder(request.get(strings[27]));
      // The folder is added to the selection even when no preview exists, in which case false is
      // returned.
      Session.getSelection().addFolder(group);
      if (getPreview() != null) {
        return getPreview().open(group, null, null, true);
      }
    } catch (Exception e) {
      return false;
    }
    return false;
  }

  /**
   * Opens the node named in the request.
   *
   * @param request params from the request
   * @param project current project
   * @return true if successful
   */
  private boolean addFromKey(Map<String, String> request, Project project) {
    try {
      // Success only means no exception was thrown; a null node is still passed on to openItem.
      openItem(project.getNode(request.get(strings[4])), null);
    } catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * Appended by downloadAll to resource names that have no extension; subclasses may override it.
   */
  protected String getSuffix() {
    return FileType.STANDARD.getExtension();
  }

  protected abstract Map<String, Resource> loadResources(Map<String, String> request) throws IOException, MalformedURLException;

  /**
   * Returns null only when the layer or the path is null; otherwise it returns whatever
   * resolvePath finds, which may be empty.
   */
  protected ResolvedTarget resolveTarget(String p, Layer layer) {
    if (layer == null || p == null) {
      return null;
    }
    ResolvedTarget via = resolvePath(splitPath(p), layer);
    return via;
  }

  Group findGroup(String name, String path, Document d) {
    Group g = null;
    // A cached entry wins; otherwise the provider's top layer is searched for a direct child whose
    // name property equals the name, and the first match is used.
    if (!entries.containsKey(name)) {
      Layer layer = d.getContext().getGroup(getProvider()).getLayer();
      if (layer != null && !layer.getChildren().isEmpty()) {
        for (Iterator<Layer> it = layer.getChildren().iterator(); it.hasNext(); ) {
          Layer m = it.next();
          if (name.equals(m.getProperty(strings[110]))) {
            g = m.getGroup();
            break;
          }
        }
      }
    } else {
      g = entries.get(name).group;
    }

    // Without a path the group found by name is returned, possibly null.
    if (path == null || path.equals("")) {
      return g;
    }
    ResolvedTarget via = resolveTarget(path, g.getLayer());
    // A group resolved along the path replaces the named one; if the path resolves to no group,
    // the named group is kept.
    if (via.group != null) {
      g = via.group;
    }
    return g;
  }

  protected abstract String[] splitPath(String p);

  protected ResolvedTarget resolvePath(String[] parts, Layer layer) {
    ResolvedTarget via = new ResolvedTarget();
    Layer m = layer;
    // Needs at least a folder part and a name part; a shorter path gives an empty target with no
    // group or shape.
    if(parts.length < 2) {
      return via;
    }
    // the last path element is the name
    String name = parts[parts.length - 1];
    // split the path
    String[] path = Arrays.copyOfRange(parts, 0, parts.length - 1, String[].class);
    for (int n = 0; n < path.length; n++) {
      // traverse the layers
      String dir = path[n];
      // Empty segments are skipped, and a folder that is not found leaves the walk at the current
      // layer rather than failing. For example, with the parts "", "a", "b", the walk goes into
      // "a" if it exists and then looks up "b".
      if (!dir.equals("")) {
        Layer temp = m.findChild(dir, (Boolean) null);
        m = temp != null ? temp : m;
      }
    }
    // look up the group
    Layer child = m.findChild(name, (Boolean) null);
    Group group = child != null ? child.getGroup() : null;
    if (group != null) {
      // A child layer with a group gives that group and its shape.
      via.shape = group.getShape();
      via.group = group;
    } else {
      // try a level deeper
      via.group = m.getGroup();
      if (via.group != null) {
        Shape[] found = new Shape[1];
        found[0] = null;
        via.group.forEachShape(p -> {
          if (found[0] != null) {
            return;
          }
          if (p.getName().equals(name)) {
            found[0] = p;
          }
        });
        via.shape = found[0];
      }
    }
    return via;
  }

  /**
   * Process command line driven data
   *
   * @param argv command line args
   */
  public void processArgs(String[] argv) {
    Project m = Session.getProject();
    ItemClass itemClass = m.getItemClass();
    AppContext.log.debug(strings[131] + this + strings[9] + Arrays.toString(argv));
    String name = "";
    Point3 p = null;
    for (int n = 0; n < argv.length; n++) {
      String currentArg = argv[n];
      String lower = currentArg.toLowerCase();
      // A name flag takes the next token as the name; at the end of the arguments the name stays
      // empty.
      if (lower.equals(strings[128]) || lower.equals(strings[41]) || lower.equals(strings[84])) {
        name = "";
        // check next token
        n++;
        if (n < argv.length) {
          name = argv[n];
        }
        continue;
      }
      if (lower.equals(strings[74])) {
        // the next three tokens are the coordinates of the point
        p = new Point3();
        // Coordinates are read only when three more tokens follow; otherwise the point stays at
        // its default value.
        if (argv.length > n + 3) {
          n++;
          String xStr = argv[n].replace("", "");
          n++;
          String yStr = argv[n].replace("", "");
          n++;
          String zStr = argv[n].replace("", "");
          try {
            p.set(Double.parseDouble(xStr), Double.parseDouble(yStr), Double.parseDouble(zStr));
            // convert to model coordinates
            p = itemClass.toModel(p, true);
          } catch (NumberFormatException e) {
            // Unparsable coordinates leave the point at the origin, without converting it to model
            // coordinates.
            p.set(0.0F, 0.0F, 0.0F);
          }
        }
      }
      // Tokens with either of two endings are taken as the name, and the last such token wins.
      // This check also runs on the last coordinate token read above.
      if (!currentArg.endsWith(strings[88]) && !currentArg.endsWith(strings[19])) {
        continue;
      }
      name = argv[n];
    }
    Node node = null;
    // An empty name gives a null node, and openItem is still called with the point.
    if (!name.equals("")) {
      node = m.getNode(name);
    }
    openItem(node, p);
  }

  /**
   * Opens the node in the view.
   *
   * @param node    the node to open
   * @param point   location to open at, or null
   */
  protected void openItem(Node node, Point3 point) {
    Params response = new Params();
    response.put(strings[33], node);
    response.put(strings[118], true);
    if (point != null) {
      // The location is set together with a second key stored as null.
      response.put(strings[75], point);
      response.put((Object) strings[26], (Object) null);
    }
    Preview preview = getPreview();
    // The preview is shown only when both a preview and a node exist, while the scheduled task
    // runs in every case.
    if (preview != null && node != null) {
      preview.show(Strings.map(node.getElement(), Element::getOwner, null), node.getTitle(), node.getLocation(), true);
    }
    schedule(y -> y.handle(response),
        new Text(strings[42]));
  }

  protected CompletableFuture<Boolean> processFile(File f, String name, String extension, String startTimeStr,
                                                   String endTimeStr, String addName) throws Exception {
    Document d = Session.getDocument();
    Context context = d.getContext();
    Loader loader = d.getLoader();
    Project m = d.getProject();
    // Entries are created once per name and reused, so repeated loads of the same name share
    // status, group and layer.
    CacheEntry current = entries.get(name);
    if (current == null) {
      current = new CacheEntry(extension, name);
      entries.put(name, current);
    }
    CacheEntry entry = current;
    // One marker value sends the file down the zip path, which skips group setup completely.
    if (strings[71].equals(startTimeStr)) {
      return scanZip(f, d, m, entry);
    }
    Group g = null;
    entry.status = LoadState.LOADING; // current object is loading
    // reuse the group if the previous entry is available
    if (entry.group != null) {
      g = entry.group;
      applyGroup(g);
    }
    if (g == null) {
      // The new layer is named after the last segment of the extension value once split by a
      // separator.
      String[] parts = extension.split(strings[3]);
      g = loadFromNetwork(name, context, loader, parts[parts.length - 1], entry);
    }
    Layer layer = g.getLayer();
    Status status = new Status(false, strings[97]);
    Worker setup = new Worker(this, status);
    setup.async = true;
    // modify the associated group
    entry.group = g;
    entry.layer = layer;
    Group g1 = g;
    BaseCommandHandler handler = this;
    // Each load gets its own single-thread executor, so loads run in parallel. A failure of the
    // async step is turned into false by onLoadError, so the future completes normally.
    CompletableFuture<Boolean> future = CompletableFuture.supplyAsync(() -> {
      return loadInBackground(f, startTimeStr, endTimeStr, entry, layer, setup, g1, handler, name);
    }, Executors.newSingleThreadExecutor()).exceptionally((Throwable e) -> onLoadError(name, g1, entry, status, e));
    return future;
  }

  private Group loadFromNetwork(String name, Context context, Loader loader, String addName, CacheEntry entry) {
    Group parent = context.getGroup(getProvider());
    // Without a provider group, 0 is used as the parent id.
    long parentid = parent != null ? parent.getId() : 0L;
    Group g = loader.createLayer(addName, 0, parentid, null).getGroup();
    // A load listener for this name and entry is registered with the mapper, and the name is
    // stored on the new group as a property.
    registerLoad(name, entry);
    g.setProperty(strings[67], name, true);
    return g;
  }

  private void registerLoad(String name, CacheEntry entry) {
    ItemMapper.get().register(new LoadListener(this, name, entry));
  }

  private CompletableFuture<Boolean> scanZip(File f, Document d, Project m, CacheEntry entry) {
    // handle parsing of zip data
    Callback callback = new Callback(d, null);
    // Runs on the common pool; any exception is logged and turned into false.
    return CompletableFuture.supplyAsync(() -> scanZipInBackground(f, m, callback, d, entry))
        .exceptionally((Throwable e) -> {
          AppContext.log.error(e.getMessage());
          e.printStackTrace();
          return Boolean.FALSE;
        });
  }

  /**
   * Turns the style into an outline-only, unshaded display, and sets it back on the settings.
   */
  private void configure(RenderSettings settings) {
    Style style = settings.getStyle();
    style.setShading(false);
    style.setOutlineOnly(true);
    style.setMeasureDisplay(false);
    style.setBuffered(true);
    style.setCsg(true);
    settings.setStyle(style);
  }

  private void applyName(@Required String[] ppp, @Required Shape point, String data, String altData) {
    ShapeEdit progress = null;
    // The matched label wins; the info match is used only when it differs from the value stored in
    // the first slot of the array, which collectName sets to the previous shape's match.
    if (data != null) {
      progress = new ShapeEdit();
      progress.rename(point, new Text(String.format(strings[64], data, data)));
    } else if (altData != null && !altData.equals(ppp[0])) {
      progress = new ShapeEdit();
      progress.rename(point, new Text(String.format(strings[101], altData, altData)));
    }
    if (progress != null) {
      point.apply(progress);
    }
  }

  /**
   * Each argument must match the whole pattern; the last one that matches is returned, so of the
   * arguments "a" and "b" that both match, the result is "b". When none matches, the result is
   * null.
   */
  private String firstMatch(String... args) {
    Pattern p = Filters.namePattern;
    String result = null;
    for (String arg : args) {
      Matcher m = p.matcher(arg);
      if (m.matches()) {
        result = m.group();
      }
    }
    return result;
  }

  protected abstract Provider getProvider();

  protected void applyGroup(Group g) {
    Params response = new Params();
    Layer m = g.getLayer();
    // Rebuilds the view for the group's layer through update, with fixed flags.
    response.put(strings[36], true);
    response.put(strings[82], false);
    response.put(strings[45], m);
    update(response);
  }

  private void setColor(Group g, Color c) {
    Loader.setColor(g, c, true);
  }

  private void applyModifiers(Group g, boolean value) {
    // Every shape is marked and recalculated without its own event, then one group-level change is
    // fired.
    g.forEachShape(file -> {
      file.setModified(value, false);
      file.fireChange(ChangeType.RECALCULATE_SHAPE, false);
    });
    g.fireChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Attribute.datelastmodified);
  }

  /**
   * Unlike startTask, this starts the backend synchronously on the caller's thread; failures are
   * logged, not thrown.
   */
  public static void setPort(int port) {
    BaseCommandHandler.port = port;
    if (!requireInstance().isRunning()) { // start the backend if it is not running
      try {
        requireInstance().start(port);
      } catch (Exception e) {
        AppContext.log.error(AppContext.stackTrace(e));
      }
    }
  }

  /**
   * Current command handler.
   */
  public static BaseCommandHandler current() {
    return (BaseCommandHandler) LabelFactory.active();
  }

  public static void dispatchCommand(Map<String, String> request, Consumer<Map<String, String>> response) {
    if (current() != null) {
      // Both branches reach the shared backend through requireInstance, unless a subclass
      // overrides getInstance.
      current().getInstance().send(request, response);
    } else {
      requireInstance().send(request, response);
    }
  }

  public void reloadView() {
    getInstance().publish(buildParams());
  }

  /**
   * Final, so every publish sends the same snapshot the subclass builds in fillParams, turned into
   * a string map.
   */
  protected final Map<String, String> buildParams() {
    Params p = new Params();
    fillParams(p);
    return p.toMap();
  }

  /**
   * Fills the given params with the handler's current state.
   *
   * @param response where results are stored
   */
  protected abstract void fillParams(Params response);

  public abstract void setFlags(boolean enable, boolean start);

  /**
   * The scheduler's argument is ignored; the command runs through dispatch with no response
   * object.
   */
  private void dispatchWithName(String name, int limitN, Map request, LabelFactory r) {
    dispatch(name, limitN, request, null);
  }

  private Boolean loadInBackground(File file, String extension, String tag, CacheEntry entry, Layer layer, Worker worker,
                                   Group g, Object handler, String name) {
    RenderSettings settings = new RenderSettings(this, file);
    boolean b = false;
    boolean showPrev = strings[21].equals(extension);
    boolean update = strings[117].equals(tag);

    Layer0 modifiers = new Layer0();
    modifiers.setEnabled(true);
    settings.setModifiers(modifiers);
    ProgressTracker f = new ProgressTracker(settings);
    String failure = strings[112];
    try {
      settings.setLayer(layer);
      settings.setColor((Color) null);
      settings.setReplace(false);
      settings.setVisible(true);
      settings.setOptions(showPrev, b, update);
      settings.setLocked(false);
      settings.setSelectable(false);
      settings.setAutoFit(true);
      settings.setEditable(false);
      settings.setRecenter(true);
      settings.setShowInput(false);

      if (strings[94].equals(extension)) {
        configure(settings);
      }

      // The worker does the actual load; a null result counts as a failure.
      Group g1 = worker.run(settings);
      if (g1 != null) {
        long start = System.nanoTime();
        if (g != null) {
          AppContext.log.debug(String.format(strings[95], (float) ((System.nanoTime() - start) / 1e6)));
        }
        // A one-element array carries the previous shape's match from one shape to the next.
        final String[] shapeTag = new String[]{null};
        // Loads run on separate executors, so locking on the handler keeps the renaming passes of
        // parallel loads from interleaving.
        synchronized (handler) {
          g1.forEachShape(p -> {
            collectName(shapeTag, p);
          });
        }

        entry.status = LoadState.OK;
      } else {
        entries.remove(name, g);
        AppContext.log.error(strings[78]);
        entry.status = LoadState.ERROR;
      }
    } catch (Throwable e) {
      AppContext.log.error(strings[105]);
      AppContext.log.error(AppContext.stackTrace(e));
      entries.remove(name, g);
      entry.status = LoadState.ERROR;
      failure = strings[122];
    } finally {
      // The tracker is closed exactly once, as complete or failed with a message that shows
      // whether an exception happened.
      if (entry.status == LoadState.OK) {
        f.complete();
      } else {
        f.fail(failure);
      }
    }
    return entry.status == LoadState.OK;
  }

  /**
   * Used as the fallback of the load future; it marks the entry failed and gives false, so the
   * download callbacks count an error.
   */
  private Boolean onLoadError(String name, Group g, CacheEntry entry, Progress status, Throwable e) {
    AppContext.log.error(strings[37]);
    AppContext.log.error(e.getMessage());
    entries.remove(name, g);
    entry.status = LoadState.ERROR;
    status.fail(strings[23]);
    return false;
  }

  private Boolean scanZipInBackground(File f, Project m, Callback callback, Document d, CacheEntry entry) {
    try (ZipInputStream input = new ZipInputStream(new FileInputStream(f))) {
      // The display mode is reset on every window before extraction and switched to the
      // nearest-site mode after the project load.
      getSettings().put(strings[83], DisplayMode.DEFAULT.getValue());
      for (ViewWindow window : ViewWindow.getAll()) {
        window.displayMode = DisplayMode.DEFAULT;
      }
      ZipEntry nextEntry;
      while ((nextEntry = input.getNextEntry()) != null) {
        // Only plain entries with one ending are used, and only the first of them, because of the
        // break below.
        if (nextEntry.isDirectory() || !nextEntry.getName().endsWith(strings[14])) {
          continue;
        }
        Path dir = f.toPath().getParent();
        Path target = dir.resolve(nextEntry.getName()).normalize();
        // skip entries that would be written outside the folder
        if (!target.startsWith(dir.normalize())) {
          continue;
        }
        File next = target.toFile();
        // create the file, passing the stream to it,
        // and closing the current entry
        next.createNewFile();
        AppContext.log.info(strings[77], next.getAbsolutePath());
        // The current entry is copied to disk, the entry is closed, and the file is deleted before
        // the project load runs with the callback.
        FileOutputStream fo = new FileOutputStream(next);
        IOUtils.copy(input, fo);
        fo.flush();
        fo.close();
        input.closeEntry();
        next.delete();
        m.load(callback);
        getSettings().put(strings[46], DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS.getValue());
        for (ViewWindow window : ViewWindow.getAll()) {
          window.displayMode = DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS;
          Overlay overlay = window.getCanvas().getOverlay();
          if (overlay != null) {
            // Overlay refreshes are queued on the Swing event thread.
            SwingUtilities.invokeLater(() -> overlay.refresh(d));
          }
        }
        break;
      }
      // Success is reported even when the archive had no matching entry.
      entry.status = LoadState.OK;
      return Boolean.TRUE;
    } catch (FileNotFoundException e) {
      // A missing archive gives false without logging.
      return Boolean.FALSE;
    } catch (IOException e) {
      AppContext.log.error(strings[132]);
      AppContext.log.error(AppContext.stackTrace(e));
    }
    return Boolean.FALSE;
  }

  private void collectName(String[] shapeTag, Shape p) {
    // Label and info text are matched separately, and the info match is remembered for the next
    // shape.
    String tag = firstMatch(p.getLabel());
    String altData = firstMatch(p.getInfo().getText().split(""));
    applyName(shapeTag, p, tag, altData);
    shapeTag[0] = altData; // remember the last matched name
  }
}
