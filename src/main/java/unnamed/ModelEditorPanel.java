/*
 * Presents a 3D editing view of one selected Element3, with active handles, overlays and a camera
 * placed from the selection's mode frame rather than by user navigation. Selection events set
 * selectedObject; then updateRendering rebuilds overlays and handle state, and updateCamera points
 * the view. Payload events for that same object rebuild the handles when detection finishes. The
 * mode name from getModeName, built from pickMode, coordinateSpace and transformMode, is passed to
 * ModeFrames, the overlays and the handles, so changing those fields changes every frame lookup.
 * The scene graph, handles and toolbar controller are created once in buildScene during
 * construction, and later calls assume they exist.
 */
package unnamed;

import scene.BoundsMode;

import geometry.Matrix4;
import geometry.Normal3;
import geometry.Point2d;
import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

/**
 * 3D model editing view with active handles for the selected element.
 */
public class ModelEditorPanel extends Query implements ActionListener, SelectionListener, PayloadListener {

    /**
     * Assigned from the decoded string table at the end of the static initializer, so it holds its
     * value only once class initialization has finished.
     */
    public static final String name;
    public static final String title;
    public static final int DEFAULT_ZOOM_LEVEL = 5;
    /**
     * Pick mode and transform mode values compared in getModeName; pickMode starts at
     * MODE_TRANSLATE and transformMode starts at MODE_ROTATE.
     */
    public static final int MODE_TRANSLATE = 1;
    public static final int MODE_ROTATE = 2;
    public static final int STATE_IDLE = 1;
    public static final int STATE_ACTIVE = 2;
    /**
     * Screen scale given to the canvas view in buildScene.
     */
    public static final double DEFAULT_SCALE = 0.25;
    /**
     * Distance the eye is moved from the frame origin along the world-space view normal in
     * updateCamera.
     */
    private static final double EYE_DISTANCE = 10.0;

    /**
     * Window x and y read from the application properties; the default two-element array gives 0
     * and 0 when nothing is stored.
     */
    private int[] windowSize = new int[2];
    private int windowWidth = 500;
    private int windowHeight = 500;
    private TransformGroup transformGroup;
    private BranchGroup branchGroup;
    private ActiveHandles handles;
    private Element3 selectedObject;
    /**
     * The value 1 selects one of the two translate mode names in getModeName; any other value
     * selects the other one.
     */
    private int coordinateSpace = 1;
    private boolean gridVisible;
    private boolean lockAxes;
    private boolean showHandles;
    private boolean editing;

    private MainFrame2 controller;

    private ToolbarPanel2 toolbarController;

    InfoPanel changeListener;

    private EditorViewListener viewListener;

    /**
     * Filled by the static initializer and read by fixed index for property keys, layout
     * positions, dialog text, pick keys and mode names.
     */
    private static final String[] strings;

    // decodes the packed string table
    static {
        // Each chunk's characters are XORed with a key that mixes a seed with a mask cycling over
        // seven values by position, and the character after each chunk gives the next chunk's
        // length.
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0015';
        int position = -1;
        int seed = 70;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // After the first packed run is used up, the loop restarts once on a second run with
            // its own seed and first length, then stops.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '!';
            position = -1;
            seed = 99;
            secondPart = true;
        }
        strings = decoded;
        name = strings[14];
        title = strings[6];
    }

    /**
     * Returns `true` when editing mode is enabled.
     *
     * @return editing mode flag
     */
    public boolean isEditing() {
        return editing;
    }

    /**
     * Enables or disables editing mode for active handles and fields.
     *
     * @param value editing mode flag
     */
    public void setEditing(boolean value) {
        // Returning early when the flag is unchanged avoids rebuilding overlays and moving the
        // camera when nothing changed.
        if (this.editing == value) {
            return;
        }
        this.editing = value;

        // Both steps pass editing to ModeFrames and the handles, so the overlay frame and the
        // camera position can change with the flag.
        updateRendering();
        updateCamera ();
    }

    /**
     * Returns the currently selected item in the model.
     *
     * @return selected item or `null`
     */
    public Element3 getSelectedObject() {
        return selectedObject;
    }

    /**
     * Returns `true` when rendering is enabled for edited items.
     *
     * @return rendering enabled flag
     */
    public boolean isRenderingEnabled() {
        // Reads a static setting shared by every instance, not a per-panel field.
        return Settings3.renderingEnabled;
    }

    /**
     * Snapping flag.
     */
    private boolean snapEnabled = true;

    /**
     * Returns `true` when snapping is enabled.
     *
     * @return snapping enabled flag
     */
    public boolean isSnapEnabled() {
        return snapEnabled;
    }

    /**
     * Returns `true` when the grid overlay should be displayed.
     *
     * @return grid visibility flag
     */
    public boolean isGridVisible() {
        return gridVisible;
    }

    /**
     * Returns `true` when axis locking is active for editing actions.
     *
     * @return axes lock flag
     */
    public boolean isLockAxes() {
        return lockAxes;
    }

    /**
     * Returns `true` when active handles should be displayed.
     *
     * @return handle visibility flag
     */
    public boolean isShowHandles() {
        return showHandles;
    }

    /**
     * Returns the active coordinate space code.
     *
     * @return coordinate space identifier
     */
    public int getCoordinateSpace() {
        return coordinateSpace;
    }

    /**
     * Returns the active pick mode code.
     *
     * @return pick mode identifier
     */
    public int getPickMode() {
        return pickMode;
    }

    /**
     * Returns the active transform mode code.
     *
     * @return transform mode identifier
     */
    public int getTransformMode() {
        return transformMode;
    }

    /**
     * Enables or disables snap mode.
     *
     * @param value snapping enabled flag
     */
    public void setSnapEnabled(boolean value) {
        this.snapEnabled=value;
    }

    /**
     * Shows or hides the coordinate grid.
     *
     * @param value grid visibility flag
     */
    public void setGridVisible(boolean value) {
        gridVisible = value;
    }

    /**
     * Enables or disables axis locking.
     *
     * @param value axis locking flag
     */
    public void setLockAxes(boolean value) {
        lockAxes = value;
    }

    /**
     * Shows or hides active handles.
     *
     * @param value handle visibility flag
     */
    public void setShowHandles(boolean value) {
        showHandles = value;
    }

    /**
     * Sets the active coordinate space.
     *
     * @param value coordinate space identifier
     */
    public void setCoordinateSpace(int value) {
        coordinateSpace = value;
    }

    /**
     * Sets the active pick mode.
     *
     * @param value pick mode identifier
     */
    public void setPickMode(int value) {
        pickMode = value;
    }

    /**
     * Sets the active transform mode.
     *
     * @param value transform mode identifier
     */
    public void setTransformMode(int value) {
        transformMode = value;
    }

    /**
     * Registers a listener that receives selection and change events.
     *
     * @param listener info panel listener
     */
    public void setChangeListener(InfoPanel listener) {
        changeListener = listener;
    }

    /**
     * Enables or disables rendering for all scene items.
     *
     * @param value rendering enabled flag
     */
    public void setRenderingEnabled(boolean value) {
        // The setting is static and so affects every panel; the selected item is refreshed if
        // present, and the controller is called with the current selection whether or not one
        // exists.
        Settings3.renderingEnabled = value;

        if (selectedObject != null) {
            selectedObject.refresh();
        }
        controller.lookAtItem(selectedObject);
    }

    /**
     * Indicates the active handle state.
     *
     * @return `true` when a handle is active
     */
    public boolean hasActiveHandle() {
        // False both when no handles exist and when the handles are idle.
        return (handles != null && handles.isActive());
    }

    /**
     * Returns the active handles object for the editor.
     *
     * @return active handles
     */
    public ActiveHandles getHandles() {
        return handles;
    }

    /**
     * Field initializers run after super returns and before the constructor body, so these
     * defaults are set before anything in the constructor body runs.
     */
    private int transformMode = MODE_ROTATE;

    private int pickMode = MODE_TRANSLATE;

    /**
     * Captures the live toolbar state first, then turns off built-in navigation, zoom, rotation,
     * pan and selection so the camera is moved only by updateCamera. It then restores window
     * geometry from the application properties, builds the scene and sizes the panel.
     */
    public ModelEditorPanel(MainFrame2 controller, AppContext appContext, boolean buildUI) {

        super(appContext, false, true, ViewMode.VIEW3D);
        boolean live = ToolbarPanel2.isLive();

        gridVisible = true;
        lockAxes = false;
        showHandles = false;
        editing = false;
        this.setNavigationEnabled(false);
        setZoomEnabled(false);
        autoFit = false;
        setRotationEnabled(false);
        setPanEnabled(false);
        setSelectionEnabled(false);
        interactionMode = InteractionMode.MANUAL;
        setViewTitle(strings[5]);
        setViewName(strings[14]);
        externalView = null;

        this.controller = controller;

        ActionLog p = getAppContext().getProperties();
        // Stored values replace the defaults; the width and height each fall back to 500.
        windowSize = p.getAs(strings[12], int[].class, windowSize);
        windowWidth = p.getInt(strings[7], 500);
        windowHeight = p.getInt(strings[0], 500);

        getRenderPanel().setDepthMode(DepthMode.ESON);
        getRenderPanel().setBoundsVisible(false);
        setDoubleBuffering(true);
        setStereoEnabled(false);
        setOffscreenEnabled(true);
        setFullSceneAntialiasing(false);
        setScaleAction(ScaleAction.CHANGE_SCREEN_SCALE);

        viewListener = new EditorViewListener(this);
        AppContext.getViewEvents().addListener(viewListener);

        buildScene(buildUI);
        // windowSize supplies the x and y position, the stored width and height the size.
        setBounds(windowSize[0], windowSize[1], windowWidth, windowHeight);

        setCameraMode(CameraMode.BIRDS_EYE);

        // When ArrayUtil2 has no current value, test mode is set to the opposite of the live state
        // read at the start of the constructor.
        if (ArrayUtil2.getCurrent() == null) {
            ToolbarPanel2.setTestMode(!live);
        }
    }

    /**
     * Builds scene
     *
     * @param createToolbar build controls (toolbar)
     */
    private void buildScene(boolean createToolbar) {

        // The scene graph built here runs from the view transform group to transformGroup to
        // branchGroup, with the handles as the branch's first child; the capabilities let children
        // be added and the branch be detached after it is live.
        TransformGroup vtg = canvas.getViewTransformGroup();

        transformGroup = TransformFactory.createGroup(strings[19], true);
        transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        vtg.addChild(transformGroup);

        boolean testMode = ToolbarPanel2.isLive();

        // world
        branchGroup = new BranchGroup();
        branchGroup.setPickable(true);
        branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
        branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        branchGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

        transformGroup.addChild(branchGroup);
        handles = new ActiveHandles();
        branchGroup.addChild(handles);
        // The clip range of 0.01 to 1000 covers the eye distance of 10 used in updateCamera and
        // the 100-unit overlay offset used in updateRendering.
        canvas.setFrontClipDistance(0.01);
        canvas.setBackClipDistance(1000.0);

        canvas.setSceneBackground(Settings3.BACKGROUND);
        canvas.setProjection(Projection.ORTHOGRAPHIC);

        canvas
                .getView()
                .setScreenScale(
                        DEFAULT_SCALE
                );

        getRenderPanel().setPickingEnabled(false);
        getRenderPanel().updateView();

        // Created whether or not a toolbar is shown, because refreshControls is called on it
        // further down on every path.
        toolbarController = new ToolbarPanel2(this);

        // With a toolbar, the toolbar and render panel are placed in a BorderLayout at two table
        // positions.
        if (createToolbar) {
            this.setLayout(new BorderLayout());
            JToolBar toolBar = toolbarController.getToolBar();
            this.add(strings[10], toolBar);
            this.add(strings[3], getRenderPanel());
            toolbarController.refreshControls();
        }
        // the plain layout is also applied when the toolbar panel is not live
        if (!createToolbar || !testMode) {
            // When createToolbar is true but the panel is not live, this replaces the layout set
            // just above and adds the render panel again at another position.
            this.setLayout(new BorderLayout());
            this.add(strings[20], getRenderPanel());
        }

        if (getOrientationPanel() != null) {
            getOrientationPanel().setVisible(false);
        }
        // Runs on every path, so the controls are refreshed twice when a toolbar is built.
        toolbarController.refreshControls();

        // The panel itself receives the canvas's mouse, motion and wheel events.
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        canvas.addMouseWheelListener(this);

        // The starting orientation comes from a frame with axes (1,0,0) and (0,0,-1).
        Frame2 frame = new Frame2();
        Vector3 n = new Vector3(0, 0, -1);
        Vector3 dir = new Vector3(1, 0, 0);
        frame.setAxes(dir, n, false, false);

        canvas.setViewTransform(frame.getTransform(), null, false);

        Point32 ovrOffset = new Point32();
        Vector3 ovrDirection = new Vector3();
        Vector3 ovrUp = new Vector3();

        // The three vectors are written into the supplied objects; the look target is the second
        // one moved by the first, and the third has its z forced to 1 before lookAt.
        canvas.getViewVectors(ovrUp, ovrOffset, ovrDirection, null);

        Point32 ovrTarget = new Point32(ovrOffset);
        ovrTarget.add(ovrUp);
        ovrDirection.z = 1;
        canvas.lookAt(ovrOffset, null, ovrTarget, null, ovrDirection, null, true, true);
    }

    @Override
    public DragMode getDefaultDragMode() {
        return DragMode.TRANSLATE;
    }

    /**
     * Any hit is dragged as a translation; only a missing hit gives no drag mode.
     */
    @Override
    protected DragMode getDragMode(PickHit e) {

        if (e==null) {
            return null;
        }

        return DragMode.TRANSLATE;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Sends the selected item, in a one-element list, to the controller for processing. It does
     * this only when both exist and the item reports true from isSet with flag 2; otherwise
     * nothing happens.
     */
    public void publishSelection() {
        if (selectedObject == null) {
            return;
        }
        if (controller == null) {
            return;
        }
        if (!selectedObject.isSet((byte) 2)) {
            return;
        }
        ArrayList<Element3> itemList = new ArrayList<>();
        itemList.add(selectedObject);
        controller.startProcessing(itemList);
    }

    /**
     * Reports the selected item to the controller.
     */
    public void publishSelectedObject() {
        if (selectedObject == null) {
            return;
        }
        if (controller == null) {
            return;
        }
        if (!selectedObject.isSet((byte) 2)) {
            return;
        }
        controller.onItemSelected(selectedObject);
    }

    /**
     * Reports a change of the selected item to the controller.
     */
    public void retractSelectedObject() {
        if (selectedObject == null) {
            return;
        }
        if (controller == null) {
            return;
        }
        if (!selectedObject.isSet((byte) 2)) {
            return;
        }
        controller.onItemChanged(selectedObject);
    }

    /**
     * Commits only when the item reports a pending edit; with no selection or no pending edit it
     * does nothing.
     */
    public void finishSelectedEdit() {
        if (selectedObject == null) {
            return;
        }
        if (selectedObject.hasPendingEdit()) {
            selectedObject.commitEdit();
        }
    }

    /**
     * Asks for confirmation and then updates the selected item.
     */
    public void confirmAction() {
        // Choosing OK marks the item removed; Cancel or closing the dialog leaves it unchanged.
        if (selectedObject == null) {
            return;
        }
        Messages text = new Messages(strings[4]);
        Messages title = new Messages(strings[8]);
        int v = JOptionPane.showConfirmDialog(this,
                text.toString(), title.toString(),
                JOptionPane.OK_CANCEL_OPTION);
        if (v == JOptionPane.OK_OPTION) {
            selectedObject.setRemoved(true);
        }
    }

    /**
     * Switches back to orthographic projection and refreshes rendering and camera.
     */
    public void resetOrthographicView() {

        // The projection is reset before the refresh, so the overlays and the camera are computed
        // for the orthographic view.
        canvas.setProjection(Projection.ORTHOGRAPHIC);

        updateRendering();
        updateCamera();
        if (changeListener != null) {
            changeListener.setCurrentItem(selectedObject);
        }
    }

    /**
     * Same refresh as resetOrthographicView, without touching the projection or the info panel.
     */
    public void refreshView() {
        updateRendering();
        updateCamera();
    }

    /**
     * Refreshes overlays and handles for the selected item.
     */
    public void updateRendering() {

        // Every cursor is reset first, so cursor state from the previous selection or mode does
        // not carry over.
        canvas.getLayers().forEachCursor(
                o -> o.reset());

        if (selectedObject != null) {
            String modeName = getModeName();
            // An overlay is added only for two of the four mode names, and only when the item has
            // valid bounds, a render job and a frame with a normal.
            if (modeName.equals(strings[18]) || modeName.equals(strings[17])) {

                BoundingBox boundingBox = selectedObject.getBounds();
                if ((boundingBox != null) && boundingBox.isValid()) {

                    ElementSettings set = selectedObject.getSettings();
                    RenderJob job = selectedObject.getSettings()
                            .getJob();

                    if (job != null) {
                        Frame2 f = ModeFrames.frameFor(selectedObject,
                                getModeName(), editing);
                        Vector3 normal = f != null ? f.getNormalVector() : null;

                        if (normal != null) {
                            // The overlay is shifted 100 units against the normal: a normal of
                            // (0,0,1) gives a translation of (0,0,-100).
                            double epsilon = -100.0;
                            Matrix4 pt = MatrixOps.identity();
                            pt.setTranslation(new Vector3(
                                    epsilon * normal.x,
                                    epsilon * normal.y,
                                    epsilon * normal.z));

                            // The region's name is a table prefix followed by the mode name, and
                            // the region is clipped to the item's bounds.
                            RenderRegion blend = new RenderRegion(
                                    job,
                                    pt, true, strings[16]
                                    + getModeName());
                            blend.clipTo(boundingBox,
                                    BoundsMode.ISOLATE);

                            canvas
                                    .getLayers()
                                    .layerFor(set)
                                    .addOverlay(blend, true);
                        }
                    }
                }
            }
        }

        // The handles are updated on every call, with or without a selection, so they always
        // receive the current flags.
        handles.update(selectedObject,
                getModeName(), gridVisible, showHandles, lockAxes, editing);
    }

    /**
     * Rebuilds the handles and notifies listeners of the edit.
     */
    public void applyEdit() {

        // Unlike updateRendering, this rebuilds the handles instead of updating them, then
        // refreshes the toolbar, the info panel and the active session.
        handles.rebuild(selectedObject,
                getModeName(), gridVisible, showHandles, lockAxes, editing);

        toolbarController.refreshControls();
        if (changeListener != null) {
            changeListener.setCurrentItem(selectedObject);
        }
        if (selectedObject != null) {
            ActiveSession.getInstance().itemEdited(selectedObject);
        }
    }

    /**
     * Maps the mode fields to one of four table names. With pickMode at MODE_TRANSLATE,
     * coordinateSpace 1 gives strings[2] and any other value strings[1]. Otherwise transformMode
     * MODE_ROTATE gives strings[11] and any other value strings[13]. With the initial field values
     * the result is strings[2].
     */
    public String getModeName() {
        if (pickMode == MODE_TRANSLATE) {
            if (coordinateSpace == 1) {
                return strings[2];
            }
            return strings[1];
        } else {
            if (transformMode == MODE_ROTATE) {
                return strings[11];
            }
            return strings[13];
        }
    }

    /**
     * Builds the look-at matrix with the frame's up vector as the vertical and the item's
     * settings. The view is left unchanged when there is no selection, no frame or no matrix.
     */
    private void applyViewTransform(Point32 eyePos, Point32 lookPos) {
        if (selectedObject == null) {
            return;
        }
        Frame2 frame = ModeFrames.frameFor(selectedObject,
                getModeName(), editing);
        if (frame == null) {
            return;
        }
        Normal3 n = frame.getUp();
        Matrix4 vtm = canvas.computeLookAt(eyePos, null,
                lookPos, null,
                new Vector3(n), // vertical
                selectedObject
                        .getSettings());

        if (vtm == null) {
            return;
        }
        canvas
                .setViewTransform(vtm, null, false);
    }

    /**
     * Points the camera at the selected item for the current mode.
     */
    public void updateCamera() {

        // Places the eye at the world-space frame origin moved EYE_DISTANCE along the world view
        // normal, looking back at the origin. With an identity world mapping, an origin of (1,2,3)
        // and a normal of (0,0,1) put the eye at (1,2,13).
        if (selectedObject == null) {
            return;
        }
        Frame2 frame = ModeFrames.frameFor(selectedObject,
                getModeName(), editing);
        if (frame == null) {
            return;
        }
        Point33 o = frame.getOriginFloat();
        Normal3 n = frame.getViewNormal();

        Point32 eyePos = new Point32(o);

        Point32 lookPos = CameraModel.originToWorld(o,
                selectedObject.getSettings());
        eyePos = CameraModel.pointToWorld(eyePos,
                selectedObject.getSettings());

        Vector3 worldN = CameraModel.normalToWorld(n,
                selectedObject.getSettings());
        eyePos.x += EYE_DISTANCE * worldN.x;
        eyePos.y += EYE_DISTANCE * worldN.y;
        eyePos.z += EYE_DISTANCE * worldN.z;

        applyViewTransform(eyePos,
                new Point32(lookPos));
    }

    @Override
    public void handleViewEvent(ChangeEvent2 event) {
    }

    /**
     * Only handle hits count. It returns null unless ModeFrames reports ready, handles and a
     * selection exist, and the hit holds true under one table key; the point stored under another
     * key is then wrapped in a Planar result.
     */
    @Override
    public Result pickPoint(
            int wX, int wY,
            PickOptions flags, boolean detail,
            boolean angle, int z, boolean selected) {

        if (!new ModeFrames(canvas).isReady()) {
            return null;
        }

        new Point2d(wX, wY);
        if (handles != null && selectedObject != null) {
            ActionLog hit
                    = handles.pickAt(getRenderPanel(), wX, wY);
            if (!(hit != null ? hit.getBoolean(strings[15], false) : false)) {
                return null;
            }
            Point32 point = (Point32) hit
                    .get(strings[9]);

            CameraModel.pointToWorld(point,
                    selectedObject.getSettings());
            return new Result(new Planar(
                    point));
        }
        return null;
    }

    @Override
    protected void onDisplayed() {
        // The startup task is queued on the Swing event thread, so it runs after the current
        // display handling returns.
        super.onDisplayed();

        SwingUtilities.invokeLater(new EditorStartup(this));
    }

    @Override
    public void selectionChanged(SelectionEvent message) {
        SelectionEventType eventType = message.getType();
        switch (eventType) {

            case SELECTION_CHANGED:
                // Only the first item is used; a first item that is not an Element3 clears the
                // selection.
                Attachment objectPtr = CollectionUtil.first(message.getItems());
                selectedObject = objectPtr instanceof Element3 ? (Element3) objectPtr : null;
                // Overlays and camera are updated before the toolbar, info panel and controller
                // are told of the new selection.
                updateRendering();
                updateCamera();

                toolbarController.refreshControls();

                if (changeListener != null) {
                    changeListener.setCurrentItem(selectedObject);
                }
                controller.syncViews();

                break;

            // View, hover and undefined events leave the panel unchanged.
            case VIEW_CHANGED:
                break;

            case HOVER_CHANGED:
                break;

            case UNDEFINED:
                break;
        }
    }

    @Override
    public void onPayload(EventPayload event) {

        // Events whose source is not the current selection are ignored.
        Element3 affectedObject = event.getSource();
        if (selectedObject != affectedObject) {
            return;
        }

        // The payload value is cast to DetectionState, so the event must carry one.
        switch ((DetectionState) event.getValue()) {
            case DETECTION_STARTING:

                break;
            // When detection finishes, the handles are rebuilt with the current flags and the
            // camera is pointed at the selection again.
            case DETECTION_FINISHED:
                handles.rebuild(selectedObject,
                        getModeName(), gridVisible, showHandles, lockAxes, editing);
                updateCamera ();
                break;
            case UNDEFINED:
                break;
        }
    }

}
