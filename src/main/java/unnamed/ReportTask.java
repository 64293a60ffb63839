package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import lombok.SneakyThrows;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ReportTask extends ReportBase {
    @Nullable
    private ElementSettings session;
    @NonNull
    private PropertyId sink;
    @NonNull
    private Attributes2 reporter;
    private StringBuilder buffer;

    public static  String[] compactHeaders;

    public static  String[] fullHeaders;

    public static final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
    private PropertyId[] stages;

    private static  String bodyKey;
    private static  String startKey;
    private static  String prefixKey;
    private static  String statusKey;
    private static String okValue;
    private static  String mismatchKey;
    private static  String errorKey;
    private static  String emptyKey;
    private static  String countKey;
    private static  String footerKey;

    private static final String[] lookupTable;

    static {
        // Decodes the string table from two encoded blocks
        String[] decodedStrings = new String[49];
        int decodedIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0006';
        int index = -1;
        int key = 55;
        boolean secondBlock = false;

        while (true) {
            index++;
            char[] characters = encoded.substring(index, index + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                characters[i] = (char) (characters[i] ^ (key ^ mask));
                i++;
            } while (i < characters.length);

            // Store decoded string
            decodedStrings[decodedIndex++] = new String(characters).intern();

            // Check if there are more characters to process
            if ((index += partLength) < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = '\u001e';
            index = -1;
            key = 85;
            secondBlock = true;
        }

        // Store decoded strings into a lookup table
        lookupTable = decodedStrings;

        // Store decoded strings in specific arrays
        compactHeaders = new String[] {
                lookupTable[42], lookupTable[32], "", "", "",
                lookupTable[38], lookupTable[15], lookupTable[4]
        };

        fullHeaders = new String[] {
                lookupTable[37], lookupTable[27], lookupTable[44], lookupTable[29],
                lookupTable[2], lookupTable[9], lookupTable[19], lookupTable[0],
                lookupTable[24], lookupTable[33], lookupTable[14], lookupTable[45],
                lookupTable[35], lookupTable[21], lookupTable[23], lookupTable[31],
                lookupTable[6], lookupTable[28], lookupTable[13], lookupTable[41],
                lookupTable[16]
        };

        // Assign decoded values to fields
        bodyKey = lookupTable[8];
        startKey = lookupTable[39];
        prefixKey = lookupTable[10];
        statusKey = lookupTable[46];
        okValue = lookupTable[43];
        mismatchKey = lookupTable[48];
        errorKey = lookupTable[25];
        emptyKey = lookupTable[17];
        countKey = lookupTable[1];
        footerKey = lookupTable[26];
    }
    public ReportTask(@Nullable ElementSettings e,@Nullable Attributes2 attr){
        this.stages = new PropertyId[]{
                Item2.create(DeviceInfo.PATH, lookupTable[40], ReportBase::getPath,ReportBase::setPath,
                        v -> ComponentState.ENABLED),
                Item2.create(DeviceInfo.STRING_LOG, lookupTable[7], ReportBase::getLogText, ReportTask::setLogText,
                        v -> ComponentState.ENABLED)
        };
        this.session = e;
        this.buffer = new StringBuilder();
        this.sink = stages[1];
        this.reporter = (attr!=null)?attr:new Attributes2();
    }
    public ReportTask() {
        this(null,null);
    }

    /**
     * Builds a {@link Record} from each row and adds the valid ones to the records list.
     */
    private void loadRecords(ElementSettings e,String[][] rows, List<Record> records) throws ParseException {
        for(String[] line:rows){
            Record r = buildRecord(e,line);
            if(r!=null) {
                records.add(r);
            }
        }
    }

    /**
     *  Places the records into their containers and marks the structure modified
     */
    private void markModified(ElementSettings e,List<Record> records) {
        Bone rootBone = e!=null?e.getScene().getRootBone():null;
        Container2 root = rootBone!=null?rootBone.getContainer():null;
        for(Record r:records){
            String hier = (String) r.getProperty(lookupTable[18]);
            String[] path = CollectionUtil.isNullOrEmpty(hier)?new String[0]:hier.split("");
            Container2 con = (root!=null)?root.find(path, true, true, true, true):null;
            r.removeProperty(lookupTable[18], false);
            r.setParent(pickTarget(root,con), (String)null);
        }
        if(root!=null) {
            root.getListeners().fireChange(ChangeType.STRUCTURE_MODIFIED,root,false,null);
        }
    }

    @Nullable
    private Bone pickTarget(@Nullable Container2 root,@Nullable Container2 con) {
        return (root==null)?null:(con!=null)?con.getBone():root.getBone();
    }

    private Record buildRecord(ElementSettings er,String[] partz) throws ParseException {
        Record rec = null;
        String id;
        double x;
        double y;
        double z;
        String name = "";
        String cat = "";
        StringBuilder stream = new StringBuilder();
        String url = "";
        String hier = "";
        String type = "";
        if(partz.length==8){
            String[] split = partz[0].trim().split("");
            id = split[split.length-1];
            type = partz[1].trim();
            x = parseNumber(partz[2].trim());
            y = parseNumber(partz[3].trim());
            z = parseNumber(partz[4].trim());
            name = partz[5].trim();
            url = partz[6].trim();
            stream.append(partz[7].trim());
        }else if(partz.length==21){
            id = partz[0].trim();
            type = partz[2].trim();
            stream.append(partz[16].trim());
            url = partz[17].trim();
            x = parseNumber(partz[3].trim());
            y = parseNumber(partz[4].trim());
            z = parseNumber(partz[5].trim());
            name = partz[19].trim();

        }else{
            addToBuffer(partz);
            return rec;//invalid format is tolerated
        }
        Document2.Vector3 position;
        if(er!=null){
            position = er.toPosition(x,y,z, true);
            rec = new Record(AppContext.getInstance(),er);
        }else{
            position = new Document2.Vector3(x,y,z);
            rec = new Record();
        }
        Date createOn = new Date();
        rec.setCreated(createOn);
        rec.setModified(createOn);
        rec.setId(id,false);
        rec.setPosition(position,null,false);
        rec.setContent(stream.toString(),false,false);
        rec.setLink( new Angle(url, URI.class),false);
        rec.setName(name, false,true);
        rec.setProperty(lookupTable[34],type,false);
        return rec;
    }

    public Record parseRecord(String[] partz) throws ParseException {
        return buildRecord(null,partz);
    }

    private void addToBuffer(String[] fields) {
        String tab = String.join("",fields);
        StringBuilder sb = new StringBuilder("\n");
        sb.append(Messages.format(prefixKey)).append(fields[0].trim()).append("\n");
        sb.append(Messages.format(footerKey)).append("\n").append(tab).append("\n");
        buffer.append(sb);
    }
    private double parseNumber(@Nullable String s){
        return NumberParser.parse(s,0.0d).doubleValue();
    }
    @Override
    public boolean setLogText(String text) {
        String src = this.logText;
        super.setLogText(text);
        //Updating target affected
        firePropertyChange(sink, src);
        return true;
    }

    @SneakyThrows
    private boolean processFile(){
        Path ori = getPath();
        FlagSource source = FlagSource.load(ori);
        reporter.add(Messages.format(startKey),ori.toString());
        //records will contain loaded records
        List<Record> records = new ArrayList<>();
        if(isEmpty(source)) {
            return false;
        }
        String[][] rows = source.getRows();
        List<String> headers = source.getHeaders();//getting headers
        if(!validateHeaders(headers, compactHeaders, fullHeaders, reporter)) {
            return false;
        }
        try {
            loadRecords(session, rows, records);
        }catch (ParseException e){
            reporter.add(Messages.format(errorKey), e.toString());
            e.printStackTrace();
        }
        if(!records.isEmpty()){
            markModified(session,records);
        }
        reporter.add(Messages.format(countKey), Integer.toString(records.size()));
        if (!CollectionUtil.isBlank(buffer)) {//Contains invalid content
            reporter.add(Messages.format(bodyKey), buffer.toString());
            reporter.add(Messages.format(statusKey), Messages.format(okValue));
        }
        return true;
    }

    /**
     * Checks the header row against the compact or the full header layout and reports mismatches to the holder.
     */
    public boolean validateHeaders(List<String> elements, String[] compact, String[] full, Attributes2 holder) {
        if(elements.size()==compactHeaders.length){
            return matchRows(elements, compact, holder);
        }else if(elements.size()==fullHeaders.length){
            String[] row = new String[full.length];
            for(int i=0;i<full.length;i++) {
                if(elements.contains(full[i])) {
                    row[i] = elements.get(i);
                }
            }
            return matchRows(Arrays.asList(row),full,holder);
        }
        holder.add(Messages.format(statusKey), Messages.format(okValue));
        return false;
    }
    private boolean matchRows(List<String> elements, String[] compactref,Attributes2 holder) {
        boolean res = true;
        for(int i = 0;i<compactref.length;i++){
            if(!CollectionUtil.matches(elements.get(i),compactref[i], true)){
                holder.add(Messages.format(mismatchKey), compactref[i]);
                res = false;
            }
        }
        if(!res) {
            holder.add(Messages.format(statusKey), Messages.format(okValue));
        }
        return res;
    }

    /**
     * If the source has no rows reports an error and returns true
     */
    private boolean isEmpty(FlagSource source) {
        boolean res = CollectionUtil.isEmpty(source.getRows());
        if(res){
            reporter.add(Messages.format(errorKey), Messages.format(emptyKey));
        }
        return res;
    }

    @Override
    protected boolean execute() {
        reporter.clear();
        boolean res = processFile();
        notifyListeners();
        return res;
    }

    private void notifyListeners() {
        Messages t = new Messages(lookupTable[12]);
        Messages m = new Messages(lookupTable[47]);
        AppContext.getInstance().showReport(t,m,reporter.getEntries());
    }

    @Override
    protected void reportErrors() {
        Path path = getPath();
        List<Messages> messages = new ArrayList<>();
        if(isPathMissing()) {
            messages.add(new Messages(lookupTable[30]));
        } else {
            if(!pathExists()) {
                messages.add(new Messages(lookupTable[3],path));
            } else if(!PathValidator.DEFAULT.isValid(path)) {
                messages.add(new Messages(lookupTable[5], path));
            }

            messages.add(new Messages(lookupTable[20]));
        }
        setLogText(messages.stream()
                .map(Messages::toString)
                .collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<PropertyId> stageStream() {
        return Stream.of(stages);
    }

    @Override
    public String getName() {
        return lookupTable[11];
    }

    @Override
    protected String getDescription() {
        return lookupTable[22];
    }

    @Override
    protected String getFileName() {
        return lookupTable[36];
    }

}
