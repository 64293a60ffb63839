/*
 * Builds and runs a results window that pairs two 3D views with a set of tabbed result tables,
 * each table fed by a Layer that filters elements by kind, type key or property. The constructor
 * loads Settings3 for the launch, then builds the toolbar, the left tabs and the result tabs. Each
 * Layer that buildResultTabs creates is appended to Settings3.layers, and forEachScene and
 * collectItems later walk those layers to gather elements for export. Processing runs from
 * prepareItems through applyItemProperties into a ProcessingTask, whose progress events come back
 * to onProgress and are forwarded to the Swing event thread. All visible text and setting keys
 * come from stringTable by fixed index, which the static initializer fills before any predicate or
 * file filter is built.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * The constructor stores itself in instance, so getInstance returns the most recently constructed
 * frame. The frame also listens to task progress and to key events routed through AppContext.
 */
public class MainFrame2 extends JFrame implements TaskListener, KeyHandler {
   private static final String stringA;
   private static final String stringB;
   /**
    * Pixel size passed to ButtonFactory for each toolbar button and for the always-on-top toggle.
    */
   private static final int buttonSize = 32;
   public static final String stringD;
   /**
    * Match count that prepareItems and runBatch treat as empty when skipEmpty is set.
    */
   public static final int NONE = 0;
   /**
    * Element predicates built in the static initializer from kind, type key or property values.
    * buildResultTabs uses five of them as tab filters, and exportSelection combines the primary,
    * secondary and quinary ones.
    */
   private static final Predicate<Element3> typeFilterPrimary;
   private static final Predicate<Element3> typeFilterSecondary;
   private static final Predicate<Element3> typeFilterTertiary;
   private static final Predicate<Element3> typeFilterQuaternary;
   private static final Predicate<Element3> typeFilterQuinary;
   private static final Predicate<Element3> typeFilterExcluded;
   private static final Predicate<Element3> typeFilterMatchedA;
   private static final Predicate<Element3> typeFilterMatchedB;
   private static final Predicate<Element3> typeFilterMatchedC;
   /**
    * Set by the constructor; importFiles and ensureDirectory use it as the parent of their
    * dialogs.
    */
   private static MainFrame2 instance;
   /**
    * Left-tab preview view, created in initViewPanel, so it stays null until buildMainPanel has
    * run.
    */
   private Viewport2D viewPanel;
   /**
    * Export options dialog, created on the first exportSelection call and reused on later calls.
    */
   private OptionsDialog2 dialogHelper;
   static final FileFilter imageFileFilter;
   static final FileFilter modelFileFilter;
   /**
    * Default extension list handed to each result tab's FilterPanel when Settings3 holds no raw
    * value for that tab's key.
    */
   private static final String[] exportExtensions;
   AppContext app = null;
   ModelEditorPanel sceneView = null;
   private ActionLog launchProperties = null;
   /**
    * The single ProcessingTask this frame starts; applyItemProperties cancels it before starting a
    * replacement.
    */
   private ProcessingTask activeTask = null;
   /**
    * Log entries passed to each new task, cleared and stamped with the current date at the start
    * of every applyItemProperties call.
    */
   Attributes2 logProperties = new Attributes2();
   private String launchName = "";
   /**
    * Toolbar progress widget, kept hidden until runBatch or a progress event shows it.
    */
   ProgressPanel progressDialog = new ProgressPanel();
   InfoPanel resultsPanel = null;
   private ActionLog sessionProperties = new ActionLog();
   /**
    * Gate for handleKeyEvent; while it is false, no key event is consumed.
    */
   boolean keyFocusEnabled = false;
   JRadioButton alwaysOnTopButton = null;
   /**
    * Wall-clock milliseconds recorded by startProcessing.
    */
   long processStartTime;
   /**
    * Export directory per CameraModel, filled lazily by getOutputDirectory and overwritten with
    * the parent folder of each file the user picks in exportSelection.
    */
   private Map<CameraModel, Path> outputDirectories = new HashMap<>();
   /**
    * Strings looked up by fixed index throughout the class, filled once in the static initializer;
    * every index used here must stay in step with that table.
    */
   private static final String[] stringTable;

   public static MainFrame2 getInstance() {
      return instance;
   }

   public AppContext getApp() {
      return this.app;
   }

   /**
    * Null while the scene view has not been built yet.
    */
   public Element3 getSelectedItem() {
      return this.sceneView != null ? this.sceneView.getSelectedObject() : null;
   }

   public ActionLog getSessionProperties() {
      return this.sessionProperties;
   }

   public String getLaunchName() {
      return this.launchName;
   }

   public MainFrame2(AppContext app, ActionLog launchProperties, String launchName, ActionLog sessionProperties) {
      // Assigned first, so getInstance already returns this frame during the rest of construction.
      instance = this;
      this.sessionProperties = sessionProperties;
      this.setAlwaysOnTop(false);
      this.app = app;
      this.launchName = launchName;
      this.launchProperties = launchProperties;
      // Must come before buildMainPanel, because each result tab reads its columns, flags, counts
      // and extension list from Settings3 by key.
      Settings3.loadSettings(launchProperties);
      this.addWindowFocusListener(new FrameFocusListener(this));
      this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.findBaseResource(stringTable[48])));
      this.buildMainPanel(app);
      Settings3.markMarkersDirty();
      this.setTitle(this.buildWindowTitle());
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // pack realizes the layout; setSize then replaces the packed size with a fixed 1300 by 800
      // window, which is centered on the application frame.
      this.pack();
      this.setSize(1300, 800);
      this.setLocationRelativeTo(app.getFrame());
   }

   /**
    * Picks one of two localized titles, depending on whether the PLATINE_DETECTION check item is
    * active.
    */
   private String buildWindowTitle() {
      return CheckItem.PLATINE_DETECTION.isActive() ? Messages.get(stringTable[51]) : Messages.get(stringTable[80]);
   }

   /**
    * The scene view is registered with the application (panel listener, controller and panel
    * list), with the session and with TaskFactory before the splits are built, so TaskFactory
    * already points at it when tasks are created. Layout: the left tabs sit over the scene view in
    * a vertical split, the result tabs sit to the left of that in a horizontal split, and the
    * toolbar is added to the content pane.
    */
   private void buildMainPanel(AppContext context) {
      JPanel mainPanel = new JPanel(new BorderLayout(8, 8));
      mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      this.sceneView = new ModelEditorPanel(this, context, true);
      this.sceneView.setMinimumSize(new Dimension(20, 20));
      this.app.addPanelListener(this.sceneView);
      this.app.addController(this.sceneView.getCanvas().getController());
      this.app.registerPanel(this.sceneView);
      ActiveSession.getInstance().registerView(this.sceneView);
      TaskFactory.setView(this.sceneView);
      JSplitPane verticalSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.buildLeftTabs(), this.sceneView);
      // A resize weight of 0.25 gives the upper tabs a quarter of any extra height when the window
      // grows; the scene view gets the other three quarters.
      verticalSplit.setDividerLocation(0.3D);
      verticalSplit.setOneTouchExpandable(true);
      verticalSplit.setResizeWeight(0.25D);
      mainPanel.add(verticalSplit, stringTable[53]);
      Project project = ActiveSession.getCurrentSettings().getProject();
      JSplitPane horizontalSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.buildResultTabs(project), mainPanel);
      horizontalSplit.setOneTouchExpandable(true);
      horizontalSplit.setDividerLocation(0.6D);
      horizontalSplit.setResizeWeight(0.25D);
      this.getContentPane().add(stringTable[58], this.buildToolBar());
      this.getContentPane().add(stringTable[68], horizontalSplit);
   }

   /**
    * The filter, settings-key, title and tooltip lists are parallel: entry i of each describes tab
    * i, so all four must keep the same length and order. For each tab, a Layer applies the filter
    * to the project and a ResultTable is built from that tab's Settings3 entries. The layer is
    * then appended to Settings3.layers, which forEachScene iterates.
    */
   private JTabbedPane buildResultTabs(Project project) {
      List<Predicate<Element3>> filters = new ArrayList<>();
      filters.add(typeFilterTertiary);
      filters.add(typeFilterQuaternary);
      filters.add(typeFilterMatchedC);
      filters.add(typeFilterMatchedB);
      filters.add(typeFilterQuinary);
      List<String> keys = new ArrayList<>();
      keys.add(stringTable[11]);
      keys.add(stringTable[50]);
      keys.add(stringTable[45]);
      keys.add(stringTable[98]);
      keys.add(stringTable[1]);
      List<String> titles = new ArrayList<>();
      titles.add(Messages.get(stringTable[77]));
      titles.add(Messages.get(stringTable[69]));
      titles.add(Messages.get(stringTable[40]));
      titles.add(Messages.get(stringTable[124]));
      titles.add(Messages.get(stringTable[24]));
      List<String> tooltips = new ArrayList<>();
      tooltips.add(Messages.get(stringTable[76]));
      tooltips.add(Messages.get(stringTable[105]));
      tooltips.add(Messages.get(stringTable[55]));
      tooltips.add(Messages.get(stringTable[56]));
      tooltips.add(Messages.get(stringTable[27]));
      JTabbedPane tabs = new JTabbedPane();

      for (int i = 0; i < filters.size(); i++) {
         Predicate<Element3> filter = filters.get(i);
         String key = keys.get(i);
         Layer layer = new Layer(this.app, this, filter);
         this.app.registerLayer(layer);
         AppContext3.getInstance().addLayerListener(layer);
         layer.setProject(project);
         TreeModel treeModel = layer.getTreeModel();
         // Column names for this tab. The header map and the column map below are derived from the
         // same array, so the table's columns match it.
         String[] columns = Settings3.strsFor(key);
         boolean option = Settings3.boolFor(key);
         int count = Settings3.intFor(key);
         ActionLog defaults = ConfigParser.buildHeaderMap(columns);
         ActionLog overrides = ConfigParser.buildColumnMap(columns);
         ArrayList entries = Settings3.listFor(key);
         ActionLog config = Settings3.configFor(key);
         TreeModelData model = new TreeModelData(treeModel, columns);
         model.addTreeModelListener(new TreeChangeListener());
         ResultTable table = new ResultTable(layer, model, Settings3.config, option, count, defaults, overrides, entries, config);
         layer.setTable(table);
         ActiveSession.getInstance().registerTable(table);
         table.applyTableSettings(this.app.getTableSettings());
         table.setAutoCreateRowSorter(true);
         // Uses the shared default extensions unless a raw string is stored under this tab's key;
         // in that case the stored string is split to form the list.
         String[] extensions = exportExtensions;
         String rawExtensions = Settings3.rawFor(key);
         if (rawExtensions != null) {
            extensions = rawExtensions.split("");
         }

         FilterPanel filterPanel = new FilterPanel(this.app, extensions);
         filterPanel.attachTable(table);
         JPanel panel = new JPanel(new BorderLayout());
         panel.add(filterPanel, stringTable[82]);
         panel.add(new JScrollPane(table), stringTable[68]);
         // Adding the layer here is what makes this tab's elements reachable by collectItems and
         // therefore by export.
         Settings3.layers.add(layer);
         tabs.addTab(titles.get(i), null, panel, tooltips.get(i));
      }

      return tabs;
   }

   /**
    * initViewPanel must run first, because the first tab holds viewPanel. Index 1, the info panel
    * tab, is the one selected initially.
    */
   private JTabbedPane buildLeftTabs() {
      JTabbedPane tabs = new JTabbedPane();
      this.initViewPanel();
      String[] strings = stringTable;
      tabs.addTab(Messages.get(strings[8]), null, this.viewPanel, Messages.get(strings[87]));
      this.resultsPanel = new InfoPanel(null, this, this.sceneView);
      tabs.addTab(Messages.get(strings[49]), null, new JScrollPane(this.resultsPanel), Messages.get(strings[63]));
      tabs.setSelectedIndex(1);
      return tabs;
   }

   /**
    * Configures the preview as a fixed flat view: orthographic projection, with no rotation, grid,
    * axes, labels or toolbar, but with zoom and highlighting enabled. All three scan modes receive
    * the same option values.
    */
   private void initViewPanel() {
      this.viewPanel = new SelectionHighlighter(this, this.app, InteractionMode.MANUAL, true, null);
      String[] strings = stringTable;
      this.viewPanel.setViewName(strings[38]);
      this.viewPanel.setToolbarVisible(false);
      this.viewPanel.setModeOptions(ScanMode.SCAN, false, true);
      this.viewPanel.setModeOptions(ScanMode.UHD, false, true);
      this.viewPanel.setModeOptions(ScanMode.SCANUHD, false, true);
      this.viewPanel.setGridVisible(false);
      this.viewPanel.setAxesVisible(false);
      this.viewPanel.setZoomEnabled(true);
      this.viewPanel.setRotationEnabled(false);
      this.viewPanel.setMinimumSize(new Dimension(20, 20));
      this.viewPanel.setSettingsPrefix(strings[0]);
      this.viewPanel.setTitleKey(strings[86]);
      this.viewPanel.setHighlightEnabled(true);
      this.app.addPanelListener(this.viewPanel);
      this.viewPanel.getCanvas().setRenderStyle(RenderStyle.ESON);
      this.viewPanel.getCanvas().setProjection(Projection.ORTHOGRAPHIC);
      this.viewPanel.getCanvas().setLabelsVisible(false);
      this.app.addController(this.viewPanel.getCanvas().getController());
      this.app.registerPanel(this.viewPanel);
   }

   /**
    * Same result as getSelectedItem; syncViews uses it to pick the element to show.
    */
   final Element3 getActiveItem() {
      return this.sceneView != null ? this.sceneView.getSelectedObject() : null;
   }

   /**
    * Current settings are loaded into the preview only when opening. The scene view is switched
    * after the frame's own visibility change, and that change also updates key-handler
    * registration through setVisible.
    */
   public void setWindowOpen(boolean open) {
      ElementSettings settings = ActiveSession.getCurrentSettings();
      this.viewPanel.setActive(open);
      if (open) {
         this.viewPanel.loadSettings(settings);
      }

      this.setVisible(open);
      if (this.sceneView != null) {
         this.sceneView.setActive(open);
      }

   }

   /**
    * Controls appear left to right in this order: the always-on-top toggle, export, then the
    * quaternary, tertiary, secondary and primary actions. The progress panel is added but hidden;
    * runBatch and onProgress show it. Files dropped on the toolbar are handed to importFiles.
    */
   private JToolBar buildToolBar() {
      JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
      toolBar.setFloatable(false);
      this.addAlwaysOnTopToggle(toolBar);
      toolBar.addSeparator(new Dimension(32, 32));
      this.addExportButton(toolBar);
      toolBar.add(new JToolBar.Separator());
      this.addQuaternaryButton(toolBar);
      toolBar.add(new JToolBar.Separator());
      this.addTertiaryButton(toolBar);
      toolBar.add(new JToolBar.Separator());
      this.addSecondaryButton(toolBar);
      toolBar.add(new JToolBar.Separator());
      this.addPrimaryButton(toolBar);
      toolBar.add(new JToolBar.Separator());
      JLabel label = new JLabel("");
      label.setBorder(new EmptyBorder(0, 20, 0, 10));
      label.setMinimumSize(new Dimension(200, 30));
      toolBar.add(label);
      toolBar.add(this.progressDialog);
      this.progressDialog.setVisible(false);
      String dropText = Messages.get(stringTable[107]);
      new DropTarget2(toolBar, FieldBinder.createTitledBorder(Color.BLUE, dropText), true, this::importFiles);
      return toolBar;
   }

   /**
    * The enabled state is set once, here, from whether PLATINE_DETECTION is available when the
    * toolbar is built; the other action buttons follow the same rule.
    */
   private void addPrimaryButton(JToolBar toolBar) {
      String[] strings = stringTable;
      Messages tooltip = new Messages(strings[62]);
      PrimaryButtonAction action = new PrimaryButtonAction(this, "");
      JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{strings[66]}), strings[84], null, action, tooltip, buttonSize);
      button.setEnabled(CheckItem.PLATINE_DETECTION.isAvailable());
      toolBar.add(button);
   }

   /**
    * Same pattern as addPrimaryButton, except that the label key is stringTable[2] instead of the
    * shared stringTable[84].
    */
   private void addSecondaryButton(JToolBar toolBar) {
      String[] strings = stringTable;
      Messages tooltip = new Messages(strings[120]);
      SecondaryButtonAction action = new SecondaryButtonAction(this, "");
      JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{strings[10]}), strings[2], null, action, tooltip, buttonSize);
      button.setEnabled(CheckItem.PLATINE_DETECTION.isAvailable());
      toolBar.add(button);
   }

   private void addTertiaryButton(JToolBar toolBar) {
      String[] strings = stringTable;
      Messages tooltip = new Messages(strings[111]);
      TertiaryButtonAction action = new TertiaryButtonAction(this, "");
      JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{strings[118]}), strings[84], null, action, tooltip, buttonSize);
      button.setEnabled(CheckItem.PLATINE_DETECTION.isAvailable());
      toolBar.add(button);
   }

   private void addQuaternaryButton(JToolBar toolBar) {
      String[] strings = stringTable;
      Messages tooltip = new Messages(strings[71]);
      QuaternaryButtonAction action = new QuaternaryButtonAction(this, "");
      JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{strings[78]}), strings[84], null, action, tooltip, buttonSize);
      button.setEnabled(CheckItem.PLATINE_DETECTION.isAvailable());
      toolBar.add(button);
   }

   /**
    * Returns true only when the user picks Yes; choosing No or closing the dialog gives false.
    */
   private boolean confirmAction(String title, String message) {
      return JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
   }

   /**
    * The project is captured once, when the toolbar is built, and handed to ExportAction.
    */
   private void addExportButton(JToolBar toolBar) {
      Project project = ActiveSession.getCurrentSettings().getProject();
      String[] strings = stringTable;
      Messages tooltip = new Messages(strings[72]);
      ExportAction action = new ExportAction(this, "", project);
      JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[]{strings[75]}), strings[84], null, action, tooltip, buttonSize);
      button.setEnabled(CheckItem.PLATINE_DETECTION.isAvailable());
      toolBar.add(button);
   }

   /**
    * The initial selection mirrors isAlwaysOnTop, which the constructor set to false before the
    * toolbar was built.
    */
   private void addAlwaysOnTopToggle(JToolBar toolBar) {
      String[] strings = stringTable;
      Messages tooltip = new Messages(strings[6]);
      AlwaysOnTopAction action = new AlwaysOnTopAction(this, "");
      this.alwaysOnTopButton = ButtonFactory.createRadioButton(null, ButtonFactory.loadIconPair(strings[102], strings[109]), strings[84], null, action, tooltip, buttonSize);
      this.alwaysOnTopButton.setSelected(this.isAlwaysOnTop());
      toolBar.add(this.alwaysOnTopButton);
   }

   /**
    * Asks for export options, then writes either one combined file or one table file per selected
    * type, and finally offers to open the output folder. It returns early if the dialog is
    * cancelled, no type is checked, a chooser is dismissed, nothing matches, the target is not
    * writable, or a table export fails.
    */
   final void exportSelection() {
      boolean live = ToolbarPanel2.isLive();
      ElementSettings settings = ActiveSession.getCurrentSettings();
      if (this.dialogHelper == null) {
         this.dialogHelper = new OptionsDialog2(this);
      }

      if (this.dialogHelper.showDialog(this) == JOptionPane.CANCEL_OPTION) {
         return;
      }

      // Option [85] maps to type [94], so types only ever holds the three type keys that the
      // filter branches below recognise.
      List<String> types = new ArrayList<>();
      if (this.dialogHelper.isOptionChecked(stringTable[12])) {
         types.add(stringTable[12]);
      }

      if (this.dialogHelper.isOptionChecked(stringTable[59])) {
         types.add(stringTable[59]);
      }

      if (this.dialogHelper.isOptionChecked(stringTable[85])) {
         types.add(stringTable[94]);
      }

      if (CollectionUtil.isEmpty(types)) {
         return;
      }

      // The chooser starts in the cached directory for the current settings and proposes the
      // settings' file name.
      Path directory = this.getOutputDirectory(settings);
      File file = directory.resolve(settings.getFileName()).toFile();
      FileChooser chooser = new FileChooser(directory.toFile());
      chooser.setDialogTitle(Messages.get(stringTable[7]));
      chooser.setMultiSelectionEnabled(false);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      String error = "";
      exportBlock: {
         // With the first radio choice, the checked types are OR-ed into one predicate. Outside
         // live mode, type [12] also pulls in the secondary and quinary elements, and type [59]
         // pulls in the quinary ones. For example, checking only [59] exports secondary plus
         // quinary elements into one file.
         if (this.dialogHelper.isFirstRadioSelected()) {
            // all selected types go into a single file
            Predicate<Element3> filter = null;
            for (String type : types) {
               if (type.equals(stringTable[12])) {
                  filter = filter == null ? typeFilterPrimary : filter.or(typeFilterPrimary);
                  if (live) {
                     continue;
                  }

                  filter = filter == null ? typeFilterSecondary : filter.or(typeFilterSecondary);
                  filter = filter == null ? typeFilterQuinary : filter.or(typeFilterQuinary);
               } else if (type.equals(stringTable[59])) {
                  filter = filter == null ? typeFilterSecondary : filter.or(typeFilterSecondary);
                  if (live) {
                     continue;
                  }

                  filter = filter == null ? typeFilterQuinary : filter.or(typeFilterQuinary);
               } else if (type.equals(stringTable[94])) {
                  filter = filter == null ? typeFilterQuinary : filter.or(typeFilterQuinary);
               }
            }

            if (filter == null) {
               return;
            }

            chooser.setDialogTitle(Messages.get(stringTable[57]));
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
               return;
            }

            // The chosen folder replaces the cached directory for these settings, so the next
            // export starts there.
            file = chooser.getSelectedFile();
            this.outputDirectories.put(settings, file.toPath().getParent());
            List<Element3> items = this.collectItems(filter, false, null);
            if (CollectionUtil.isEmpty(items)) {
               JOptionPane.showMessageDialog(this, Messages.get(stringTable[114]));
               return;
            }

            String path = file.getAbsolutePath();
            Date now = new Date();
            // The target name combines the chosen path without its extension, a timestamp in the
            // table's date pattern, and the extension; the timestamp tells repeated exports apart.
            String timestamp = (new SimpleDateFormat(stringTable[123])).format(now);
            String extension = FilenameUtils.getExtension(path);
            String basePath = FilenameUtils.removeExtension(path);
            String target = basePath + "" + timestamp + "" + extension;
            if (!FileFinder.isWritable(target)) {
               JOptionPane.showMessageDialog(this, stringTable[37] + target + stringTable[32] + stringTable[13] + stringTable[15]);
               return;
            }

            // A null result means success and skips the per-type export. On failure the message is
            // shown: in live mode the method then goes straight to the closing step, otherwise it
            // falls through to the per-type export with error still set.
            error = ElementExporter.exportCombined(items, path, target);
            if (error == null) {
               break exportBlock;
            }

            JOptionPane.showMessageDialog(this, error);
            if (live) {
               break exportBlock;
            }
         }

         // one file per selected type
         chooser.setDialogType(JFileChooser.SAVE_DIALOG);
         chooser.setSelectedFile(file);
         if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
         }

         file = chooser.getSelectedFile();
         this.outputDirectories.put(settings, file.toPath().getParent());
         // The shared suffix is stripped from the chosen name, so choosing a name that already
         // ends in it does not double it once each type's infix and the suffix are appended.
         String basePath = chooser.getSelectedFile().getAbsolutePath();
         String suffix = stringTable[23];
         if (basePath.endsWith(suffix)) {
            basePath = basePath.substring(0, basePath.length() - suffix.length());
         }

         // Each type gets its own target name, field list and predicate, and types [12] and [94]
         // share the primary field list. The first failed table export stops the loop with a
         // message, and any files written before it are left in place.
         for (int i = 0; i < types.size(); i++) {
            String[] fields = null;
            String extraOption = stringTable[81];
            Predicate<Element3> filter = null;
            String type = types.get(i);
            String target;
            if (type.equals(stringTable[59])) {
               target = basePath + stringTable[19] + suffix;
               fields = Settings3.secondaryValues;
               filter = typeFilterSecondary;
            } else if (type.equals(stringTable[94])) {
               target = basePath + stringTable[127] + suffix;
               fields = Settings3.primaryValues;
               filter = typeFilterQuinary;
            } else if (type.equals(stringTable[12])) {
               target = basePath + stringTable[108] + suffix;
               fields = Settings3.primaryValues;
               filter = typeFilterPrimary;
            } else {
               target = "";
            }

            if (!target.equals("") && !ElementExporter.exportTable(this.collectItems(filter, false, null), fields, target, extraOption)) {
               JOptionPane.showMessageDialog(this, Messages.get(stringTable[115]));
               return;
            }
         }
      }

      // Runs only when a file was chosen and no combined-export error remains. Declining the
      // prompt returns; accepting opens the parent folder.
      if (file != null && CollectionUtil.isBlank(error)) {
         Log.logger.info(stringTable[33] + file);
         Path parent = file.toPath().getParent();
         if (JOptionPane.showConfirmDialog(this, Messages.get(stringTable[97]) + parent + "\n" + Messages.get(stringTable[106]), stringTable[65], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
         }

         Angle.open(parent);
         if (live) {
            return;
         }
      }

      // Reached after a combined-export error, or after the folder was opened outside live mode.
      Log.logger.fatal(stringTable[29]);
   }

   /**
    * Walks every registered layer through forEachScene and keeps the elements that pass filter
    * and, when manualOnly is set, also have flag 2 set. A null filter keeps nothing. The optional
    * progress counter is reset to 0, then advanced for each matching element that is not kept; in
    * test mode it is advanced for kept ones too.
    */
   private List<Element3> collectItems(Predicate<Element3> filter, boolean manualOnly, Accumulator progress) {
      ArrayList<Element3> items = new ArrayList<>();
      if (progress != null) {
         progress.setValue(0);
      }

      this.forEachScene((item) -> {
         boolean testMode = ToolbarPanel2.isTestMode();
         if (filter != null && filter.test(item)) {
            if (!manualOnly || item.isSet((byte) 2)) {
               items.add(item);
               if (!testMode) {
                  return;
               }
            }

            if (progress != null) {
               progress.increment();
            }
         }

      });
      return items;
   }

   /**
    * Passes each element of every layer in Settings3.layers to consumer, layer by layer, in the
    * order buildResultTabs added them. In live mode, null layer entries are skipped.
    */
   private void forEachScene(Consumer<Element3> consumer) {
      boolean live = ToolbarPanel2.isLive();
      Iterator iterator = Settings3.layers.iterator();
      boolean checkNext = live;

      while (!checkNext || iterator.hasNext()) {
         checkNext = true;
         Layer layer = (Layer) iterator.next();
         if (layer == null && live) {
            continue;
         }

         layer.forEach(consumer);
      }

   }

   /**
    * After one confirmation for the whole drop, imports each file whose lowercased extension
    * equals stringTable[110]; other files are ignored without notice. An empty array shows no
    * prompt.
    */
   private void importFiles(File[] files) {
      int imported = 0;
      if (files.length > 0) {
         String message = Messages.get(stringTable[60]);
         String title = Messages.get(stringTable[83]);
         if (JOptionPane.showConfirmDialog(instance, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            Project project = ActiveSession.getCurrentSettings().getProject();

            for (int i = 0; i < files.length; i++) {
               File file = files[i];
               if (FilenameUtils.getExtension(file.getAbsolutePath()).toLowerCase().equals(stringTable[110])) {
                  this.importFile(project, file);
                  ++imported;
               }
            }
         }
      }
   }

   /**
    * The directory is computed once per model through ensureDirectory and then cached. Later calls
    * only try to recreate it if it has since disappeared; if that fails they log a warning but
    * still return the path.
    */
   private Path getOutputDirectory(CameraModel model) {
      PathSanitizer sanitizer = PathSanitizer.getInstance();
      Path path = this.outputDirectories.computeIfAbsent(model, (key) -> {
         return this.ensureDirectory(model, sanitizer);
      });
      File directory = path.toFile();
      if (!directory.exists() && !directory.mkdirs()) {
         Log.logger.warn(stringTable[99] + path + stringTable[18]);
      }

      return path;
   }

   /**
    * Uses the sanitizer's export directory, creating it if needed. If creation fails, it logs the
    * problem, warns the user and returns the sanitizer's default directory, which
    * getOutputDirectory then caches.
    */
   private Path ensureDirectory(CameraModel model, PathSanitizer sanitizer) {
      File directory = sanitizer.getExportDirectory(model).toFile();
      if (!directory.exists() && !directory.mkdirs()) {
         String message = stringTable[88] + directory.getAbsolutePath();
         Log.logger.error(message);
         message = stringTable[52] + directory.getAbsolutePath();
         JOptionPane.showMessageDialog(getInstance(), message, stringTable[31], JOptionPane.WARNING_MESSAGE);
         return sanitizer.getDefaultDirectory(model, false);
      } else {
         return directory.toPath();
      }
   }

   /**
    * Accepts two extensions, [110] and [116], while importFiles only passes [110]. Each import
    * adds a new DacElements element with default properties to the project, activates it, reads
    * the file into its container, and shows the entries collected in attributes in a dialog.
    */
   private void importFile(Project project, File file) {
      Log.logger.info(stringTable[64] + file.getName());
      Attributes2 attributes = new Attributes2();
      String name = file.getName().trim();
      String extension = name.substring(name.lastIndexOf("") + 1).toLowerCase();
      if (!extension.equals(stringTable[110]) && !extension.equals(stringTable[116])) {
         return;
      }

      CharsetHolder type = CharsetHolder.DacElements;
      ActionLog properties = PropertyDefaults.create(type);
      Bone element = project.addElement(type.getKey(), type.getLabel(), 0L, properties);
      Container2 container = element.getContainer();
      element.activate();
      new ElementImporter(this.app, attributes).importFile(file.getAbsolutePath(), container, null);
      SaveDialog dialog = new SaveDialog(Messages.get(stringTable[117]), Messages.get(stringTable[91]), attributes.getEntries(), this);
      dialog.setIconName(stringTable[93]);
      dialog.setVisible(true);
   }

   /**
    * Edits two percentages, each limited to the range 0 to 100; a null result from the dialog
    * leaves both settings untouched.
    */
   private void editSettings() {
      String[] labels = new String[]{Messages.get(stringTable[74]), Messages.get(stringTable[39])};
      Integer[] values = new Integer[]{Settings3.lowerPercent, Settings3.upperPercent};
      Integer[] minimums = new Integer[]{0, 0};
      Integer[] maximums = new Integer[]{100, 100};
      Integer[] result = new IntegerInputDialog(Messages.get(stringTable[35]), true, "", this).askValues(labels, values, minimums, maximums);
      if (result != null) {
         Settings3.lowerPercent = result[0];
         Settings3.upperPercent = result[1];
      }

   }

   /**
    * Refreshes only when the element asks to be refreshed on selection; null is ignored.
    */
   public void onItemSelected(Element3 item) {
      if (item != null) {
         if (item.needsRefreshOnSelect()) {
            this.refreshItem(item);
         }
      }
   }

   public void onItemChanged(Element3 item) {
      if (item != null) {
         if (item.needsRefresh()) {
            this.refreshItem(item);
         }
      }
   }

   /**
    * Clears the cached shape, stamps the current time, marks the element uncalculated and notifies
    * listeners to recalculate its shape. The scene view is redrawn only if this element is its
    * current selection. The info panel is refreshed on every call, even for a null element.
    */
   public void refreshItem(Element3 item) {
      if (item != null) {
         item.resetShape();
         item.setTimestamp(new Date().getTime(), true);
         item.setCalculated(false);
         item.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
      }

      if (this.sceneView != null && this.sceneView.getSelectedObject() == item) {
         this.sceneView.refreshView();
      }

      if (this.resultsPanel != null) {
         this.resultsPanel.refresh();
      }

   }

   /**
    * properties is indexed in step with items, so it must hold at least as many entries. Each
    * entry's [104] flag decides whether its nested [16] map is applied to the element right away.
    * Any running task is cancelled, then TaskFactory builds a new task for the whole list; this
    * frame listens to it, so progress arrives in onProgress.
    */
   public void applyItemProperties(List<Element3> items, List<ActionLog> properties) {
      boolean testMode = ToolbarPanel2.isTestMode();
      if (this.logProperties != null) {
         this.logProperties.clear();
         this.logProperties.put(stringTable[119], stringTable[30] + (new Date()).toString());
      }

      int index = 0;
      Iterator iterator = items.iterator();
      boolean checkNext = !testMode;

      while (!checkNext || iterator.hasNext()) {
         checkNext = true;
         Element3 item = (Element3) iterator.next();
         ActionLog itemProperties = properties.get(index);
         ActionLog itemSettings = (ActionLog) itemProperties.get(stringTable[16]);
         boolean apply = itemProperties.getBoolean(stringTable[104], false);
         if (apply) {
            item.applyProperties(itemSettings, apply);
         }

         ++index;
      }

      if (this.activeTask != null) {
         this.activeTask.cancel();
      }

      this.activeTask = TaskFactory.createTask(items, properties, this.launchName, this.sessionProperties, this.logProperties);
      if (this.activeTask != null) {
         this.activeTask.addListener(this);
         Messages status = new Messages(stringTable[25]);
         this.app.showStatus(status, 0, Messages.DEFAULT_LEVEL);
         this.activeTask.start();
      }

   }

   /**
    * Filters items and builds one property map per kept element, then passes both lists, aligned
    * by index, to applyItemProperties. skipLocked drops locked elements. skipEmpty drops elements
    * whose match count is NONE, except that outside test mode a CompositeElement is never dropped
    * as empty.
    */
   public void prepareItems(List<Element3> items, boolean skipLocked, boolean skipEmpty) {
      boolean testMode = ToolbarPanel2.isTestMode();
      List<Element3> selected = new ArrayList<>();
      List<ActionLog> properties = new ArrayList<>();
      Iterator iterator = items.iterator();
      boolean checkNext = !testMode;

      while (!checkNext || iterator.hasNext()) {
         checkNext = true;
         Element3 item = (Element3) iterator.next();
         boolean include = true;
         boolean locked = item.isLocked();
         if (skipLocked && locked) {
            continue;
         }

         if (skipEmpty && (!(item instanceof CompositeElement) || testMode) && item.getMatchCount() == NONE) {
            include = false;
         }

         if (!include) {
            continue;
         }

         selected.add(item);
         ActionLog itemProperties = new ActionLog();
         itemProperties.put(stringTable[90], false);
         itemProperties.put(stringTable[129], false);
         // Multi-part elements get the indexed flag for parts 0 and 1. Single-part elements always
         // get flag [101]; multi-part ones get it only in test mode.
         if (item.isMultiPart()) {
            for (int part = 0; part < 2; ++part) {
               itemProperties.put(stringTable[14] + part, true);
            }

            if (testMode) {
               itemProperties.put(stringTable[101], true);
            }
         } else {
            itemProperties.put(stringTable[101], true);
         }

         // True only when the element's kind equals stringTable[3].
         itemProperties.put(stringTable[125], item.getKind().equals(stringTable[3]));
         properties.add(itemProperties);
      }

      this.applyItemProperties(selected, properties);
   }

   /**
    * Records the start time, then processes every item, skipping neither locked nor empty
    * elements.
    */
   public void startProcessing(List<Element3> items) {
      this.processStartTime = System.currentTimeMillis();
      this.prepareItems(items, false, false);
   }

   /**
    * Refreshes in place, on the calling thread, every element that passes the skip rules and
    * reports needsRefresh, then shows how many were refreshed. Here skipEmpty exempts a
    * CompositeElement only in live mode, whereas prepareItems exempts it outside test mode. For
    * example, 5 items with skipLocked set, 2 of them locked and 1 no longer needing refresh, give
    * a count of 2.
    */
   public void runBatch(List<Element3> items, boolean skipLocked, boolean skipEmpty) {
      this.progressDialog.setVisible(true);
      boolean live = ToolbarPanel2.isLive();
      this.progressDialog.setMessage(stringTable[103]);
      this.progressDialog.setIndeterminate(true);
      Log.logger.info(stringTable[112]);
      int refreshed = 0;
      Iterator iterator = items.iterator();
      boolean checkNext = live;

      while (!checkNext || iterator.hasNext()) {
         checkNext = true;
         Element3 item = (Element3) iterator.next();
         boolean include = true;
         boolean locked = item.isLocked();
         if (skipLocked && locked) {
            continue;
         }

         if (skipEmpty && (!(item instanceof CompositeElement) || !live) && item.getMatchCount() == NONE) {
            include = false;
         }

         if (!include || !item.needsRefresh()) {
            continue;
         }

         ++refreshed;
         this.refreshItem(item);
      }

      this.resultsPanel.refresh();
      Log.logger.info(stringTable[95]);
      this.progressDialog.setVisible(false);
      this.progressDialog.setMessage("");
      JOptionPane.showMessageDialog(this, new Messages(stringTable[100], refreshed), Messages.get(stringTable[22]), JOptionPane.INFORMATION_MESSAGE);
   }

   /**
    * Invoked as TaskListener with a data map: the task, two integer values, a state and the
    * fraction done are read by key, and the fraction is written back under key [70]. State 3
    * schedules the completion task and the results-refresh task on the Swing event thread, and in
    * live mode nothing more is done. Otherwise the progress panel is shown and set to the
    * truncated percentage; for example, 0.427 gives 42.
    */
   @Override
   public void onProgress(TaskEvent event) {
      boolean live = ToolbarPanel2.isLive();
      ActionLog data = event.getData();
      ProcessingTask task = (ProcessingTask) data.get(stringTable[42]);
      int firstValue = (Integer) data.get(stringTable[9]);
      int state = (Integer) data.get(stringTable[36]);
      int secondValue = (Integer) data.get(stringTable[44]);
      double fraction = (Double) data.get(stringTable[73]);
      if (this.progressDialog != null) {
         if (state == 3) {
            SwingUtilities.invokeLater(new ProgressCompleteTask(this));
            SwingUtilities.invokeLater(new RefreshResultsTask(this));
            if (live) {
               data.put(stringTable[70], fraction);
               return;
            }
         }

         // Both updates go through invokeLater, so they run on the event thread in the order they
         // were posted.
         SwingUtilities.invokeLater(new ShowProgressTask(this));
         SwingUtilities.invokeLater(new ProgressUpdateTask(this, (int) (100.0D * fraction)));
      }

      data.put(stringTable[70], fraction);
   }

   /**
    * When the frame is shown in live mode, it registers as a key handler. Outside live mode it is
    * added and then removed again at once. Hiding the frame always removes it.
    */
   @Override
   public void setVisible(boolean visible) {
      boolean live = ToolbarPanel2.isLive();
      if (visible) {
         AppContext.getKeyHandlers().add(this);
         if (!live) {
            AppContext.getKeyHandlers().remove(this);
         }
      } else {
         AppContext.getKeyHandlers().remove(this);
      }

      super.setVisible(visible);
   }

   /**
    * While keyFocusEnabled is true, Home, End and the four arrow keys are reported as handled.
    * Every other key, and every key while the flag is false, returns false.
    */
   @Override
   public boolean handleKeyEvent(KeyEvent event) {
      if (!this.keyFocusEnabled) {
         return false;
      } else {
         switch (event.getKeyCode()) {
         case KeyEvent.VK_END:
         case KeyEvent.VK_HOME:
         case KeyEvent.VK_LEFT:
         case KeyEvent.VK_UP:
         case KeyEvent.VK_RIGHT:
         case KeyEvent.VK_DOWN:
            return true;
         default:
            return false;
         }
      }
   }

   /**
    * Shows only the active element, or an empty selection, in both views, using that element's
    * settings, or the session's current settings when nothing is active. Only the preview is told
    * to fit the view.
    */
   public void syncViews() {
      Attachment active = this.getActiveItem();
      Set selection = new HashSet();
      if (active != null) {
         selection.add(active);
      }

      ElementSettings settings = active != null ? active.getSettings() : ActiveSession.getCurrentSettings();
      this.viewPanel.showElements(selection, settings, false);
      this.viewPanel.getCanvas().setFitToView(true);
      if (this.sceneView != null) {
         this.sceneView.showElements(selection, settings, false);
      }

   }

   /**
    * Points both cameras at item with a look-at move; the scene view is skipped if it has not been
    * built.
    */
   public void lookAtItem(Element3 item) {
      this.viewPanel.getCanvas().focusOn(item, null, true, CameraAction.LOOKAT);
      if (this.sceneView != null) {
         this.sceneView.getCanvas().focusOn(item, null, true, CameraAction.LOOKAT);
      }

   }

   static {
      // decodes the string table
      String[] table = new String[130];
      // Walks the data in chunks. Each chunk's characters are XOR-ed with the key combined with
      // one of seven masks chosen by position modulo 7, and the result is interned and stored at
      // the next index. The character after a chunk gives the next chunk's length. When the data
      // runs out, a second pass starts over with new data and key 63, and the loop stops after
      // that pass.
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int chunkLength = 19;
      int position = -1;
      int key = 76;
      boolean secondPass = false;

      while (true) {
         ++position;
         String chunk = data.substring(position, position + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 80;
               break;
            case 1:
               mask = 15;
               break;
            case 2:
               mask = 39;
               break;
            case 3:
               mask = 94;
               break;
            case 4:
               mask = 91;
               break;
            case 5:
               mask = 24;
               break;
            default:
               mask = 38;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         table[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < dataLength) {
            chunkLength = data.charAt(position);
            continue;
         }

         if (secondPass) {
            break;
         }

         data = "";
         dataLength = data.length();
         chunkLength = 19;
         position = -1;
         key = 63;
         secondPass = true;
      }

      // The constants and predicates below read stringTable, so they must stay after the table is
      // assigned.
      stringTable = table;
      stringD = stringTable[128];
      stringA = stringTable[20];
      stringB = stringTable[84];
      // Matches elements whose kind is [12] or [43].
      typeFilterPrimary = (item) -> {
         return stringTable[12].equals(item.getKind()) || stringTable[43].equals(item.getKind());
      };
      // Tests the type key instead of the kind, unlike the other predicates.
      typeFilterSecondary = (item) -> {
         return stringTable[59].equals(item.getTypeKey());
      };
      typeFilterTertiary = (item) -> {
         return stringTable[12].equals(item.getKind());
      };
      typeFilterQuaternary = (item) -> {
         return stringTable[92].equals(item.getKind());
      };
      typeFilterQuinary = (item) -> {
         return stringTable[94].equals(item.getKind());
      };
      // Kind [59] with property [113] different from [4]; MatchedA and MatchedB below instead
      // require [113] to equal [34] or [61].
      typeFilterExcluded = (item) -> {
         return stringTable[59].equals(item.getKind()) && !stringTable[4].equals(item.getProperty(stringTable[113]));
      };
      typeFilterMatchedA = (item) -> {
         return stringTable[59].equals(item.getKind()) && stringTable[34].equals(item.getProperty(stringTable[113]));
      };
      typeFilterMatchedB = (item) -> {
         return stringTable[59].equals(item.getKind()) && stringTable[61].equals(item.getProperty(stringTable[113]));
      };
      // Kind [5] with property [17] different from [121].
      typeFilterMatchedC = (item) -> {
         return stringTable[5].equals(item.getKind()) && !stringTable[121].equals(item.getProperty(stringTable[17]));
      };
      // Extension filters for file choosers, each accepting a single extension.
      imageFileFilter = new FileNameExtensionFilter(stringTable[54], new String[]{stringTable[47]});
      modelFileFilter = new FileNameExtensionFilter(stringTable[126], new String[]{stringTable[79]});
      exportExtensions = new String[]{stringTable[67], stringTable[21], stringTable[96], stringTable[28], stringTable[26], stringTable[122], stringTable[89], stringTable[46], stringTable[41]};
   }
}
