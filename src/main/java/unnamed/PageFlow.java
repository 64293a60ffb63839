package unnamed;

import geometry.Position2;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * PageFlow is a finite state machine used for asking a series of questions.
 * After each question, the user's answer forms the basis for asking the next.
 */
public abstract class PageFlow {

    /**
     * Set to true once the static initializer has run.
     */
    public static boolean initialized;

    protected int index;

    /**
     * The marks the user has supplied so far.
     */
    @NonNull
    protected List<Mark> items = new ArrayList<>();

    /**
     * Dialog showing the message of the current page.
     */
    protected PageDialog dialog;

    /**
     * Checks the fetched data; a {@code FAILED} answer discards it.
     */
    protected Function<Object, Outcome> converter;

    /**
     * Observer forwarding events to {@link #onUpdate}.
     */
    protected final Observer observer = this::onUpdate;

    /**
     * The pending fetch of this flow's data.
     */
    @Nullable
    private CompletableFuture<Outcome> future;

    /**
     * Whether status messages that are not always shown are displayed.
     */
    private boolean visible = true;

    /**
     * Pages of this flow, loaded on first use.
     */
    @NonNull
    private List<ClassSetHolder> pages = new ArrayList<>();

    private static String status;

    private static final String[] messages;

    static {
        // Decodes the message table.
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u001a';
        setStatus("");
        int offset = -1;
        outer:
        while (true) {
            int key = 57;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int pos = 0;
                do {
                    int salt;
                    switch (pos % 7) {
                        case 0:
                            salt = 4;
                            break;
                        case 1:
                            salt = 29;
                            break;
                        case 2:
                            salt = 56;
                            break;
                        case 3:
                            salt = 62;
                            break;
                        case 4:
                            salt = 77;
                            break;
                        case 5:
                            salt = 97;
                            break;
                        default:
                            salt = 76;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ salt));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = data.length();
                        partLength = '\u001c';
                        offset = -1;
                        break;
                }
                key = 65;
                offset++;
                part = data.substring(offset, offset + partLength);
                mode = 0;
            }
        }
        messages = decoded;
        initialized = true;
    }

    /**
     * Flags whether a fetch is still running.
     *
     * @return boolean flag
     */
    protected boolean isPending() {
        return getFuture() != null && !getFuture().isDone();
    }

    /**
     * Returns the future of the pending fetch, if any.
     *
     * @return the fetch future
     */
    public CompletableFuture<Outcome> getFuture() {
        return future;
    }

    /**
     * Returns the current index.
     *
     * @return the current index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the current list of items.
     *
     * @return the current list of items.
     */
    public List<Mark> getItems() {
        return items;
    }

    /**
     * Flags whether or not this task has come to an end.
     *
     * @return flag indicating end of state-flow
     */
    public boolean isComplete() {
        return getPages().size() == index;
    }

    /**
     * Flags whether the index is not negative.
     *
     * @return flag indicating current index is valid.
     */
    public boolean hasValidIndex() {
        return index >= 0;
    }

    /**
     * Flags whether the state machine is currently executing.
     *
     * @return whether this task is running or not
     */
    public boolean isRunning() {
        return (hasValidIndex() && !isComplete()) || isPending();
    }

    /**
     * Resets this task.
     */
    public void reset() {
        cancel2();
        pages.clear();
    }

    /**
     * Loads all the pages needed to operate.
     *
     * @return a list of pages
     */
    protected abstract List<ClassSetHolder> loadPages();

    /**
     * Returns an Icon instance.
     *
     * @return a {@link Messages} instance
     */
    public abstract Messages getIcon();

    /**
     * Returns the current label.
     *
     * @return the current label.
     */
    public abstract String getLabel();

    /**
     * Sets whether status messages that are not always shown are displayed.
     *
     * @param b flag indicating true or false.
     */
    public void setVisible(final boolean b) {
        visible = b;
    }

    /**
     * Pages are loaded only once. PageFlow will re-use them
     * as many times as necessary to properly fulfill the overall
     * request.
     *
     * @return A list of pages that detail the overall request.
     */
    public final List<ClassSetHolder> getPages() {
        return pages.isEmpty() ?
                pages = loadPages() : pages;
    }

    /**
     * Cancels this task.
     */
    public void cancel2() {
        index = 0;
        items.clear();
        if (getFuture() != null) {
            getFuture().cancel(true);
            future = null;
        }
    }

    /**
     * Default constructor.
     */
    protected PageFlow() {
        this((List) null, 0x14);
    }

    /**
     * Obtains the current item from the active session.
     */
    public Mark currentItem() {
        return ActiveSession.getInstance().getSelectedItem();
    }

    /**
     * Registers this flow as a wizard button.
     */
    protected PageFlow(final int weight, final List<ButtonFactory> wizardButtons) {
        Mark item = currentItem();
        if (item != null && !canAccept(item)) {
            return;
        }
        if (wizardButtons == null) {
            return;
        }
        WizardButtonHandler listener = new WizardButtonHandler(this, "");
        final String action = "";
        wizardButtons.add(new ButtonFactory(getIcon(), getIcon(),
                action, ButtonFactory.listOf(getLabel()), weight,
                ComponentState.ENABLED, true,
                JButton.class, null, null, listener));
    }

    /**
     * Registers this flow as a popup menu entry.
     */
    protected PageFlow(final List<MenuEntry> popupItems, final int index) {
        Mark item = currentItem();
        if (item != null && !canAccept(item)) {
            return;
        }
        if (popupItems == null) {
            return;
        }
        final Runnable runnable = () ->
                ActiveSession.getInstance().startFlow(PageFlow.this, item);
        final MenuAction menuItem = new MenuAction(
                getIcon(), false, getLabel(), runnable, index);
        popupItems.add(menuItem);
    }

    /**
     * Registers this flow as a toolbar button.
     */
    protected PageFlow(final JToolBar toolbar, final int rank) {
        final List<String> tooltip = ButtonFactory.asList(getLabel());
        final String top = "";
        ToolbarButtonHandler listener = new ToolbarButtonHandler(this, null);
        toolbar.add(ButtonFactory.createButton(
                Messages.NONE, tooltip, top,
                null, listener, getIcon(), rank));
    }

    /**
     * Removes all items, sets the index to zero and stores the
     * converter. A non-null bean is added right away; the state
     * machine is then executed. Registers the observer if this
     * state machine observes mouse events.
     */
    public void reload(final Object bean, final Function<Object, Outcome> func) {
        String status = getStatus();
        cancel2();
        setConverter(func);
        if (bean != null) {
            tryAddItem(bean, false);
            if (status == null) {
                execute();
            }
        } else {
            execute();
        }
        if (isObserving()) {
            ActiveSession.getInstance().addObserver(EventMode.MOUSE_ANY, observer);
        }
    }

    /**
     * If true, indicates this state machine only
     * requests mouse events. The default is false;
     * override and return true to configure this
     * state machine for mouse event mode.
     *
     * @return flag broadcasting mouse interest.
     */
    protected boolean isObserving() {
        return false;
    }

    /**
     * Starts the flow and shows its status message.
     */
    public final boolean start() {
        return begin(true);
    }

    /**
     * Starts the flow unless a fetch is still pending.
     *
     * @param showMessage whether to show the status message
     */
    public synchronized boolean begin(final boolean showMessage) {
        if (isPending()) {
            return false;
        }
        if (isComplete()) {
            return true;
        }
        index = 0;
        executeNow(showMessage);
        return true;
    }

    /**
     * Utility method for setting the contents of product status bar.
     *
     * @param message representing the message parameter
     * @param highlight the highlight parameter
     * @param icon representing the icon parameter
     */
    protected void showMessage(@NonNull final Messages message,
                               final int highlight, @Nullable final Messages icon) {
        showMessage(message, highlight, icon, null, null);
    }

    /**
     * Utility method for setting the contents of product status bar.
     *
     * @param message representing the message parameter
     * @param highlight the highlight parameter
     * @param icon representing the icon parameter
     */
    protected void showMessage(@NonNull final Messages message, final int highlight,
                               @Nullable final Messages icon, @Nullable final Color fg,
                               @Nullable final Color bg) {
        if (!message.isAlwaysShown() && !visible) {
            return;
        }
        AppContext svc = AppContext.getInstance();
        if (svc == null) {
            return;
        }
        svc.showStatus(message, highlight, icon, fg, bg);
    }

    /**
     * Closes the dialog and stops observing mouse events.
     */
    protected void release() {
        if (dialog != null) {
            dialog.close();
            dialog = null;
        }
        if (isObserving()) {
            ActiveSession.getInstance().removeObserver(EventMode.MOUSE_ANY, observer);
        }
    }

    /**
     * Processes the current state and updates the dialog and status bar.
     */
    protected final Outcome execute() {
        return executeNow(true);
    }

    /**
     * Processes the current state and updates the dialog and status bar.
     *
     * @param showMessage whether to show the status message.
     */
    protected synchronized Outcome executeNow(final boolean showMessage) {
        String status = getStatus();
        Outcome result;
        Messages message, icon = null;
        Color fg = null, bg = null;
        if (!hasValidIndex() && status != null) {
            result = Outcome.ABORT;
        }
        else if (isComplete()) {
            icon = Messages.NONE;
            result = fetchResult();
        }
        else {
            ClassSetHolder page = currentPage();
            if (page == null || status == null) {
                result = Outcome.FAILED; }
            else {
            result = Outcome.NORMAL; }
        }
        switch (result) {
            case SUCCESS:
                message = new Messages(messages[2]);
                bg = Color.GREEN;
                break;
            case WARN:
                message = new Messages(messages[0]);
                bg = Color.YELLOW;
                break;
            case ABORT:
                message = new Messages(messages[5]);
                icon = Messages.NONE;
                bg = Color.YELLOW;
                break;
            case NORMAL: {
                message = currentPage().getConfig();
                AppContext context = AppContext.getInstance();
                JFrame frame = context == null ? null : context.getFrame();
                if (dialog == null) {
                    dialog = new PageDialog(message, frame);
                    dialog.open();
                    if (status == null) {
                        dialog.setMessage(message);
                    }
                }
                else {
                    dialog.setMessage(message);
                }
                icon = message;
                bg = Color.GREEN;
                break;
            }
            case SILENT:
                message = Messages.NONE;
                break;
            case IN_PROGRESS:
                message = new Messages(messages[3]);
                icon = message;
                break;
            case FAILED:
            default:
                message = new Messages(messages[8]);
                bg = Color.YELLOW;
                break;
        }
        if (result != Outcome.NORMAL) {
            release();
        }
        if (showMessage && message != null) {
            this.showMessage(message, icon == null ? 0 : 4, icon, fg, bg);
        }
        return result;
    }

    /**
     * Returns the current page, or null if the index is out of range.
     *
     * @return the current page
     */
    public ClassSetHolder currentPage() {
        if (index >= 0 && index < getPages().size()) {
            return getPages().get(index);
        }
        Log.LOGGER.error(new StringBuilder(messages[6]).append(index).append("")
                .append(getPages().size() - 1).toString());
        return null;
    }

    /**
     * Add an object to this wizard.
     *
     * @param m Object to add
     */
    public final boolean addItem(final Mark m) {
        return tryAddItem(m, true);
    }

    /**
     * Adds an object to this wizard. When {@code checked} is set,
     * the current page must accept the object.
     *
     * If the add was successful, the execute method is invoked.
     *
     * @param bean The bean to add.
     */
    public boolean tryAddItem(@Nullable final Object bean, final boolean checked) {
        String message = getStatus();
        if (bean != null && hasValidIndex() && !isComplete()) {
            Mark item = toItem(bean);
            if (checked) {
                if (!canAccept(item)) {
                    Toolkit.getDefaultToolkit().beep();
                    showMessage(new Messages(messages[1]),
                            2, null, Color.BLACK, Color.RED);
                    return false;
                }
            }
            appendItem(item);
            if (initialized) {
                SwingUtilities.invokeLater(this::execute);
                if (message != null) {
                    return true;
                }
            }
            execute();
            return true;
        }
        return false;
    }

    /**
     * Returns an item that describes the given argument.
     * @param bean that represents the original object.
     * @return a mark describing the bean.
     */
    public Mark toItem(final Object bean) {
        if (bean instanceof Position2) {
            Position2 point = (Position2) bean;
            return new Result(point, EventMode.MOUSE_CLICK);
        } else if (bean instanceof Mark) {
            return (Mark) bean;
        } else {
            return null;
        }
    }

    /**
     * Forwards observed {@link Result} events to {@link #dispatch}.
     *
     * @param model the observed model
     * @param event the observed event
     */
    protected void onUpdate(final Observable model,
                                final Object event) {
        if (event instanceof Result) {
            Result fx = (Result) event;
            dispatch(fx);
        }
    }

    /**
     * Acknowledges the fact a user has interacted with an element on the model.
     *
     * @param fx the model and event wrapped up as a shared value object.
     */
    protected final boolean dispatch(final Result fx) {
        boolean acknowledged = false;
        EventMode mode = fx.mode;
        switch (mode) {
            case MOUSE_CLICK:
                acknowledged = onClick(fx);
                break;
            case MOUSE_HOVER:
                acknowledged = onHover(fx);
                break;
        }
        return acknowledged;
    }

    /**
     * Alerts this state machine that the user has clicked an element on the screen.
     *
     * @param fx payload representing what the user clicked on
     * @return whether this state is handling the event or not
     */
    protected boolean onClick(final Result fx) {
        return false;
    }

    /**
     * Alerts this state machine that the user hovers over an element on the screen.
     *
     * @param fx payload representing what the user hovers over
     * @return whether this state is handling the event or not
     */
    protected boolean onHover(final Result fx) {
        return false;
    }

    /**
     * Fetches the result, or loads a new future if one is null.
     * @return a result to report to the client
     */
    protected synchronized Outcome fetchResult() {
        if (getFuture() == null) {
            load();
            return Outcome.IN_PROGRESS;
        } else if (getFuture().isCancelled()
                || getFuture().isCompletedExceptionally()) {
            return Outcome.FAILED;
        } else {
            return getFuture().getNow(Outcome.FAILED);
        }
    }

    /**
     * Fetches this flow's data asynchronously, stores it
     * and then executes the flow again.
     */
    public final void load() {
        future = CompletableFuture.supplyAsync(() -> {
            // Attempt to load the data ...
            Object bean = fetchData();
            // Discard it if the converter rejects it ...
            if(converter != null) {
                if (converter.apply(bean) == Outcome.FAILED) {
                    bean = null;
                }
            }
            return resolve(bean);
        }).exceptionally(ex -> {
            Log.LOGGER.error(Log.describe(ex));
            // Indicate failure
            return Outcome.FAILED;
        }).thenApplyAsync(result -> {
            // Completable is resolved.
            getFuture().complete(result);
            // Refresh what we have so far ...
            execute();
            return result;
        });
    }

    /**
     * Stores the fetched object in the active session.
     *
     * @param object the fetched object.
     * @return the outcome of storing it.
     */
    protected Outcome resolve(final Object object) {
        String message = getStatus();
        ActiveSession session = ActiveSession.getInstance();
        if (object == null || session == null){
            return Outcome.FAILED;
        }
        if (object instanceof Attachment) {
            Attachment file = (Attachment) object;
            session.clearAttachments();
            session.addAttachment(file);
            if (message != null) {
                return Outcome.SUCCESS; } }
        // Handle arrays ...
        if (object instanceof Attachment[]) {
            Attachment[] items = (Attachment[]) object;
            return items.length == 0
                    ? Outcome.WARN
                    : resolve(items[0]);
        }
        if (object instanceof List) {
            List items = (List) object;
            return items.isEmpty()
                    ? Outcome.WARN
                    : resolve(items.get(0));
        }

        if (object instanceof ElementSettings) {
            ElementSettings document = (ElementSettings) object;
            session.setDocument(document);
            if (message != null) {
                return Outcome.SUCCESS; } }

        if (object instanceof Schema) {
            Schema schema = (Schema) object;
            session.setSchema(schema);
            if (message != null) {
                return Outcome.SUCCESS; } }

        if (object instanceof Result) {
            if (message != null) {
            return Outcome.SUCCESS; } }
        Log.LOGGER.debug(messages[4]);
        return Outcome.FAILED;
    }

    /**
     * Appends an item and moves the index past it.
     *
     * @param item the element to append,
     * @return whether this item has been processed.
     */
    protected boolean appendItem(Mark item) {
        items.add(item);
        index = items.size();
        Log.LOGGER.debug(new StringBuilder(messages[9])
                .append(index - 1).append(messages[7]).append(item.getClass()
                        .getSimpleName()).toString());
        return true;
    }

    /**
     * Tests whether this state machine can accept the
     * element which was passed to it ...
     *
     * @param item the item to test
     * @return whether this state machine can accept the item or not.
     */
    public boolean canAccept(final Object item) {
        String message = getStatus();
        if (item == null || currentPage() == null) {
            return false;
        } else {
            List<Class<? extends Message>> expectedTypes = currentPage().getClasses();
            if (expectedTypes == null) {
                return false;
            }
            Iterator<Class<? extends Message>> iterator = expectedTypes.iterator();
            if (message != null && !iterator.hasNext()) {
                return false;
            }
            do {
                Class<?> theClass = iterator.next();
                if (theClass.isAssignableFrom(item.getClass())) {
                    return !getItems().contains(item);
                }
            } while (iterator.hasNext());
            return false;
        }
    }

    /**
     * Set the converter.
     *
     * @param converter the result converter
     */
    protected void setConverter(final Function<Object, Outcome> converter) {
        this.converter = converter;
    }

    /**
     * Each state class will execute code in this method
     * to load its data.
     *
     * This method will run asynchronously and complete in the background.
     *
     * @return the loaded data
     */
    public abstract Object fetchData();

    public static void setStatus(final String status) {
        PageFlow.status = status;
    }

    public static String getStatus() {
        return status;
    }
}
