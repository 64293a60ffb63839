/*
 * Builds and runs a modal preferences dialog with five tabs whose fields are read from an
 * InstallContext and written back on save. The constructor builds the buttons and every tab, then
 * calls loadSettings, fillFields and setupLanguage before setting initialized, so refreshState and
 * the language listener do nothing during construction. User edits set changed through
 * markChanged, field listeners or pathChanged, and refreshState enables the save button only when
 * changed is set and no checked path field failed. Saving runs closeDialog(true), which calls
 * validateInputs and runChecks before persisting and disposing; discarding reloads the host
 * settings and the form first. The updating flag marks programmatic fills so they are not counted
 * as edits.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * Receives path change events through pathChanged and key events through handleKeyEvent;
 * per-dialog state lives in instance fields, while selectedTab is static and shared by every
 * instance.
 */
public class PreferencesDialog extends JDialog implements ChangeListener3, KeyHandler {

  private static final long serialVersionUID = 1L;
  /**
   * Bound to Escape in the constructor; it goes through requestClose so unsaved changes are
   * confirmed before the dialog closes.
   */
  ActionListener escapeAction = e -> requestClose();
  
  @NonNull private final AppController host;

  @NonNull private final InstallContext settings;

  /**
   * Stays false until the constructor finishes loading, so refreshState and the language listener
   * ignore work triggered while the form is being filled.
   */
  private boolean initialized = false;
  
  /**
   * Raised while code fills fields; markChanged, the remember-path listener and refreshState check
   * it so programmatic updates are not taken as edits and refreshState does not repeat its
   * validation from a nested call.
   */
  @Deprecated
  boolean updating = false;
  /**
   * Set when the cache directory is picked with its browse button; from then on refreshState
   * treats a null validation result for cacheDirField as blocking. loadSettings clears it.
   */
  boolean anyListenerFailed = false;
  /**
   * Set when the cache file is picked with its browse button; refreshState then treats a null
   * validation result for cacheField as blocking.
   */
  boolean anyPathFailed = false;
  /**
   * Set by the library browse button; refreshState then counts a null validation result for
   * libraryPathField as blocking. Cleared by loadSettings.
   */
  boolean dirtyFlag = false;  
  
  /**
   * Holds the save button returned by createButtons; refreshState and markChanged toggle it and
   * loadSettings disables it, so it must exist before loadSettings runs.
   */
  private JButton applyButton; 

  protected AppController getHost() {
    return host;
  }
  
  /**
   * Selects the first theme-list entry whose text starts with pattern, ignoring case and searching
   * forward from index 0; getNextMatch gives -1 when nothing matches, which leads to
   * clearSelection. Errors are logged, not thrown.
   */
  public void selectMatch(String pattern) {
    String lang = SettingsDialog.getLanguage();
    try {
        int index = pageList.getNextMatch(pattern, 0, Position.Bias.Forward);
        try {
            if (index != -1) {
                pageList.setSelectedIndex(index);
                if (lang != null) return;
            }
        } catch (Exception e) {
            // wrapException hands back the same exception, so the outer catch logs it.
            throw wrapException(e);
        }
        pageList.clearSelection();
    } catch (Exception e) {
        Log.logger.error(e);
    }
        
  }

  /**
   * True once the user has edited something since the last load or save; it drives the save button
   * and the unsaved-changes prompt in requestClose.
   */
  boolean changed = false;
  
  protected JList<?> pageList = null;
  /**
   * Index of the theme last applied; the selection listener uses it to ignore repeat selections
   * and to restore the list when its selection becomes empty.
   */
  protected int selectedPageIndex = 0;
  protected ListSelectionListener pageSelectionListener = null;   

  @NonNull
  private final JTabbedPane tabs;
   
  private JTextField nameField;
  private JTextField languageField;
  private JTextField pathField; 
  private JTextField dataPathField; 
  private JCheckBox rememberCheckBox;
  private JButton browseDataButton;
  private JButton browsePathButton;
  private JTextField libraryPathField; 
  private JLabel nameLabel;
  private JPanel generalPanel;
  private LanguageSelector languageChooser;
  /**
   * originalPath holds the language value read from InstallContext when the form is first loaded,
   * and currentPath holds what the language chooser last set; closeDialog writes currentPath only
   * when the two differ.
   */
  private String originalPath = "";
  public String currentPath = "";
  private JCheckBox autoSaveCheckBox;
  private JLabel secondaryLabel;
  private JTextField secondaryField;
  private JCheckBox enableCheckBox;
  private JCheckBox enableOptionCheckBox;
  /**
   * Static, so the last chosen tab carries over to the next dialog; the constructor reopens on it
   * through selectTab, and the static initializer starts it at 0.
   */
  private static int selectedTab;
  private JCheckBox optionalCheckBox;
  private JCheckBox toolTipCheckBox;
  private JLabel infoLabel;
  private JTextField cacheDirField;
  private JLabel cacheDirLabel;
  private JLabel cacheLabel;
  private JTextField cacheField; 
  private JLabel cacheIconLabel;
  private JLabel cacheTitleLabel;

  @NonNull
  private final JPanel mainPanel;
  private JPanel sectionPanel;

   
  private PathChooserPanel pathChooser;
  /**
   * Theme name stored on save; it starts as the current theme and is replaced by reloadLookAndFeel
   * after a new theme is applied.
   */
  private String lastTab = LookAndFeelManager.currentThemeName;
  /**
   * Looked up from AppContext2 at save time; when present it copies data to the cache file path.
   */
  @Nullable private ExportHandler exportHandler;
  private JTextField extraField;
  private JLabel extraLabel;
  private JRadioButton radioOne;
  private JRadioButton radioTwo;
  private JRadioButton radioThree;
  /**
   * Save-time checks added by page builders (the bindings page adds its trySave); runChecks calls
   * them in insertion order and validateInputs stops when any fails.
   */
  @NonNull private List<Callable<Boolean>> pendingChecks = new ArrayList<>();
  
  /**
   * Cache file path captured in the constructor; closeDialog has the export handler release it
   * after a successful copy.
   */
  @NonNull private final Path configPath;

  private JLabel iconLabel;
  
  private JPanel interfacePanel;

  /**
   * Tooltip preference mirrored from toolTipCheckBox and written to the preferences only when
   * saving.
   */
  private boolean showTooltips;

  /**
   * Revalidates the form and sets the save button. It does nothing before initialized is set,
   * shows a wait cursor on the dialog and the main frame while it runs, and enables saving only
   * when changed is true and no checked field failed.
   */
  public void refreshState() {

    boolean fieldsValid = true; // Valid local variable flag
    boolean launchInfoFound = false;
    String lang = SettingsDialog.getLanguage();
    if (initialized) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      host.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      Log.message(texts[115]);

      // ### GENERAL TAB ######################
      if (!updating) {
        // The guard skips validation while fields are being filled and keeps a nested call from
        // repeating it; updating is cleared again at the end of the block.
        updating = true;

        // General Tab - Identity
        identity: {
          if (languageField.getText().trim() != "") {
            // A null service leads to the red name and language styling and the error tooltips set
            // below.
            LaunchInfo launchInfo = AppContext3.getInstance().getService(LaunchInfo.class);

            JLabel cacheVersionLabel = new JLabel();
            JLabel warningLabel = new JLabel();

            if (launchInfo != null) {
              cacheVersionLabel.setIcon(IconLoader.getIcon(texts[49], texts[153], 14));

              cacheVersionLabel.setToolTipText(Messages2.getString(texts[61]));

              // Shows name and version joined by a separator string, and clears the tooltips a
              // previous failed lookup may have left.
              nameLabel
                  .setText(launchInfo.getName() + texts[25] + launchInfo.getVersion());
              nameLabel.setToolTipText(null);

              languageField.setToolTipText(null);

              warningLabel.setVisible(true);
              warningLabel.setToolTipText(InfoToolTip.buildTooltipText(launchInfo));
              launchInfoFound = true;
              if (lang != null) break identity;
            }

            cacheVersionLabel
                .setIcon(IconLoader.getIcon(texts[49], texts[134], 14));
            cacheVersionLabel.setToolTipText(Messages2.getString(texts[137]));
            nameLabel.setForeground(Color.RED);
            nameLabel.setToolTipText(Messages2.getString(texts[143]));
            languageField.setForeground(Color.RED);
            languageField.setToolTipText(Messages2.getString(texts[143]));
            warningLabel.setVisible(false);
          }
        }

        // General Tab - Data Path
        boolean nameSet = nameField.getText().trim().equals("") ? false : true;

        JLabel dataLocalValidLabel = new JLabel();
        JLabel libLocalValidLabel = new JLabel();
        // nameSet is false for a whitespace-only name, e.g. "  " trims to empty; the data and
        // library path checks run only when the name is set and the launch info was found.
        if (nameSet && launchInfoFound) {
          dataPath: {
            // Data path controls are usable only while remember is checked; validateField
            // returning null means the data path failed, which makes the form invalid.
            if (rememberCheckBox.isSelected()) {
              browseDataButton.setEnabled(true);
              dataPathField.setEnabled(true);
              browsePathButton.setEnabled(true);
              dataLocalValidLabel.setVisible(true);
              if (PathChooserPanel.validateField(dataPathField, dataLocalValidLabel, "", "", false, false) != null) {
                break dataPath;
              }
              fieldsValid = false;
              if (lang != null) break dataPath;
            }
            // Disables the data path controls and hides their indicator, as when remember is
            // unchecked.
            dataLocalValidLabel.setVisible(false);
            browseDataButton.setEnabled(false);
            dataPathField.setEnabled(false);
            browsePathButton.setEnabled(false);
          }

          libLocalValidLabel.setVisible(true);
          // A failed library path blocks saving only after the path was picked with its browse
          // button, which sets dirtyFlag.
          Boolean libLocalValid = PathChooserPanel.validateField(libraryPathField, libLocalValidLabel, "", "", false, false);

          if (dirtyFlag && libLocalValid == null) {
            fieldsValid = false;
          }
        }
        // ### SHARING ###################################################################################################################

        Boolean validField = PathChooserPanel.validateField(cacheDirField, cacheDirLabel, "", "", false, false);

        // Cache directory and cache file are validated on every refresh, but a failure blocks
        // saving only once their browse buttons have set anyListenerFailed or anyPathFailed.
        if (anyListenerFailed && validField == null) {
          fieldsValid = false;
        }

        Boolean cacheValid = PathChooserPanel.validateField(cacheField, cacheIconLabel, "", "", true, false);

        if (anyPathFailed && cacheValid == null) {
          fieldsValid = false;
        }

        updating = false;
      }
      // Disabled first and re-enabled only when changed and fieldsValid are both true; e.g. an
      // edit with a failed library path after browsing leaves it disabled.
      applyButton.setEnabled(false);
      if (changed) {
        if (fieldsValid) {
          applyButton.setEnabled(true);
        }
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      host.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    }
  }

  /**
   * Gives each tab that has a PageType a 24-pixel icon, choosing the folder prefix by whether the
   * tab is the selected one, and records the selected index in selectedTab.
   */
  public void refreshTabIcons() {

    String lang = SettingsDialog.getLanguage();
    selectedTab = tabs.getSelectedIndex();

    // tab items
    String selectionMarker = "";

    // without a language the first tab is handled before the bound is checked
    for (int i = 0; (lang == null && i == 0) || i < tabs.getTabCount(); i++) {
      
      if (i != selectedTab) {
        selectionMarker = texts[51];
        if (lang == null) {
          selectionMarker = texts[45];
        }
      } else {
        selectionMarker = texts[45];
      }
      
      // Indices without a PageType keep whatever icon they have.
      PageType page = PageType.fromIndex(i);
      if (page != null) {
        ImageIcon icon = IconLoader.getIcon(new StringBuilder(texts[49]).append(selectionMarker).toString(), page.getIconName(), 24);
        tabs.setIconAt(i, icon);
      }
    }
    tabs.repaint();
  }

  /**
   * Selects and remembers the tab at index when 0 <= index < tab count and ignores any other
   * value, e.g. -1 or 5 with five tabs; returns this so calls can be chained.
   */
  @NonNull
  public PreferencesDialog selectTab(int index) {
    if (index > -1 && index < tabs.getTabCount()) {
      selectedTab = index;
      tabs.setSelectedIndex(selectedTab);
    }
    return this;
  }

  /**
   * Create the dialog.
   */
  public PreferencesDialog(Window parent, @NonNull AppController host) {    
    // Application-modal, so other windows of the application are blocked while it is shown.
    super(parent, ModalityType.APPLICATION_MODAL);

    addWindowListener(new WindowCloseAdapter(this));

    // Locale changes published by the language listener reach this dialog through the registered
    // ModelObserver.
    LocaleBroadcaster.register(new ModelObserver(this));

    getContentPane().setLayout(
        new MigLayout("",
            texts[90],
            texts[83]));

    // Create the main panel
    // ---------------------------------------------------------------------------------------------------------------

    mainPanel = createMainPanel();

    // Create tabbed pane
    // ---------------------------------------------------------------------------------------------------------------
    tabs = new JTabbedPane(JTabbedPane.TOP);

    // host must be non-null; settings and configPath come from it and must be assigned before the
    // page builders run, because they read settings.
    this.host = Objects.requireNonNull(host, texts[145]);
    this.settings = host.getInstallContext();
    configPath = settings.getCacheFilePath();
    try {
      KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // Escape triggers escapeAction whenever any component in the window has focus.
      getRootPane().registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

      setSize(650, 720); // Set the size
      setResizable(true);

      Log.logger.debug(texts[161]);

      // ################################################################################
      // Build the Main dialog
      // ################################################################################
      mainPanel.add(tabs);

      tabs.setFocusable(false);
      tabs.addChangeListener(new VisibilityChangeListener(this));
      
      // Font name handed to the button builder and to the page builders.
      String DIALOG_MONO_FONT = texts[82];

      // ################################################################################
      // Buttons
      // ################################################################################
      applyButton = createButtons(DIALOG_MONO_FONT);

      // ################################################################################
      // Build the Settings tabs
      // ################################################################################
     
      tabs.addTab(PageType.GENERAL.getTitle(), PageType.GENERAL.getTooltip(), createGeneralPage(DIALOG_MONO_FONT), null);
      // The sharing page borrows libraryPathField's border, so it has to be built after the
      // general page.
      tabs.addTab(PageType.SHARING.getTitle(), PageType.SHARING.getTooltip(), createSharingPage(DIALOG_MONO_FONT), null);      
      tabs.addTab(PageType.BINDINGS.getTitle(), PageType.BINDINGS.getTooltip(), createBindingsPage(), null);
      tabs.addTab(PageType.INTERFACE.getTitle(), PageType.INTERFACE.getTooltip(), createInterfacePage(DIALOG_MONO_FONT), null);
      tabs.addTab(PageType.SYSTEM.getTitle(), PageType.SYSTEM.getTooltip(), createSystemPage(), null);

      // ################################################################################
      // One time form loading
      // ################################################################################

      loadSettings();
      // loadSettings, fillFields and setupLanguage run while initialized is still false, so the
      // refreshState calls they make return at once.
      fillFields();
      setupLanguage();
      
      // From here on refreshState validates and the language listener reacts; changed is reset so
      // the initial load does not count as an edit.
      initialized = true;
      changed = false;

      // Reopens on the tab chosen in the previous dialog, held in the static selectedTab.
      selectTab(selectedTab);
      setLocationRelativeTo(parent);

    } catch (Exception e3) {
      // A failure while building is logged with its message and stack trace, and the dialog is
      // left as far as it got.
      Log.logger.error(new StringBuilder(String.valueOf(Messages2.getString(texts[173]))).append(e3.getMessage()).toString());
      Log.logger.error(Log.stackTrace(e3));
    }
  }

  private SettingsPanel4 createBindingsPage() {
    // markChanged is the page's change callback, and its trySave is queued as a save-time check.
    SettingsPanel4 bindingPanel = new SettingsPanel4(this.getHost(), this::markChanged);
    pendingChecks.add(bindingPanel::trySave);
    return bindingPanel;
  }
  
  /**
   * Runs the queued checks in order and returns true only if each returns Boolean.TRUE; a false or
   * null result or an exception stops the loop and returns false, so later checks do not run.
   */
  public boolean runChecks() {
    String lang = SettingsDialog.getLanguage();
    Iterator<Callable<Boolean>> iterator = pendingChecks.iterator();
    // without a language the first check runs before the iterator is tested
    if (lang != null && !iterator.hasNext()) {
      // With a language set and no checks queued there is nothing to fail.
      return true;
    }
    do {
      final Callable<Boolean> check = iterator.next();
      try {
        
        if (!Boolean.TRUE.equals(check.call()))
          return false;
        
      } catch (Exception e) {
        Log.logger.error(Log.stackTrace(e));
        return false;
      }
    } while (iterator.hasNext());
    
    return true;
  }

  /**
   * Panel that hosts the tabbed pane, added to the content pane with a layout constraint from the
   * string table.
   */
  private JPanel createMainPanel() {
    JPanel panelTopImage = new JPanel();
    panelTopImage.setLayout(new BorderLayout(0, 0));
    getContentPane().add(panelTopImage, texts[129]);
    return panelTopImage;
  }

  /**
   * Builds the general tab: a titled path panel, an info panel with name, language and a disabled
   * path chooser, a name panel and an automation panel. It assigns the fields that refreshState,
   * loadSettings and fillFields read, so it must run before them.
   */
  private JPanel createGeneralPage(String FORM_FONT) {
    JPanel generalPage = new JPanel();
    generalPanel = new JPanel();
    generalPanel.setPreferredSize(new Dimension(503, 90));
    
    JLabel titleLabel = new JLabel(Messages2.getString(texts[104]));
    titleLabel.setOpaque(true);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
    generalPage.setLayout(new MigLayout("", 
          texts[2],
          texts[7]));
    
    LabeledBorder border = new LabeledBorder(titleLabel, generalPanel, BorderFactory.createEtchedBorder());
    generalPanel.setBorder(border);
    
    generalPage.add(generalPanel, texts[146]);

    generalPanel.setLayout(new MigLayout("", 
        texts[20],
        texts[96]));

    JLabel pathLabel = new JLabel(Messages2.getString(texts[156]));
    pathLabel.setToolTipText(Messages2.getString(texts[72]));
    generalPanel.add(pathLabel, texts[44]);
    pathLabel.setFont(new Font(FORM_FONT, Font.ITALIC, 11));

    pathField = new JTextField();
    generalPanel.add(pathField, texts[167]);
    
    // Read-only display of the output path that fillFields fills in.
    pathField.setEnabled(false);
    pathField.setEditable(false);
    pathField.setToolTipText(Messages2.getString(texts[103]));
    pathField.setFont(new Font(FORM_FONT, Font.PLAIN, 11));
    pathField.setColumns(10);
    pathField.setBorder(BorderFactory.createCompoundBorder(
            pathField.getBorder(), 
            BorderFactory.createEmptyBorder(0, 5, 0, 0)));

    rememberCheckBox = new JCheckBox(Messages2.getString(texts[185]));
    rememberCheckBox.setEnabled(false);
    generalPanel.add(rememberCheckBox, texts[12]);
    // The checkbox starts disabled; toggling it outside a form update marks the form changed and
    // revalidates, which enables or disables the data path controls.
    rememberCheckBox.addActionListener(e -> {

    // outside of a form update, mark the change and revalidate
    if (!updating) {
      changed = true;
      refreshState();
    }
  });
    
    String str = Messages2.getString(texts[116]);
      rememberCheckBox.setToolTipText(new StringBuilder(texts[108]).append(str).append(texts[54]).toString());
    rememberCheckBox.setFont(new Font(FORM_FONT, Font.PLAIN, 11));

    dataPathField = new JTextField();
    dataPathField.setToolTipText(Messages2.getString(texts[46]));
    // Keystrokes in the data path field are handled by DataPathKeyAdapter with this dialog.
    dataPathField.addKeyListener(new DataPathKeyAdapter(this));
    generalPanel.add(dataPathField, texts[158]);
    dataPathField.setEnabled(false);
    dataPathField.setFont(new Font(FORM_FONT, Font.PLAIN, 11));
    dataPathField.setColumns(10);
    dataPathField.setBorder(BorderFactory.createCompoundBorder(
        dataPathField.getBorder(), 
        BorderFactory.createEmptyBorder(0, 5, 0, 0)));

    browsePathButton = new JButton("");
    browsePathButton.setIcon(IconLoader.getIcon(texts[49], texts[99], 24));

    generalPanel.add(browsePathButton, texts[50]);
    
    // Opens a chooser at the current data path; on approval a choice that does not exist is
    // replaced by its parent, e.g. picking /data/new.bin that is not there stores /data. It marks
    // changed but does not revalidate.
    browsePathButton.addActionListener(e -> {
        
        File startingPath = new File(dataPathField.getText());
        
        FileChooser fileChooser = new FileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setCurrentDirectory(startingPath.getAbsoluteFile());
        fileChooser.setSelectedFile(startingPath.getAbsoluteFile());
        fileChooser.setDialogTitle(Messages2.getString(texts[81]));
        fileChooser.setApproveButtonText(Messages2.getString(texts[10]));
        int returnValue = fileChooser.showOpenDialog(this);
        // Returns focus to the dialog once the chooser closes.
        requestFocus();

        switch (returnValue) {
          case JFileChooser.APPROVE_OPTION:
            if (fileChooser.getSelectedFile() != null) {
              File selectedFile = fileChooser.getSelectedFile();
              if (!selectedFile.exists()) {
                selectedFile = new File(fileChooser.getSelectedFile().getParent());
              }
              changed = true;
              dataPathField.setText(selectedFile.getAbsolutePath());
              dataPathField.setToolTipText(dataPathField.getText());
            }
            break;
          default:
            break;
        }
        fileChooser.removeAll();
    });

    browsePathButton.setEnabled(false);
    
    libraryPathField = new JTextField();
    libraryPathField.addKeyListener(new LibraryPathKeyAdapter(this));
    JLabel libPathLabel = new JLabel(Messages2.getString(texts[125]));
    generalPanel.add(libPathLabel, texts[40]);
    libPathLabel.setToolTipText(null);
    libPathLabel.setFont(new Font(FORM_FONT, Font.ITALIC, 11));
    generalPanel.add(libraryPathField, texts[118]);
    libraryPathField.setToolTipText(Messages2.getString(texts[33]));
    libraryPathField.setFont(new Font(FORM_FONT, Font.PLAIN, 11));
    libraryPathField.setColumns(10);
    libraryPathField.setBorder(BorderFactory.createCompoundBorder(
            libraryPathField.getBorder(), 
            BorderFactory.createEmptyBorder(0, 5, 0, 0)));

    JLabel dataPathValidatorLabel = new JLabel("");
    dataPathValidatorLabel.setIcon(IconLoader.getIcon(texts[49], texts[153], 14));
    dataPathValidatorLabel.setHorizontalAlignment(SwingConstants.CENTER);
    dataPathValidatorLabel.setFont(new Font(FORM_FONT, Font.PLAIN, 11));
    generalPanel.add(dataPathValidatorLabel, texts[68]);

    JLabel libPathValidatorLabel = new JLabel("");
    libPathValidatorLabel.setIcon(IconLoader.getIcon(texts[49], texts[153], 14));
    libPathValidatorLabel.setHorizontalAlignment(SwingConstants.CENTER);
    libPathValidatorLabel.setFont(new Font(FORM_FONT, Font.PLAIN, 11));
    generalPanel.add(libPathValidatorLabel, texts[162]);

    JLabel cachePathValidatorLabel = new JLabel("");
    cachePathValidatorLabel.setIcon(IconLoader.getIcon(texts[49], texts[153], 14));
    cachePathValidatorLabel.setHorizontalAlignment(SwingConstants.CENTER);
    cachePathValidatorLabel.setFont(new Font(FORM_FONT, Font.PLAIN, 11));
    generalPanel.add(cachePathValidatorLabel, texts[88]);
    
    JButton browseLibButton = new JButton();
    browseLibButton.setIcon(IconLoader.getIcon(texts[49], texts[99], 24));
    browseLibButton.setMaximumSize(new Dimension(30, 30));
    // Browsing is allowed only when the installation does not fix the library path; fillFields
    // applies the same rule to the text field.
    browseLibButton.setEnabled(!settings.isLibraryPathFixed());
    
    generalPanel.add(browseLibButton, texts[26]);

    browseDataButton = new JButton(Messages2.getString(texts[163]));

    generalPanel.add(browseDataButton, texts[117]);
    browseDataButton.setEnabled(false);

    // ### SETTINGS ACTIONS ###


    browseLibButton.addActionListener(e -> {
        // Same flow as the data path chooser, but it also sets dirtyFlag, so refreshState starts
        // treating a failed library path as blocking.
        File startingPath = new File(libraryPathField.getText());
        
        FileChooser fileChooser = new FileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setCurrentDirectory(startingPath.getAbsoluteFile());
        fileChooser.setSelectedFile(startingPath.getAbsoluteFile());
        fileChooser.setDialogTitle(Messages2.getString(texts[110]));
        fileChooser.setApproveButtonText(Messages2.getString(texts[170]));
        int returnValue = fileChooser.showOpenDialog(this);
        requestFocus();

        switch (returnValue) {
          case JFileChooser.APPROVE_OPTION:
            if (fileChooser.getSelectedFile() != null) {
              File selectedFile = fileChooser.getSelectedFile();
              if (!selectedFile.exists()) {
                selectedFile = new File(fileChooser.getSelectedFile().getParent());
              }
              changed = true;
              dirtyFlag = true;
              libraryPathField.setText(selectedFile.getAbsolutePath());
              libraryPathField.setToolTipText(libraryPathField.getText());
            }
            break;
          default:
            break;
        }
        fileChooser.removeAll();
     
    });
    
    JPanel infoPanel = new JPanel();
    infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    generalPage.add(infoPanel, texts[88]);
    infoPanel.setLayout(new MigLayout(
        "",
        texts[58],
        texts[175]));

    JLabel logoLabel = new JLabel("");
    infoPanel.add(logoLabel, texts[140]);
    logoLabel.setIcon(IconLoader.getIcon(texts[49], texts[106], 24));
    logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    logoLabel.setFont(new Font(FORM_FONT, Font.PLAIN, 11));

    nameLabel = new JLabel(texts[135]);
    infoPanel.add(nameLabel, texts[69]);
    nameLabel.setFont(new Font(FORM_FONT, Font.BOLD, 11));

    JLabel langValidatorLabel = new JLabel("");
    infoPanel.add(langValidatorLabel, texts[76]);
    langValidatorLabel.setIcon(IconLoader.getIcon(texts[49], texts[153], 14));
    langValidatorLabel.setHorizontalAlignment(SwingConstants.CENTER);
    langValidatorLabel.setFont(new Font(FORM_FONT, Font.PLAIN, 11));

    languageField = new JTextField("");
    infoPanel.add(languageField, texts[149]);
    
    languageField.setEnabled(false);
    languageField.setEditable(false);
    languageField.setFont(new Font(FORM_FONT, Font.PLAIN, 11));
    languageField.setColumns(10);
    languageField.setBorder(BorderFactory.createCompoundBorder(
        languageField.getBorder(), 
        BorderFactory.createEmptyBorder(0, 5, 0, 0)));

    // The path chooser starts from the install base path and the current camera's image path, and
    // is disabled right after being added.
    CameraModel selectedCamera = AppContext3.getInstance().getCamera();

    String caption = Messages.format(texts[97], new Object[0]);

    pathChooser = new PathChooserPanel(this, settings.getBasePath(), selectedCamera.getImagePath(), caption, "",
          texts[148],
          true,
          true,
          false);
    infoPanel.add(pathChooser, texts[141]);
    
    FieldBinder.setComponentEnabled(pathChooser, false);

    
    JPanel nameEditPanel = new JPanel();
    
    nameEditPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    generalPage.add(nameEditPanel, texts[129]);
    nameEditPanel.setLayout(new MigLayout("", 
        texts[86],
        texts[157]));

    infoLabel = new JLabel("");
    nameEditPanel.add(infoLabel, texts[31]);
    infoLabel.setFont(new Font(FORM_FONT, Font.PLAIN, 11));

    JLabel nickLabel = new JLabel(Messages2.getString(texts[179]));
    nameEditPanel.add(nickLabel, texts[41]);
    nickLabel.setFont(new Font(FORM_FONT, Font.PLAIN, 11));

    nameField = new JTextField();
    nameEditPanel.add(nameField, texts[48]);
    nameField.setEditable(false);
    nameField.setToolTipText(Messages2.getString(texts[66]));
    nameField.setFont(new Font(FORM_FONT, Font.BOLD, 14));
    nameField.setColumns(10);

    JTextField languageTextField = new JTextField();
    nameEditPanel.add(languageTextField, texts[21]);
    languageTextField.setEditable(false);
    languageTextField.setEnabled(false);
    languageTextField.setColumns(10);
    
    JPanel automationPanel = new JPanel();
    automationPanel.setBorder(new TitledBorder(
            UIManager.getBorder(texts[160]), 
            Messages2.getString(texts[94]), 
            TitledBorder.LEADING, 
            TitledBorder.TOP, 
            null));
    automationPanel.setLayout(new MigLayout(
            texts[121], 
            texts[73], 
            texts[43]));
    
    // Both automation checkboxes start disabled; their clicks call markChanged, and validateInputs
    // passes their state to the AppContext.
    enableCheckBox = new JCheckBox(Messages2.getString(texts[119]));
    enableCheckBox.setEnabled(false);
    enableCheckBox.addActionListener(e -> markChanged());
    automationPanel.add(enableCheckBox, texts[38]);
    
    enableOptionCheckBox = new JCheckBox(Messages2.getString(texts[42]));
    enableOptionCheckBox.setEnabled(false);
    
    enableOptionCheckBox.addActionListener(e -> markChanged());
    enableOptionCheckBox.setSelected(false);
    automationPanel.add(enableOptionCheckBox, texts[150]);
    generalPage.add(automationPanel, texts[29]);

    return generalPage;
  }
  
  /**
   * Builds the sharing tab: a cache directory panel and a cache file panel, each with a validation
   * icon label that refreshState updates, plus auto-save and secondary name controls.
   */
  private Component createSharingPage(String FORM_FONT) {
    JPanel sharingPage = new JPanel();
    sharingPage.setLayout(
        new MigLayout("", 
            texts[15],
            texts[112]));
    
    JPanel secondaryPanel = new JPanel();
    secondaryPanel.setPreferredSize(new Dimension(503, 90));
    secondaryPanel.setBounds(3, 339, 581, 119); 
    
    JLabel sharingTitleLabel = new JLabel(Messages2.getString(texts[93]));
    sharingTitleLabel.setOpaque(true);
    sharingTitleLabel.setFont(sharingTitleLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
    
    LabeledBorder border = new LabeledBorder(sharingTitleLabel, secondaryPanel, BorderFactory.createEtchedBorder());
    secondaryPanel.setBorder(border);
    
    sharingPage.add(secondaryPanel, texts[186]);
    secondaryPanel.setLayout(new MigLayout(
        texts[183], 
        texts[78], 
        texts[132]));

    cacheLabel = new JLabel(Messages2.getString(texts[34]));
    cacheLabel.setToolTipText(texts[67]);
    cacheLabel.setFont(new Font(FORM_FONT, Font.ITALIC, 11));
    secondaryPanel.add(cacheLabel, texts[176]);

    cacheDirLabel = new JLabel("");
    cacheDirLabel.setIcon(IconLoader.getIcon(texts[177], texts[22], 14));
    cacheDirLabel.setHorizontalAlignment(SwingConstants.CENTER);
    cacheDirLabel.setFont(new Font(FORM_FONT, Font.PLAIN, 11));
    secondaryPanel.add(cacheDirLabel, texts[16]);
    cacheDirField = new JTextField();
    cacheDirField.addKeyListener(new CacheDirKeyAdapter(this));
    cacheDirField.setFont(new Font(FORM_FONT, Font.PLAIN, 11));
    cacheDirField.setColumns(10);
    // The border is derived from libraryPathField, which must already exist.
    cacheDirField.setBorder(
        BorderFactory.createCompoundBorder(
          libraryPathField.getBorder(),
          BorderFactory.createEmptyBorder(0, 5, 0, 0)));
    secondaryPanel.add(cacheDirField, texts[107]);

    JButton cacheFolderSelectButton = new JButton("");
    secondaryPanel.add(cacheFolderSelectButton, texts[35]);
    cacheFolderSelectButton.setMaximumSize(new Dimension(30, 30));
    cacheFolderSelectButton.setIcon(IconLoader.getIcon(texts[49], texts[60], 24));
    // Browsing is disabled when the installation fixes the cache directory; fillFields disables
    // the field under the same rule.
    cacheFolderSelectButton.setEnabled(!settings.isCacheDirectoryFixed());

    cacheFolderSelectButton.addActionListener(e -> {

        // Open popups are closed before the file dialog appears.
        host.getAppContext().closePopups();
        File startingPath = new File(cacheDirField.getText());
        Messages messages = new Messages(texts[47]);
        File file = FileDialogs.choose(FileDialogMode.OPEN_ONE, startingPath, messages);

        requestFocus();

        // A null result means the dialog was cancelled and nothing changes; a choice that does not
        // exist is replaced by its parent folder before it is shown.
        if (file != null) {
          if (!file.exists()) {
            file = file.getParentFile();
          }

          cacheDirField.setText(file.getAbsolutePath());
          changed = true;
          // Sets the flag that makes a failed cache directory check block saving, then revalidates
          // at once.
          anyListenerFailed = true;
          refreshState();
        }
     
    });
    
    JPanel automationPanel = new JPanel();
    secondaryPanel.add(automationPanel, texts[70]);
    automationPanel.setLayout(new MigLayout(
            texts[121],
            texts[53],
            texts[144]));

    autoSaveCheckBox = new JCheckBox(Messages2.getString(texts[127]));
    autoSaveCheckBox.setEnabled(false);
    automationPanel.add(autoSaveCheckBox, texts[9]);

    secondaryLabel = new JLabel(Messages2.getString(texts[155]));
    automationPanel.add(secondaryLabel, texts[92]);

    secondaryField = new JTextField();
    // The secondary name field reuses DataPathKeyAdapter for its keystrokes.
    secondaryField.addKeyListener(new DataPathKeyAdapter(this));

    automationPanel.add(secondaryField, texts[102]);
    secondaryField.setColumns(10);

    JPanel cachePanel = new JPanel();
    cachePanel.setPreferredSize(new Dimension(503, 90));
    cachePanel.setBounds(3, 339, 581, 119);
    
    JLabel cachePanelLabel = new JLabel(Messages2.getString(texts[98]));
    cachePanelLabel.setOpaque(true);
    cachePanelLabel.setFont(cachePanelLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
    
    LabeledBorder cacheBorder = new LabeledBorder(cachePanelLabel, cachePanel, BorderFactory.createEtchedBorder());
    cachePanel.setBorder(cacheBorder);
    
    sharingPage.add(cachePanel, texts[101]);
    cachePanel.setLayout(new MigLayout(
            texts[121], 
            texts[71], 
            texts[75]));

    cacheTitleLabel = new JLabel(Messages2.getString(texts[36]));
    cacheTitleLabel.setToolTipText(texts[128]);
    cacheTitleLabel.setFont(new Font(FORM_FONT, Font.ITALIC, 11));
    cachePanel.add(cacheTitleLabel, texts[30]);
    
    cacheIconLabel = new JLabel();
    cacheIconLabel.setIcon(IconLoader.getIcon(texts[49], texts[153], 14));
    cacheIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
    cachePanel.add(cacheIconLabel, texts[122]);

    cacheField = new JTextField();
    cacheField.addKeyListener(new CacheKeyAdapter(this));
    cacheField.setFont(new Font(FORM_FONT, Font.PLAIN, 11));
    cacheField.setColumns(10);
    cacheField.setBorder(
        BorderFactory.createCompoundBorder(
          libraryPathField.getBorder(), 
          BorderFactory.createEmptyBorder(0, 5, 0, 0)));
    cachePanel.add(cacheField, texts[21]);
    
    JButton cacheFileSelectButton = new JButton("");
    cachePanel.add(cacheFileSelectButton, texts[85]);

    cacheFileSelectButton.setMaximumSize(new Dimension(30, 30));
    cacheFileSelectButton.setIcon(IconLoader.getIcon(texts[49], texts[99], 24));
    cacheFileSelectButton.setEnabled(!settings.isCacheFilePathFixed());

    AppContext2 applicationSettings = AppContext2.getInstance();
    // The export target row is shown only when an export handler is registered, and its field is
    // read-only.
    if (applicationSettings.getExportHandler() != null) {
          
        cachePanel.add(new JLabel(Messages2.getString(texts[124])), texts[109]);
        
        extraField = new JTextField();
        extraField.setEditable(false);
        extraField.setText(applicationSettings.getExportHandler().getTarget().getPath().toString());
        cachePanel.add(extraField, texts[79]);
        extraField.setColumns(10);
    }
    
    cacheFileSelectButton.addActionListener(e -> {

        // Same flow as the cache directory chooser, applied to cacheField; afterwards
        // anyPathFailed makes a failed cache file check block saving.
        host.getAppContext().closePopups();
        
        File startingPath = new File(cacheField.getText());
        
        Messages messages = new Messages(texts[27]);
        File fileChooser = FileDialogs.choose(FileDialogMode.OPEN_ONE, startingPath, messages);
        
        requestFocus();

        if (fileChooser != null) {
            File selectedFile = fileChooser;
            if (!selectedFile.exists()) {
              selectedFile = selectedFile.getParentFile();
            }
            cacheField.setText(selectedFile.getAbsolutePath());

          }
          changed = true;
          anyPathFailed = true;
          refreshState();

    });
    
    return sharingPage;
  }

  /**
   * Builds the interface tab: the section panel with its controls first, then the interface area
   * with the tooltip preference checkbox.
   */
  private Component createInterfacePage(String FORM_FONT) {
    JPanel interfacePage = new JPanel();
    interfacePage.setLayout(
        new MigLayout(
            "", 
            texts[100],
            texts[172]));

    this.buildSections(interfacePage, FORM_FONT);
    this.buildInterfaceSection(interfacePage);
    
    return interfacePage;
  }

  /**
   * buildInterfaceArea has to run first because the checkbox is added to interfacePanel.
   */
  protected void buildInterfaceSection(JPanel interfacePage) {
    this.buildInterfaceArea(interfacePage);
    this.buildShowTooltipsCheckBox();
  }

  protected void buildInterfaceArea(JPanel interfacePage) {
    this.interfacePanel = new JPanel();
    interfacePage.add(interfacePanel, texts[4]);
    interfacePanel.setLayout(new MigLayout(
            "", 
            texts[80], 
            texts[91]));
    
    TitledBorder border = FieldBinder.createTitledBorder(texts[130]);
    interfacePanel.setBorder(border);
  }

  /**
   * Groups the three view radio buttons so one stays selected; each calls onRadioSelected, and the
   * initial choice comes from the host's interface mode.
   */
  protected void buildRadioButtons() {
    ButtonGroup viewButtonGroup = new ButtonGroup();
    radioOne = new JRadioButton(Messages2.getString(texts[84]));
    this.sectionPanel.add(radioOne, texts[8]);
    radioTwo = new JRadioButton(Messages2.getString(texts[111]));
    this.sectionPanel.add(radioTwo, texts[180]);
    radioThree = new JRadioButton(Messages2.getString(texts[17]));
    this.sectionPanel.add(radioThree, texts[166]);
    viewButtonGroup.add(radioOne);
    viewButtonGroup.add(radioTwo);
    viewButtonGroup.add(radioThree);
    radioOne.addActionListener(this::onRadioSelected);
    radioTwo.addActionListener(this::onRadioSelected);
    radioThree.addActionListener(this::onRadioSelected);
    
    // SELECT BUTTON BASED ON SETTINGS VALUE
    selectRadioFromConfig();
  }

  /**
   * Maps interface mode 16 to radioOne and 48 to radioThree, otherwise radioTwo, e.g. mode 32
   * selects radioTwo. setSelected fires no action event, so this does not reach onRadioSelected.
   */
  protected void selectRadioFromConfig() {
    // initially set radio interface from the user's stored preferences
    String lang = SettingsDialog.getLanguage();
    if (host.getInterfaceMode() == 16) {
        radioOne.setSelected(true);
        if (lang != null) return;
    }

    if (host.getInterfaceMode() == 48) {
        radioThree.setSelected(true);
        if (lang != null) return;
    }

    radioTwo.setSelected(true);
  }
  
  /**
   * Shown checked and disabled.
   */
  protected void buildOptionalCheckBox() {
    // OPTIONAL COMPONENTS
    optionalCheckBox = new JCheckBox(Messages2.getString(texts[87]));
    optionalCheckBox.setEnabled(false);
    optionalCheckBox.setSelected(true);
    sectionPanel.add(optionalCheckBox, texts[138]);
  }
  
  /**
   * Unlike the interface-area checkbox, this one switches Swing tooltips on or off at once through
   * the shared ToolTipManager; the initial setSelected(true) fires no listener.
   */
  protected void buildToolTipCheckBox() {
    JCheckBox showTooltips2 = new JCheckBox(Messages2.getString(texts[168]));
    ActionListener showTooltipsUpdater = createTooltipListener(showTooltips2);
    showTooltips2.addActionListener(showTooltipsUpdater);
    showTooltips2.setSelected(true);
    this.sectionPanel.add(showTooltips2, texts[159]);
  }
  
  protected void buildInfoLabel() {
    extraLabel = new JLabel(Messages2.getString(texts[142]));
    this.sectionPanel.add(extraLabel, texts[23]);
  }
  
  /**
   * Starts from the value stored in PathSanitizer and copies it into showTooltips, which
   * closeDialog saves.
   */
  protected void buildShowTooltipsCheckBox() {
    this.toolTipCheckBox = new JCheckBox(Messages2.getString(texts[52]));
    ActionListener showTooltipsUpdater = createLanguageListener();
    toolTipCheckBox.addActionListener(showTooltipsUpdater);
    toolTipCheckBox.setSelected(PathSanitizer.getInstance().isShowTooltips());
    showTooltips = toolTipCheckBox.isSelected();
    
    this.interfacePanel.add(toolTipCheckBox, texts[0]);
  }

  /**
   * Keeps showTooltips in step with the checkbox and marks the form changed.
   */
  private ActionListener createLanguageListener() {
    return e -> {
      showTooltips = toolTipCheckBox.isSelected();
      this.markChanged();
    };
  }
  
  protected ActionListener createTooltipListener(JCheckBox component) {
    return e -> {
      this.markChanged();
      ToolTipManager.sharedInstance().setEnabled(component.isSelected());
    };
  }

  /**
   * Order matters: buildGeneralSection creates sectionPanel, which every later builder adds to,
   * and the radio buttons come last so their initial selection runs once the panel is complete.
   */
  protected void buildSections(JPanel interfacePage, String FONT) {
    buildGeneralSection(interfacePage);
    buildPathLabel();
    buildLanguageChooser();
    buildToolTipCheckBox();
    buildOptionalCheckBox();
    buildPageList(FONT);    
    buildInfoLabel();
    buildRadioButtons();
  }
  
  protected void buildGeneralSection(JPanel interfacePage) {

    sectionPanel = new JPanel();
    interfacePage.add(sectionPanel, texts[55]);
    sectionPanel.setLayout(new MigLayout(
            "", 
            texts[184], 
            texts[6]));
    
    TitledBorder border = FieldBinder.createTitledBorder(texts[14]);
    sectionPanel.setBorder(border);
  }

  protected void buildLanguageChooser() {
    languageChooser = new LanguageSelector();
    
    ActionListener languageUpdater = createLanguageChangeListener();
    languageChooser.addActionListener(languageUpdater);
    this.sectionPanel.add(languageChooser, texts[89]);
  }
  
  protected void buildPathLabel() {
    JLabel label = new JLabel(Messages2.getString(texts[56]));
    this.sectionPanel.add(label, texts[13]);
  }

  /**
   * Applies a newly chosen language at once: it builds a Locale from the chooser value, sets it on
   * Messages2, publishes it to registered observers, informs the user, marks the form changed and
   * resyncs the chooser. Ignored until the constructor sets initialized.
   */
  protected ActionListener createLanguageChangeListener() {
    return e -> {

      if (!this.initialized)
        return;

      // currentPath receives the language code; closeDialog stores it when it differs from
      // originalPath.
      currentPath = languageChooser.getLanguage();

      Locale newLocale = new Locale.Builder().setLanguage(currentPath).build();
      Messages2.setLocale(newLocale);
      LocaleBroadcaster.publish(newLocale);

      JOptionPane.showMessageDialog(this, 
          Messages2.getString(texts[24]),
          Messages2.getString(texts[171]), 
          JOptionPane.INFORMATION_MESSAGE);
      markChanged();
      setupLanguage();
    };

  }
  
  protected void buildPageList(String DIALOG_FONT) {
    buildPageLabel();
    buildPageListDetails(DIALOG_FONT);
  }
  
  protected void buildPageListDetails(String DIALOG_FONT) {
    // Entries come from the look-and-feel class names; index 0 is selected before the listener is
    // attached, so building triggers no selection handling.
    pageList = new JList<>(LookAndFeelManager.themeClassNames);
    pageList.setFont(new Font(DIALOG_FONT, Font.PLAIN, 12));
    pageList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    
    pageList.setSelectedIndex(0);
    pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    pageSelectionListener = createPageSelectionListener();
    pageList.addListSelectionListener(pageSelectionListener);
    sectionPanel.add(pageList, texts[178]);
  }
  
  protected void buildPageLabel() {
    JLabel sectionLabel = new JLabel(Messages2.getString(texts[62]));
    sectionPanel.add(sectionLabel, texts[1]);
  }
  
  /**
   * Applies a theme when the user picks a different entry: adjusting events and reselecting
   * selectedPageIndex are ignored, and the reload runs later through invokeLater so the list
   * finishes its own event first. When nothing is selected, the last applied index is selected
   * again.
   */
  protected ListSelectionListener createPageSelectionListener() {
    return e -> {
      String lang = SettingsDialog.getLanguage();
      if (e.getValueIsAdjusting()) {
        return;
      }
      if (!updating) {
        changed = true;
      }
      if (pageList.getSelectedIndex() != -1) {

        if (selectedPageIndex == pageList.getSelectedIndex()) {
          return;
        }

        this.markChanged();
        selectedPageIndex = pageList.getSelectedIndex();
        SwingUtilities.invokeLater(this::reloadLookAndFeel);
        if (lang != null) return;
      }
      pageList.setSelectedIndex(selectedPageIndex);
    };
  }

  /**
   * Builds Cancel and Save; Save is the root pane's default button for Enter and calls
   * closeDialog(true), while Cancel goes through requestClose. Save is returned and becomes
   * applyButton.
   */
  private JButton createButtons(String DIALOG_FONT) {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(null);
    buttonPanel.setBounds(0, 513, 589, 37);
    
    JButton saveButton = new JButton(Messages2.getString(texts[113]));
    saveButton.setIcon(IconLoader.getIcon(texts[49], texts[153], 24));
    saveButton.setFont(new Font(DIALOG_FONT, Font.BOLD, 11));
    saveButton.addActionListener(arg0 -> {
      
            closeDialog(true);
        
    });

    JButton cancelButton = new JButton(Messages2.getString(texts[152]));
    cancelButton.addActionListener(arg0 -> requestClose());
    
    buttonPanel.setLayout(new MigLayout(
            "", 
            texts[165],
            texts[105]));

    cancelButton.setIcon(IconLoader.getIcon(texts[49], texts[164], 24));
    cancelButton.setActionCommand(texts[74]);

    buttonPanel.add(cancelButton, texts[129]);
    saveButton.setActionCommand(texts[59]);
    buttonPanel.add(saveButton, texts[131]);
    getRootPane().setDefaultButton(saveButton);
    getContentPane().add(buttonPanel, texts[88]);

    return saveButton; 
  }

  /**
   * Builds the system tab from fixed, mostly disabled controls and a SystemInfoPanel; none of
   * these controls is read when saving.
   */
  private JPanel createSystemPage() {
    JPanel systemPage = new JPanel();
    TitledBorder tBorder = new TitledBorder(
            UIManager.getBorder(texts[182]), 
            Messages2.getString(texts[64]), 
            TitledBorder.LEADING, 
            TitledBorder.TOP,
            null);
    systemPage.setBorder(tBorder);
    
    systemPage.setLayout(new LayoutSpec().columns(
            texts[187]).rows(
            texts[57]).build());

    JRadioButton rdbtnNewRadioButton = new JRadioButton(Messages2.getString(texts[133]));
    rdbtnNewRadioButton.setSelected(true);
    systemPage.add(rdbtnNewRadioButton, texts[18]);

    JRadioButton rdbtnNewRadioButton_2_1 = new JRadioButton(Messages2.getString(texts[37]));
    rdbtnNewRadioButton_2_1.setEnabled(false);
    systemPage.add(rdbtnNewRadioButton_2_1, texts[65]);

    JLabel lblAdmin = new JLabel(Messages2.getString(texts[95]));
    systemPage.add(lblAdmin, texts[151]);

    JLabel lblNewLabel_1 = new JLabel(texts[123]);
    systemPage.add(lblNewLabel_1, texts[28]);

    JTextField textField = new JTextField();
    textField.setEnabled(false);
    textField.setText("");
    textField.setHorizontalAlignment(SwingConstants.RIGHT);
    textField.setColumns(10);
    systemPage.add(textField, texts[181]);

    JLabel lblNewLabel_1_1 = new JLabel(texts[114]);
    systemPage.add(lblNewLabel_1_1, texts[126]);

    JTextField textField_1 = new JTextField();
    textField_1.setEnabled(false);
    textField_1.setText("");
    textField_1.setHorizontalAlignment(SwingConstants.RIGHT);
    textField_1.setColumns(10);
    systemPage.add(textField_1, texts[5]);

    JLabel lblNewLabel_1_1_1 = new JLabel(texts[19]);
    systemPage.add(lblNewLabel_1_1_1, texts[39]);

    JTextField textField_2 = new JTextField();
    textField_2.setEnabled(false);
    textField_2.setText("");
    textField_2.setHorizontalAlignment(SwingConstants.RIGHT);
    textField_2.setColumns(10);
    systemPage.add(textField_2, texts[139]);

    JCheckBox chckbxNewCheckBox_1 = new JCheckBox(Messages2.getString(texts[169]));
    chckbxNewCheckBox_1.setEnabled(false);
    systemPage.add(chckbxNewCheckBox_1, texts[174]);

    
    SystemInfoPanel systemInfoPanel = new SystemInfoPanel();
    systemPage.add(systemInfoPanel, texts[147]);

    return systemPage;
  }

  /**
   * Sets the host's interface mode from the radio buttons (radioThree 48, radioOne 16, otherwise
   * 32) and returns early when the mode already matches, so views are rebuilt only on a real
   * change.
   */
  public void onRadioSelected(ActionEvent e) {
        String lang = SettingsDialog.getLanguage();
        select: {
          if (radioThree.isSelected()) {
            if (host.getInterfaceMode() == 48) {
              return;
            }
            host.setInterfaceMode(48);
            if (lang != null) break select;
          }

          if (radioOne.isSelected()) {
            if (host.getInterfaceMode() == 16) {
              return;
            }
            host.setInterfaceMode(16);
            if (lang != null) break select;
          }

          if (host.getInterfaceMode() == 32) {
            return;
          }
          host.setInterfaceMode(32);
        }
        
        // Records the mode, rebuilds the host's views, and switches to a fixed theme entry and
        // back to the current theme so the new views take on the look and feel.
        InstallContext.setInterfaceMode(host.getInterfaceMode());
        host.removeViews();
        host.buildViews();
        
        String theme = LookAndFeelManager.resolveTheme();
        LookAndFeelManager.selectTheme(LookAndFeelManager.themeNames[8]);
        LookAndFeelManager.selectTheme(theme);
        host.refreshViews();
        SwingUtilities.updateComponentTreeUI(host.getMainFrame());
        markChanged();
  }
  
  /**
   * Unregisters from the app context before the window's resources are released.
   */
  @Override
  public void dispose() {
    host.getAppContext().removePCS(this);
    super.dispose();
  }
  
  
  /**
   * Showing calls addPCS and hiding calls removePCS on the host's app context; dispose also calls
   * removePCS.
   */
  @Override
  public void setVisible(boolean visible) {
        String lang = SettingsDialog.getLanguage();
        if (visible) {
          host.getAppContext().addPCS(this);
          if (lang == null) {
            host.getAppContext().removePCS(this);
          }
        } else
          host.getAppContext().removePCS(this);
        super.setVisible(visible);
  }

  /**
   * Records a user edit outside form updates and enables saving at once, without the field
   * validation refreshState performs; applyButton can still be null while the constructor builds
   * the pages.
   */
  public void markChanged() {
    if (!updating) {
      changed = true;
      if (applyButton != null) {
        applyButton.setEnabled(true);
      }
    }
  }

  /**
   * 
   * load the forms from the settings class using an update boolean flag (true)
   */
  public void loadSettings() {
    // Always set this to true before any changes are made
    updating = true;
    try {
      // Resets the edit flags, disables saving, then refills the fields from settings for the
      // current camera; the fillFields call at the end clears updating and revalidates.
      CameraModel currentCamera = AppContext3.getInstance().getCamera();

      try {
        changed = false;
        anyListenerFailed = false;
        dirtyFlag = false;
        applyButton.setEnabled(false);

        // originalPath is read only while empty, so it keeps the first loaded language until
        // validateInputs refreshes it.
        if (originalPath.isEmpty()) {
          originalPath = InstallContext.getLanguage();
        }
        
      } catch (Exception e11) {
        throw wrapException(e11);
      }

      // Drops any unsaved language choice.
      currentPath = originalPath;

      dataPathField.setText(settings.getDataPath(currentCamera));
      dataPathField.setToolTipText(dataPathField.getText());
      rememberCheckBox.setSelected(settings.isRememberDataPath());

      libraryPathField.setText(settings.getLibraryPath(currentCamera).toString());
      libraryPathField.setToolTipText(libraryPathField.getText());

      ElementSettings currentProfile = ActiveSession.getCurrentProfile();

      pathChooser.setPath(currentProfile.getPath().toString());

      String profile = settings.getSecondaryName();

      // An empty secondary name falls back to the main name.
      if (profile.isEmpty()) {

        profile = settings.getName();

      }
      secondaryField.setText(profile);

      enableCheckBox.setSelected(false);
      enableOptionCheckBox.setSelected(false);

    } catch (Exception e1) {
      // Errors are logged, and fillFields still runs afterwards.
      Log.logger.error(Log.stackTrace(e1));
    }

    fillFields();
  }
  
  /**
   * Runs the queued checks, creates missing data and library folders, copies the form into
   * settings and the automation flags into the AppContext, and gathers folder and cache failures
   * into one message. Returns true only when no failure text was gathered; otherwise it shows that
   * text in an error dialog and returns false.
   */
  private boolean validateInputs() {
      
          String lang = SettingsDialog.getLanguage();
          String dataErrorMessage = "";
          if (!runChecks()) return false;

            // Prefix for each folder error line.
            String promptString = Messages.format(texts[136], new Object[0]);
    
            File outputDirectory = new File(dataPathField.getText());
            if (!outputDirectory.exists()) {
              
              try {
                outputDirectory.mkdirs();
              } catch (Exception e2) {
                dataErrorMessage += "\n" + promptString + outputDirectory.getAbsolutePath();
                Log.logger.error(dataErrorMessage);
              }
            }
    
            File libraryDirectory = new File(libraryPathField.getText());
            if (!libraryDirectory.exists()) {
              
              try {
                libraryDirectory.mkdirs();
              } catch (Exception e2) {
                dataErrorMessage += "\n" + promptString + libraryDirectory.getAbsolutePath();
                Log.logger.error(dataErrorMessage);
              }
            }
    
            if (!libraryDirectory.exists()) {
              
              try {
                libraryDirectory.mkdirs();
              } catch (Exception e2) {
                dataErrorMessage += "\n" + promptString + libraryDirectory.getAbsolutePath();
                Log.logger.error(dataErrorMessage);
              }
            }
            
            settings.setDataPath(dataPathField.getText());
            settings.setRememberDataPath(String.valueOf(rememberCheckBox.isSelected()));

            // The library path is written only when the installation does not fix it; the
            // secondary name below follows the same rule.
            if (!settings.isLibraryPathFixed()) {
              settings.setLibraryPath(libraryPathField.getText());
            }
            
            cacheDir: {
              // The cache directory is written only when it differs from the stored value ignoring
              // case, e.g. stored C:\Cache and typed c:\cache writes nothing.
              if (!cacheDirField.getText().equalsIgnoreCase(settings.getCacheDirectory().toString())) {
              File cachePath = new File(cacheDirField.getText());
              if (!cachePath.exists()) {
                try {
                  
                    cachePath.mkdirs();
                    settings.setCacheDirectory(cacheDirField.getText());
                    break cacheDir;

                } catch (Exception e) {
                  dataErrorMessage += "\n" + promptString + "\n" + cachePath.getAbsolutePath();
                  Log.logger.error(dataErrorMessage);
                  if (lang != null) break cacheDir;
                }
              }
              
              settings.setCacheDirectory(cacheDirField.getText());
            }
          }
            
            settings.setAutoSave(String.valueOf(autoSaveCheckBox.isSelected()));
            if (!settings.isSecondaryNameFixed()) {
              settings.setSecondaryName(secondaryField.getText());
            }
            
            cacheFile: {
              // A changed cache file path that does not exist adds an error line; with a language
              // set it is then left unstored.
              if (!cacheField.getText().equalsIgnoreCase(settings.getCacheFilePath().toString())) {
              File cacheFilePath = new File(cacheField.getText());
              if (!cacheFilePath.exists()) {
                dataErrorMessage +=  "\n" + Messages.format(texts[3], new Object[0]) + "\n" + cacheFilePath.getAbsolutePath();
                Log.logger.error(dataErrorMessage);
                if (lang != null) break cacheFile;
              }
              
              settings.setCacheFilePath(cacheField.getText());
            }
          }
           
          AppContext appContext = this.getHost().getAppContext();
          
          appContext.setAutomationEnabled(enableCheckBox.isSelected());
          appContext.setAutomationOption(enableOptionCheckBox.isSelected());
          // Refreshes originalPath from InstallContext before closeDialog compares it with
          // currentPath.
          originalPath = InstallContext.getLanguage();

          if (dataErrorMessage.isEmpty()) return true;
    
            JOptionPane.showMessageDialog(this, dataErrorMessage, texts[11], JOptionPane.ERROR_MESSAGE);
        
          return false;
  }

  /**
   * With save, validates and persists everything, then disposes; a failed validation keeps the
   * dialog open by setting DO_NOTHING_ON_CLOSE and returning. Without save, reloads the host
   * settings and the form so the edits are discarded, then disposes.
   */
  private void closeDialog(boolean save) {
    String lang = SettingsDialog.getLanguage();

    if (save) {

        if (!validateInputs()) {
            
          setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
          return;
        }

        if (!currentPath.equals(originalPath)) {
          InstallContext.setLanguage(currentPath);
        }

        if (lastTab != null) {
          settings.setTheme(lastTab);
        }

        InstallContext.getPreferences().setShowTooltips(showTooltips);
        
        // Speed, mode and the host's state values are stored through PathSanitizer and
        // InstallContext.
        PathSanitizer.store(SpeedSettings.getSpeed());
        PathSanitizer.storeInt((int) SpeedSettings.getSpeedLimit());
        PathSanitizer.storeMode(ModeSettings.getMode());
        
        PathSanitizer.storeState(host.primaryState);
        PathSanitizer.storeOption(host.optionState);
        PathSanitizer.store(host.layoutState);

        InstallContext.setInterfaceMode(host.modeState);
        PathSanitizer.storeSecondaryState(host.secondaryState);

        CameraModel currentCamera = AppContext3.getInstance().getCamera();

        File assetFile = settings.getCacheFilePath().toFile();
        AppContext2 applicationSettings = AppContext2.getInstance();
        
        // The handler is looked up anew on each save; after a successful copy to the cache file
        // path, the path captured at construction is released.
        exportHandler = null;
        if (applicationSettings != null) {
          exportHandler = applicationSettings.getExportHandler();
        }
        
        if (exportHandler != null) {
          
          Result2 fileCreationResult = exportHandler.copyTo(assetFile);
          if (fileCreationResult == Result2.SUCCESS) {
            exportHandler.release(configPath);
          }
        }
        
        // Settings are saved only after every setter above and the export copy have run.
        settings.save();
        settings.saveCamera(currentCamera);

        if (lang == null) {
            
            host.reloadSettings();
            loadSettings();
        }
    } else // discard the changes
    {
      
      host.reloadSettings();
      loadSettings();
    }
    
    changed = false;
    this.dispose();
  }

  /**
   * Asks Yes, No or Cancel only when changed is set; without changes yesno stays NO_OPTION and the
   * dialog closes without saving. Yes saves through closeDialog(true), No discards through
   * closeDialog(false), and closing the prompt window gives a value that falls to the default case
   * and leaves the dialog open.
   */
  final void requestClose() {
    String lang = SettingsDialog.getLanguage();
    
    int yesno = JOptionPane.NO_OPTION;
    
    if (changed) {
      yesno = JOptionPane.showConfirmDialog(this, Messages2.getString(texts[77]),
          Messages2.getString(texts[154]), JOptionPane.YES_NO_CANCEL_OPTION);
    }
    
    
    switch (yesno) {
        
      case JOptionPane.YES_OPTION:
        break;
      case JOptionPane.NO_OPTION:
        
        closeDialog(false);
        return;
      case JOptionPane.CANCEL_OPTION:
        
        // With a language set, Cancel only stops the window from closing and returns.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        if (lang == null) break;
        return;  
      default:
        return;
    }

    closeDialog(true);  
    if (lang != null) return;
    
    closeDialog(false);
  }

  /**
   * Applies the theme at selectedPageIndex after switching to a fixed entry, keeps the resolved
   * name in lastTab for saving, rebuilds the host views, refreshes the windows, repacks and marks
   * the form changed. Failures are logged at debug level.
   */
  public void reloadLookAndFeel() {
    String lang = SettingsDialog.getLanguage();

    try {
      
      LookAndFeelManager.selectTheme(LookAndFeelManager.themeNames[8]);
      LookAndFeelManager.applyThemeIndex(selectedPageIndex);

      lastTab = LookAndFeelManager.resolveTheme();

      host.removeViews();
      host.buildViews();
      host.refreshViews();
      
      SwingUtilities.updateComponentTreeUI(host.getMainFrame());

      Window[] windows = Window.getWindows();
      // without a language the first window is handled before the bound is checked
      for (int i = 0; (lang == null && i == 0) || i < windows.length; i++) {
        
        Window f = windows[i];
        // Windows that are no longer displayable are skipped.
        if (f.isDisplayable())
          SwingUtilities.updateComponentTreeUI(f);
      }
      

      pack();
      markChanged();
      
    } catch (Exception e) {
      Log.logger.debug(Log.stackTrace(e));
    }
    
  }

  /**
   * Scrolls so the lead selected row is visible; getCellBounds returns null when there is no lead
   * row, e.g. index -1, and then nothing scrolls.
   */
  public void scrollToSelection(JList<?> scrollComponent) {
    
    Rectangle cellBounds = scrollComponent.getCellBounds(
            scrollComponent.getLeadSelectionIndex(), 
            scrollComponent.getLeadSelectionIndex());
    if (cellBounds != null) {
      scrollComponent.scrollRectToVisible(cellBounds);
    }
  }

  /**
   * Path change events count as edits and trigger revalidation.
   */
  @Override
  public void pathChanged(ChangeEvent4 evt) {
    changed = true;
    refreshState();
  }
  
  /**
   * Copies settings for the current camera into the fields and disables each field the
   * installation fixes. It ends by clearing updating and calling refreshState, which does nothing
   * until initialized is set.
   */
  private void fillFields() {
    this.setTitle(Messages2.getString(texts[32]));
    infoLabel.setText(Messages2.getString(texts[120]));
    CameraModel currentCamera = AppContext3.getInstance().getCamera();
    nameField.setText(settings.getName());
    pathField.setText(settings.getOutputPath(currentCamera, false).toString());
    dataPathField.setText(settings.getDataPath(currentCamera));
    rememberCheckBox.setSelected(settings.isRememberDataPath());
    libraryPathField.setText(settings.getLibraryPath(currentCamera).toString());
    libraryPathField.setEnabled(!settings.isLibraryPathFixed());
    cacheDirField.setText(settings.getCacheDirectory().toString());
    cacheDirField.setEnabled(!settings.isCacheDirectoryFixed());
    cacheDirField.setToolTipText(cacheDirField.getText());
    autoSaveCheckBox.setSelected(settings.isAutoSave());
    secondaryField.setText(settings.getSecondaryName());
    secondaryField.setEnabled(!settings.isSecondaryNameFixed());
    cacheField.setText(settings.getCacheFilePath().toString());
    cacheField.setEnabled(!settings.isCacheFilePathFixed());
    cacheField.setToolTipText(cacheField.getText());
    updating = false;
    this.refreshState();
  }
  
  /**
   * Sets the chooser to the current Messages2 language while updating is raised, so events it
   * triggers are not taken as edits; an empty language code falls back to a default from the
   * string table.
   */
  private void setupLanguage() {
    updating = true;
    
    Locale locale = Messages2.getLocale();
    
    String currentLang = locale.getLanguage();
    if (currentLang.equals("")) {
      currentLang = texts[63];
    }
    languageChooser.setLanguage(currentLang);
    this.refreshState();
    updating = false;
  }
  
  /**
   * Shows the dialog, which registers it with the app context, and brings it to the front.
   */
  public void showDialog() {
    setVisible(true);
    toFront();
  }
  
  /**
   * Reports every key event as handled.
   */
  @Override
  public boolean handleKeyEvent(KeyEvent event) {
    return true;
  }
  
  /**
   * String table indexed throughout the class, filled once by the static initializer.
   */
  private static final String[] texts;
  
  /**
   * Returns its argument unchanged, so callers can write throw wrapException(e).
   */
  private static Exception wrapException(Exception exception) {
    return exception;
  }

  // decodes the string table
  static
  {
    // Entries are stored in the order they are read, so each index into texts is fixed by its
    // position in the encoded data.
    String[] strings = new String[188];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    // The first chunk length is set here; after that, each length is read from the character that
    // follows the previous chunk.
    char chunkLength = '\b';
    int position = -1;
    outer: while (true) {
      // Key for the first pass; a second pass uses the key set once the first pass ends.
      int key = 93;
      position++;
      String chunk = encoded.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int chunkKey = key;
        // The loop alternates between transforming the character at index and checking whether the
        // whole chunk is done; once it is, the chunk is interned and stored.
        boolean decoded = charCount > 1;
        while (true) {
          if (decoded) {
            if (charCount <= index) {
              String value = new String(chars).intern();
              // Stage -1 is the first pass: after its last chunk the data variables are reloaded
              // for a second pass with a new key, whose stage 0 publishes the array into texts and
              // sets selectedTab to 0 after its last chunk.
              switch (currentStage) {
                case 0:
                  strings[count++] = value;
                  if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    break;
                  }
                  texts = strings;
                  selectedTab = 0;
                  break outer;
                default:
                  strings[count++] = value;
                  if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    continue outer;
                  }
                  encoded = "";
                  encodedLength = "".length();
                  chunkLength = '\r';
                  position = -1;
                  break;
              }
              key = 21;
              position++;
              chunk = encoded.substring(position, position + chunkLength);
              stage = 0;
              break;
            }
            decoded = false;
            continue;
          }
          int xorKey = chunkKey;
          int charIndex = index;
          while (true) {
            int mask;
            // The mask cycles through seven values by position, so each character is XORed with
            // the key XOR the mask for its index modulo 7.
            switch (index % 7) {
              case 0:
                mask = 49;
                break;
              case 1:
                mask = 77;
                break;
              case 2:
                mask = 15;
                break;
              case 3:
                mask = 91;
                break;
              case 4:
                mask = 22;
                break;
              case 5:
                mask = 20;
                break;
              default:
                mask = 67;
                break;
            }
            chars[charIndex] = (char) (chars[charIndex] ^ (xorKey ^ mask));
            index++;
            if (chunkKey != 0) {
              decoded = true;
              break;
            }
            xorKey = chunkKey;
            charIndex = chunkKey;
          }
        }
      }
    }
  }
}
