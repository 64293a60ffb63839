package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class DocumentPanel extends DockablePanel implements ViewerListener, Visitable {

    private static final String emptyTitle = "";
    private static final String emptyTooltip = "";
    private static final String nextActionKey;
    private static final String prevActionKey;
    private static final String pageKey;
    private static final String nameKey;

    @Nullable
    private DocumentModel document = null;
    @Nullable
    private SimpleSelectableAction cacheAction = null;
    private boolean cacheOn = false;
    private boolean canEdit = false;
    SimpleSelectableAction overlayAction = null;
    private boolean colorOn = false;
    private boolean canChangeView = false;
    SimpleSelectableAction lockAction = null;
    private boolean locked = false;
    SimpleSelectableAction gridAction = null;
    private boolean gridVisible = true;
    boolean updating = false;
    private SimpleButtonAction nextButton;
    private SimpleButtonAction prevButton;
    private DragState savedState;
    private String title;
    private static final String[] strings;

    @Nullable
    public DocumentModel getDocument() {
        return document;
    }

    protected boolean hasDocument() {
        if(getDocument() != null) {
            return true;
        }
        return false;
    }

    public DocumentModel getDocumentModel() {
        return getDocument();
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isColorOn() {
        return colorOn;
    }

    public boolean isCanChangeView() {
        return canChangeView;
    }

    public DocumentPanel(@NonNull AppController controller, int num, String documentTitle) {
        super(controller, new Path(strings[3] + (num)));

        title = documentTitle;

        this.setLayout(new BorderLayout());
        this.initLayout();

        DefaultDockActionSource localDefaultDockActionSource = this.createActionSource();
        this.addActions(localDefaultDockActionSource);
        this.setActionOffers(localDefaultDockActionSource);

        this.setDocument(new DocumentModel(controller.getAppContext(), documentTitle, ViewMode.DEFAULT));
    }

    private void addActions(DefaultDockActionSource actionSource) {
        if(CheckItem.TOUCH_SCREEN.isEnabled()) {
            return;
        }

        this.addColorAction(actionSource);
        this.addOverlayAction(actionSource);
        this.addClearAction(actionSource);
        this.addLayoutAction(actionSource);

        this.addHelpAction(actionSource);
        this.addCacheAction(actionSource);
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        DefaultDockActionSource actions = new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT), new DockAction[0]);
        return actions;
    }


    public void detachDocument() {
        if(!hasDocument()) {
            Log.LOG.error(strings[12]);
        } else {
            savedState = getDocument().getDragState();
            getDocument().setDragState(null);
        }
        invokeOnEventThread();
    }


    public void setDocument(@Nullable DocumentModel document) {
        if(hasDocument()) {
            getDocument().detach(this);
        }
        if(document != null) {
            document.attach(this);
            add(document);
        }
        this.document = document;
        updateTitle();
        refresh();
    }

    public void updateTitle() {
        if (!hasDocument()) {
            setTitleText("");
            return;
        }

        DragState item = getDocument().getDragState();
        if (item == null) {
            setTitleText(getDocument().getTitle() + strings[20] + "");
            return;
        }
        Schema cat = item.getSource().getSchema();

        String sheetTitle = cat.getTitle() + strings[15] + item.getName();
        if(AppContext3.isSessionMode()) {
            sheetTitle = AppContext3.getSession(item).getPrimaryLabel() + strings[0] + sheetTitle;
        }
        sheetTitle = getDocument().getTitle() + strings[20] + sheetTitle;

        Object filePath = item.getAttribute(Attributes.FILE_PATH);
            if(filePath != null) {
                sheetTitle = sheetTitle + strings[16] + filePath + "";
            }
        String extension = getDocument().isModified() ? "" : "";
        setTitleText(sheetTitle+" "+extension);
    }


    private void undoAction() {
        if(hasDocument())
            getDocument().undo();
    }

    private void redoAction() {
        if(hasDocument())
            getDocument().redo();
    }


    public void refreshState() {
        DocumentModel document = getDocument();
        if (document == null)
            return;
        DragState item = document.getDragState();
        if (item == null)
            return;
        ViewMode viewMode = document.getViewMode();

        final boolean isOpenOther = document.isOpenOther();

        canChangeView =	item.supports(ViewMode.DEFAULT) && !isOpenOther;
        colorOn =		isCanChangeView() && document.getViewMode().getColorMode() == ColorMode.COLOR;

        if(overlayAction != null)
            overlayAction.setEnabled(	isCanChangeView());

        if(gridAction != null)
            gridVisible = !document.isGridHidden();

        locked =		document.isLocked();
        canEdit =		item.isEditable(viewMode.withEditing(true)) && !isOpenOther;
        cacheOn =		isCanEdit() && document.getViewMode().isCached();

        if(cacheAction != null)
            cacheAction.setEnabled(isCanEdit());
    }

    public void refresh() {
        updating = true;
        try {
            if(!CheckItem.TOUCH_SCREEN.isEnabled()) {
                refreshState();
                syncActionStates();
            }
            updateTitle();
        } catch (Exception e) {
            Log.LOG.error(e.getStackTrace());
        }
        updating = false;
    }

    private void syncActionStates() {
        if(cacheAction != null)
            cacheAction.setSelected(cacheOn);
        if(overlayAction != null)
            overlayAction.setSelected(colorOn);
        if(gridAction != null)
            gridAction.setSelected(		!gridVisible);
        if(lockAction != null)
            lockAction.setSelected(		locked);

    }

    private void addCacheAction(DefaultDockActionSource actions) {
        prevButton = Labels.addButton(actions, strings[36], strings[38], 18, (ActionListener) event -> undoAction());
        nextButton = Labels.addButton(actions, strings[7], strings[37], 18, (ActionListener) event -> redoAction());
    }

    private void addClearAction(DefaultDockActionSource actions) {
        Labels.addButton(actions, strings[39], strings[9], 18, (ActionListener) event -> getDocument().clear());
    }

    private void addLayoutAction(DefaultDockActionSource actions) {
        ActionLog layout = getApplication().getSettings();
        Labels.addButton(actions, layout.getString(strings[27], strings[24]), strings[33], 18, (ActionListener) event -> openInWindow());
    }

    private void openInWindow() {
        DocumentModel document = getDocument();
        DragState item = document != null ? document.getDragState() : null;
        if(item != null) {
            getApplication().openItem(item, true, true);
        }
    }

    private void addOverlayAction(DefaultDockActionSource actions) {
        cacheAction = new SimpleSelectableAction.Check();
        cacheAction.setText(Messages2.getText(strings[4]));
        cacheAction.setIcon(IconLoader.load(strings[28], strings[18], 18));
        cacheAction.setSelectedIcon(IconLoader.load(strings[28], strings[32], 18));
        updating = true;
        cacheAction.setSelected(false);
        updating = false;
        cacheAction.addSelectableListener((action, destination) -> {
            if (!updating) {
                setCacheEnabled(cacheAction.isSelected());
            }
        });
        actions.add(cacheAction);
    }

    /**
     * Switches the cached view mode on or off.
     * @param enabled the new status
     */
    public void setCacheEnabled(boolean enabled) {
        if (enabled && !isCanEdit()) {
            return;
        }

        DocumentModel document = getDocument();

        if (document.isOpenOther()) {
            refresh();
        } else {
            cacheOn = enabled;
            ViewMode viewMode = document.getViewMode();
            if (cacheOn != viewMode.isCached()) {
                viewMode = viewMode.toggleCached();
            }
            refresh();
            document.setMode(viewMode);
        }
    }

    public void toggleCache() {
        setCacheEnabled(!cacheOn);
    }

    /**
     * Creates the {@link #overlayAction}.
     * @param actions the storage
     */
    private void addColorAction( DefaultDockActionSource actions ){
        overlayAction = new SimpleSelectableAction.Check();
        overlayAction.setText(Messages2.getText(strings[1] ) );
        overlayAction.setIcon(IconLoader.load(strings[28], strings[34], 18));
        overlayAction.setSelectedIcon(IconLoader.load(strings[28], strings[10], 18));
        overlayAction.addSelectableListener( new ColorToggleListener(this) );
        actions.add( overlayAction );
    }

    /**
     * Toggles the color of the current view mode.
     * @param colorOn the new color state
     */
    public void setColorOn(boolean colorOn) {
        DocumentModel document = getDocument();
        if (document.isOpenOther()) {
            refresh();
        } else {
            this.colorOn = colorOn;
            ViewMode viewMode = document.getViewMode();
            if (viewMode == null) {
                Log.LOG.error(strings[29]);
                viewMode = ViewMode.DEFAULT;
            }
            ViewMode color = viewMode.toggleColor();
            refresh();
            if (color != null) {
                document.setMode(color);
            }
        }
    }

    public void reapplyColor() {
        setColorOn(colorOn);
    }

    private void addLockAction(DefaultDockActionSource actions) {
        lockAction = new SimpleSelectableAction.Check();
        lockAction.setText(Messages2.getText(strings[21]));
        lockAction.setIcon(IconLoader.load(strings[28], strings[30], 18));
        lockAction.setSelectedIcon(IconLoader.load(strings[28], strings[31], 18));
        lockAction.addSelectableListener(new LockToggleListener(this));
        actions.add(lockAction);
    }

    public void setLocked(final boolean selected) {
        getDocument().setLocked(selected);
        refresh();
    }

    public void toggleLocked() {
        setLocked(!locked);
    }

    private void addGridAction(DefaultDockActionSource actions) {
        gridAction = new SimpleSelectableAction.Check();
        gridAction.setText(Messages2.getText(strings[22]));
        gridAction.setIcon(IconLoader.load(strings[28], strings[17], 18));
        gridAction.setSelectedIcon(IconLoader.load(strings[28], strings[2], 18));
        gridAction.addSelectableListener(new GridToggleListener(this));
        actions.add(gridAction);
    }

    private void addHelpAction( DefaultDockActionSource actions ){
        final SimpleButtonAction helpAction = new SimpleButtonAction();
        helpAction.setText(Messages2.getText(strings[11] ) );
        helpAction.setIcon(IconLoader.load(strings[8], strings[26], 18));
        helpAction.addActionListener( this::showHelp );
        actions.add( helpAction );
    }

    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;

        getDocument().setGridHidden(!this.gridVisible);

        refresh();
    }

    public void toggleGrid() {
        setGridVisible(!gridVisible);
    }

    @Override
    public synchronized void onClose() {
        super.onClose();
        if( hasDocument() && getDocument().isActive() ){

            getDocument().setActive( false  );
            getDocument().release();
            }
    }

    @Override
    public void onOpen() {
        showDocument(true);
    }

    /**
     * Opens this panel and shows its document.
     * @param createNew whether the newest item is loaded when no item was saved
     */
    public synchronized boolean showDocument(boolean createNew ) {
        DragState item = savedState;
        if( item == null && createNew ) {
            item = AppContext3.getInstance().getLatestItem(true);
            if( item == null ) {
                Log.LOG.error(strings[19]);
                return false;
            }
            else {
                Log.LOG.warn(strings[14] + item.getName());
            }
        }
        super.onOpen();

        getDocument().setActive( true );

        getDockParent().setFrontDockable(this);
        getApplication().fireAction(ToolbarAction.SHOW_POV_WINDOW, this);

        if( createNew ) {
            getDocument().setDragState(item);
        }

        return true;
    }

    /**
     * Responds to incoming events
     */
    @Override
    public void handleEvent( ViewerEvent evt ) {
        final String redoTitle = Messages2.getText(strings[23]);
        final String undoTitle = Messages2.getText(strings[6]);
        switch (evt.getType()) {
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED:
                refresh();
                break;

            case EVT_TYPE_HISTORY_CHANGE:
                if(prevButton == null || nextButton == null)
                    break;
                String[] cat = getDocument().getUndoHistory();
                if(cat.length == 0) {
                    prevButton.setEnabled(false);
                    prevButton.setText(redoTitle);
                    prevButton.setTooltip(null);
                }
                else {
                    prevButton.setEnabled(true);
                    prevButton.setText(redoTitle + strings[25] + cat[0]);
                    prevButton.setTooltip(redoTitle + strings[20] + cat[0]);
                }

                cat = getDocument().getRedoHistory();
                if(cat.length == 0) {
                    nextButton.setEnabled(false);
                    nextButton.setText(undoTitle);
                    nextButton.setTooltip(null);
                }
                else {
                    nextButton.setEnabled(true);
                    nextButton.setText(undoTitle + strings[20] + cat[0]);
                    nextButton.setTooltip(undoTitle + strings[20] + cat[0]);
                }

            default:
                break;
        }
    }

    public boolean loadState(Element element, Task task) {
        DocumentModel document = getDocument();
        if(document == null) {
            return false;
        }
        document.loadState(element, task);

        updateTitle();
        refresh();
        if(document.isActive()) {
            showDocument(false);
        } else {
            invokeOnEventThread();
        }
        return true;
    }

    private void invokeOnEventThread() {
        try {
            if(SwingUtilities.isEventDispatchThread())
                onClose();
            else
                SwingUtilities.invokeAndWait(() -> onClose());
        } catch(InvocationTargetException e) {
            Log.LOG.error(e.toString());
        } catch (InterruptedException e) {
            Log.LOG.error(e.toString());
            Thread.currentThread().interrupt();
        }
    }

    public String getDocumentName() {
        final DocumentModel document = getDocument();
        if(document == null || document.getDragState() == null)
            return "";
        return strings[13] + document.getDragState().getName()+"";
    }

    @Override
    protected java.nio.file.Path getFilePath() {
        ActionLog settings = getApplication().getSettings();
        String title = getBaseTitle();
        Object value = settings.getValue(title + strings[5]);
        if(value == null) {
            return null;
        }
        return Paths.get(value.toString());
    }

    private String getBaseTitle() {
        return title;
    }

    @Override
    public Component getComponent() {
        return getDocumentModel();
    }

    @Override
    public Query getNode() {
        return getDocument();
    }

    // Decodes the string table in two parts, each chunk XOR-ed with a key and a 7-entry mask.
    static {
        String[] decoded = new String[41];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 117;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            length = "".length();
            chunkLength = '\b';
            pos = -1;
            key = 36;
        }
        strings = decoded;
        prevActionKey = strings[38];
        nextActionKey = strings[37];
        nameKey = strings[40];
        pageKey = strings[35];
    }
}
