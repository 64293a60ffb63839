/*
 * Builds and runs one tool window. A static initializer decodes a string table, and labels, keys,
 * icon names and log messages are read from it by index. open creates the instance on first use
 * and shows it. The constructor gathers settings, builds a tree view with a filter panel,
 * publishes them through Settings5.extra and installs a toolbar. Toolbar buttons start two file
 * flows: chooseDirectory loads a directory on a worker thread and finishes on the event thread,
 * and importFile reads entries from a chosen file and applies them group by group. buildHtmlReport
 * and describe compose report text from table fragments and settings.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainFrame3 implements KeyHandler, Supplier<JFrame> {
  /**
   * Created lazily by open and then reused; the null check is not synchronized, so open should
   * only be called from one thread.
   */
  private static MainFrame3 instance;
  /**
   * Starting folder for both file choosers; only chooseDirectory updates it, and only after a real
   * directory is accepted.
   */
  private static File lastDirectory;
  /**
   * Applied to the frame in the constructor, and used as the toggle's initial state each time the
   * toolbar is built.
   */
  static boolean alwaysOnTop;
  static Dimension windowSize;
  private static final String[] defaultItems;
  /**
   * Set to 0 at the start of the static initializer; modeCode maps it to a code.
   */
  private static int mode;
  private static final String[] strings;

  // Decodes the string table from two packed sources of length-prefixed chunks.
  static {
    String[] dst = new String[112];
    int count = 0;
    setMode(0);
    String src = "";
    int srcLen = "".length();
    int chunkLen = 20;
    int blockIdx = -1;
    // Combined by XOR with the per-position key below; the second source switches it to 126.
    int salt = 73;
    boolean secondSource = false;
    while (true) {
      blockIdx++;
      // The pre-increment steps past the length character, so each chunk starts one past it. The
      // first chunk has no length character and takes its length from the initial chunkLen.
      char[] items = src.substring(blockIdx, blockIdx + chunkLen).toCharArray();
      int ioffset = 0;
      do {
        int key;
        // The key cycles with period 7 over the position inside the chunk. Each character is XORed
        // with salt^key, so position 8 gives 8 % 7 = 1, key 28, and a mask of 73 ^ 28 = 85.
        switch (ioffset % 7) {
          case 0:
            key = 43;
            break;

          case 1:
            key = 28;
            break;

          case 2:
            key = 125;
            break;

          case 3:
            key = 77;
            break;

          case 4:
            key = 92;
            break;

          case 5:
            key = 114;
            break;

          default:
            key = 95;
            break;
        }
        items[ioffset] = (char) (items[ioffset] ^ (salt ^ key));
        ioffset++;
      } while (ioffset < items.length);

      // Interning makes equal decoded strings share one instance. The config button's name and the
      // identity check in the constructor both read the same table element.
      dst[count++] = new String(items).intern();
      blockIdx += chunkLen;
      // After a chunk, the character at blockIdx holds the next chunk's length. When the source is
      // exhausted, decoding either switches to the second source or stops.
      if (blockIdx < srcLen) {
        chunkLen = src.charAt(blockIdx);
        continue;
      }
      // The second source gets its own first-chunk length of 31 and salt 126, and the loop ends
      // once that source is also exhausted.
      if (secondSource) {
        break;
      }
      src = "";
      srcLen = "".length();
      chunkLen = 31;
      blockIdx = -1;
      salt = 126;
      secondSource = true;
    }
    strings = dst;
    lastDirectory = null;
    alwaysOnTop = false;
    windowSize = new Dimension(1000, 800);
    // Single filter item used when Settings5 has no author.
    defaultItems = new String[] {strings[62]};
  }

  private AppContext2 host = null;
  /**
   * Gate for handleKeyEvent; while false, no key is claimed.
   */
  boolean navigationActive = false;
  private ToolController controller;
  JRadioButton modeButton = null;
  /**
   * Mirrors the toolbar checkbox, is reset to false whenever the toolbar is rebuilt, and is passed
   * to loadFile.
   */
  private boolean optionSelected;
  JFrame frame;
  private JToolBar toolBar;

  public AppContext2 getHost() {
    return host;
  }

  /**
   * Builds the window only on the first call; later calls show the same frame again.
   */
  public static void open(AppContext context) {
    if (instance == null) {
      instance = new MainFrame3(context);
    }
    instance.show();
  }

  private MainFrame3(AppContext context) {
    ElementSettings settings = ActiveSession.getSettings();
    Project project = settings.getProject();
    // Settings are prepared and committed before the controller is built from them.
    settings.prepare();
    settings.commit();
    JFrame source = context.getMainFrame();
    frame = new ToolFrame(this);
    host = (AppContext2) context;
    frame.addWindowFocusListener(new FocusTracker(this));
    controller = new ToolController(host, settings);

    String[] st = strings;

    // One resource is rendered as six square icons, 10 to 20 pixels in steps of 2; Swing picks the
    // best size for each place an icon is shown.
    URL resource = ResourceLocator.findBaseResource(st[75]);
    List<Image> images = new ArrayList<>();
    images.add(SvgImageLoader.renderUrlSquare(resource, 10));
    images.add(SvgImageLoader.renderUrlSquare(resource, 12));
    images.add(SvgImageLoader.renderUrlSquare(resource, 14));
    images.add(SvgImageLoader.renderUrlSquare(resource, 16));
    images.add(SvgImageLoader.renderUrlSquare(resource, 18));
    images.add(SvgImageLoader.renderUrlSquare(resource, 20));
    frame.setIconImages(images);

    String labelA = Messages.get(st[108]);
    String labelB = st[3];

    TreeSession session = project.openTree();
    session.setLoaded(true);
    TreeModel treeModel = session.getModel();
    String[] activeMask = Settings5.getActiveMask();
    boolean autoExpand = Settings5.isExtraEnabled();
    int expandDepth = Settings5.getExpandDepth();
    Settings5.getLevel();
    // The header and column maps are both derived from the same active mask that the model data
    // uses.
    ActionLog mapA = ConfigParser.buildHeaderMap(activeMask);
    ActionLog mapB = ConfigParser.buildColumnMap(activeMask);
    ArrayList<String> listA = Settings5.parseList1();
    ActionLog mapC = Settings5.parseMap3();

    TreeModelData modelData = new TreeModelData(treeModel, activeMask);
    modelData.addTreeModelListener(new TreeChangeListener());

    TreeView view = new TreeView(session, modelData, Settings5.props, autoExpand, expandDepth, mapA, mapB, listA, mapC);
    ActiveSession.getRegistry().register(view);
    AppContext3.getManager().register(view);
    view.setSource(host.getSource());
    view.setAutoCreateRowSorter(true);
    view.setHorizontalScrollEnabled(true);
    // Rows are expanded only after sorting, scrolling and source are configured.
    view.expandAll();

    String[] items = defaultItems;
    String author = Settings5.getAuthor();
    if (author != null) {
      items = author.split("");
    }
    FilterPanel filterPanel = new FilterPanel(host, items);
    filterPanel.addFilterListener(view);
    JPanel content = new JPanel(new BorderLayout());
    content.add(filterPanel, st[44]);
    content.add(new JScrollPane(view), st[21]);

    // Published through the static Settings5.extra, replacing any earlier value. Other code can
    // then reach the session, view, panel and both labels by their table keys.
    ActionLog data = new ActionLog();
    data.put(st[101], session);
    data.put(st[90], view);
    data.put(st[55], content);
    data.put(st[67], labelA);
    data.put(st[36], labelB);
    Settings5.extra = data;

    session.setHandler(null);
    JToolBar bar = toolBar = createToolBar();
    // The config button stays disabled until the controller has a target. The == check matches
    // because the button's name was set from this same interned element.
    if (controller.getTarget() == null) {
      for (Component child : bar.getComponents()) {
        if (child.getName() == st[14]) child.setEnabled(false);
      }
    }
    Container contentPane = frame.getContentPane();
    contentPane.add(st[44], bar);
    contentPane.add(st[84], content);
    String windowTitle = Messages.get(st[31]);
    frame.setTitle(windowTitle);
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    // pack lays out the children, and setSize then replaces the packed size with windowSize, which
    // is 1000x800 unless changed.
    frame.pack();
    frame.setSize(windowSize);
    frame.setLocationRelativeTo(source);
    frame.setAlwaysOnTop(alwaysOnTop);
    frame.toFront();
  }

  /**
   * Rebuilding unchecks the checkbox, resets optionSelected and replaces modeButton with the new
   * toggle.
   */
  void refreshToolBar() {
    if (toolBar != null) {
      frame.getContentPane().remove(toolBar);
    }
    toolBar = createToolBar();
    frame.getContentPane().add(strings[23], toolBar);
  }

  public void show() {
    frame.setVisible(true);
    frame.revalidate();
    frame.repaint();
  }

  private JToolBar createToolBar() {
    JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
    toolBar.setFloatable(false);

    String actionCommand = strings[12];
    String title = null;
    int iconSize = PathSanitizer.getSize();
    // A size of zero or below falls back to 32 pixels.
    if (iconSize <= 0) {
      iconSize = 32;
    }

    String modeIcon = strings[87];
    String modeNormal = strings[8];
    String modeAlt = strings[77];
    String modeAction = strings[91];
    Messages toggleHint = new Messages(strings[106]);
    JRadioButton modeToggle = ButtonFactory.createRadioButton(Messages.ICON, modeIcon, modeNormal, modeAlt, modeAction, actionCommand, title, new ModeAction(this, ""), toggleHint, iconSize);
    modeButton = modeToggle;
    modeToggle.setSelected(alwaysOnTop);
    toolBar.add(modeToggle);
    toolBar.add(createSeparator());

    String importIcon = strings[70];
    String importNormal = strings[10];
    String importAlt = strings[28];
    String importAction = strings[18];
    Messages importHint = new Messages(strings[109]);
    JButton fileBtn = ButtonFactory.createButton(null, importIcon, importNormal, importAlt, importAction, actionCommand, title, ButtonFactory.createHandler(this::chooseDirectory), importHint, iconSize);
    toolBar.add(fileBtn);

    // Shown only when Flags is enabled. It reuses the import button's icon strings but runs
    // importFile instead of chooseDirectory.
    if (Flags.isEnabled()) {
      Messages logHint = new Messages(strings[41]);
      JButton logBtn = ButtonFactory.createButton(null, importIcon, importNormal, importAlt, importAction, actionCommand, title, ButtonFactory.createHandler(this::importFile), logHint, iconSize);
      toolBar.add(logBtn);
    }

    toolBar.add(createSeparator());
    String configIcon = strings[29];
    String configNormal = strings[13];
    String configAlt = strings[58];
    String configAction = strings[72];
    Messages configHint = new Messages(strings[68]);

    JButton configBtn = ButtonFactory.createButton(null, configIcon, configNormal, configAlt, configAction, actionCommand, title, ButtonFactory.createHandler(() -> new ConfigDialog(frame, controller).show()), configHint, iconSize);
    configBtn.setName(strings[14]);
    // Re-enabled only by chooseDirectory's completion step, once a load has set a target.
    if (controller.getTarget() == null) {
      configBtn.setEnabled(false);
    }
    toolBar.add(configBtn);

    optionSelected = false;
    JCheckBox quickCheck = new JCheckBox(strings[37]);
    quickCheck.addActionListener(ev -> optionSelected = quickCheck.isSelected());
    toolBar.add(quickCheck);

    toolBar.add(Box.createHorizontalGlue());

    // SpinnerNumberModel throws IllegalArgumentException if the stored value lies outside 1 to 10.
    double initialVal1 = SpinnerSettings.getFirstOptionName();
    SpinnerNumberModel model1 = new SpinnerNumberModel(initialVal1, 1d, 10d, 1d);
    // The Double value travels as text, so 3.0 becomes "3.0" and is parsed back in
    // applyFirstSpinner.
    model1.addChangeListener(ev -> applyFirstSpinner(model1.getValue().toString()));
    toolBar.add(new JLabel(strings[38]));
    JSpinner spinner1 = new JSpinner(model1);
    spinner1.setMaximumSize(new Dimension(150, 25));
    toolBar.add(spinner1);

    double initialVal2 = SpinnerSettings.getSecondOptionName();
    SpinnerNumberModel model2 = new SpinnerNumberModel(initialVal2, 1d, 20d, 1d);

    model2.addChangeListener(ev -> applySecondSpinner(model2.getValue().toString()));
    toolBar.add(new JLabel(strings[110]));
    JSpinner spinner2 = new JSpinner(model2);
    spinner2.setMaximumSize(new Dimension(150, 25));
    toolBar.add(spinner2);

    String placeholderIcon = strings[80];
    String actionAll = strings[81];
    String actionEdit = strings[81];
    String actionDelete = strings[81];
    Messages tipHidden = new Messages(strings[102]);
    // Created with a null handler, so the button has no handler of its own.
    JButton iconBtn = ButtonFactory.createButton(Messages.ICON, placeholderIcon, actionAll, actionEdit, actionDelete, actionCommand, title, null, tipHidden, iconSize);
    toolBar.add(iconBtn);

    return toolBar;
  }

  /**
   * On a parse failure the value is only logged, and the stored setting keeps its previous value.
   */
  private void applyFirstSpinner(final String value) {
    try {
      SpinnerSettings.setFirstOptionName(Double.parseDouble(value));
    } catch (NumberFormatException e) {
      String message = strings[46] + value + strings[65];
      Log.logger.error(message);
    }
  }

  /**
   * Same flow as applyFirstSpinner, for the second spinner, whose range is 1 to 20.
   */
  private void applySecondSpinner(final String value) {
    try {
      SpinnerSettings.setSecondOptionName(Double.parseDouble(value));
    } catch (NumberFormatException e) {
      String message = strings[34] + value + strings[32];
      Log.logger.error(message);
    }
  }

  private JToolBar.Separator createSeparator() {
    return new JToolBar.Separator(new Dimension(30, 10));
  }

  @Override
  public boolean handleKeyEvent(KeyEvent t) {
    if (!navigationActive) return false;
    switch (t.getKeyCode()) {
      case KeyEvent.VK_HOME:
      case KeyEvent.VK_END:
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
      case KeyEvent.VK_LEFT:
      case KeyEvent.VK_RIGHT:
        return true;
      default:
        return false;
    }
  }

  public boolean isNavigationOff() {
    return !navigationActive;
  }

  @Override
  public JFrame get() {
    return frame;
  }

  /**
   * Lets the user pick a file and reads it as a list of entries. The controller imports each entry
   * and sorts it into field groups. Each group is then applied to a freshly built model, and one
   * structure change is fired.
   */
  private void importFile() {
    String summary;

    FileChooser fileChooser = new FileChooser(lastDirectory);
    fileChooser.setDialogTitle(strings[33]);
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setAcceptAllFileFilterUsed(false);
    fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(strings[85], strings[22], strings[11]));
    int result = fileChooser.showDialog(frame, strings[93]);

    // Cancel or error closes without any change.
    if (!(result == JFileChooser.APPROVE_OPTION)) return;

    ElementSettings session = ActiveSession.getSettings();

    File file;
    file = fileChooser.getSelectedFile();

    if (file == null || !file.isFile()) return;
    if (!file.exists()) return;

    List<ImportEntry> entries = ImportEntry.read(file.toPath());
    if (!CollectionUtil.isEmpty(entries)) {

      // Filled by controller.importEntry, one list of strings per field group.
      Map<FieldGroup, List<String>> mapping = new HashMap<>();

      Container2 element = buildModel(session);

      List<String> addedPaths = new ArrayList<>();
      int missingTerms = 0;

      // Null entries are only counted. Entries that importEntry returns false for have their paths
      // collected for the warning below.
      for (ImportEntry entry : entries) {
        if (entry == null) {
          ++missingTerms;
          continue;
        }
        if (!controller.importEntry(entry, session, mapping)) {
          addedPaths.add(entry.getPath());
        }
      }
      // Every FieldGroup is applied, even one importEntry never filled, in which case applyGroup
      // receives null.
      for (FieldGroup group : FieldGroup.values()) {
        List<String> items = mapping.get(group);
        controller.applyGroup(group, element, items);
      }
      if (missingTerms > 0) {
        Log.logger.warn(missingTerms + strings[103]);
      }
      int folderCount = addedPaths.size();
      if (folderCount > 0) {
        Log.logger.warn(folderCount + strings[104]);
        // At most five paths are listed. For 8 paths, five are joined and the format call reports
        // the 3 that are left over.
        String items = addedPaths
                .stream()
                .limit(5)
                .collect(Collectors.joining(strings[111]));
        if (folderCount > 5) {
          Log.logger.warn(CollectionUtil.format(strings[50], items, folderCount - 5));
        } else {
          Log.logger.warn(strings[61] + items + "");
        }
      }
      summary = strings[92] + file.toString();
      Log.logger.info(summary);

      Slot slot = element.getEvents();
      // Fired once, after all groups are applied, so listeners see one structure change per
      // import.
      slot.fire(ChangeType.STRUCTURE_MODIFIED, element, false, null);
    } else {
      Log.logger.error(CollectionUtil.format(strings[59], file));
    }
  }

  /**
   * Loads the chosen directory into a new model on a worker thread while a modeless progress
   * dialog is shown. After the load it opens the config dialog, applies the controller's three
   * values to its target and enables the config button.
   */
  private void chooseDirectory() {
    FileChooser dirChooser = new FileChooser(lastDirectory);
    dirChooser.setDialogTitle(strings[1]);
    dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    dirChooser.setAcceptAllFileFilterUsed(false);
    int openDialog = dirChooser.showDialog(frame, strings[20]);
    if (!(openDialog == JFileChooser.APPROVE_OPTION)) return;

    File selectedDirectory = dirChooser.getSelectedFile();
    if (selectedDirectory == null) return;
    if (selectedDirectory.isDirectory()) {
      ElementSettings session = ActiveSession.getSettings();
      session.prepare();
      session.commit();

      // Remembered only after the selection is confirmed to be a directory.
      lastDirectory = selectedDirectory;

      Container2 root = buildModel(session);
      Layouts operations = (Layouts) host.getLayouts();
      ProgressDialog2 progressDialog = new ProgressDialog2(frame, Dialog.ModalityType.MODELESS, "", true, false, null);
      progressDialog.setTitle(Messages.get(strings[45]));
      // loadFile calls this on the worker thread, so each progress update is posted to the event
      // thread.
      Consumer<Float> task = value -> SwingUtilities.invokeLater(() -> {
        progressDialog.setProgress(value);
        progressDialog.setMessage(Messages.get(strings[98]));
      });

      if (controller != null) {
        operations.attach(progressDialog);
        progressDialog.show();
        // runAsync runs loadFile on the common pool. Passing SwingUtilities::invokeLater as the
        // executor makes the follow-up step, which shows the dialog and touches components, run on
        // the event thread.
        CompletableFuture.runAsync(() -> controller.loadFile(selectedDirectory, root, optionSelected, task))
                .thenApplyAsync(complete -> {
                  ConfigDialog configDialog = new ConfigDialog(frame, controller);
                  configDialog.show();
                  controller.getTarget().apply(controller.getFirst(), controller.getSecond(), controller.getThird());

                  // Matches by name with equals and enables the config button that the constructor
                  // or createToolBar disabled.
                  for (Component component : toolBar.getComponents()) {
                    if (strings[14].equals(component.getName())) {
                      if (!component.isEnabled()) component.setEnabled(true);
                    }
                  }
                  progressDialog.setMessage(Messages.get(strings[88]));
                  operations.detach(progressDialog);
                  return true;
                }, SwingUtilities::invokeLater);
      }
    }
  }

  /**
   * Runs a project query built from the TagElements definition's charset, fallback and parameters,
   * with 0 as the numeric argument, and returns its result.
   */
  private Container2 buildModel(final ElementSettings session) {
    CharsetHolder definition = CharsetHolder.TagElements;
    ActionLog config = ParamFactory.create(definition);
    Project project = session.getProject();
    return project.query(definition.getCharset(), definition.getFallback(), 0L, config).execute();
  }

  /**
   * Appends table fragments in a fixed order. Each section opens with the same title, and three
   * settings-based pieces are mixed in: two formatted values and several describe lookups.
   */
  public String buildHtmlReport() {
    String underline = strings[4];
    String mainColor = strings[24];
    String title = mainColor + strings[69];
    String html = strings[54] + strings[30];
    html += strings[94];
    html += strings[9];
    html += strings[51];
    html += strings[105];
    html += strings[79];
    html += strings[35];
    html += strings[40] + underline + strings[5];
    html += strings[49];
    html += strings[17];
    html += strings[78];
    html += title;
    html += strings[82];
    // Each format string takes one setting value: the branch limit for the low title and the auto
    // speed for the high title.
    String lowTitle = String.format(strings[16], Settings5.getBranchLimit());
    String highTitle = String.format(strings[60], Settings5.getAutoSpeed());
    String group = describe(strings[27]);
    html += strings[56] + group + strings[63] + mainColor + strings[7];
    html += strings[76] + highTitle + strings[25];

    html += title;
    String label = describe(strings[52]);
    html += strings[96] + label + strings[57] + mainColor + strings[100];
    html += lowTitle + strings[39] + highTitle + strings[64];
    html += strings[83];

    html += title;
    label = describe(strings[97]);
    html += strings[96] + label + strings[57] + mainColor + strings[26];
    html += lowTitle + strings[42];

    html += title;
    html += strings[74];
    html += strings[95];
    html += strings[66];
    html += strings[43];
    html += strings[15];

    html += title;
    html += strings[86];
    label = describe(strings[89]);
    html += strings[96] + label + strings[57] + mainColor + strings[47];

    html += title;
    label = describe(strings[71]);
    html += strings[96] + label + strings[57] + mainColor + strings[107];

    html += title;
    html += strings[95];
    html += strings[95];
    html += strings[66];
    html += strings[43];
    html += strings[0];
    html += strings[95];
    html += strings[73];

    html += title;
    html += strings[48];
    html += strings[99];
    return html;
  }

  /**
   * Reads the metadata string stored under key in Settings5.props and loads an icon from it. The
   * icon's description is returned with one table fragment replaced by another. A missing
   * description is logged with the key and yields an empty string.
   */
  private String describe(String key) {
    String metadata = (String) Settings5.props.get(key);
    String description = IconLoader.load("", metadata, 32).getDescription();
    if (description != null) {
      description = description.replace(strings[6], strings[19]);
      return description;
    } else {
      Log.logger.error(strings[53] + key);
      return "";
    }
  }

  public static void setMode(int mode) {
    MainFrame3.mode = mode;
  }

  public static int getMode() {
    return mode;
  }

  /**
   * Mode 0 gives 28, and any other mode gives 0.
   */
  public static int modeCode() {
    int mode = getMode();
    return mode == 0 ? 28 : 0;
  }
}
