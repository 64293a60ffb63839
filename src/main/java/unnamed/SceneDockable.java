/*
 * Dockable panel that hosts a single Viewport2D and adds stop, toggle, refresh, reset-view and
 * settings-window actions plus the common actions. start and activate guard themselves with the
 * busy flag. start shuts the viewer down after saveState records camera rotation, center, zoom and
 * auto-update, and activate rebuilds the viewer through refreshViewer, which reapplies that saved
 * state to the new camera. Titles combine the viewer caption with recorder progress or viewer
 * title info, and all fixed text and icon names are indexed out of the STRINGS table filled in the
 * static initializer.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

public class SceneDockable extends DockablePanel {

    /**
     * Saved view rotation; refreshViewer reuses this matrix once it exists and copies it back onto
     * each newly created camera.
     */
    private Document2.Matrix3 transform = null;
    private Document2.Vector3 selection = null;
    /**
     * Zoom applied to every recreated viewer; 20.0 is used until a live camera has been read.
     */
    private double zoom = 20.0;
    /**
     * Only written from the viewer by saveState; refreshViewer reapplies it after the new camera's
     * first update.
     */
    private Boolean autoUpdate = true;
    Viewport2D viewer = null;
    /**
     * Set while start or activate is running so a second call returns immediately instead of
     * overlapping.
     */
    private boolean busy = false;
    /**
     * Created in addToggleCheck; updateToggleText must not run before the constructor has added
     * the actions.
     */
    SimpleSelectableAction toggleAction = null;
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        // Fills 26 entries. The source is read in chunks, the first chunk's length being the
        // initial chunkLength and each later chunk preceded by one character holding its length.
        // Every chunk restarts index at 0 and XORs each character with seed ^ salt, salt chosen by
        // index mod 7; for index 0 that gives 30 ^ 108 = 114 in the first pass and 112 ^ 108 = 28
        // in the second. When the first source runs out, decoding switches to a second source with
        // seed 112 and mode 0. When that one runs out, STRINGS is assigned.
        String[] decoded = new String[26];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = 'p';
        int position = -1;
        outer: while (true) {
            int seed = 30;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String text = new String(buffer).intern();
                            int limitValue = limit;
                            // Mode -1 means the first source: another chunk there restarts the
                            // outer loop with seed 30. Mode 0 means the second source: another
                            // chunk continues with seed 112.
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = text;
                                    // Skips past the chunk to the next length character, or ends
                                    // this source when nothing follows.
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    // First source exhausted: reset position and chunk length so
                                    // the next chunk is read from the start of the second source.
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '\u0015';
                                    position = -1;
                                    break;
                            }
                            seed = 112;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = key;
                    char[] work = buffer;
                    int slot = index;
                    while (true) {
                        char[] workCopy = work;
                        int slotCopy = slot;
                        int mask = keyValue;
                        char original = work[slot];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 108;
                                break;
                            case 1:
                                salt = 7;
                                break;
                            case 2:
                                salt = 48;
                                break;
                            case 3:
                                salt = 13;
                                break;
                            case 4:
                                salt = 121;
                                break;
                            case 5:
                                salt = 50;
                                break;
                            default:
                                salt = 73;
                                break;
                        }
                        workCopy[slotCopy] = (char) (original ^ (mask ^ salt));
                        index++;
                        // seed is never zero here, so every character sets pending and returns to
                        // the end-of-chunk check.
                        if (key != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = key;
                        work = buffer;
                        slot = key;
                    }
                }
            }
        }
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        // Returns a new source on each call, so the constructor keeps its single instance for both
        // setActionOffers and addActions.
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT_OF_ALL));
    }

    public Viewport2D getViewer() {
        return this.viewer;
    }

    public Viewport2D getViewerNode() {
        return getViewer();
    }

    public boolean isBusy() {
        return this.busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public SceneDockable(AppController appController, String imageFileName, String id, int state, String title) {
        super(appController, new Path(title));
        // Both icon names must be set before addActions, because addToggleCheck loads its icons
        // from these fields.
        selectedIconName = STRINGS[20];
        iconName = STRINGS[4];
        this.initDockable();
        DefaultDockActionSource actionSource = createActionSource();
        this.setActionOffers(actionSource);
        setLayout(new BorderLayout());
        // The viewer is built before the actions are added.
        createViewer(imageFileName, id, state);
        addActions(actionSource);
    }

    /**
     * Actions are added in this order, which is the order they appear in the source.
     */
    private void addActions(DefaultDockActionSource actionSource) {
        addStopButton(actionSource);
        addToggleCheck(actionSource);
        addRefreshButton(actionSource);
        // The lambda reads the viewer field when clicked, so it resets whichever viewer is
        // current, including one recreated by refreshViewer.
        Labels.addButton(actionSource, STRINGS[23], STRINGS[24], 18, e -> viewer.resetView());
        addWindowButton(actionSource);
        addCommonActions(actionSource);
    }

    private void addStopButton(DefaultDockActionSource actionSource) {
        SimpleButtonAction stopAction = new SimpleButtonAction();
        stopAction.setText(Messages2.translate(STRINGS[13]));
        stopAction.setIcon(IconLoader.load("", STRINGS[3], 18));
        // Stops the whole application through getApplication, not just this dockable.
        stopAction.addActionListener(actionEvent -> getApplication().stop());
        actionSource.add(stopAction);
    }

    private String selectedIconName;
    private String iconName;

    private void addToggleCheck(DefaultDockActionSource actionSource) {
        toggleAction = new SimpleSelectableAction.Check();
        toggleAction.setText(Messages2.translate(STRINGS[8]));
        toggleAction.setIcon(IconLoader.load("", iconName, 18));
        toggleAction.setSelectedIcon(IconLoader.load("", selectedIconName, 18));
        // ToggleListener receives this dockable so it can react to the check's selection state.
        toggleAction.addSelectableListener(new ToggleListener(this));
        actionSource.add(toggleAction);
    }

    final void updateToggleText() {
        // The text follows the current selection, one translated label for checked and another for
        // unchecked.
        toggleAction.setText(toggleAction.isSelected() ? Messages2.translate(STRINGS[21]) : Messages2.translate(STRINGS[15]));
    }

    private void addWindowButton(DefaultDockActionSource actionSource) {
        SimpleButtonAction windowAction = new SimpleButtonAction();
        windowAction.setText(Messages2.translate(STRINGS[6]));
        windowAction.setIcon(IconLoader.load(STRINGS[10], STRINGS[16], 18));
        // Opens the settings dialog on tab index 2, centered on the root window, and toggles its
        // visibility on each click.
        windowAction.addActionListener(actionEvent -> {
            SettingsDialog dialog = this.getMainWindow().getSettingsDialog();
            dialog.selectTab(2);
            dialog.setLocationRelativeTo(getController().findRootWindow());
            dialog.setVisible(!dialog.isVisible());
        });
        actionSource.add(windowAction);
    }

    private void addRefreshButton(DefaultDockActionSource actionSource) {
        SimpleButtonAction refreshAction = new SimpleButtonAction();
        refreshAction.setText(Messages2.translate(STRINGS[19]));
        refreshAction.setIcon(IconLoader.load(STRINGS[22], STRINGS[11], 18));
        refreshAction.addActionListener(e -> {
            // Delegates to onRefresh with the original action event.
            this.onRefresh(e);
        });
        actionSource.add(refreshAction);
    }

    @Override
    public synchronized void start() {
        // The check and set of busy happen inside the synchronized method, so only one caller gets
        // past this point until busy is cleared.
        if (isBusy()) {
            return;
        }
        setBusy(true);
        // The shutdown work runs later on the Swing event thread; start returns while busy is
        // still true.
        SwingUtilities.invokeLater(() -> {
            try {
                super.start();
            } catch (Exception ex) {
                Log.logger.error(STRINGS[17]);
                setBusy(false);
                return;
            }
            try{
                // Camera state is saved while the viewer is still alive, before shutdown and
                // destroyViewer unregister it.
                if (viewer != null && viewer.isActive()) {
                    viewer.setActive(false);
                    saveState();
                    viewer.shutdown();
                    destroyViewer();
                }
            } catch (Exception e){
                throw e;
            }
            getMainWindow().setDockableActive(this, false);
            setBusy(false);
        });
    }

    public void saveState() {
        // Requires a non-null viewer. The view transform is copied into a fresh matrix so later
        // camera changes do not alter the saved rotation.
        this.autoUpdate = this.viewer.isAutoUpdate();
        Transform3D viewTransform = this.viewer.getCamera().getViewTransform();
        this.transform = new Document2.Matrix3();
        viewTransform.get(this.transform);
        this.selection = this.viewer.getCamera().getCenter((CameraModel)null);
        this.zoom = viewer.getCamera().getZoom();
    }

    @Override
    public void activate() {
        // Without premium, or while start or another activate is in progress, the call does
        // nothing.
        if (isBusy() || !getApplication().isPremium()) {
            return;
        }
        this.setBusy(true);
        super.activate();
        // Rebuilds the viewer from the saved camera state before it is activated and given the
        // session's element settings.
        refreshViewer();
        this.viewer.setActive(true);
        ElementSettings elementSettings = ActiveSession.getSettings();
        this.viewer.applySettings(elementSettings);
        this.updateDockable();
        this.getMainWindow().setDockableActive(this, true);
        // Notifies the toolbar so it can update its 3D view controls after activation.
        this.getApplication().fireAction(ToolbarAction.UPDATE_3DVIEW, null);
        this.setBusy(false);
    }

    public boolean isReady() {
        // Reads the viewer's active flag directly, so it requires a viewer to exist.
        return this.viewer.isActive();
    }

    @Override
    public String getSubtitle() {
        return buildTitle(null);
    }

    @Override
    public String getTitleText() {
        // Takes the recorder of any camera model that has one; with several, which one is returned
        // is unspecified.
        RecorderNode recorderNode = AppContext3.getInstance().getCameraModels().stream()
            .map(CameraModel::getRecorder)
            .filter(Objects::nonNull)
            .findAny()
            .orElse(null);
        Viewport2D viewerNode = getViewer();
        List<String> additionalTitleInfo = null;

        // With no recorder or a finished one, the title uses the viewer's info. If there is no
        // recorder at all, the last two entries are replaced by one fixed entry.
        if (recorderNode == null || recorderNode.isDone()){
            additionalTitleInfo = viewerNode.getTitleInfo();
            if (recorderNode == null) {
                additionalTitleInfo.remove(additionalTitleInfo.size() - 1);
                additionalTitleInfo.remove(additionalTitleInfo.size() - 1);
                additionalTitleInfo.add(STRINGS[0]);
            }
        } else {
            additionalTitleInfo = new ArrayList<>();
            // While recording, progress is shown as a percentage; a progress of 0.25 is passed to
            // the message as 25.0.
            additionalTitleInfo.add(MessageFormat.format(Messages2.translate(STRINGS[5]),
                recorderNode.getProgress() * 100.0F));

        }
        return buildTitle(additionalTitleInfo);
    }

    public String buildTitle(List<String> additionalElements) {
        // Falls back to a translated default when the viewer has no caption. A non-empty list is
        // appended after one separator, and its elements are joined with another.
        String baseTitle = getViewer().getCaption() != null ? getViewer().getCaption() : Messages.format(STRINGS[1], new Object[0]);
        if (!CollectionUtil.isEmpty(additionalElements)) {
            baseTitle += STRINGS[12] + String.join(STRINGS[2], additionalElements);
        }
        return baseTitle;
    }

    @Override
    protected boolean isAvailable() {
        if (!super.isAvailable()) {
            return false;
        } else {
            // The dockable is available only when the base check passes, the size level is above
            // VERY_LOW, and the application is premium.
            boolean has3DRights = getApplication().getSizeLevel() != SizeLevel.VERY_LOW;
            boolean isPremium = getApplication().isPremium();
            return has3DRights && isPremium;
        }
    }

    @Override
    protected boolean isAllowed() {
        // Premium users are always allowed; others only while TierValidator reports no lock.
        return getApplication().isPremium() ? true : !TierValidator.isLocked();
    }

    @Override
    protected java.nio.file.Path getIconPath() {
        return Paths.get(STRINGS[9], STRINGS[14]);
    }

    @Override
    protected String getDisabledReason() {
        // The size-level reason takes priority over any license reason.
        if (!(getApplication().getSizeLevel() != SizeLevel.VERY_LOW)) {
            return Messages.format(STRINGS[7], new Object[0]);
        } else {
            String featureName;
            // Only a non-premium, unlocked user gets the message naming the current license type.
            if (getApplication().isPremium() || TierValidator.isLocked()) {
                return super.getDisabledReason();
            } else {
                featureName = Environment.getInstance().getLicenseManager().getLicenseType().getName();
                return Messages.format(STRINGS[18], featureName);
            }
        }
    }

    private synchronized Viewport2D createViewer(String imageFileName, String id, int state) {
        // Unregisters and detaches any previous viewer before the field is overwritten, so the
        // application does not keep listening to a replaced instance.
        destroyViewer();
        this.viewer = new Viewport2D(getApplication().getAppContext(), InteractionMode.AUTOMATIC, true, null);
        this.viewer.setNavigable(true);
        this.viewer.setSelectable(true);
        this.viewer.setScanTypeEnabled(ScanMode.SCAN, true, true);
        this.viewer.setScanTypeEnabled(ScanMode.UHD, true, true);
        this.viewer.setScanTypeEnabled(ScanMode.SCANUHD, true, true);
        this.viewer.setToolbarVisible(false);
        this.viewer.setStatusVisible(false);
        this.viewer.setMinimumSize(new Dimension(20,20));
        this.viewer.setImageFileName(imageFileName);
        this.viewer.setCaption(id);
        this.viewer.setState(state);
        // Initialization comes after every option above is set, and registration with the
        // application only after initialization.
        this.viewer.initViewer();
        getApplication().addViewport(viewer);
        getApplication().addViewListener((ViewListener)viewer);
        // Pairs with the detach in destroyViewer; each created viewer's camera is attached exactly
        // once here.
        viewer.getCamera().attach();
        this.add(viewer);
        return viewer;
    }

    public void refreshViewer() {

        // Captures the live camera state before the viewer is replaced. The transform matrix is
        // reused if one already exists, and autoUpdate is not read here.
        if (this.viewer != null) {
            if (this.transform == null) {
                this.transform = new Document2.Matrix3();
            }

            this.viewer.getCamera().getViewTransform().get(this.transform);
            this.selection = this.viewer.getCamera().getCenter((CameraModel)null);
            this.zoom = this.viewer.getCamera().getZoom();
        }

        // Recreates the viewer with the old image file, caption and state, or with null, null and
        // -1 when there was none.
        this.createViewer(this.viewer != null ? this.viewer.getImageFileName() : null, this.viewer != null ? this.viewer.getCaption() : null, this.viewer != null ? this.viewer.getState() : -1);
        if (this.transform != null) {
            this.viewer.getCamera().setRotation(this.transform, null, false);
        }

        if (this.selection != null) {
            this.viewer.getCamera().setCenter(this.selection, null);
        }

        // Zoom is always applied, either the captured value or the 20.0 default.
        this.viewer.getCamera().setZoom((float) this.zoom);
        if (this.autoUpdate != null) {
            // Auto-update is restored only after the new camera's first update, not straight away.
            this.viewer.getCamera().runAfterUpdate(true, () -> {
                this.viewer.setAutoUpdate(this.autoUpdate);
            });
        }

    }

    /**
     * The viewer field is left as is; createViewer overwrites it right after this call.
     */
    private synchronized void destroyViewer() {
        if (this.viewer != null) {
            this.getApplication().removeViewport(this.viewer);
            this.getApplication().removeViewListener((ViewListener)this.viewer);
            this.viewer.getCamera().detach();

            try {
                // A failure while clearing the content pane is logged and otherwise ignored, so
                // the unregistering above still counts.
                this.getContentPane().removeAll();
            } catch (Exception ex) {
                Log.logger.error(STRINGS[25]);
            }

        }
    }

    @Override
    public Query getQuery() {
        // The viewer itself serves as this dockable's Query.
        return this.getViewer();
    }


    @Override
    public Component getViewComponent() {
        // The viewer is the component shown for this dockable.
        return this.getViewerNode();
    }
}
