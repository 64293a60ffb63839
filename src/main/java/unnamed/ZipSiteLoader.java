/*
 * Reads a site from a LoadInput stream into a tree of PageNode objects, builds a group and
 * container for each node, and loads the elements into those groups. load reads a header and an
 * option string, then picks one of two paths. One path reads a table of nodes, links them into a
 * tree under the root, builds containers with buildNode and streams elements through loadEntry.
 * The other checks two control tokens and hands the whole read to Bone.readBone. The loaded and
 * skipped counters are reset by each load and shared with the element readers, and buildNode must
 * fill nodeGroups before loadEntry looks groups up there. indexZip separately groups the entries
 * of a zip file by an id taken from each entry path.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import unnamed.Document2.Matrix3;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipSiteLoader extends ZipLoaderBase {
    /**
     * Decoded string table, read by fixed index for map keys, option names and message texts; it
     * has 51 slots.
     */
    private static final String[] strings;
    /**
     * The public KEY_ constants are set from fixed slots of the decoded table at class
     * initialization.
     */
    public static final String KEY_V;
    public static final String KEY_W;
    public static final String KEY_X;
    public static final String KEY_Y;
    public static final String KEY_Z;

    // Decodes the string table: two blocks of chunks, each chunk preceded by its
    // length and XOR-masked with the block's key and a position-dependent value.
    static {
        // Clears the static registry when the class initializes, before any constructor runs; the
        // four-argument constructor may later install an array.
        setRegistry(null);
        String[] table = new String[51];
        int count = 0;
        String[] blocks = {"", ""};
        // For each block, the length of its first chunk and the key mixed into every mask of that
        // block.
        int[] firstLengths = {15, 9};
        int[] blockKeys = {23, 93};
        for(int block = 0; block < blocks.length; block++){
            String data = blocks[block];
            int length = data.length();
            int chunkLength = firstLengths[block];
            // Starts at -1 so that the increment at the top of the loop gives 0 for the first
            // chunk. After a chunk, pos points at the next chunk's length character and the
            // increment skips it. With a first length of 15, chars 0..14 are decoded, charAt(15)
            // gives the next length and that chunk starts at 16.
            int pos = -1;
            while(true){
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int idx = 0;
                do{
                    int mask;
                    // The mask repeats every seven characters by position inside the chunk and is
                    // XORed with the block key before it is applied.
                    switch(idx % 7){
                        case 0:
                            mask = 68;
                            break;
                        case 1:
                            mask = 99;
                            break;
                        case 2:
                            mask = 54;
                            break;
                        case 3:
                            mask = 1;
                            break;
                        case 4:
                            mask = 92;
                            break;
                        case 5:
                            mask = 73;
                            break;
                        default:
                            mask = 100;
                            break;
                    }
                    chars[idx] = (char)(chars[idx] ^ (blockKeys[block] ^ mask));
                    idx++;
                } while(idx < chars.length);
                // Strings are interned, and count keeps running across both blocks, so the second
                // block fills the slots after the first.
                table[count++] = new String(chars).intern();
                pos += chunkLength;
                if(pos >= length){
                    break;
                }
                // A chunk's length is stored as the numeric value of a single character.
                chunkLength = data.charAt(pos);
            }
        }
        strings = table;
        KEY_V = table[23];
        KEY_W = table[30];
        KEY_Y = table[10];
        KEY_X = table[15];
        KEY_Z = table[21];
    }

    /**
     * Number of elements that reached the add stage in the current load. It is reset by load and
     * incremented through loadEntry or readBone, which receive this same AtomicInteger.
     */
    private AtomicInteger loadedCount = new AtomicInteger(0);
    /**
     * Counts elements that could not be read or failed validation; elements of a disallowed type
     * are not counted here.
     */
    private AtomicInteger skippedCount;

    /**
     * Root of the loaded tree; in the node-table path load names it after baseName and attaches
     * every parsed node below it.
     */
    protected PageNode tree;
    /**
     * Replaced with a new empty list at the start of each load.
     */
    private List<ActionLog> entries;
    private String baseName;

    private AppContext context;
    private ElementSettings options;
    /**
     * True when no settings or no importer were given. Only the four-argument constructor sets it;
     * the other leaves it false.
     */
    private boolean optionsMissing;

    @Override
    public PageNode getRoot(){
        return this.tree;
    }

    @Override
    public void readFrom(InputStreamReader r) throws Exception {
    }

    public List<ActionLog> getEntries(){
        return this.entries;
    }
    public PageNode getTree(){
        return this.tree;
    }
    public int getLoadedCount(){
        return this.loadedCount.get();
    }
    public int getSkippedCount(){
        // Value from the most recent load; the counter only grows while a load runs.
        return this.skippedCount.get();
    }

    /**
     * Uses the base class's no-argument constructor, leaves baseName empty and does not touch the
     * status or the registry.
     */
    public ZipSiteLoader(AppContext context, ElementSettings options) {
        this.skippedCount = new AtomicInteger(0);
        this.slots = new int[12];
        this.counter = 0;
        this.tree = new PageNode();
        this.baseName = "";
        this.entries = new ArrayList<>();
        for(int i = 0; i < slots.length; i++){
            this.slots[i] = 0;
        }
        this.context = context;
        this.options = options;
    }

    /**
     * Creates a loader for the given context and settings.
     * The baseName names the root node of the loaded tree,
     * and the listener is handed to the base loader.
     */
    public ZipSiteLoader(AppContext context, ElementSettings options,
                         String baseName, ProgressListener2 listener) {
        super(listener);
        this.skippedCount = new AtomicInteger(0);
        this.slots = new int[12];
        this.counter = 0;
        this.tree = new PageNode();
        this.entries = new ArrayList<>();
        this.baseName = baseName;
        // Resets the base loader's status to 0 for a fresh loader.
        this.status.set(0);
        Arrays.fill(this.slots, 0);
        this.context = context;
        this.options = options;
        this.optionsMissing = options == null || options.getImporter() == null;
        // Installs a three-slot registry only when ArrayUtil2 reports no default, so an existing
        // registry is kept.
        if(ArrayUtil2.getDefault() == null){
            setRegistry(new ArrayUtil2[3]);
        }
    }

    @Override
    public Bone load(LoadInput input) throws Exception{
        Bone result = null;
        // The target container comes from the shared config; without it nothing is loaded and null
        // is returned.
        Container2 props = config.tab;
        if(props == null){
            this.messages().error(strings[2]);
            return result;
        }
        // Validates the container against the settings before any input is consumed.
        boolean valid = AppContext3.validate(props, this.options);
        if(!valid){
            this.messages().error(strings[34]);
            return result;
        }
        long appTime = System.currentTimeMillis();
        input.available();
        // Resets the per-load state so the counts reported at the end cover only this load.
        this.entries = new ArrayList<>();
        this.loadedCount.set(0);
        this.skippedCount.set(0);
        // Maps each element type to how many elements of that type were added; loadEntry fills it.
        ActionLog typeCounts = new ActionLog();
        // Timing accumulators in nanoseconds; loadEntry uses slots 0 through 5, one per stage.
        long[] counters = new long[10];
        // A null header ends the load with a null result before any node or element is read.
        ActionLog entry = PageReader.readHeader(input,this.messages());
        if(entry == null){
            return result;
        }
        this.geometry = entry.getString(strings[42],(String)null);
        boolean defaultTree = false, forceTab = false, hasSplit = false;
        // Each option is compared in lower case after trimming. The alias option takes effect only
        // when it splits into exactly two parts, and unknown options are ignored.
        String strQuery = (String)entry.get(strings[19]);
        if(strQuery != null){
            String[] parts = strQuery.split("");
            for(int queryIdx = 0; queryIdx < parts.length; queryIdx++){
                String queryPart = parts[queryIdx].trim();
                String[] param = queryPart.split("");
                String option = param[0].trim().toLowerCase();
                if(option.equals(strings[27])){
                    defaultTree = true;
                }
                else if(option.equals(strings[0])){
                    if(param.length == 2){
                        this.alias = param[1].trim();
                    }
                }
                else if(option.equals(strings[40])){
                    hasSplit = true;
                }
                else if(option.equals(strings[6])){
                    forceTab = true;
                    this.messages().info(strings[25]);
                }
            }
        }
        // True when the default-tree option is off and the header's name differs from baseName
        // after trimming and lower-casing; for example, a name of "Site " against a baseName of
        // "site" gives false.
        boolean isBasicContainer = !defaultTree && !((String)entry.get(strings[8])).toLowerCase().trim().equals(this.baseName.toLowerCase().trim());
        Bone rootGroup = config.rootGroup;
        boolean snapshot = config.snapshot;
        Color backColor = config.backColor;
        Flags2 flags = config.flags;
        Path sourcePath = config.sourcePath;
        File sourceFile = sourcePath != null ? sourcePath.toFile() : null;
        int elementLimit = config.elementLimit;
        boolean metadataFiles = config.metadataFiles;
        File projectFile = config.projectFile;
        Path projectPath = projectFile != null ? projectFile.toPath() : null;
        Accumulator accumulator = new Accumulator();
        // The node-table path builds the tree here; the forced-tab path below reads everything
        // through Bone.readBone.
        if(!forceTab){
            PageNode parentNode = this.tree;
            // The root gets fresh data holding the whole header, a group entry built from one
            // header value, and the inverted container flag. loadEntry later tests only whether
            // that flag's key is present.
            parentNode.setData(new ActionLog());
            parentNode.setName(this.baseName);
            ActionLog parentTree = parentNode.getData();
            parentTree.put(strings[20],entry);
            ActionLog tb = new ActionLog();
            tb.put(strings[44],entry.get(strings[1]));
            parentTree.put(strings[37],tb);
            parentTree.put(strings[7],Boolean.valueOf(!isBasicContainer));
            List<PageNode> nodes = new ArrayList<>();
            List<PageNode> topNodes = new ArrayList<>();
            Map<Integer,PageNode> nodeLookup = new HashMap<Integer, PageNode>();
            // An int node count is followed by that many group records; a record that reads as
            // null produces no node, so nodes can number fewer than nodeCount.
            int nodeCount = input.readInt();
            for(int nodeIdx = 0; nodeIdx < nodeCount; nodeIdx++){
                ActionLog groupInfo = Bone.readGroupInfo(input,this.geometry,
                                       this.alias);
                if(groupInfo != null){
                    int gid = (int)groupInfo.get(strings[22]);
                    String name = (String)groupInfo.get(strings[33]);
                    // Integer.MIN_VALUE marks a record with no parent id, and such nodes are
                    // logged as top-level.
                    int parentId = Integer.MIN_VALUE;
                    if(groupInfo.containsKey(strings[49])){
                        parentId = (int)groupInfo.get(strings[49]);
                    }
                    PageNode node = new PageNode();
                    nodes.add(node);
                    node.setData(new ActionLog());
                    parentTree = node.getData();
                    parentTree.put(strings[37],groupInfo);
                    // With the split option every node takes baseName as its name instead of its
                    // own.
                    String safeName = hasSplit ? this.baseName : name;
                    node.setName(safeName);
                    // A later record with the same group id replaces the earlier node in the
                    // lookup, although both stay in the node list.
                    nodeLookup.put(gid,node);
                    if(parentId == Integer.MIN_VALUE){
                        this.messages().info(new StringBuilder(strings[48]).append(node.getName()).append(strings[5]).append(gid).toString());
                        topNodes.add(node);
                    }
                }
            }
            // Linking happens in a second pass so that a parent may appear after its child in the
            // input. Nodes with no parent id, or whose parent id is not in the lookup, go directly
            // under the root.
            for(Iterator<PageNode> nodeIter = nodes.iterator(); nodeIter.hasNext(); ){
                PageNode node = nodeIter.next();
                parentTree = node.getData();
                ActionLog group = (ActionLog)parentTree.get(strings[37]);
                int groupId = (int)group.get(strings[31]);
                int parentId = Integer.MIN_VALUE;
                if(group.containsKey(strings[49])){
                    parentId = (int)group.get(strings[49]);
                }
                PageNode parent = null;
                if(parentId != Integer.MIN_VALUE){
                    parent = nodeLookup.get(parentId);
                }
                if(parent != null){
                    parent.addChild(node);
                }
                else{
                    parentNode.addChild(node);
                }
            }
            ActionLog nodeGroups = new ActionLog();
            // Builds containers for the whole tree and records each node's group and container in
            // nodeGroups, which loadEntry needs for every element.
            result = buildNode(rootGroup,this.tree,this.context,props,backColor,metadataFiles,snapshot,this.messages(),nodeGroups);
            if(result != null){
                result.setLoader(this);
            }
            this.results.put(strings[46],result);
            this.tree.setComplete(true);
            this.messages().info(strings[28]);
            // If the flag is set, an int element count follows and exactly that many reads are
            // tried; otherwise reading continues while input reports bytes available.
            boolean limited = input.readBoolean();
            int declaredCount = limited ? input.readInt() : 0;
            int remaining = declaredCount;
            if(limited){
                this.messages().report(ReportLevel.INFO,new Messages(strings[47],Integer.valueOf(declaredCount)));
            }
            // The post-decrement runs the body once per declared element: a count of 3 runs it
            // with remaining at 3, 2 and 1.
            while(limited ? remaining-- > 0 : input.available() > 0){
                // Checked before each read with a strict greater-than, so with a limit of 100 a
                // 101st element is still read before the loop stops.
                if(this.loadedCount.get() > elementLimit){
                    break;
                }
                // readBlock runs before each element, using the shared accumulator and listener.
                this.readBlock(input,accumulator,this.listener,this.messages());
                Attachment element = loadEntry(input,this.geometry,this.alias,projectPath,this.transform,
                                               flags,sourceFile,config.entryMap,metadataFiles,snapshot,null,
                                               this.options,nodeLookup,this.tree,nodeGroups,this.messages(),
                                               counters,typeCounts,this.loadedCount,this.skippedCount);
                // Only a read failure returns null and ends the loop; invalid or disallowed
                // elements come back non-null and reading goes on.
                if(element == null){
                    break;
                }
            }
            this.messages().report(ReportLevel.INFO,new Messages(strings[26],this.loadedCount));
            // Reports one message per element type, using the counts gathered by loadEntry.
            Iterator typeIter = typeCounts.entries().iterator();
            while(typeIter.hasNext()){
                Map.Entry typeCount = (Map.Entry)typeIter.next();
                int type = (Integer)typeCount.getKey();
                int count = (Integer)typeCount.getValue();
                this.messages().report(ReportLevel.INFO,new Messages(strings[45],Attachment.typeName(type),Integer.valueOf(count)));
            }
            this.messages().report(ReportLevel.INFO,new Messages(strings[29],Integer.valueOf(getSkippedCount())));
            // Elapsed time in whole seconds, split into minutes and the rest; 125 seconds gives a
            // secondsOfMinute of 5.
            long seconds = (System.currentTimeMillis() - appTime) / 1000L;
            long secondsOfMinute = seconds - 60L * (seconds / 60L);
        }
        else{
            // The two tokens must match fixed strings, ignoring case, or the load returns null
            // without reading further.
            String control = input.readUTF();
            if(!strings[41].equalsIgnoreCase(control)){
                return result;
            }
            control = input.readUTF();
            if(!strings[3].equalsIgnoreCase(control)){
                return result;
            }
            // The root group gets this loader before readBone fills it.
            if(rootGroup != null){
                rootGroup.setLoader(this);
            }
            // readBone gets the same counters, type counts and accumulator as the node-table path,
            // and gets baseName as a name only when the split option is set.
            result = Bone.readBone(input,this.geometry,
                            this.alias,
                            rootGroup,hasSplit ? baseName : null,
                            this.tree.getDescriptor(),backColor,props,
                            metadataFiles,
                            snapshot,
                            defaultTree,
                            projectPath,
                            this.transform,
                            flags,
                            sourceFile,
                            config.entryMap,
                            this.messages(),
                            this.listener,
                            counters,
                            typeCounts,
                            this.loadedCount,
                            this.skippedCount,
                            accumulator);
            this.results.put(strings[13],result);
        }
        // A writer is set up only for a non-null result.
        if(result == null){
            return result;
        }
        // When a project file is configured, a writer for that path is created with the content's
        // charset and the result's settings, carrying this load's geometry, alias and forced-tab
        // flag.
        CharsetHolder charset = CharsetHolder.forContent(props.getContent());
        ElementSettings settings = result.getSettings();
        if(projectFile != null){
            Path projectZipPath = projectFile.toPath();
            this.writer = PageWriter.create(projectZipPath,charset,settings);
            this.writer.format = ExportFormat.MSZ.toString();
            this.writer.geometry = this.geometry;
            this.writer.alias = this.alias;
            this.writer.split = forceTab;
        }
        return result;
    }

    /**
     * Reads the next element from the input and adds it to its group,
     * or hands it to the settings' importer when metadata files are used.
     * Returns null if the element could not be read.
     * Elements that fail validation or whose type is not allowed are returned
     * without being added. When counters is given, the time spent in each
     * stage is added to counters[0] through counters[5].
     */
    @Nullable
    public static Attachment loadEntry(LoadInput input, String geometry,
                                       String alias, @Nullable Path parentZipPath,
                                       Matrix3 adaptiveTheme,
                                       Flags2 filter, File projectZipDir,
                                       @Nullable Map<String, List<ZipItem>> entryMap,
                                       boolean metadataFiles, boolean smooth, Container2 targetTab,
                                       ElementSettings options, Map<Integer,PageNode> nodeLookup,
                                       PageNode parentNode, ActionLog nodeGroups, @NonNull MessageView messages,
                                       long[] counters, ActionLog typeCounts, @NonNull AtomicInteger loadedCount,
                                       @NonNull AtomicInteger skippedCount){
        // Stages are timed separately. Read time is added only for elements that pass every check,
        // so rejected elements add to no counter.
        long readStart = System.nanoTime();
        Attachment element;
        try{
            // Any exception from the factory is logged and gives null, which ends the caller's
            // read loop; such failures are not counted as skipped.
            element = NodeFactory.read(input,options,geometry,alias,parentZipPath);
        }
        catch(Exception e){
            messages.logException(e);
            return null;
        }
        // A null element is logged, counted as skipped and returned as null, which also stops the
        // caller's loop.
        if(element == null){
            messages.log(Severity.ERROR,strings[32]);
            skippedCount.incrementAndGet();
            return element;
        }
        if(!element.isValid()){
            messages.post(new Messages(strings[36],element.toString()));
            skippedCount.incrementAndGet();
            return element;
        }
        // A null allowedTypes set allows every type. A disallowed element is reported and
        // returned, but is not counted as loaded or skipped and is not added anywhere.
        if(AppContext.allowedTypes != null
           && !AppContext.allowedTypes.contains(element.getType())){
            messages.post(new Messages(strings[50],Integer.valueOf(element.getType()),element));
            return element;
        }
        if(counters != null){
            counters[0] += System.nanoTime() - readStart;
        }
        long transformStart = System.nanoTime();
        // The transform is optional; null leaves coordinates unchanged.
        if(adaptiveTheme != null){
            element.applyTransform(adaptiveTheme);
        }
        if(counters != null){
            counters[1] += System.nanoTime() - transformStart;
        }
        long groupStart = System.nanoTime();
        Bone targetGroup;
        Container2 container;
        // A given target tab bypasses the node lookup, and no prefix or icon is applied.
        if(targetTab != null){
            container = targetTab;
            targetGroup = container.getContent();
        }
        else{
            ActionLog groupData = null;
            boolean failover = true;
            // The element's group id is cast to int for the lookup. An unknown id falls back to
            // the root, or to the root's first child when the root data holds the container flag
            // key, whatever that flag's value is.
            PageNode groupNode = nodeLookup.get((int)element.getGroupId());
            if(groupNode != null){
                failover = false;
            }
            if(failover){
                groupNode = parentNode;
                groupData = parentNode.getData();
                if(groupData != null && groupData.containsKey(strings[7])){
                    if(parentNode.hasChildren()){
                        groupNode = parentNode.getChild(0);
                    }
                }
            }
            if(counters != null){
                counters[2] += System.nanoTime() - groupStart;
            }
            long lookupStart = System.nanoTime();
            // Reads the group and container pair that buildNode stored for the chosen node.
            targetGroup = (Bone)nodeGroups.get(groupNode);
            container = (Container2)nodeGroups.getSecond(groupNode);
            if(counters != null){
                counters[3] += System.nanoTime() - lookupStart;
            }
            groupStart = System.nanoTime();
            groupData = groupNode.getData();
            // A non-empty prefix from the node data is put before the element title, and a
            // non-empty icon is set as a property; both use false as the last argument.
            String prefix = groupData.getString(strings[9],"");
            String icon = groupNode.getData().getString(strings[39],"");
            if(!CollectionUtil.isEmpty(prefix)){
                element.setProperty(strings[24],
                      new StringBuilder(String.valueOf(prefix)).append("").append(element.getTitle()).toString(),false);
            }
            if(!CollectionUtil.isEmpty(icon)){
                element.setProperty(strings[35],icon,false);
            }
        }
        if(counters != null){
            counters[4] += System.nanoTime() - groupStart;
        }
        long addStart = System.nanoTime();
        int id = (int)element.getIndex();
        // Counted before the add, so the element limit in load sees it at once.
        loadedCount.incrementAndGet();
        // The importer is used only when metadata files are on and settings with an importer
        // exist; otherwise the element goes directly into the target group.
        if(metadataFiles
           && options != null
           && options.getImporter() != null){
            options.getImporter().importElement(element,
                           container,
                           filter,smooth,id,projectZipDir,entryMap);
        }
        else{
            targetGroup.addElement(element);
        }
        element.finishLoading();
        if(counters != null){
            counters[5] += System.nanoTime() - addStart;
        }
        if(typeCounts != null){
            // Increments the count for this element's type, starting from 0 when the type has no
            // entry yet.
            typeCounts.put(Integer.valueOf(element.getType()),Integer.valueOf(typeCounts.getInt(Integer.valueOf(element.getType()),0) + 1));
        }
        // Writes a debug line each time the loaded count is a multiple of 10000, such as at 20000.
        int chunkSize = 10 * 1000;
        if(loadedCount.get() % chunkSize == 0){
            Log.logger.debug(new StringBuilder(strings[4]).append(loadedCount.get()).toString());
        }
        return element;
    }

    public static Bone buildNode(Bone targetGroup, PageNode node,
                                 AppContext context, Container2 parentTab, Color defaultColor,
                                 boolean metadataFiles, boolean smooth,
                                 @NonNull MessageView messages, ActionLog nodeGroups){
        // A null node or a null parent container gives null.
        if(node == null || parentTab == null){
            return null;
        }
        // A virtual group node adds no container: its first child is built in its place, with the
        // same target group and parent.
        boolean virtualGroup = node.getData().getBoolean(strings[18],false);
        boolean isGroup = node.isGroup();
        if(virtualGroup
           && isGroup){
            return buildNode(targetGroup,
                             (PageNode)node.getChildren().get(0),
                             context,
                             parentTab,
                             defaultColor,metadataFiles,
                             smooth,messages,nodeGroups);
        }
        ElementMetadata metadata;
        // A group without metadata gets one made from its first child's group info. The icon path
        // becomes the value, a fixed tag is added, and the value is written back into that group
        // info.
        if(isGroup
           && node.getMetadata() == null){
            ActionLog info = ((PageNode)node.getChildren().get(0)).getData();
            ActionLog groupInfo = (ActionLog)info.get(strings[12]);
            String iconPath = null;
            if(groupInfo != null){
                iconPath = (String)groupInfo.get(strings[43]);
            }
            metadata = new ElementMetadata();
            if(iconPath != null){
                metadata.setValue(iconPath);
            }
            metadata.addTag(strings[16]);
            if(groupInfo != null){
                groupInfo.put(strings[38],
                            metadata.getValue());
            }
        }
        // Creates this node's container from the node's group entry, name and descriptor under
        // parentTab; targetGroup is non-null only for the top call.
        Container2 container = Container2.create(targetGroup,
                                            (ActionLog)node.getData().get(strings[37]),context,
                                            node.getName(),node.getDescriptor(),
                                            defaultColor,parentTab,metadataFiles,
                                            smooth);
        targetGroup = container.getContent();
        // Records the node's group and container so loadEntry can find them for elements in that
        // group.
        nodeGroups.putPair(node,targetGroup,container);
        if(node.getChildren() != null){
            Iterator<PageNode> childNodes = node.getChildren().iterator();
            while(childNodes.hasNext()){
                PageNode child = childNodes.next();
                // Each child is built with no target group and this container as its parent, so
                // recursion depth follows tree depth; the children's return values are not used.
                buildNode(null,child,
                          context,container,defaultColor,
                          metadataFiles,smooth,
                          messages,
                          nodeGroups);
            }
        }
        // Returns the content group of this node's container, which load keeps as the result.
        return targetGroup;
    }

    /**
     * Returns null for a null file, a file ZipFiles.open cannot open, or a zip with no qualifying
     * entries, so callers get either null or a non-empty map.
     */
    public static Map<String, List<ZipItem>> indexZip(@NonNull File zipSource){
        Map<String, List<ZipItem>> result = null;
        if(zipSource == null){
            return result;
        }
        ZipFile repo = ZipFiles.open(zipSource);
        if(repo == null){
            return result;
        }
        Enumeration entries = repo.entries();
        while(entries.hasMoreElements()){
            ZipEntry entry = (ZipEntry)entries.nextElement();
            // Only the first path component equal to the marker string is used. The component
            // after it is the id and the rest is the relative path: a/M/42/img/x.png, with M as
            // the marker, gives id 42 and img/x.png.
            Path path = Paths.get(entry.getName());
            String entryId = null;
            int relativeStart = -1;
            for(int idx = 0; idx < path.getNameCount();
                idx++){
                String comp = path.getName(idx).toString();
                if(comp.equals(strings[11])){
                    if(idx < path.getNameCount() - 1){
                        entryId = path.getName(idx + 1).toString();
                    }
                    relativeStart = idx + 2;
                    break;
                }
            }
            // Entries without a path below the id (such as directories) are skipped.
            if(relativeStart == -1 || entryId == null || relativeStart >= path.getNameCount()){
                continue;
            }
            Path relativePath = path.subpath(relativeStart,path.getNameCount());
            // The map and each list are created on first use, and entries keep the zip's order
            // within each id.
            List<ZipItem> files = result != null ? result.get(entryId) : null;
            if(files == null){
                if(result == null){
                    result = new HashMap<String,List<ZipItem>>();
                }
                files = new ArrayList<ZipItem>();
                result.put(entryId,files);
            }
            files.add(new ZipItem(entry,relativePath));
        }
        // A failure to close is logged and the index is still returned.
        try{
            repo.close();
        }
        catch(IOException e){
            Log.logger.error(strings[14]);
            Log.logger.error(Log.stackTrace(e));
        }
        return result;
    }

    /**
     * Shared by every loader instance; a constructor or setRegistry call replaces it for all of
     * them.
     */
    private static ArrayUtil2[] registry;

    public static void setRegistry(ArrayUtil2[] registry){
        ZipSiteLoader.registry = registry;
    }

    public static ArrayUtil2[] getRegistry(){
        return registry;
    }

    /**
     * Twelve ints set to zero by both constructors.
     */
    public int[] slots;

    /**
     * Reset to 0 by both constructors.
     */
    public int counter;

}
