package unnamed;

import annotations.NonNull;

import geometry.Point32;

import resource.ResourceStream;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.Logger;

public abstract class PageLoader extends AppContext2 {
    static final String labelA;
    static final String labelB;

    protected static Engine engine;
    public static final int DEFAULT_PORT = 14779;

    protected static int threadCount;

    protected static final List<Pair<Map<String, String>, Consumer<Map<String, String>>>> pendingRequests;

    protected Map<String, PageEntry> pageEntries = new HashMap<>();
    protected DragState[] tracks = new DragState[2];
    protected String currentName;
    protected Schema[] slots = new Schema[2];
    protected PageEntry currentEntry;
    protected boolean busy;

    private static final String[] strings;

    // Decodes the string table: each chunk is prefixed by its length and XOR-masked
    static {
        final String[] table = new String[133];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        int key = 35;
        boolean secondPart = false;
        while (true) {
            offset++;
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = '\u000b';
            offset = -1;
            key = 11;
            secondPart = true;
        }
        strings = table;

        labelB = strings[85];
        labelA = strings[84];

        threadCount = PageLoader.DEFAULT_PORT;
        pendingRequests = new ArrayList<>();
    }

    public static void setEngine(Engine engine) {
        PageLoader.engine = engine;
    }

    public static Engine requireEngine() {
        if (engine == null) {
            throw new IllegalStateException(PageLoader.strings[112]);
        }
        return engine;
    }

    public Engine getEngine() {
        return requireEngine();
    }

    @Override
    public boolean execute(final Map<String, String> args, final ActionLog log) {
        String command = args.getOrDefault(PageLoader.strings[94], "");
        int port = readIntParam(args);

        if (!PageLoader.strings[42].equalsIgnoreCase(command)) {
            if (PageLoader.strings[74].equalsIgnoreCase(command)) {
                Log.logger.info(PageLoader.strings[8]);
            } else if (PageLoader.strings[103].equalsIgnoreCase(command)) {
                Log.logger.info(args::toString);
            } else {
                Log.logger.info(PageLoader.strings[62], args);
            }
        }
        if (PageLoader.strings[17].equalsIgnoreCase(command)) {
            return startSession(args, command, port);
        }

        return dispatch(command, port, args, log);
    }

    private boolean startSession(final Map<String, String> args, final String command, final int port) {
        forEachInstance(context -> dispatch(command, port, args, null), new Binding(PageLoader.strings[11]));

        if (args.containsKey(PageLoader.strings[47])) {
            String port2 = args.get(PageLoader.strings[22]);
            try {
                threadCount = Integer.parseInt(port2);
            } catch (NumberFormatException e) {
                Log.logger.error(PageLoader.strings[12], port2);
            }
        }

        if (!requireEngine().isRunning()) {
            Runnable runnable = () -> {
                try {
                    requireEngine().start(threadCount);
                } catch (Exception e) {
                    Log.logger.error(PageLoader.strings[49]);
                    Log.logger.error(Log.describe(e));
                }
            };
            new Thread(runnable).start();
        }

        return true;
    }

    protected static int readIntParam(final Map<String, String> args) {
        int result = 0;

        try {
            String raw = args.get(PageLoader.strings[130]);
            if (!CollectionUtil.isEmpty(raw)) {
                result = Integer.parseInt(raw);
            }
        } catch (NumberFormatException e) {
            Log.logger.warn(PageLoader.strings[117]);
        }
        return result;
    }

    @Override
    public void onNotice(Task task) {
        super.onNotice(task);

        final Component contentPanel = getParentView();
        if (contentPanel != null) {
            getContentDockable().setContent(contentPanel);
        }
    }

    protected abstract Component getParentView();

    protected boolean dispatch(final String command, final int targetNumber, final Map<String, String> args, final ActionLog log) {
        final ElementSettings ss = ActiveSession.getElementSettings();
        final Slot slot = ss.getSlot();
        final LoadContext ct = ss.getLoadContext();

        if (command == null) {
            return super.execute(args, log);
        }

        final String lower = command.toLowerCase();
        if (lower.equals(PageLoader.strings[131]) || lower.equals(PageLoader.strings[96])
                || lower.equals(PageLoader.strings[59]) || lower.equals(PageLoader.strings[122])) {
            return applyPattern(args);
        }
        if (lower.equals(PageLoader.strings[81]) || lower.equals(PageLoader.strings[89])
                || lower.equals(PageLoader.strings[77]) || lower.equals(PageLoader.strings[97])) {
            return applyHidden(args, ss, lower.contains(PageLoader.strings[58]));
        }
        if (lower.equals(PageLoader.strings[93]) || lower.equals(PageLoader.strings[55])) {
            return matchesSelection(args, ct);
        }
        if (lower.equals(PageLoader.strings[41]) || lower.equals(PageLoader.strings[2])
                || lower.equals(PageLoader.strings[88])) {
            return resolveTarget(args, slot, command);
        }
        if (lower.equals(PageLoader.strings[46]) || lower.equals(PageLoader.strings[125])) {
            fillParams(log);
            return true;
        }
        if (lower.equals(PageLoader.strings[63])) {
            return selectNamed(args, ct);
        }
        if (lower.equals(PageLoader.strings[34]) || lower.equals(PageLoader.strings[72])) {
            return applyStyle(args, ss);
        }
        if (lower.equals(PageLoader.strings[76])) {
            return applyColorOpen(args, ct);
        }
        if (lower.equals(PageLoader.strings[9])) {
            return moveToCoordinates(args, log);
        }
        if (lower.equals(PageLoader.strings[3])) {
            return refreshView();
        }
        if (lower.equals(PageLoader.strings[78]) || lower.equals(PageLoader.strings[4])) {
            return false;
        }
        if (lower.equals(PageLoader.strings[90]) || lower.equals(PageLoader.strings[37])) {
            return downloadAll(args, log, targetNumber);
        }
        if (lower.equals(PageLoader.strings[20])) {
            return openByName(args, ct);
        }

        Log.logger.info(PageLoader.strings[82], lower);
        return super.execute(args, log);
    }

    private boolean matchesSelection(final Map<String, String> args, final LoadContext ct) {
        String title = args.get(PageLoader.strings[65]);
        if (ct != null) {
            if (ct.getTitle() != null) {
                return ct.getTitle().equals(title);
            }
        }
        return false;
    }

    private boolean refreshView() {
        try {
            SwingUtilities.invokeLater(getContentDockable()::refresh);
            requireEngine().reset();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean applyStyle(final Map<String, String> args, final ElementSettings ss) {
        try {
            String pageKey = args.get(PageLoader.strings[56]);
            final String colorKey = args.get(PageLoader.strings[80]);

            String sub = "";

            if (args.containsKey(PageLoader.strings[33])) {
                sub = args.get(PageLoader.strings[33]);
            }

            final Color color;
            if (colorKey == null || colorKey.equals("")) {
                color = null;
            } else {
                final String[] parts = colorKey.split("");
                color = new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            }

            final Bone bone = findEntry(pageKey, sub, ss);

            if (bone != null) {
                applyColor(bone, color);
            }
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
        return true;
    }

    private boolean applyPattern(final Map<String, String> args) {
        final String pattern = args.get(PageLoader.strings[30]);
        if (pattern != null && !"".equals(pattern)) {
            try {
                PageNode.pattern = Pattern.compile(pattern);
            } catch (final Exception e) {
                Log.logger.error(PageLoader.strings[31], pattern);
                return false;
            }
        }
        return true;
    }

    private boolean applyHidden(final Map<String, String> args, final ElementSettings ss, final boolean hide) {
        try {
            final String pageKey = args.get(PageLoader.strings[116]);

            String sub = "";

            if (args.containsKey(PageLoader.strings[33])) {
                sub = args.get(PageLoader.strings[33]);
            }

            final Bone bone = findEntry(pageKey, sub, ss);

            if (bone == null) {
                return false;
            }

            applyOptions(bone, hide);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
        return true;
    }

    private boolean downloadAll(final Map<String, String> args, final ActionLog log, final int count) {
        final Model g = AppServices.getInstance().getModel();
        final AtomicInteger success = new AtomicInteger(0);
        final AtomicInteger failure = new AtomicInteger(0);

        try {
            final Map<String, ResourceStream> downloads = loadDownloads(args);

            for (int i = 0; i < count; i++) {
                final String prefix = String.valueOf(i);
                final String url = args.get(prefix + PageLoader.strings[44]);
                final String file = args.get(prefix + PageLoader.strings[50]);

                String name = url;

                String extension = FilenameUtils.getExtension(name);
                if ("".equals(extension)) {
                    name += getDefaultExtension();
                }

                final String injectedCSS = args.get(prefix + PageLoader.strings[119]);
                final String charset = args.get(prefix + PageLoader.strings[107]);
                final String cookies = args.get(prefix + PageLoader.strings[26]);

                ResourceStream download = downloads.get(name);

                InputStream is = download != null ? download.openStream() : null;

                if (is != null) {
                    String downloadName = PathSanitizer.INSTANCE.sanitize(name, false);

                    final File dest = g.getWorkingDirectory().resolve(downloadName).toFile();

                    final String downloadUrl = file;

                    try (FileOutputStream fos = new FileOutputStream(dest, false)) {
                        IOUtils.copy(is, fos);
                        fos.flush();
                    }
                    fetchPage(dest, name, downloadUrl, injectedCSS, charset, cookies)
                            .thenApply(onDownloaded(log, success, failure, prefix, dest, downloadUrl))
                            .exceptionally(ex -> {
                                Log.logger.error(PageLoader.strings[45], downloadUrl);
                                Log.logger.error(Log.describe(ex));
                                failure.incrementAndGet();
                                if (log != null) {
                                    log.put(prefix + PageLoader.strings[127], PageLoader.strings[67]);
                                }
                                FileUtils2.delete(dest.toPath());
                                return Boolean.FALSE;
                            });

                } else {
                    Log.logger.error(PageLoader.strings[83], file, name);
                    failure.incrementAndGet();
                    if (log != null) {
                        log.put(prefix + PageLoader.strings[106], PageLoader.strings[38]);
                    }
                }
            }

            while (success.get() + failure.get() < count) {
                Thread.sleep(250L);
            }
            Log.logger.info(PageLoader.strings[24], success.get(), count);
            return true;
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }

    private UnaryOperator<Boolean> onDownloaded(final ActionLog log, final AtomicInteger success, final AtomicInteger failure, final String prefix, final File dest, final String downloadUrl) {
        return ok -> {
            Log.logger.info(PageLoader.strings[69], ok, success.get(), failure.get());
            if (Boolean.TRUE.equals(ok)) {
                success.incrementAndGet();
                if (log != null) {
                    log.put(prefix + PageLoader.strings[127], PageLoader.strings[23]);
                }
                Log.logger.info(PageLoader.strings[102], downloadUrl);
            } else {
                failure.incrementAndGet();
                if (log != null) {
                    log.put(prefix + PageLoader.strings[127], PageLoader.strings[67]);
                }
                Log.logger.error(PageLoader.strings[51], downloadUrl);
            }
            FileUtils2.delete(dest.toPath());

            return ok;
        };
    }

    private boolean resolveTarget(final Map<String, String> args, final Slot slot, final String command) {
        Boolean related = null;
        if (!command.toLowerCase().equals(PageLoader.strings[13])) {
            related = command.toLowerCase().equals(PageLoader.strings[120]);
        }

        final String targetName = args.get(PageLoader.strings[104]);
        final String targetPage = args.get(PageLoader.strings[64]);

        String targetAlt = targetName;
        if (targetAlt == null) {
            targetAlt = args.get(PageLoader.strings[132]);
        }
        if (targetAlt == null) {
            return false;
        }

        Folder resolveRoot = slot.getRootFolder();
        final PageEntry entry = pageEntries.get(targetPage);
        if (entry != null && entry.folder != null) {
            resolveRoot = entry.folder;
        }

        final PathMatch match = resolvePath(targetAlt, resolveRoot);

        final Bone bone = CollectionUtil.pick(match, obj -> obj.bone, null);

        Attachment attachment = CollectionUtil.pick(match, obj -> obj.attachment, null);

        final Attachment currentE = ActiveSession.getSelectedAttachment();
        if (currentE != null && targetAlt.equals(currentE.getProperty(PageLoader.strings[54]))) {
            if (related == null || !related) {
                attachment = currentE;
            }
        }

        if (attachment == null && bone != null) {
            final Attachment[] a = new Attachment[1];
            a[0] = null;

            bone.forEachAttachment(e -> {
                if (a[0] != null) {
                    return;
                }
                a[0] = e;
            });
            if (a[0] != null) {
                attachment = a[0];
            }
        }

        if (attachment != null) {
            if (related != null) {
                ActiveSession.getSelectionManager().select(attachment);
            } else {
                final DragState view = openEditor(attachment, null, true, false);

                if (view != null) {
                    applyState(view, false, false);
                }
            }
        } else if (bone != null) {
            ActiveSession.getSelectionManager().select(bone);
        }

        return match != null;
    }

    private boolean moveToCoordinates(final Map<String, String> args, final ActionLog log) {
        String name = null;
        try {
            name = args.get(PageLoader.strings[111]);
            if (name == null || name.equals("")) {
                name = args.get(PageLoader.strings[70]);
            }

            if (name == null) {
                return false;
            }
            if (name.toLowerCase().endsWith(PageLoader.strings[36])) {
                name = Paths.get(name).getParent().resolve(PageLoader.strings[91]).resolve(LoadContext.FILE_NAME).toString();
            }

            if (!name.endsWith(LoadContext.FILE_NAME)) {
                return false;
            }

            args.put(PageLoader.strings[75], name);
            args.remove(PageLoader.strings[115]);
            return super.execute(args, log);
        } catch (Throwable e) {
            return false;
        }
    }

    private boolean selectNamed(final Map<String, String> args, final LoadContext ct) {
        final String xs;
        final String xs2;
        final String xs3;

        if (args.containsKey(PageLoader.strings[98])) {
            xs = args.get(PageLoader.strings[126]);
            xs2 = args.get(PageLoader.strings[10]);
            xs3 = args.get(PageLoader.strings[57]);
        } else {
            xs = args.get(PageLoader.strings[128]);
            xs2 = args.get(PageLoader.strings[32]);
            xs3 = args.get(PageLoader.strings[15]);
        }

        boolean instant = false;

        boolean ease = false;

        if (args.containsKey(PageLoader.strings[29])) {
            instant = args.get(PageLoader.strings[101]).toLowerCase().equals(PageLoader.strings[61]);
            ease = args.get(PageLoader.strings[101]).toLowerCase().equals(PageLoader.strings[87]);
        }
        try {
            final Model model = ct.getModel();
            Point32 coord = new Point32(Double.parseDouble(xs), Double.parseDouble(xs2), Double.parseDouble(xs3));
            final DocumentModel document = DocumentModel.getCurrent();
            final DragState dragState = document != null ? document.getDragState() : null;

            if (dragState == null) {
                Log.logger.error(PageLoader.strings[79]);
            } else {
                if (ease) {
                    dragState.animateTo(coord);
                } else if (!instant) {
                    coord = model.transform(coord, true);
                }
                document.getCanvas().moveTo(document.getCanvas().getTarget(null), null, coord, model, true, true);
                return true;
            }
        } catch (Throwable e) {
            Log.logger.error(PageLoader.strings[129] + args.toString());
            Log.logger.error(Log.describe(e));
        }
        return false;
    }

    private boolean openByName(final Map<String, String> args, final LoadContext ct) {
        try {
            final Schema asset = ct.findSchema(args.get(PageLoader.strings[18]));
            ActiveSession.getSelectionManager().setSchema(asset);
            return getController() != null && getController().open(asset, null, null, true);
        } catch (final Exception e) {
            return false;
        }
    }

    private boolean applyColorOpen(final Map<String, String> args, final LoadContext ct) {
        try {
            openWith(ct.getDragState(args.get(PageLoader.strings[6])), null);
        } catch (final Exception e) {
            return false;
        }
        return true;
    }

    protected String getDefaultExtension() {
        return PropertyWriter.ComponentHandler.getExtension();
    }

    protected abstract Map<String, ResourceStream> loadDownloads(Map<String, String> p0) throws IOException, MalformedURLException;

    protected PathMatch resolvePath(final String pathList, final Folder root) {
        if (root == null || pathList == null) {
            return null;
        }
        return resolvePath(splitPath(pathList), root);
    }

    Bone findEntry(final String page, final String pathList, final ElementSettings ss) {
        Bone bone = null;
        if (!pageEntries.containsKey(page)) {
            final Folder pageRoot = ss.getCatalog().getBone(getRootPath()).getFolder();
            if (pageRoot != null && !pageRoot.getChildren().isEmpty()) {
                for (final Folder asset : pageRoot.getChildren()) {
                    if (page.equals(asset.getProperty(PageLoader.strings[0]))) {
                        bone = asset.getBone();
                        break;
                    }
                }
            }
        } else {
            bone = pageEntries.get(page).bone;
        }
        if (pathList == null || pathList.equals("")) {
            return bone;
        }
        final PathMatch match = resolvePath(pathList, bone.getFolder());
        if (match.bone != null) {
            bone = match.bone;
        }
        return bone;
    }

    protected abstract String[] splitPath(String p0);

    protected PathMatch resolvePath(final String[] pathList, Folder root) {
        PathMatch path = new PathMatch();
        if (pathList.length < 2) {
            return path;
        }
        String name = pathList[pathList.length - 1];

        String[] folders = Arrays.copyOfRange(pathList, 0, pathList.length - 1, String[].class);

        for (int i = 0; i < folders.length; i++) {
            String folder = folders[i];
            if (!folder.equals("")) {
                final Folder folderAsset = root.getChild(folder, (Boolean) null);
                if (folderAsset != null) {
                    root = folderAsset;
                }
            }
        }

        final Folder child = root.getChild(name, (Boolean) null);
        final Bone entry = child != null ? child.getBone() : null;
        if (entry != null) {
            path.attachment = entry.getMainAttachment();
            path.bone = entry;
            return path;
        }
        path.bone = root.getBone();
        if (path.bone != null) {
            Attachment[] result = new Attachment[1];
            result[0] = null;

            path.bone.forEachAttachment(e -> {
                if (result[0] != null) {
                    return;
                }
                if (e.getName().equals(name)) {
                    result[0] = e;
                }
            });

            path.attachment = result[0];
        }

        return path;
    }

    public void parseArgs(String[] args) {
        final LoadContext loadContext = ActiveSession.getLoadContext();
        final Model model = loadContext.getModel();

        Logger logger = Log.logger;
        {
            StringBuilder sb = new StringBuilder(PageLoader.strings[53]);
            sb.append(this);
            sb.append(PageLoader.strings[118]);
            sb.append(Arrays.toString(args));
            logger.debug(sb.toString());
        }

        String urn = "";

        Point32 coord = null;

        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            String argL = arg.toLowerCase();

            if (argL.equals(PageLoader.strings[14]) || argL.equals(PageLoader.strings[113])
                    || argL.equals(PageLoader.strings[95])) {
                urn = "";
                i++;
                if (i < args.length) {
                    urn = args[i];
                }
                continue;
            }
            if (argL.equals(PageLoader.strings[19])) {
                coord = new Point32();
                if (args.length > i + 3) {
                    String xs = args[++i].replace("", "");
                    String ys = args[++i].replace("", "");
                    String zs = args[++i].replace("", "");

                    try {
                        coord.set(Double.parseDouble(xs), Double.parseDouble(ys), Double.parseDouble(zs));
                        coord = model.transform(coord, true);
                    } catch (NumberFormatException e2) {
                        coord.set(0.0F, 0.0F, 0.0F);
                    }
                }
            }
            if (arg.endsWith(PageLoader.strings[27]) || arg.endsWith(PageLoader.strings[48])) {
                urn = args[i];
            }
        }

        DragState at = null;
        if (!urn.equals("")) {
            at = loadContext.getDragState(urn);
        }

        openWith(at, coord);
    }

    protected void openWith(final DragState dragState, final Point32 position) {
        final ActionLog command = new ActionLog();
        command.put(PageLoader.strings[68], dragState);
        command.put(PageLoader.strings[43], Boolean.valueOf(true));
        if (position != null) {
            command.put(PageLoader.strings[60], position);
            command.put(PageLoader.strings[86], null);
        }
        final AppController gc = getController();
        if (gc != null && dragState != null) {
            gc.open(CollectionUtil.pick(dragState.getHolder(), SchemaHolder::getSchema, null), dragState.getLocation(), dragState.getScale(), true);
        }
        forEachInstance(context -> context.publish(command), new Binding(PageLoader.strings[124]));
    }

    protected CompletableFuture<Boolean> fetchPage(final File file, final String label, final String page, final String injectedCSS, final String charset, final String cookies) throws Exception {
        final ElementSettings ss = ActiveSession.getElementSettings();
        final Catalog2 root = ss.getCatalog();
        final Slot slot = ss.getSlot();
        final LoadContext ct = ss.getLoadContext();
        PageEntry pageEntry = pageEntries.get(label);
        if (pageEntry == null) {
            pageEntry = new PageEntry(page, label);
            pageEntries.put(label, pageEntry);
        }
        final PageEntry e = pageEntry;
        if (!PageLoader.strings[71].equals(injectedCSS)) {

            Bone bone = null;
            e.state = LoadState.LOADING;
            if (e.bone != null) {
                bone = e.bone;
                markChanged(bone);
            }
            if (bone == null) {
                final String pName = page.split(PageLoader.strings[92])[page.split(PageLoader.strings[92]).length - 1];
                bone = loadPage(label, root, slot, pName, e);
            }
            final Bone entry = bone;
            final Folder directory = entry.getFolder();
            final Progress status = new Progress(PageLoader.strings[25], null);
            final Worker2 worker = new Worker2(this, status);
            worker.running = true;
            e.bone = entry;
            e.folder = directory;

            final CompletableFuture<Boolean> task = CompletableFuture.supplyAsync(() -> {
                final LoadRecord record = new LoadRecord(this, file);
                final boolean related = PageLoader.strings[114].equals(injectedCSS);
                final boolean instant = PageLoader.strings[110].equals(charset);
                final ProgressPanel monitor = new ProgressPanel();
                monitor.setIndeterminate(true);
                record.setProgressPanel(monitor);
                final Batch batch = new Batch(record);
                // set when the load failed but the failure was handled here
                boolean failed = false;
                try {
                    try {
                        record.setTargetFolder(directory);
                        record.setColor((Color) null);
                        record.setOverwrite(false);
                        record.setKeepHierarchy(true);
                        record.setImportOptions(related, false, instant);
                        record.setCenter(false);
                        record.setScale(false);
                        record.setMergeMaterials(true);
                        record.setFlatten(false);
                        record.setIncludeLights(true);
                        record.setCompress(false);
                        if (PageLoader.strings[52].equals(injectedCSS)) {
                            configure(record);
                        }

                        final Bone work = worker.load(record);

                        if (work != null) {
                            long timeStart = System.nanoTime();
                            if (entry != null) {
                                Log.logger.debug(String.format(PageLoader.strings[5],
                                        Float.valueOf((float) ((System.nanoTime() - timeStart) / 1E06))));
                            }
                            final String[] authorName = new String[1];
                            authorName[0] = null;
                            synchronized (this) {
                                work.forEachAttachment(parent -> {
                                    String child = firstMatch(new String[] { parent.getText() });

                                    String parentName = firstMatch(parent.getSource().getPath().split(""));

                                    showMessage(authorName, parent, child, parentName);
                                    authorName[0] = parentName;
                                });
                            }

                            e.state = LoadState.OK;
                        } else {
                            this.pageEntries.remove(label, entry);
                            Log.logger.error(PageLoader.strings[16]);
                            e.state = LoadState.ERROR;
                        }
                    } catch (Throwable t) {
                        Log.logger.error(PageLoader.strings[28]);
                        Log.logger.error(Log.describe(t));
                        this.pageEntries.remove(label, entry);
                        e.state = LoadState.ERROR;
                        failed = true;
                    }
                } finally {
                    if (e.state == LoadState.OK) {
                        batch.complete();
                    } else {
                        batch.fail(failed ? PageLoader.strings[40] : PageLoader.strings[73]);
                    }
                }
                return e.state == LoadState.OK;
            }, Executors.newSingleThreadExecutor()).exceptionally(ex -> {
                Log.logger.error(PageLoader.strings[109]);
                Log.logger.error(ex.getMessage());
                this.pageEntries.remove(label, entry);
                e.state = LoadState.ERROR;
                status.fail(PageLoader.strings[39]);
                return false;
            });

            return task;
        }
        return loadFromZip(file, ss, ct, e);
    }

    private Bone loadPage(final String label, final Catalog2 root, final Slot slot, final String pName, final PageEntry e) {
        long browserPage;
        Bone bone = root.getBone(getRootPath());
        if (bone != null) {
            browserPage = bone.getId();
        } else {
            browserPage = 0L;
        }
        bone = slot.createFolder(pName, 0, browserPage, null).getBone();
        recordLoad(label, e);
        bone.setProperty(PageLoader.strings[66], label, true);
        return bone;
    }

    private void recordLoad(final String url, final PageEntry e) {
        AppServices.getInstance().submit(new PageLoadTask(this, url, e));
    }

    private CompletableFuture<Boolean> loadFromZip(final File file, final ElementSettings ss, final LoadContext ct, final PageEntry e) {
        final Connection dc = new Connection(ss, null);
        return CompletableFuture.supplyAsync(() -> {
            try {
                final ZipInputStream z = new ZipInputStream(new FileInputStream(file));
                getProperties().put(PageLoader.strings[99], Integer.valueOf(Mode.DEFAULT.getCode()));
                for (final DocumentModel dm : DocumentModel.getAll()) {
                    dm.displayMode = Mode.DEFAULT;
                }
                ZipEntry e2;
                while ((e2 = z.getNextEntry()) != null) {

                    if (e2.isDirectory() || !e2.getName().endsWith(PageLoader.strings[121])) {
                        continue;
                    }
                    final Path parent = file.toPath().getParent();
                    final Path target = parent.resolve(e2.getName()).normalize();
                    // skip entries that would be written outside the download folder
                    if (!target.startsWith(parent.normalize())) {
                        continue;
                    }
                    final File extract = target.toFile();

                    extract.createNewFile();

                    Log.logger.info(PageLoader.strings[123], extract.getAbsolutePath());
                    final FileOutputStream stream = new FileOutputStream(extract);
                    IOUtils.copy(z, stream);
                    stream.flush();

                    stream.close();
                    z.closeEntry();
                    extract.delete();
                    ct.load(dc);
                    getProperties().put(PageLoader.strings[100], Integer.valueOf(Mode.DISPLAY_NEAREST_SITE_LOCAL_AREAS.getCode()));
                    for (final DocumentModel dm2 : DocumentModel.getAll()) {
                        dm2.displayMode = Mode.DISPLAY_NEAREST_SITE_LOCAL_AREAS;
                        final Canvas go = dm2.getCanvas();
                        if (go != null) {
                            SwingUtilities.invokeLater(() -> go.refresh());
                        }
                    }
                    break;
                }
                e.state = LoadState.OK;
                return Boolean.TRUE;
            } catch (final FileNotFoundException e3) {
                return Boolean.FALSE;
            } catch (final IOException e4) {
                Log.logger.error(PageLoader.strings[7]);
                Log.logger.error(Log.describe(e4));
                return Boolean.FALSE;
            }
        }).exceptionally(ex -> {
            Log.logger.error(ex.getMessage());
            ex.printStackTrace();
            return Boolean.FALSE;
        });
    }

    private void configure(final LoadRecord record) {
        final NavigationSettings du = record.getNavigationMode();

        du.setPanEnabled(false);
        du.setZoomEnabled(true);
        du.setRotateEnabled(false);
        du.setSnapEnabled(true);
        du.setFollowEnabled(true);

        record.setNavigationMode(du);
    }

    private void showMessage(@NonNull final String[] source, @NonNull final Attachment at, final String title, final String author) {
        MenuBuilder menu = null;
        if (title != null) {
            menu = new MenuBuilder();
            menu.add(at, new Binding(String.format(PageLoader.strings[1], title, title)));
        } else if (author != null && !author.equals(source[0])) {
            menu = new MenuBuilder();
            menu.add(at, new Binding(String.format(PageLoader.strings[108], author, author)));
        }
        if (menu != null) {
            at.setMenu(menu);
        }
    }

    private String firstMatch(final String... values) {
        final Pattern mark = PageNode.pattern;
        String url = null;
        for (final String value : values) {
            final Matcher matcher = mark.matcher(value);
            if (matcher.matches()) {
                url = matcher.group();
            }
        }
        return url;
    }

    protected abstract LoadMode getRootPath();

    protected void markChanged(final Bone bone) {
        final ActionLog log = new ActionLog();
        final Folder container = bone.getFolder();
        log.put(PageLoader.strings[21], Boolean.valueOf(true));
        log.put(PageLoader.strings[35], Boolean.valueOf(false));
        log.put(PageLoader.strings[105], container);
        publish(log);
    }

    private void applyColor(final Bone bone, final Color fill) {
        Slot.setColor(bone, fill, true);
    }

    private void applyOptions(final Bone bone, final boolean hide) {
        bone.forEachAttachment(e -> {
            e.setHidden(hide, false);
            e.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
        });
        bone.notifyChange(ChangeType.GROUP_MODIFIED_LIGHT, false, DateField.datelastmodified);
    }

    public static void setThreadCount(final int count) {
        PageLoader.threadCount = count;
        if (!requireEngine().isRunning()) {
            try {
                requireEngine().start(count);
            } catch (Exception e) {
                Log.logger.error(Log.describe(e));
            }
        }
    }

    public static PageLoader current() {
        return (PageLoader) AppContext.getCurrent();
    }

    public static void broadcast(final Map<String, String> map, final Consumer<Map<String, String>> consumer) {
        if (current() != null) {
            current().getEngine().request(map, consumer);
        } else {
            requireEngine().request(map, consumer);
        }
    }

    public void submit() {
        getEngine().send(buildParams());
    }

    protected final Map<String, String> buildParams() {
        final ActionLog log = new ActionLog();
        fillParams(log);
        return log.toMap();
    }

    protected abstract void fillParams(ActionLog p0);

    public abstract void applyFlags(boolean p0, boolean p1);
}
