/*
 * Edits a project's title, description, date, category and demo mode in a modal dialog, and moves
 * the project through the DESIGN, COMPILED and PUBLISHED stages. Edits go through markChanged,
 * which sets the unsaved and modified flags. Saving copies the fields into the project and
 * persists it. The upload button does different work by stage: it starts a render, copies the
 * render output to a chosen folder, or marks the project compiled. publishState (0 idle, 1
 * rendering, 2 compiled or published) and the two flags decide in updateEnabledState which
 * controls are usable. A render runs asynchronously in AppState and its result is handled on the
 * Swing event thread.
 */
package unnamed;

import model.Camera;
import model.Category;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

public class PublishDialog extends JDialog implements KeyHandler {
	private static final String[] STRINGS = decodeStrings();
	private static final String SUBFOLDER_NAME = STRINGS[10];
	private static final long serialVersionUID = 1L;
	/**
	 * The project being edited; every save, stage change and field load reads or writes this
	 * object directly.
	 */
	private transient model.Project project;
	private JTextField titleField;
	private JTextArea descriptionArea;
	private JXDatePicker datePicker;
	private JComboBox<String> categoryBox;
	private JButton closeButton;
	private JButton saveButton;
	private JButton uploadButton;
	/**
	 * Returned by showAndWait; set from the dirty flags when the user saves and cleared after a
	 * successful render.
	 */
	private boolean changed;
	/**
	 * Cached copy of the stage last passed to applyStage, which keeps it in step with the
	 * project's own stage.
	 */
	private model.ProjectStage stage;
	private JComboBox<String> demoModeBox;
	private Camera demoMode;
	/**
	 * 0 while idle or back in design, 1 while a render is running, 2 once compiled or published;
	 * several actions refuse to run while it is 1.
	 */
	private int publishState;
	private JLabel stageLabel;
	/**
	 * True while the dialog holds edits or stage changes that the save button has not yet applied;
	 * the upload button stays disabled while it is set.
	 */
	private boolean unsaved;
	private boolean modified;
	private JButton patchButton;
	/**
	 * The AppState suspended flag seen just before a render; cleanup restores it so that rendering
	 * does not leave the application suspended.
	 */
	private boolean previousSuspended;
	/**
	 * Lazily built ordinal-to-case tables; once built they are never rebuilt, because a concurrent
	 * builder produces the same contents.
	 */
	private static volatile int[] stageSwitch;
	private static volatile int[] demoModeSwitch;
	public model.Project getProject() {
		return project;
	}
	/**
	 * Any user edit lands here: save becomes available and upload is blocked until the edit is
	 * saved, so stale fields cannot be published.
	 */
	private void markChanged() {
		modified = true;
		unsaved = true;
		saveButton.setEnabled(true);
		uploadButton.setEnabled(false);
		patchButton.setEnabled(demoMode != Camera.DISABLED);
	}
	/**
	 * Controls are added row by row with MigLayout constraints. Fields are loaded from the project
	 * before listeners are bound, so setting the combo boxes during the load does not fire
	 * markChanged.
	 */
	public PublishDialog(final Window owner, final model.Project project) {
		super(
				owner,
				Messages.get(STRINGS[56]),
				Dialog.ModalityType.APPLICATION_MODAL);
		changed = false;
		publishState = 0;
		unsaved = false;
		modified = false;
		this.project = project;
		final var panel = getContentPane();
		panel.setLayout(new MigLayout(
				"",
				STRINGS[24],
				STRINGS[2]));
		final var titleLabel = new JLabel(
				Messages.get(STRINGS[28]));
		panel.add(titleLabel, STRINGS[36]);
		titleField = new JTextField();
		panel.add(titleField, STRINGS[6]);
		final var descriptionLabel = new JLabel(
				Messages.get(STRINGS[4]));
		panel.add(descriptionLabel, STRINGS[41]);
		descriptionArea = new JTextArea();
		descriptionArea.setFont(descriptionLabel.getFont());
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		final var scrollPane = new JScrollPane(descriptionArea);
		panel.add(scrollPane, STRINGS[22]);
		final var dateLabel = new JLabel(
				Messages.get(STRINGS[7]));
		panel.add(dateLabel, STRINGS[62]);
		datePicker = new JXDatePicker();
		panel.add(datePicker, STRINGS[13]);
		final var categoryLabel = new JLabel(
				Messages.get(STRINGS[30]));
		panel.add(categoryLabel, STRINGS[61]);
		// NONE is left out of the list, so combo index i maps to Category.values()[i + 1] (see
		// selectedCategory and applyCategory).
		final var items = new Vector<String>(
				Category.values().length);
		for (var category : Category.values()) {
			if (category == Category.NONE) {
				continue;
			}
			items.add(category.getLabel());
		}
		categoryBox = new JComboBox<>(items);
		panel.add(categoryBox, STRINGS[42]);
		final var demoLabel = new JLabel(
				Messages.get(STRINGS[45]));
		panel.add(demoLabel, STRINGS[63]);
		// The order of these three items must match the index cases in readDemoMode and
		// applyDemoMode: 0 disabled, 1 patch, 2 flatten.
		final var demoItems = new Vector<String>();
		demoItems.add(Messages.get(STRINGS[44]));
		demoItems.add(Messages.get(STRINGS[9]));
		demoItems.add(Messages.get(STRINGS[55]));
		demoModeBox = new JComboBox<>(demoItems);
		panel.add(demoModeBox, STRINGS[51]);
		final var statusLabel = new JLabel(
				Messages.get(STRINGS[64]));
		panel.add(statusLabel, STRINGS[52]);
		stageLabel = new JLabel(STRINGS[15]);
		panel.add(stageLabel, STRINGS[12]);
		patchButton = new JButton(
				Messages.get(STRINGS[29]));
		panel.add(patchButton, STRINGS[26]);
		patchButton.addActionListener(event -> acceptDialog());
		saveButton = new JButton();
		saveButton.setIcon(IconLoader.load(
				STRINGS[49],
				STRINGS[8],
				12));
		panel.add(saveButton, STRINGS[50]);
		uploadButton = new JButton(
				Messages.get(STRINGS[20]));
		panel.add(uploadButton, STRINGS[68]);
		closeButton = new JButton();
		closeButton.setIcon(IconLoader.load(
				STRINGS[49],
				STRINGS[60],
				12));
		panel.add(closeButton, STRINGS[5]);
		pack();
		setLocationRelativeTo(owner);
		// Loads the project values into the fields; this must run after the controls exist,
		// because it also sets button text and enablement.
		syncFields(false);
		bindListeners();
		if (ArrayUtil2.current() == null) {
			SettingsDialog.setLanguage("");
		}
	}
	/**
	 * Shows the patch dialog for the selected demo mode. On acceptance it saves, blocks window
	 * closing and resets the project to DESIGN with publishState 0. It returns whether the patch
	 * dialog was accepted, which startPublish uses to abort.
	 */
	private boolean acceptDialog() {
		final var patchDialog = PatchDialog.showDialog(
				SwingUtilities.getWindowAncestor(this),
				readDemoMode(),
				false);
		if (patchDialog) {
			saveCurrent();
			modified = true;
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			prepareUpload();
			updateButtons();
			updateEnabledState();
		}
		return patchDialog;
	}
	/**
	 * Persists one project through AppState's batch save.
	 */
	public static void saveProject(final model.Project project) {
		model.AppState.getInstance().saveProjects(Arrays.asList(project), false);
	}
	private void saveCurrent() {
		saveProject(project);
	}
	/**
	 * A project that has been patched must be rendered again, so the stage drops back to DESIGN
	 * and any progress state is cleared.
	 */
	private void prepareUpload() {
		unsaved = true;
		project.touch();
		applyStage(model.ProjectStage.DESIGN, 0);
	}
	private void bindListeners() {
		FieldBinder.onChange(
			titleField,
			event -> markChanged()
		);
		FieldBinder.onChange(
			descriptionArea,
			event -> markChanged()
		);
		datePicker.addActionListener(event -> {
			markChanged();
		});
		categoryBox.addActionListener(event -> {
			markChanged();
		});
		demoModeBox.addActionListener(event -> {
			readDemoMode();
			markChanged();
		});
		saveButton.addActionListener(event -> submitRequest());
		uploadButton.addActionListener(event -> handleUploadAction());
		closeButton.addActionListener(event -> closeDialog());
	}
	/**
	 * Records whether anything was dirty for showAndWait, then persists the fields into the
	 * project, saves it and notifies listeners. syncFields(true) runs after modified is cleared,
	 * so unsaved ends up false.
	 */
	private void submitRequest() {
		changed = unsaved || modified;
		project.touch();
		modified = false;
		syncFields(true);
		saveCurrent();
		project.fireChanged();
	}
	/**
	 * The stage picks the action: DESIGN starts a render, COMPILED exports and PUBLISHED marks the
	 * project compiled again. While getLanguage returns null, the DESIGN and COMPILED cases also
	 * run the later steps.
	 */
	private void handleUploadAction() {
		final var language = SettingsDialog.getLanguage();
		switch (stageSwitchTable()[project.getStage().ordinal()]) {
			case 1:
				startPublish();
				if (language != null) {
					break;
				}
				exportDirectory();
				setCompiled();
				break;
			case 2:
				exportDirectory();
				if (language != null) {
					break;
				}
				setCompiled();
				break;
			case 3:
				setCompiled();
				break;
			default:
				break;
		}
		updateEnabledState();
	}
	/**
	 * While idle, closing hides the dialog. While rendering (publishState 1) the button cancels
	 * the render and resets the state. When getLanguage returns null, hiding is also followed by
	 * the cancel.
	 */
	private void closeDialog() {
		final var language = SettingsDialog.getLanguage();
		if (publishState != 1) {
			setVisible(false);
			if (language != null) {
				return;
			}
		}
		model.AppState.getInstance().cancel();
		publishState = 0;
	}
	/**
	 * Chooses the close text by whether a render is running, and the upload text and icon by
	 * stage. Non-null getLanguage stops each case at its own label; null falls through to the
	 * default's empty label.
	 */
	private void updateButtons() {
		final var language = SettingsDialog.getLanguage();
		final var currentStage = getStage();
		var saveText = Messages.get(STRINGS[46]);
		var closeText = Messages.get(publishState == 1
				? STRINGS[40]
				: STRINGS[39]);
		String uploadText = null;
		ImageIcon uploadIcon = null;
		if (publishState == 1) {
			uploadText = Messages.get(STRINGS[11]);
			uploadIcon = IconLoader.load(
					STRINGS[1],
					STRINGS[25],
					16);
		}
		if (publishState != 1 || language == null) {
			switch (stageSwitchTable()[currentStage.ordinal()]) {
				case 1:
					uploadText = Messages.get(STRINGS[27]);
					uploadIcon = IconLoader.load(
							STRINGS[21],
							STRINGS[48],
							16);
					if (language != null) {
						break;
					}
					//$FALL-THROUGH$
				case 2:
					uploadText = Messages.get(STRINGS[58]);
					uploadIcon = IconLoader.load(
							STRINGS[33],
							STRINGS[34],
							16);
					if (language != null) {
						break;
					}
					//$FALL-THROUGH$
				case 3:
					uploadText = Messages.get(STRINGS[19]);
					uploadIcon = IconLoader.load(
							STRINGS[3],
							STRINGS[35],
							16);
					if (language != null) {
						break;
					}
					//$FALL-THROUGH$
				default:
					uploadText = "";
					uploadIcon = IconLoader.load(
							STRINGS[0],
							"",
							16);
					break;
			}
		}
		uploadButton.setText(uploadText);
		uploadButton.setIcon(uploadIcon);
		saveButton.setText(saveText);
		closeButton.setText(closeText);
		patchButton.setIcon(IconLoader.load(
				STRINGS[16],
				STRINGS[65],
				16));
	}
	/**
	 * Inverse of applyCategory; for example, combo index 0 yields Category.values()[1], because
	 * NONE is not listed.
	 */
	private Category selectedCategory() {
		return Category.values()[categoryBox.getSelectedIndex() + 1];
	}
	private model.ProjectStage getStage() {
		return stage;
	}
	/**
	 * Maps the combo index to a Camera and caches it in demoMode. Index 1 gives DEMO_PATCH and 2
	 * gives DEMO_HQ_FLATTEN. With a null language, every index ends at DISABLED.
	 */
	private Camera readDemoMode() {
		final var language = SettingsDialog.getLanguage();
		switch (demoModeBox.getSelectedIndex()) {
			case 1:
				demoMode = Camera.DEMO_PATCH;
				if (language != null) {
					break;
				}
				//$FALL-THROUGH$
			case 2:
				demoMode = Camera.DEMO_HQ_FLATTEN;
				if (language != null) {
					break;
				}
				//$FALL-THROUGH$
			default:
				demoMode = Camera.DISABLED;
				break;
		}
		return demoMode;
	}
	/**
	 * Changing to a different mode resets the AppState preview before the combo is updated;
	 * reapplying the current mode skips that reset.
	 */
	private void applyDemoMode(final Camera mode) {
		final var language = SettingsDialog.getLanguage();
		if (demoMode != mode) {
			model.AppState.getInstance().resetPreview();
		}
		int index;
		demoMode = mode;
		// Table cases 3 (DEMO_PATCH) and 4 (DEMO_HQ_FLATTEN) select combo items 1 and 2. Every
		// other mode, including VIRTUAL and AUGMENT, selects item 0.
		switch (demoModeSwitchTable()[demoMode.ordinal()]) {
			case 3:
				index = 1;
				if (language != null) {
					break;
				}
				index = 0;
				break;
			case 4:
				index = 2;
				if (language != null) {
					break;
				}
				index = 0;
				break;
			default:
				index = 0;
				break;
		}
		demoModeBox.setSelectedIndex(index);
	}
	/**
	 * Claims every key event while this dialog is registered as a key handler.
	 */
	@Override
	public boolean handleKeyEvent(final KeyEvent e) {
		return true;
	}
	/**
	 * The dialog is application-modal, so setVisible blocks until it hides; the key handler is
	 * registered only for that time.
	 */
	public boolean showAndWait() {
		AppContext.getInstance().addKeyHandler(this);
		setVisible(true);
		AppContext.getInstance().removeKeyHandler(this);
		return changed;
	}
	/**
	 * With persist true, copies the fields into the project, resetting the stage to DESIGN if the
	 * project reports changes. With a non-null language it stops there; otherwise, and when
	 * persist is false, the fields are reloaded from the project and the buttons are refreshed.
	 */
	private void syncFields(final boolean persist) {
		final var language = SettingsDialog.getLanguage();
		if (persist) {
			project.setTitle(titleField.getText());
			project.setDescription(descriptionArea.getText());
			project.setDate(datePicker.getDate());
			project.setCategory(selectedCategory());
			if (project.hasChanges()) {
				applyStage(model.ProjectStage.DESIGN, 0);
			}
			project.setDemoMode(readDemoMode());
			if (language != null) {
				unsaved = modified;
				updateButtons();
				updateEnabledState();
				return;
			}
		}
		titleField.setText(project.getTitle());
		descriptionArea.setText(project.getDescription());
		datePicker.setDate(project.getDate());
		applyCategory(project.getCategory());
		demoMode = project.getDemoMode();
		applyDemoMode(demoMode);
		applyStage(project.getStage(), publishState);
		unsaved = modified;
		updateButtons();
		updateEnabledState();
	}
	/**
	 * Expects a category other than NONE; category.ordinal() - 1 is the combo index because NONE
	 * is skipped when the list is built.
	 */
	private void applyCategory(final Category category) {
		project.setCategory(category);
		categoryBox.setSelectedIndex(category.ordinal() - 1);
	}
	/**
	 * Sets the progress state and the stage together, on both the dialog and the project. Only the
	 * active project shows its stage label; others get a fixed message. A null language also
	 * overwrites the active project's label.
	 */
	private void applyStage(final model.ProjectStage stage, final int progress) {
		publishState = progress;
		final var language = SettingsDialog.getLanguage();
		this.stage = stage;
		project.setStage(this.stage);
		if (project == (model.AppState.getInstance().getActiveProject())) {
			stageLabel.setText(this.stage.getLabel());
			if (language != null)
				return;
		}
		stageLabel.setText(Messages.get(STRINGS[43]));
	}
	/**
	 * Everything is disabled during a render except close, which stays usable so the render can be
	 * cancelled unless a cancel is already running. Upload requires the active project, no render
	 * and no unsaved edits.
	 */
	private void updateEnabledState() {
		final var enabled = publishState != 1;
		FieldBinder.setAllEnabled(this, enabled);
		saveButton.setEnabled(enabled && unsaved);
		patchButton.setEnabled(enabled && demoMode != Camera.DISABLED);
		uploadButton.setEnabled(project == model.AppState.getInstance().getActiveProject() && enabled && !unsaved);
		closeButton.setEnabled(publishState == 1 && !model.AppState.getInstance().isCancelling() || enabled && !modified);
	}
	/**
	 * Returns a completed SKIPPED future if a render is already running, and null if the user
	 * declines either prompt. Any running AppState work is stopped and reset first. The mode is
	 * then forced to DEMO_HQ_FLATTEN through the patch dialog and a save.
	 */
	private CompletableFuture<RenderStatus> startPublish() {
		if (publishState == 1)
			return CompletableFuture.supplyAsync(() -> RenderStatus.SKIPPED);
		final var appState = model.AppState.getInstance();
		if (appState.isRunning()) {
			Log.LOGGER.error(STRINGS[18]);
			appState.stop(true, true, this);
			appState.cancel();
			appState.reset();
		}
		final var widgetGroups = appState.getWidgetGroups();
		final var answer = JOptionPane.showConfirmDialog(
			this,
			Messages.get(STRINGS[67], widgetGroups.size()),
			Messages.get(STRINGS[54], 3),
			JOptionPane.OK_CANCEL_OPTION);
		if (answer != JOptionPane.OK_OPTION) {
			return null;
		}
		if (readDemoMode() != Camera.DEMO_HQ_FLATTEN) {
			applyDemoMode(Camera.DEMO_HQ_FLATTEN);
			if (!acceptDialog()) {
				return null;
			}
			submitRequest();
		}
		// The current suspended flag is stored before suspending, so cleanup can put it back
		// whatever the render's outcome.
		previousSuspended = appState.isSuspended();
		appState.setSuspended(true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		publishState = 1;
		syncFields(true);
		// Both continuations run on the event thread through invokeLater, so they may touch Swing
		// components. A failure returns the dialog to DESIGN only if no success has moved
		// publishState to 2.
		return appState.render((Set) null).thenApplyAsync(status -> {
			final var language = SettingsDialog.getLanguage();
			if (status == RenderStatus.SUCCESS) {
				onPublishSuccess();
				if (language != null) {
					return status;
				}
			}
			revertToDesign();
			return status;
		}, SwingUtilities::invokeLater).exceptionallyAsync(throwable -> {
			Log.LOGGER.error(STRINGS[38]);
			Log.LOGGER.error(Log.stackTrace(throwable));
			if (publishState < 2) {
				revertToDesign();
			}
			return RenderStatus.SKIPPED;
		}, SwingUtilities::invokeLater);
	}
	/**
	 * Returns to DESIGN with idle state and then releases the render-time settings in cleanup.
	 */
	private void revertToDesign() {
		applyStage(model.ProjectStage.DESIGN, 0);
		cleanup();
	}
	/**
	 * Marks the project COMPILED and clean, then offers an export. The export is queued with
	 * invokeLater so it runs after this confirm dialog has closed.
	 */
	private void onPublishSuccess() {
		applyStage(model.ProjectStage.COMPILED, 2);
		modified = false;
		unsaved = false;
		project.clearChanges();
		cleanup();
		changed = false;
		final var publishedDialog = JOptionPane.showConfirmDialog(this,
			Messages.get(STRINGS[32]),
			Messages.get(STRINGS[47]),
			JOptionPane.YES_NO_OPTION);
		if (publishedDialog == JOptionPane.OK_OPTION) {
			SwingUtilities.invokeLater(this::exportDirectory);
		}
	}
	/**
	 * Undoes the render setup from startPublish: restores suspension, saves, allows window closing
	 * again and refreshes the controls and AppState.
	 */
	private void cleanup() {
		model.AppState.getInstance().setSuspended(previousSuspended);
		saveCurrent();
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		updateButtons();
		updateEnabledState();
		model.AppState.getInstance().refresh();
	}
	/**
	 * Refuses while rendering. The stage is set to PUBLISHED before the output directory is copied
	 * and falls back to COMPILED if the copy throws. The publish path is stored only after a
	 * successful copy.
	 */
	private boolean exportDirectory() {
		if (publishState == 1)
			return false;
		syncFields(true);
		final var targetRoot = chooseTargetPath();
		if (targetRoot == null)
			return false;
		final var appState = model.AppState.getInstance();
		final var input = appState.getOutputDirectory();
		try {
			if (!FileFinder.prepareDirectory(targetRoot, true))
				return false;
			applyStage(model.ProjectStage.PUBLISHED, 2);
			FileUtils.copyDirectory(
				input.toFile(),
				targetRoot.toFile());
			appState.setPublishDirectory(targetRoot);
			project.setPublishPath(targetRoot);
		} catch (Exception failedToCopy) {
			applyStage(model.ProjectStage.COMPILED, 2);
			Log.LOGGER.error(new StringBuilder(STRINGS[17])
					.append(input)
					.append(STRINGS[14])
					.append(targetRoot).toString());
			Log.LOGGER.error(Log.stackTrace(failedToCopy));
			saveCurrent();
			JOptionPane.showMessageDialog(
				null,
				STRINGS[59] + targetRoot,
				"",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		updateButtons();
		// After a successful copy, the user is offered to open the target folder.
		final var openDirectory = Messages.get(
				STRINGS[66],
				STRINGS[23],
				STRINGS[57],
				targetRoot);
		final var destinationDialog = JOptionPane.showConfirmDialog(
			null,
			openDirectory,
			"",
			JOptionPane.YES_NO_OPTION,
			JOptionPane.INFORMATION_MESSAGE);
		if (destinationDialog == JOptionPane.YES_OPTION) {
			Angle.open(targetRoot);
		}
		return true;
	}
	/**
	 * Ignored during a render; otherwise marks the project COMPILED and persists the fields, which
	 * may reset the stage to DESIGN again if the project reports changes.
	 */
	private boolean setCompiled() {
		if (publishState == 1)
			return false;
		applyStage(model.ProjectStage.COMPILED, 2);
		syncFields(true);
		return true;
	}
	/**
	 * Returns null if the project has no output variants, no settings are active, the user cancels
	 * the chooser or the final path is not a valid directory. The chooser starts in the publish
	 * directory, or in the workspace directory if that is empty. The project title becomes a
	 * subfolder of the chosen root.
	 */
	public Path chooseTargetPath() {
		final var outputVariants = project.getOutputVariants();
		if (outputVariants.isEmpty())
			return null;
		final var elementSettings = (ElementSettings) AppContext3.getInstance().getActiveSettings();
		if (elementSettings == null) {
			Log.LOGGER.error(STRINGS[31]);
			return null;
		}
		final var defaultRoot = elementSettings.getPublishDirectory();
		final var fallbackRoot = elementSettings.getWorkspaceDirectory();
		var initialDirectory = defaultRoot;
		if (CollectionUtil.isEmpty(initialDirectory)) {
			initialDirectory = fallbackRoot;
		}
		var selectedRoot = FileChooser.chooseDirectory(
				Messages.get(STRINGS[53]),
				initialDirectory,
				this);
		if (selectedRoot == null)
			return null;
		try {
			selectedRoot = selectedRoot.resolve(project.getTitle());
		} catch (Exception e) {
			Log.LOGGER.error(Log.stackTrace(e));
			selectedRoot = selectedRoot.resolve(STRINGS[37]);
		}
		// never publish straight into the fallback root itself
		if (selectedRoot.equals(fallbackRoot)) {
			try {
				selectedRoot = selectedRoot.resolve(STRINGS[10]);
			} catch (Exception e) {
				Log.LOGGER.error(Log.stackTrace(e));
				return null;
			}
		}
		final var sanitized = PathSanitizer.sanitize(selectedRoot);
		if (!FileFinder.isValidDirectory(sanitized))
			return null;
		else
			return sanitized;
	}
	// Maps stage ordinals to the case numbers used in the switches above.
	static int[] stageSwitchTable() {
		// For example, DESIGN maps to 1, COMPILED to 2 and PUBLISHED to 3; any other stage stays 0
		// and reaches the default case. NoSuchFieldError is caught so that a missing constant only
		// leaves its entry at 0.
		var table = stageSwitch;
		if (table != null) {
			return table;
		}
		table = new int[model.ProjectStage.values().length];
		try {
			table[model.ProjectStage.COMPILED.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			table[model.ProjectStage.DESIGN.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			table[model.ProjectStage.PUBLISHED.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}
		stageSwitch = table;
		return table;
	}
	// Maps demo mode ordinals to the case numbers used in the switches above.
	static int[] demoModeSwitchTable() {
		// DISABLED maps to 1, VIRTUAL to 2, DEMO_PATCH to 3, DEMO_HQ_FLATTEN to 4 and AUGMENT to
		// 5. Only cases 3 and 4 are used by applyDemoMode.
		var fallbackIndexMap = demoModeSwitch;
		if (fallbackIndexMap != null)
			return fallbackIndexMap;
		final var literals = Camera.values();
		fallbackIndexMap = new int[literals.length];
		try {
			fallbackIndexMap[Camera.AUGMENT.ordinal()] = 5;
		} catch (NoSuchFieldError ignored) {}
		try {
			fallbackIndexMap[Camera.DEMO_HQ_FLATTEN.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {}
		try {
			fallbackIndexMap[Camera.DEMO_PATCH.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {}
		try {
			fallbackIndexMap[Camera.DISABLED.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			fallbackIndexMap[Camera.VIRTUAL.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {}
		demoModeSwitch = fallbackIndexMap;
		return fallbackIndexMap;
	}
	// Decodes the string table: two blocks of length-prefixed segments, each XOR-masked with its own key.
	private static String[] decodeStrings() {
		final String[] decoded = new String[69];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char segmentLength = '\u0011';
		int position = -1;
		int key = 25;
		// Each pass decodes one segment. The character after the segment gives the next segment's
		// length. When the first block runs out, the loop restarts on the second block with key
		// 77. When the second block runs out, the method returns.
		while (true) {
			position++;
			final char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 111;
						break;
					case 2:
						mask = 3;
						break;
					case 3:
						mask = 42;
						break;
					case 4:
						mask = 55;
						break;
					case 5:
						mask = 22;
						break;
					default:
						mask = 49;
						break;
				}
				// Each character is XORed with the block key combined with one of seven masks,
				// chosen by the character's position within its segment modulo 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Decoded strings are interned and stored in order, so STRINGS indices follow segment
			// order across both blocks.
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (key != 25) {
				return decoded;
			}
			encoded = "";
			encodedLength = encoded.length();
			segmentLength = '!';
			position = -1;
			key = 77;
		}
	}
}
