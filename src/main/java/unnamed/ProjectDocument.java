package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Matrix4;

import java.awt.Color;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

/**
 * Document backed by a project file. Holds the loaded sequence, its keyframes and render options, and exposes them
 * as properties and actions.
 */
public class ProjectDocument implements PropertyHolder 
{

    private static final String[] STRINGS;

    // Decodes the string table: each segment is prefixed by its length and masked by a per-part key.
    static {
        String[] decoded = new String[102];
        int count = 0;
        String[] sources = { "", "" };
        char[] firstLengths = { '\u0002', '\u001b' };
        int[] keys = { 27, 95 };
        int[] mask = { 84, 116, 29, 83, 107, 66, 126 };

        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int length = source.length();
            char segmentLength = firstLengths[part];
            int index = 0;

            while (true) {
                char[] chars = source.substring (index, index + segmentLength).toCharArray();
                int position = 0;

                do {
                    chars[position] ^= keys[part] ^ mask[position % 7];
                    position++;
                } while (position < chars.length);

                decoded[count++] = new String (chars).intern();
                index += segmentLength;

                if (index >= length) {
                    break;
                }

                segmentLength = source.charAt (index);
                index++;
            }
        }

        STRINGS = decoded;
    }

    public final PropertyId visible;


    public final PropertyId hidden;


    public final PropertyId locked;

    /**
     * Reset the render options, then apply the render flags contained in the given name.
     *
     * @param nameInput - name input holding the flags to apply.
     */
    public void applyFlags (String nameInput) {

        if (selection == null) {
            selection = new RenderOptions2();
        } else {
            selection.reset();
        }

        if (CollectionUtil.isEmpty (nameInput)) {
            return;
        }

        // Known names are replaced by their predefined flag sets.
        String name = nameInput.trim().toUpperCase();
        String flags = nameInput;

        if (name.equals (STRINGS[62]) || name.equals (STRINGS[83])) {
            flags = STRINGS[100];
        } else if (name.equals (STRINGS[61])) {
            flags = STRINGS[1];
        } else if (name.equals (STRINGS[9])) {
            flags = STRINGS[93];
        } else if (name.equals (STRINGS[88])) {
            flags = STRINGS[54];
        } else if (name.equals (STRINGS[69])) {
            flags = STRINGS[10];
        }

        String[] splitStates = flags.split ("");

        if (splitStates == null || splitStates.length == 0) {
            return;
        }

        final String delineator = STRINGS[77];
        boolean setOn = true;

        for (String state : splitStates) {
            String flag = state.trim().toUpperCase();
            setOn = true;

            // if delineator exists, this is an override flag to set option off instead of on.
            if (flag.startsWith (delineator)) {
                flag = flag.substring (delineator.length());
                setOn = false;
            }

            if (flag.equals (STRINGS[26])) {
                selection.setSurfacesShown (setOn);
            } else if (flag.equals (STRINGS[95])) {
                selection.setOutlinesShown (setOn);
            } else if (flag.equals (STRINGS[22])) {
                selection.setPointsShown (setOn);
            } else if (flag.equals (STRINGS[75])) {
                selection.setMarkersShown (setOn);
            } else if (flag.equals (STRINGS[60])) {
                selection.setPointsShown (setOn);
                selection.setOutlinesShown (setOn);
                selection.setMarkersShown (setOn);
            } else if (flag.equals (STRINGS[70])) {
                selection.setTextShown (setOn);
            }
        }
    }


    /**
     * Return the parent folder path of this document's file, if a path is set.
     *
     * @return String-based folder path, or an empty string.
     */
    @NonNull
    public String getFolderPath() {
        return this.getPath() != null ? this.getPath().getParent().toString() : "";
    }

    @Override
    public Stream<PropertyId> propertyStream() {
        return Stream.of (properties);
    }

    /**
     * Return the name of this document/element.
     *
     * @return String name.
     */
    @Override
    public String getDisplayName() {
        return getTypeName();
    }


    /**
     * Return the raw type name for this document/element.
     *
     * @return String type name.
     */
    public String getTypeName() {
        return STRINGS[37];
    }

    /**
     * Return the sequence name if a sequence is set, otherwise the document file name.
     *
     * @return String-based object name.
     */
    public String getFileName2() {
        return this.getSequence() != null
               ? this.getSequence().getName() : this.getPath() != null ? this.getPath().getFileName().toString() : null;
    }

    /**
     * Generic caller for retrieving document data via binding keys.
     *
     * @param command - command to run.
     * @param args    - arguments to include/pass
     *
     * @return Object depending on the command, or an empty string if the command is unknown.
     */
    @Override
    public Object invoke (String command, String... args) {
        if (command.equals (STRINGS[72])) {
            return this.getString (STRINGS[14]);
        }

        if (command.equals (STRINGS[52])) {
            if (args.length > 0) {
                return this.getString (args[0]);
            }

            return this.getTypeName();
        }

        if (command.equals (STRINGS[98])) {
            return this.getLockLabel();
        }

        if (command.equals (STRINGS[71])) {
            return this.getVisibleLabel();
        }

        if (command.equals (STRINGS[90])) {
            return (this.loadMode == LoadMode.AutoloadFiles);
        }

        if (command.equals (STRINGS[67])) {
            return this.getString (STRINGS[8]);
        }

        if (command.equals (STRINGS[68])) {
            return this.getDisplayName();
        }

        if (command.equals (STRINGS[11])) {
            return this.getHiddenLabel();
        }

        if (command.equals (STRINGS[28])) {
            return this.creator;
        }

        if (command.equals (STRINGS[58])) {
            return this.getTypeName();
        }

        if (command.equals (STRINGS[57]) || command.equals (STRINGS[81])) {
            if (args.length > 0) {
                return this.execute (args);
            }

            return "";
        }

        if (command.equals (STRINGS[101]) || command.equals (STRINGS[5]) || command.equals (STRINGS[20])
            || command.equals (STRINGS[27])) {
            return getFileName2();
        }

        if (command.equals (STRINGS[64])) {
            return this.getString (STRINGS[40]);
        }

        if (command.equals (STRINGS[48])) {
            if (this.getPath() == null) {
                return "";
            } else {
                return this.getPath().toFile().getAbsolutePath();
            }
        }

        if (command.equals (STRINGS[63])) {
            return this.readOnly;
        }

        if (command.equals (STRINGS[89])) {
            return this.label;
        }

        if (command.equals (STRINGS[2])) {
            return this.version;
        }

        return "";
    }

    /**
     * Return property/attribute String value, given a key as input.
     *
     * @param key - key to look up attribute value for.
     *
     * @return String property value, or an empty string if there is no store.
     */
    public String getString (String key) {
        return this.store == null ? "" : this.store.getString (key);
    }

    /**
     * Return property/attribute value, given a key as input.
     *
     * @param key - key to look up attribute value for.
     *
     * @return Object property value, or an empty string if there is no store.
     */
    public Object getValue (String key) {
        return this.store == null ? "" : this.store.getValue (key);
    }

    /**
     * Label for the sequence's 3D drawn state.
     *
     * @return String label.
     */
    public String getLockLabel() {
        return this.getSequence() != null && this.getSequence().isDrawnIn3D() ? STRINGS[4] : STRINGS[15];
    }

    /**
     * Label for the sequence's map drawn state.
     *
     * @return String label.
     */
    public String getVisibleLabel() {
        return this.getSequence() != null && this.getSequence().isDrawnInMap() ? STRINGS[4] : STRINGS[15];
    }

    /**
     * Label for the sequence's drawn state.
     *
     * @return String label.
     */
    public String getHiddenLabel() {
        return this.getSequence() != null && this.getSequence().isDrawn() ? STRINGS[36] : STRINGS[86];
    }


    @Override
    public Collection<MenuEntry> getActions (ActionContext context) {
        ArrayList<MenuEntry> actions = new ArrayList<>();

        if (this.sequence != null) {
            MenuItems.addDrawnItems (actions, this.sequence);
            MenuItems.addDrawnInMapItems (actions, this.sequence);
            MenuItems.add3DItems (actions, this.sequence);
            this.addExportAction (actions, this.getSequenceConfig());
            MenuItems.addStyleItems (actions, this.sequence);
            this.addSaveAction (actions, this.getSequenceConfig());
        }

        return actions;
    }


    /**
     * Add a save action, if the application allows it.
     *
     * @param actions -  collection of actions to add to.
     * @param settings - ElementSettings capability facade instance.
     */
    private void addSaveAction (List<MenuEntry> actions, ElementSettings settings) {
        if (!AppContext.getInstance().isOnline()) {
            return;
        }

        Messages labelMessage = new Messages (STRINGS[23]);
        Runnable action = () -> {
            JFrame frame = AppContext.getInstance().getMainFrame();
            int result = JOptionPane.showConfirmDialog (frame, Messages.get (STRINGS[79]), STRINGS[46], JOptionPane.OK_CANCEL_OPTION);

            if (result != JOptionPane.OK_OPTION) {
                return;
            }

            Controller workspace = AppContext.getInstance().getController();
            Progress progress = (Progress)workspace.startProgress (Messages.get (STRINGS[3]), 0);
            progress.setTitle (labelMessage.toString());

            settings.getDocumentHandler().saveDocument (this, progress);

            progress.close();
        };

        actions.add (new MenuAction (labelMessage, false, STRINGS[17], action));
    }


    /**
     * Add an export action for this document.
     *
     * @param actions  -  collection of actions to add to.
     * @param settings - ElementSettings capability facade instance.
     */
    public void addExportAction (@NonNull List<MenuEntry> actions, @NonNull ElementSettings settings) {
        Messages labelMessage = new Messages (STRINGS[34]);
        this.sequence.checkExportable();
        Runnable action = () -> {
            Controller workspace = AppContext.getInstance().getController();
            Progress s = (Progress)workspace.startProgress (Messages.get (STRINGS[19]), 0);
            s.start();
            s.setTitle (labelMessage.toString());
            s.setStatus (Messages.get (STRINGS[31], this.sequence.getName()));
            boolean success = settings.getDocumentHandler().exportDocument (this, s);
            s.setStatus (Messages.get (success ? STRINGS[50] : STRINGS[33]));
            s.close();
        };

        actions.add (new MenuAction (labelMessage, false, STRINGS[45], action));
    }
    private boolean setVisible (Boolean state) {
        if (this.getSequence() != null) {
            this.getSequence().setDrawnIn3D (state, true);
        }

        return true;
    }

    private Boolean getVisible() {
        return this.getSequence() != null && this.getSequence().isDrawnIn3D();
    }

    private boolean setLocked (Boolean state) {
        if (this.getSequence() != null) {
            this.getSequence().setDrawn (state, true);
        }

        return true;
    }

    private Boolean getLocked() {
        return this.getSequence() != null && this.getSequence().isDrawn();
    }

    private boolean setHidden (Boolean state) {
        if (this.getSequence() != null) {
            this.getSequence().setDrawnInMap (state, true);
        }

        return true;
    }

    private Boolean getHidden() {
        return this.getSequence() != null && this.getSequence().isDrawnInMap();
    }

    @Override
    public Object getProperty (PropertyId id) {
        if (id instanceof CoreFields && id == CoreFields.TYPE_MS) {
            return Messages.get (STRINGS[97]);
        }

        return PropertyHolder.super.getProperty (id);
    }


    @NonNull
    protected final Path path;


    public long startTime;


    public boolean dirty;


    public boolean readOnly;


    @NonNull
    private final LoadMode loadMode;


    public byte[] data;
    private PropertyId[] properties;

    private Matrix4 settings;


    protected @Nullable
    Bone frame;


    public String label;


    public ActionLog store;


    private boolean refreshing;


    @Nullable
    private ChangeListener4 listener;


    @NonNull
    private final Map<Long, Keyframe> keyframes;

    private @Nullable
    Bone sequence;

    public boolean pending;

    public String version;


    /**
     * Creator name, if available.
     */
    public String creator;


    @NonNull
    public RenderOptions2 selection;

    public ProjectDocument (@NonNull Path filePath, @NonNull LoadMode loadMode) {

        this.visible = Item2.create (DeviceInfo.BOOLEAN, STRINGS[92], ProjectDocument::getVisible, ProjectDocument::setVisible, shim -> ComponentState.ENABLED);
        this.locked = Item2.create (DeviceInfo.BOOLEAN, STRINGS[42], ProjectDocument::getLocked, ProjectDocument::setLocked, shim -> ComponentState.ENABLED);
        this.hidden = Item2.create (DeviceInfo.BOOLEAN, STRINGS[66], ProjectDocument::getHidden, ProjectDocument::setHidden, shim -> ComponentState.ENABLED);
        this.properties = new PropertyId[] {
            Item2.createReadOnly (DeviceInfo.STRING, STRINGS[96], ProjectDocument::getFileName2),
            Item2.createReadOnly (DeviceInfo.STRING, STRINGS[32], ProjectDocument::getFolderPath),
            Item2.createReadOnly (DeviceInfo.INTEGER, STRINGS[25], ProjectDocument::getLength)
        };

        this.sequence = null;
        this.dirty = false;
        this.store = new ActionLog();
        this.settings = null;

        this.readOnly = false;


        this.data = null;
        this.refreshing = false;

        this.keyframes = new HashMap<>();

        this.loadMode = Objects.requireNonNull (loadMode);
        this.frame = null;
        this.path = Objects.requireNonNull (filePath, STRINGS[84]);
    }

    /**
     * Export this document's frame to its file path.
     *
     * @param settings             - element settings providing the catalog and slot.
     * @param exportFrame          - frame to pass to the writer.
     * @param notifyChange         - if true, notify the slot of a structure change after a successful export.
     * @param exportModifiedStates - if true, export modified state information.
     * @param task                 - task to pass to the writer, may be null.
     *
     * @return true if the export produced an element.
     */
    public boolean exportFile (ElementSettings settings, Bone exportFrame, boolean notifyChange, boolean exportModifiedStates, @Nullable Task task) {

        if (this.getPath() == null || settings == null) {
            return false;
        }

        Catalog2 timeline = settings.getCatalog();

        if (timeline == null) {
            return false;
        }

        Slot slot = settings.getSlot();

        if (slot == null) {
            return false;
        }

        File file = this.getPath().toFile();

        if (!file.exists()) {
            return false;
        }

        Matrix4 timelineSettings = this.getSettings();

        AppContext app = AppContext.getInstance();
        ProjectWriter writer = new ProjectWriter (app, file);

        if (this.frame == null) {
            return false;
        }

        Folder folder = this.frame.getRootFolder();

        if (folder == null) {
            return false;
        }

        writer.setFolder (folder);
        writer.setAppend (false);
        writer.setOverwrite (true);
        writer.setBackup (false);
        writer.setDocument (this);
        writer.setExportModifiedStates (exportModifiedStates);
        writer.setSeparateFiles (false);
        writer.setMediaOptions (false, false, false);
        writer.setExportRenderRequests (false);
        writer.setReadOnly (this.readOnly);
        writer.setDirty (this.dirty);
        writer.setRenderOptions (this.selection);
        writer.setExportFrame (exportFrame);
        writer.setTask (task);
        writer.setSettings (timelineSettings);

        if (STRINGS[85].equals (this.label)) {
            writer.setUseFileName (Boolean.TRUE);
        }

        Bone element = null;

        try {
            element = writer.export();
        } catch (ExportFailure fail) {
            Log.LOGGER.error (STRINGS[76] + file);
        }

        boolean exported = false;

        if (element != null) {
            exported = true;
            syncKeyframesTo (element, Catalog2.toTimelineTime ((long) element.getTime()));
        }

        if ((exported == false) && writer.getReport() != null && app != null) {
            String failure = writer.getReport().getMessages (Severity.ERROR.getLabel());

            if (failure != null && !failure.equals ("")) {
                JOptionPane.showMessageDialog (app.getMainFrame(), failure);
            }
        }

        if (exported && notifyChange) {
            slot.fire (ChangeType.STRUCTURE_MODIFIED, null, false, null);
        }

        return exported;
    }

    /**
     * Sync keyframe information and state changes back into the sequence, if present.
     */
    public void syncKeyframes() {
        if (this.getSequence() == null) {
            return;
        }

        this.syncKeyframesTo (this.getSequence(), Catalog2.toTimelineTime (this.startTime));
    }

    /**
     * Sync keyframe changes back to provided element object, recursively.
     *
     * @param exportFrame - element to apply state and flag changes back into.
     * @param startTime   - timeline start time the keyframe times are relative to.
     */
    private void syncKeyframesTo (Bone exportFrame, long startTime) {
        if (Catalog2.isOnTimeline (exportFrame) == false) {
            return;
        }

        long L = Catalog2.toTimelineTime (exportFrame.getTime());
        long W = (L - startTime);

        Keyframe keyframe = this.keyframes.get (W);

        if (keyframe != null) {

            if (exportFrame.getAttachments() != null) {

                if (keyframe.drawn || keyframe.drawnInMap || keyframe.drawnIn3D) {
                    Iterator<Attachment> it = exportFrame.getAttachments().iterator();

                    while (it.hasNext()) {
                        Attachment next = it.next();

                        if (keyframe.drawn) {
                            next.setDrawn (true, false);
                        }

                        if (keyframe.drawnInMap) {
                            next.setDrawnInMap (true, false);
                        }

                        if (keyframe.drawnIn3D) {
                            next.setDrawnIn3D (true, false);
                        }
                    }
                }

                if (keyframe.entries != null && exportFrame.getAttachments() != null) {
                    for (KeyframeEntry m : keyframe.entries) {
                        for (int e = 0; e < exportFrame.getAttachments().size(); e++) {
                            Attachment obj = exportFrame.getAttachments().get (e);
                            boolean contained = false;
                            try {

                                // Cross check using index first to see if this is the same element; then gid as a backup
                                // check.
                                if (m.index != -1 && m.index == e) {
                                    contained = true;
                                } else if (obj.getGid() != null && m.gid != null && obj.getGid().equals (m.gid)) {
                                    contained = true;
                                }

                                if (contained) {
                                    obj.setDrawn (m.drawn, false);
                                    obj.setDrawnIn3D (m.drawnIn3D, false);
                                    obj.setDrawnInMap (m.drawnInMap, false);
                                    obj.setSelected (m.selected, false, false);
                                    obj.setHighlighted (m.highlighted, false, false);
                                    obj.applyStyle (m.styleKey);
                                    break;
                                }
                            } catch (Exception fail) {
                                Log.LOGGER.error (STRINGS[74] + Log.stackTrace (fail));
                            }
                        }
                    }
                }
            }

            if (keyframe.color != null) {
                if (ColorScheme.isDefaultColor (keyframe.color) == false) {
                    exportFrame.forEachInstance ((Bone f2) -> {
                        f2.setColor (keyframe.color);
                    });
                }
            }
        }

        // Check tree, nested.

        exportFrame.forEachChild ((Bone f2) -> {
            syncKeyframesTo (f2, startTime);
        });
    }

    /**
     * Return flag indicating whether the given document points to the same file path as this one.
     *
     * @param compareTo - document to compare to.
     *
     * @return true if both normalized paths are equal.
     */
    public boolean isSamePath (@NonNull ProjectDocument compareTo) {

        Path other = compareTo.getPath();
        Path self = this.getPath();

        if (other != null && self != null) {

            other = other.normalize();
            self = self.normalize();
            return other.equals (self);
        } else {
            return false;
        }
    }

    /**
     * Return a type string for the given file name's extension.
     *
     * @param fileNameFile2 - name of the file to check extension for.
     *
     * @return type string, or null if the extension is not recognized.
     */
    @Nullable
    public static String getFileType (String fileNameFile2) {

        String type = FilenameUtils.getExtension (fileNameFile2).toLowerCase();

        if (type.equals (STRINGS[65])) {
            return STRINGS[53];
        }

        if (type.equals (STRINGS[80])) {
            return STRINGS[59];
        }

        if (type.equals (STRINGS[47])) {
            return STRINGS[78];
        }

        if (type.equals (STRINGS[55])) {
            return STRINGS[13];
        }

        if (type.equals (STRINGS[82])) {
            return STRINGS[39];
        }

        return null;
    }

    /**
     * Write this document's header line and/or frame state lines to the given writer.
     *
     * @param writer      - writer to print to.
     * @param format      - output format key.
     * @param writeHeader - if true, write the document header line.
     * @param writeStates - if true, write the frame state lines.
     * @param index       - document index written into each state line.
     */
    public void writeTo (PrintWriter writer, String format, boolean writeHeader, boolean writeStates, int index) {
        Folder root = this.getSequence() != null ? this.getSequence().getRootFolder() : null;

        if (root == null) {
            return;
        }

        if (format.equals (STRINGS[44])) {
            if (writeHeader) {
                StringBuilder builder = new StringBuilder();
                builder.append (STRINGS[94] + this.getPath() + STRINGS[49] + this.label + STRINGS[6] + this.getFrameTime()
                    + STRINGS[6] + Catalog2.toTimelineTime ((long) this.getSequence().getTime()) + STRINGS[6]
                    + (this.dirty ? 1 : 0) + STRINGS[6] + "" + STRINGS[6] + (this.getSettings() != null ? 1 : 0));

                if (this.getSettings() != null) {
                    String text = SettingsFormatter.format (this.getSettings());
                    builder.append (STRINGS[6] + (text != null ? text : ""));
                }

                writer.println (builder);
            }

            if (writeStates) {
                root.forEachBone ((f) -> {
                    int drawn = f.isDrawn() ? 1 : 0;
                    int drawnIn3D = f.isDrawnIn3D() ? 1 : 0;
                    int drawnInMap = f.isDrawnInMap() ? 1 : 0;

                    long start = Catalog2.toTimelineTime (this.startTime);
                    long W = Catalog2.toTimelineTime (f.getTime()) - start;

                    Color color = f.getColor();
                    boolean isStyled = f.getOriginal() != null && f.getOriginal().getColor().getRGB() != color.getRGB();

                    if (drawn == 0 && drawnIn3D == 0 && drawnInMap == 0 && !isStyled) {
                        return;
                    }

                    writer.println (STRINGS[51] + index + " " + W + " " + drawn + " " + drawnIn3D + " " + drawnInMap + " "
                        + f.getColor().getRed() + " " + f.getColor().getGreen() + " " + f.getColor().getBlue());
                });
            }

            return;
        }

        if (writeHeader) {
            Log.LOGGER.info (STRINGS[7] + this.getPath());

            StringBuilder builder = new StringBuilder();
            builder.append (STRINGS[73] + this.getPath() + STRINGS[6] + this.label + STRINGS[6] + this.getFrameTime()
                + STRINGS[6] + (this.dirty ? 1 : 0) + STRINGS[6] + "" + STRINGS[6] + (this.getSettings() != null ? 1 : 0));

            if (this.getSettings() != null) {
                String text = SettingsFormatter.format (this.getSettings());
                builder.append (STRINGS[6] + (text != null ? text : ""));
            }

            writer.println (builder);
        }

        if (!writeStates || index == -1) {
            return;
        }

        root.forEachBone ((f) -> {
            int drawn = f.isDrawn() ? 1 : 0;
            int drawnIn3D = f.isDrawnIn3D() ? 1 : 0;
            int drawnInMap = f.isDrawnInMap() ? 1 : 0;

            long start = Catalog2.toTimelineTime (this.startTime);
            long W = Catalog2.toTimelineTime (f.getTime()) - start;

            Color color = f.getColor();
            boolean isStyled = f.getOriginal() != null && f.getOriginal().getColor().getRGB() != color.getRGB();

            if (drawn != 0 || drawnIn3D != 0 || drawnInMap != 0 || isStyled) {
                writer.println (STRINGS[99] + index + " " + W + " " + drawn + " " + drawnIn3D + " " + drawnInMap + " "
                    + color.getRed() + " " + color.getGreen() + " " + color.getBlue());
            }

            Accumulator counter = new Accumulator (0);

            f.forEachAttachment ((g) -> {
                int entryDrawn = g.isDrawn() ? 1 : 0;
                int entryDrawnIn3D = g.isDrawnIn3D() ? 1 : 0;
                int entryDrawnInMap = g.isDrawnInMap() ? 1 : 0;
                int entrySelected = g.isSelected() ? 1 : 0;
                int entryHighlighted = g.isHighlighted() ? 1 : 0;

                // Only attachments that differ from their parent are written.
                if (!(entryDrawn == drawn && entryDrawnIn3D == drawnIn3D && entryDrawnInMap == drawnInMap
                    && entrySelected != 1 && entryHighlighted != 1)) {
                    String line = STRINGS[16] + index + STRINGS[35] + W + STRINGS[35] + g.getGid() + STRINGS[35]
                        + entryDrawn + STRINGS[35] + entryDrawnIn3D + STRINGS[35] + entryDrawnInMap;
                    String fullLine = line + STRINGS[35] + entrySelected + STRINGS[35] + entryHighlighted;

                    boolean flagged = g.isSelected() || g.isHighlighted();

                    if (flagged && g.getStyle() != null) {
                        fullLine = fullLine + STRINGS[35] + g.getStyle();
                    } else {
                        fullLine = fullLine + STRINGS[35];
                    }

                    writer.println (fullLine + STRINGS[35] + counter.get());
                }

                counter.increment();
            });
        });
    }

    /**
     * Return the path to this document.
     *
     * @return path to document.
     */
    @NonNull
    public Path getPath() {
        return this.path;
    }

    /**
     * Return the document frame.
     *
     * @return The frame object, or null.
     */
    @Nullable
    public Bone getFrame() {
        return this.frame;
    }

    /**
     * Return the time of the document frame, or 0 (zero) if there is no frame.
     *
     * @return long time value.
     */
    @Deprecated
    public long getFrameTime() {
        if (this.frame == null) {
            return 0;
        }

        return this.frame.getTime();
    }

    /**
     * Keyframes assigned to this document, keyed by time relative to the document start time.
     *
     * @return Map of timestamp-to-keyframe objects.
     */
    @NonNull
    public Map<Long, Keyframe> getKeyframes() {
        return this.keyframes;
    }

    /**
     * Set frame associated with this document.
     *
     * @param frame - frame to associate and assign to this model.
     */
    public void setFrame (@Nullable Bone frame) {
        this.frame = frame;
    }

    /**
     * Return the length of the sequence.
     *
     * @return length, or 0 if there is no sequence.
     */
    public long getLength() {
        return getSequence() != null ? this.getSequence().getLength() : 0;
    }


    /**
     * Return the underlying sequence element instance.
     *
     * @return instance.
     */
    public Bone getSequence() {
        return this.sequence;
    }

    /**
     * Set sequence element for this parent document.
     *
     * @param sequence - element to set and assign to this document model.
     *
     * @return flag indicating whether this operation was successful.
     */
    public boolean setSequence (@Nullable Bone sequence) {
        if ((sequence == null) || (this.sequence == sequence)) {
            return false;
        }

        this.sequence = sequence;

        this.sequence.addObserver (FrameEvent.DRAWN_IN_3D, (source, arg) -> this.firePropertyChanged (this.visible, getProperty (this.visible)));

        this.sequence.addObserver (FrameEvent.DRAWN, (source, arg) -> this.firePropertyChanged (this.locked, getProperty (this.locked)));

        this.sequence.addObserver (FrameEvent.DRAWN_IN_MAP, (source, arg) -> this.firePropertyChanged (this.hidden, getProperty (this.hidden)));

        return true;
    }

    /**
     * Get settings of the sequence.
     *
     * @return instance, or null if there is no sequence.
     */
    public ElementSettings getSequenceConfig() {
        return this.getSequence() != null ? this.getSequence().getSettings() : null;
    }

    /**
     * Return the timeline settings of this document.
     *
     * @return settings, may be null.
     */
    public Matrix4 getSettings() {
        return this.settings;
    }

    /**
     * Set the timeline settings of this document.
     *
     * @param catalog - instance to assign.
     */
    public void setSettings (Matrix4 catalog) {
        this.settings = catalog;
    }


    public void addKeyframes (Map<Long, Keyframe> entries) {
        this.keyframes.putAll (entries);
    }


    /**
     * Add the given keyframes and optionally sync them into the sequence right away.
     *
     * @param entries - keyframes to add.
     * @param sync    - if true, sync keyframes after adding.
     */
    public void addKeyframes (Map<Long, Keyframe> entries, boolean sync) {
        this.addKeyframes (entries);

        if (sync) {
            this.syncKeyframes();
        }
    }


    /**
     * Return the load mode used with this project document.
     *
     * @return NonNull LoadMode instance.
     */
    @NonNull
    public LoadMode getLoadMode() {
        return this.loadMode;
    }

    /**
     * Assign the timeline settings for this document's load mode from the given catalog.
     *
     * @param settings - catalog instance; nothing happens if null.
     */
    public void setTimeline (@Nullable Catalog2 settings) {
        if (settings == null) {
            return;
        }

        Matrix4 torcApply = settings.getSettings (this.getLoadMode());
        this.setSettings (torcApply);
    }

    /**
     * Regenerate keyframes contained in this document based on the state of the sequence's elements.
     */
    public void rebuildKeyframes() {
        refreshing = false;

        this.clearKeyframes();

        Folder root = null;

        if (this.getSequence() != null) {
            root = this.getSequence().getRootFolder();
        }

        if (root == null) {
            return;
        }

        root.forEachBone ((f) -> {

            long startTime = Catalog2.toTimelineTime (this.startTime);
            long frameTime = Catalog2.toTimelineTime (f.getTime());

            long W = (frameTime - startTime);

            Color color = f.getColor();
            boolean isStyled = false;

            // Compare the current color to the original color to detect restyled elements.
            isStyled = f.getOriginal() != null ? (f.getOriginal().getColor().getRGB() != color.getRGB()) : false;

            final Keyframe[] keyframeHolder = new Keyframe[1];
            keyframeHolder[0] = null;

            if (f.isDrawn() || f.isDrawnIn3D() || f.isDrawnInMap() || isStyled) {

                Keyframe keyframe = new Keyframe();
                keyframe.time = W;

                keyframe.drawn = f.isDrawn();
                keyframe.drawnIn3D = f.isDrawnIn3D();
                keyframe.drawnInMap = f.isDrawnInMap();
                keyframe.color = new Color (color.getRGB());

                this.keyframes.put (keyframe.time, keyframe);
                keyframeHolder[0] = keyframe;
            }

            Accumulator accumulator = new Accumulator (0);

            f.forEachAttachment ((g) -> {
                // Only attachments that differ from their parent get an entry.
                if (g.isDrawn() != f.isDrawn() || g.isDrawnIn3D() != f.isDrawnIn3D() || g.isDrawnInMap() != f.isDrawnInMap()
                    || g.isSelected() || g.isHighlighted()) {
                    Keyframe keyframe = keyframeHolder[0];

                    if (keyframe == null) {
                        keyframe = new Keyframe();
                        keyframe.time = W;

                        keyframe.drawn = f.isDrawn();
                        keyframe.drawnIn3D = f.isDrawnIn3D();
                        keyframe.drawnInMap = f.isDrawnInMap();
                        keyframe.color = new Color (color.getRGB());

                        this.keyframes.put (keyframe.time, keyframe);
                        keyframeHolder[0] = keyframe;
                    }

                    KeyframeEntry element = new KeyframeEntry();
                    element.time = W;
                    element.index = accumulator.get();
                    element.gid = g.getGid();
                    element.drawn = g.isDrawn();
                    element.drawnIn3D = g.isDrawnIn3D();
                    element.drawnInMap = g.isDrawnInMap();
                    element.selected = g.isSelected();
                    element.highlighted = g.isHighlighted();

                    element.level = g.getLevel();
                    element.name = g.getName();

                    element.styleKey = g.getStyle() != null ? g.getStyle() : null;

                    if (keyframe.entries == null) {
                        keyframe.entries = new ArrayList<>();
                    }

                    keyframe.entries.add (element);
                }

                accumulator.increment();
            });
        });

        this.refreshing = true;
    }

    /**
     * Release the sequence, data and keyframes held by this document.
     */
    public void release() {
        this.sequence = null;
        this.data = null;

        if (this.keyframes != null) {
            this.keyframes.clear();
        }
    }

    /**
     * Clear keyframe records in this document.
     */
    public void clearKeyframes() {
        this.keyframes.clear();
    }


    /**
     * Parse a keyframe from a source sequence value.
     *
     * @param sequenceValue - sequence value to parse project data from.
     *
     * @return Keyframe, or null if the value has another key.
     */
    private static Keyframe parseKeyframe (String sequenceValue) {
        String[] splits = sequenceValue.split (STRINGS[24]);
        String name2 = splits[0].trim();

        if (STRINGS[41].equals (name2) == false) {
            return null;
        }

        // fill cols and values
        String[] cols = splits[1].trim().split (" ");
        int sequence = Integer.parseInt (cols[1].trim());
        int hidden = Integer.parseInt (cols[2].trim());
        int locked = Integer.parseInt (cols[3].trim());
        int visible = Integer.parseInt (cols[4].trim());
        int R = Integer.parseInt (cols[5].trim());
        int G = Integer.parseInt (cols[6].trim());
        int B = Integer.parseInt (cols[7].trim());

        Keyframe kf = new Keyframe();
        kf.time = (long)sequence;
        kf.drawn = (hidden == 1);
        kf.drawnIn3D = (locked == 1);
        kf.drawnInMap = (visible == 1);
        kf.color = new Color (R, G, B);

        return kf;

    }

    /**
     * Add given keyframe to this document, replacing any keyframe with the same time.
     *
     * @param keyframe - keyframe instance.
     */
    public void addKeyframe (Keyframe keyframe) {
        this.keyframes.put (keyframe.time, keyframe);
    }

    /**
     * Load keyframe from source sequence file value.
     *
     * @param sequenceValue - sequence file value to load keyframe record from.
     * @param keyName       - key name to load for.
     * @param loadedDocs    - list of loaded documents; the value's index selects one of them.
     *
     * @return Keyframe representing the loaded keyframe, or null if failed to parse and load.
     */
    public static Keyframe loadKeyframe (String sequenceValue, String keyName, List<ProjectDocument> loadedDocs) {
        if (CollectionUtil.isEmpty (sequenceValue)) {
            return null;
        }

        if (sequenceValue.contains (STRINGS[24]) == false) {
            return null;
        }

        String[] splits = sequenceValue.split (STRINGS[24]);
        String name2 = splits[0].trim();

        if (STRINGS[87].equals (name2) == false) {
            return null;
        }

        // Fetch sequence / project index from sequence entry.
        int sequence = Integer.parseInt (splits[1].trim().split (" ")[0].trim());

        ProjectDocument timelineEntry = sequence >= 0 && sequence < loadedDocs.size() ? loadedDocs.get (sequence) : null;

        if (timelineEntry == null) {
            return null;
        }

        Keyframe keyframe = parseKeyframe (sequenceValue);

        if (keyframe == null) {
            return null;
        }

        timelineEntry.addKeyframe (keyframe);

        return keyframe;
    }

    /**
     * Parse keyframe entry from source sequence value.
     *
     * @param sequenceValue - sequence file value to load keyframe record from.
     * @param keyName       - key name to load for.
     *
     * @return KeyframeEntry representing the loaded keyframe entry, or null if failed to parse and load.
     */
    private static KeyframeEntry parseFrameEntry (String sequenceValue, String keyName) {
        if (CollectionUtil.isEmpty (sequenceValue)) {
            return null;
        }

        if (sequenceValue.contains (STRINGS[24]) == false) {
            return null;
        }

        String[] splits = sequenceValue.split (STRINGS[24]);
        String name2 = splits[0].trim();

        if (STRINGS[12].equals (name2) == false) {
            return null;
        }

        splits[1] = splits[1].trim();

        if (keyName.trim().toLowerCase().equals (STRINGS[18])) {
            return null;
        }

        KeyframeEntry entry = null;

        try {
            String[] cols = splits[1].split (STRINGS[35]);
            entry = new KeyframeEntry();

            entry.time = Integer.parseInt (cols[1].trim());

            entry.gid = cols[2].trim();
            entry.drawn = Integer.parseInt (cols[3].trim()) == 1;
            entry.drawnIn3D = Integer.parseInt (cols[4].trim()) == 1;
            entry.drawnInMap = Integer.parseInt (cols[5].trim()) == 1;

            if (cols.length > 6) {
                entry.selected = Integer.parseInt (cols[6].trim()) == 1;
                entry.highlighted = Integer.parseInt (cols[7].trim()) == 1;
                entry.styleKey = cols[8].trim();

                if (cols.length > 9) {
                    entry.index = Integer.parseInt (cols[9].trim());
                }
            }
        } catch (NumberFormatException fail) {
            Log.LOGGER.error (STRINGS[43]);
            Log.LOGGER.error (Log.stackTrace (fail));
            return null;
        }

        return entry;
    }

    /**
     * Add keyframe entry to this document, creating its keyframe if needed.
     *
     * @param entry - entry to add.
     */
    public void addKeyframeEntry (KeyframeEntry entry) {

        // get existing or create
        Keyframe keyFrame = this.keyframes.get (entry.time);

        if (keyFrame == null) {
            keyFrame = new Keyframe();
            keyFrame.time = entry.time;
            keyFrame.drawn = false;
            keyFrame.drawnIn3D = false;
            keyFrame.drawnInMap = false;
            keyFrame.color = null;

            this.keyframes.put (keyFrame.time, keyFrame);
        }

        if (keyFrame.entries == null) {
            keyFrame.entries = new ArrayList<>();
        }

        keyFrame.entries.add (entry);
    }

    /**
     * Load keyframe entry from source sequence file value.
     *
     * @param sequenceValue - sequence file value to load keyframe record from.
     * @param keyName       - key name to load for.
     * @param loadedDocs    - list of loaded documents; the value's index selects one of them.
     *
     * @return KeyframeEntry representing the loaded keyframe entry, or null if failed to parse and load.
     */
    public static KeyframeEntry loadFrameEntry (String sequenceValue, String keyName, List<ProjectDocument> loadedDocs) {
        String[] splits = sequenceValue.split (STRINGS[21]);
        String name2 = splits[0].trim();

        if (STRINGS[56].equals (name2) == false) {
            return null;
        }

        // Fetch sequence / project index from sequence entry.
        int sequence = Integer.parseInt (splits[1].trim().split (STRINGS[29])[0].trim());

        ProjectDocument timelineEntry = sequence >= 0 && sequence < loadedDocs.size() ? loadedDocs.get (sequence) : null;

        if (timelineEntry == null) {
            return null;
        }

        KeyframeEntry entry = parseFrameEntry (sequenceValue, keyName);

        if (entry == null) {
            return null;
        }

        timelineEntry.addKeyframeEntry (entry);

        return entry;
    }

    @Override
    public String toString() {
        return STRINGS[91] + this.loadMode + STRINGS[0] + this.path;
    }

    public void setListener (@Nullable ChangeListener4 listener) {
        this.listener = listener;
    }

    @Nullable
    public ChangeListener4 getListener() {
        return this.listener;
    }

    /**
     * Return the change listener of this document, creating and registering it on first use.
     *
     * @return listener instance.
     */
    public ChangeListener4 getOrCreateListener() {
        if (this.listener == null) {
            this.listener = new ChangeListener4 (this);
            ListenerRegistry registry = AppContext.getInstance().getListenerRegistry();

            if (registry != null) {
                registry.register (this.listener);
            }
        }

        return this.listener;
    }

}
