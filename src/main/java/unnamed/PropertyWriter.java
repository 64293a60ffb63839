package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PropertyWriter {

    private static final String[] strings;

    static {
        final String[] decoded = new String[130];
        final int count = decodeChunk("", '\u0004', 23, decoded, 0);
        decodeChunk("", '\r', 26, decoded, count);
        strings = decoded;
    }

    public static final DimensionSpec lengthUnitC = new DimensionSpec(PropertyWriter.strings[81]);
    public static final DimensionSpec geometry = new DimensionSpec(PropertyWriter.strings[86]);
    public static final DimensionSpec annotations = new DimensionSpec(PropertyWriter.strings[25]);
    public static final DimensionSpec lengthUnitF = new DimensionSpec(PropertyWriter.strings[21]);
    public static final DimensionSpec lengthUnitG = new DimensionSpec(PropertyWriter.strings[93]);
    public static final DimensionSpec lengthUnitH = new DimensionSpec(PropertyWriter.strings[4]);
    public static final DimensionSpec lengthUnitI = new DimensionSpec(PropertyWriter.strings[68]);
    public static final DimensionSpec lengthUnitJ = new DimensionSpec(PropertyWriter.strings[38]);
    public static final DimensionSpec lengthUnitK = new DimensionSpec(PropertyWriter.strings[16]);
    public static final DimensionSpec lengthUnitL = new DimensionSpec(PropertyWriter.strings[104]);
    public static final DimensionSpec lengthUnitM = new DimensionSpec(PropertyWriter.strings[126]);
    public static final DimensionSpec lengthUnitN = new DimensionSpec(PropertyWriter.strings[45]);
    public static final DimensionSpec lengthUnitO = new DimensionSpec(PropertyWriter.strings[65]);
    public static final DimensionSpec lengthUnitP = new DimensionSpec(PropertyWriter.strings[95]);
    public static final DimensionSpec LoadDefaults = new DimensionSpec(PropertyWriter.strings[46]);
    public static final DimensionSpec lengthUnitR = new DimensionSpec(PropertyWriter.strings[109]);
    public static final DimensionSpec lengthUnitS = new DimensionSpec(PropertyWriter.strings[47]);
    public static final String keyX = PropertyWriter.strings[98];
    public static final String keyU = PropertyWriter.strings[80];
    public static final String keyV = PropertyWriter.strings[15];
    public static final String keyW = PropertyWriter.strings[20];
    public static final String keyT = PropertyWriter.strings[36];
    public static final String emptyText = "";
    public static final String emptyTextZ = "";
    public static final String emptyTextA = "";
    public static final String newLine = "\n";
    public static final String keyC = PropertyWriter.strings[8];
    public static final String lineSeparator = System.lineSeparator();
    public static final String tab = "\t";
    public static final String keyF = PropertyWriter.strings[24];
    private static final Locale frenchLocale = Locale.FRENCH;
    private static final int decimalDigits = 5;
    public static final FileExtension DialogComponentListener = new FileExtension(PropertyWriter.strings[75]);
    public static final FileExtension ComponentHandler = new FileExtension(PropertyWriter.strings[124]);
    public static final FileExtension dimensionI = new FileExtension(PropertyWriter.strings[60]);
    public static final FileExtension dimensionJ = new FileExtension(PropertyWriter.strings[37]);
    public static final FileExtension ComponentListener2 = new FileExtension(PropertyWriter.strings[73]);
    public static final FileExtension dimensionL = new FileExtension(PropertyWriter.strings[94]);
    public static final FileExtension dimensionM = new FileExtension(PropertyWriter.strings[77]);
    public static final FileExtension dimensionN = new FileExtension(PropertyWriter.strings[89]);
    public static final FileExtension dimensionO = new FileExtension(PropertyWriter.strings[33]);
    public static final FileExtension dimensionP = new FileExtension(PropertyWriter.strings[71]);
    public static final FileExtension dimensionQ = new FileExtension(PropertyWriter.strings[39]);
    public static final FileExtension dimensionR = new FileExtension(PropertyWriter.strings[32]);
    public static final FileExtension dimensionS = new FileExtension(PropertyWriter.strings[50]);
    public static final FileExtension dimensionT = new FileExtension(PropertyWriter.strings[72]);
    public static final FileExtension dimensionU = new FileExtension(PropertyWriter.strings[83]);
    public static final FileExtension dimensionV = new FileExtension(PropertyWriter.strings[107]);
    public static final FileExtension dimensionW = new FileExtension(PropertyWriter.strings[69]);
    public static final FileExtension dimensionX = new FileExtension(PropertyWriter.strings[49]);
    public static final FileExtension dimensionY = new FileExtension(PropertyWriter.strings[1]);
    public static final FileExtension dimensionZ = new FileExtension(PropertyWriter.strings[66]);
    public static final FileExtension dimensionAa = new FileExtension(PropertyWriter.strings[17]);
    public static final FileExtension dimensionAb = new FileExtension(PropertyWriter.strings[106]);
    public static final FileExtension dimensionAc = new FileExtension(PropertyWriter.strings[74]);
    public static final FileExtension dimensionAd = new FileExtension(PropertyWriter.strings[12]);
    public static final FileExtension dimensionAe = new FileExtension(PropertyWriter.strings[76]);
    public static final FileExtension dimensionAf = new FileExtension(PropertyWriter.strings[52]);
    public static final FileExtension dimensionAg = new FileExtension(PropertyWriter.strings[61]);
    public static final FileExtension dimensionAh = new FileExtension(PropertyWriter.strings[7]);
    public static final FileExtension TextFocusListener = new FileExtension(PropertyWriter.strings[78]);
    public static final FileExtension dimensionAj = new FileExtension(PropertyWriter.strings[40]);
    public static final FileExtension dimensionAk = new FileExtension(PropertyWriter.strings[120]);
    public static final FileExtension dimensionAl = new FileExtension(PropertyWriter.strings[26]);
    public static final FileExtension dimensionAm = new FileExtension(PropertyWriter.strings[30]);
    public static final FileExtension dimensionAn = new FileExtension(PropertyWriter.strings[54]);
    public static final FileExtension dimensionAo = new FileExtension(PropertyWriter.strings[62]);
    public static final FileExtension dimensionAp = new FileExtension(PropertyWriter.strings[102]);
    public static final FileExtension dimensionAq = new FileExtension(PropertyWriter.strings[92]);
    public static final StatusHolder[] defaultUnits = {StatusHolder.DEFAULT};

    private PropertyWriter() {
    }

    public static boolean writeXml(final File file, final DataRoot canvas, final Matrix3 deviationMatrix) {
        try {
            final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            final Element rootElement = document.createElement(PropertyWriter.strings[64]);
            document.appendChild(rootElement);
            if (canvas instanceof DataSet) {
                ((DataSet)canvas).forEachDataSet(dataSet -> rootElement.appendChild(document.createElement(dataSet.getName())));
            }
            final Iterator<Constrained> iterator = DataSet.collectPrimitives(canvas).iterator();
            while (iterator.hasNext()) {
                final Constrained primitive = iterator.next();
                rootElement.appendChild(document.createElement(primitive.getTypeName()));
            }
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(PropertyWriter.strings[122], PropertyWriter.strings[13]);
            transformer.setOutputProperty(PropertyWriter.strings[31], "");
            transformer.transform(new DOMSource(document), new StreamResult(file));
        }
        catch (final ParserConfigurationException | TransformerException | DOMException e) {
            Log.logger.debug(Log.describe(e));
            return false;
        }
        return true;
    }

    private static Charset charset() {
        return Charset.forName(PropertyWriter.strings[6]);
    }

    public static BufferedWriter newWriter(final Path path) throws IOException {
        return new BufferedWriter(new FileWriter(resolveFile(path), charset()));
    }

    private static File resolveFile(final Path path) {
        return ComponentHandler.appendTo(path, true).toFile();
    }

    public static BufferedReader newReader(final Path path) throws IOException {
        return new BufferedReader(new FileReader(resolveFile(path), charset()));
    }

    public static List<String> readLines(final Path path) throws IOException {
        return Files.readAllLines(path, charset());
    }

    public static boolean writeAll(final Path path, final Map<String, List<Constrained>> map) {
        for (final Map.Entry<String, List<Constrained>> entry : map.entrySet()) {
            final String key = entry.getKey();
            final List<Constrained> value = entry.getValue();
            Log.logger.info(PropertyWriter.strings[82], key);
            if (!MappingWriter.writeToPath(path, key, value, ExportSettings.DEFAULT)) {
                Log.logger.error(PropertyWriter.strings[125], key);
                return false;
            }
        }
        return true;
    }

    public static void putFormatted(final PropertyId property, final Object obj, final Map<PropertyId, String> map) {
        map.put(property, format(obj, PropertyWriter.frenchLocale, 5));
    }

    public static String format(final Object value, final Locale locale, final int n) {
        if (value == null) {
            return null;
        }
        String s;
        if (value instanceof Measure) {
            s = formatMeasure((Measure<?>)value, locale, n);
        }
        else if (value instanceof Color) {
            s = NumberUtils.formatColor((Color)value);
        }
        else if (value instanceof Number && NumberUtils.isWholeNumber((Number)value)) {
            s = value.toString();
        }
        else if (value instanceof Number) {
            s = NumberFormatter.format((Number)value, n, 1, locale);
        }
        else if (value instanceof Angle) {
            s = ((Angle)value).toString();
        }
        else {
            if (value instanceof String) {
                return (String)value;
            }
            if (value instanceof Boolean || value instanceof Path || value.getClass().isEnum()) {
                return value.toString();
            }
            Log.logger.error(PropertyWriter.strings[129], value);
            s = value.toString();
        }
        return CollectionUtil.sanitize(s);
    }

    private static String formatMeasure(final Measure<?> m, final Locale locale, final int n) {
        return switch (m.kind()) {
            case LENGTH -> m.convertTo(LengthUnit.METRE).format(n, locale);
            case SURFACE -> m.convertTo(AreaUnit.METRE2).format(n, locale);
            case VOLUME -> m.convertTo(VolumeUnit.METRE3).format(n, locale);
            case TIME -> m.convertTo(TimeUnit2.SECONDS).format(n, locale);
            case ANGLE -> m.convertTo(AngleUnit.RADIAN).format(n, locale);
            default -> m.format(n, locale);
        };
    }

    public static Map<String, List<Constrained>> groupByName(final DataRoot data) {
        return groupByName(DataSet.collectPrimitives(data));
    }

    public static Map<String, List<Constrained>> groupByName(final List<Constrained> list) {
        final HashMap<String, List<Constrained>> hashMap = new HashMap<String, List<Constrained>>();
        if (list != null) {
            for (final Constrained primitive : list) {
                final String typeName = primitive.getTypeName();
                List<Constrained> primitives;
                if (hashMap.get(typeName) == null) {
                    primitives = new ArrayList<Constrained>();
                    hashMap.put(typeName, primitives);
                }
                else {
                    primitives = hashMap.get(typeName);
                }
                primitives.add(primitive);
            }
        }
        return hashMap;
    }

    public static boolean writeSummary(final File file, final DataRoot canvas, final ArrayList<Color> list, final Matrix3 matrix3) {
        final List<String> e = new ArrayList<String>();
        final Application app = Application.getInstance();
        e.add(PropertyWriter.strings[22] + app.getName() + PropertyWriter.strings[111] + app.getVersion() + "");
        e.add("");
        e.add(new SimpleDateFormat(PropertyWriter.strings[123]).format(new Date()));
        e.add(PropertyWriter.strings[113]);
        e.add(PropertyWriter.strings[128]);
        e.add(PropertyWriter.strings[116]);
        e.add(PropertyWriter.strings[103]);
        e.add(PropertyWriter.strings[41]);
        e.add("" + canvas.getName());
        canvas.appendSummary(e, 0, canvas, list, matrix3);
        e.add(PropertyWriter.strings[90]);
        e.add(PropertyWriter.strings[91]);
        e.add("");
        final String join = String.join("\n", e);
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(join);
        }
        catch (final IOException e2) {
            Log.logger.error(PropertyWriter.strings[28] + Log.describe(e2));
            return false;
        }
        return true;
    }

    public static boolean isSupportedStatus(final StatusHolder fileType) {
        return ExportFormat.MSZ.equals(fileType) || ExportFormat.VSZ.equals(fileType);
    }

    public static boolean isSupportedFile(final FileMatcher fileMatcher) {
        return ExportFormat.MSZ.matches(fileMatcher) || ExportFormat.VSZ.matches(fileMatcher);
    }

    public static boolean writeDefault(final File file, final DataRoot canvas, final Matrix3 matrix3) {
        final ArrayList<Color> list = new ArrayList<Color>(64);
        list.add(null);
        return writeSummary(file, canvas, list, matrix3);
    }

    public static void writeReportQuietly(final File file, final DataRoot data, final Matrix3 matrix3, final boolean b) {
        writeReport(file, data, matrix3, b);
    }

    public static boolean writeReport(final File file, final DataRoot canvas, final Matrix3 matrix3, final boolean b) {
        boolean outlineWritten = true;
        boolean written = false;
        final SimpleDateFormat dateFormat = new SimpleDateFormat(PropertyWriter.strings[55]);
        final List<String> e = new ArrayList<String>();
        String s = Defaults.defaultUserName();
        final Defaults defaults = Defaults.current();
        if (defaults != null) {
            s = defaults.getFirstName() + "" + defaults.getLastName();
        }
        e.add(PropertyWriter.strings[3]);
        e.add(PropertyWriter.strings[99] + Application.getInstance().getName());
        e.add(PropertyWriter.strings[96]);
        e.add(PropertyWriter.strings[14]);
        e.add(PropertyWriter.strings[18] + dateFormat.format(new Date()));
        e.add(PropertyWriter.strings[97] + s);
        e.add(PropertyWriter.strings[84]);
        e.add(PropertyWriter.strings[44]);
        canvas.appendReport(e, 0, canvas, matrix3, PropertyWriter.strings[53], b);
        final String join = String.join("\n", e);
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(join);
            written = true;
        }
        catch (final IOException e2) {
            Log.logger.error(PropertyWriter.strings[2] + Log.describe(e2));
        }
        final ArrayList<Group2> list = new ArrayList<Group2>();
        DataSet dataSet = null;
        if (canvas instanceof Group2) {
            dataSet = ((Group2)canvas).getDataSet();
            list.add((Group2)canvas);
        }
        else if (canvas instanceof DataSet) {
            dataSet = (DataSet)canvas;
            dataSet.forEachNode(obj -> {
                if (obj instanceof Group2) {
                    list.add((Group2)obj);
                }
            });
        }
        if (!CollectionUtil.isEmpty(list)) {
            if (dataSet != null) {
                final String s2 = "\t";
                final String s3 = "";
                boolean hasSegments = false;
                final List<String> e2 = new ArrayList<String>();
                e2.add(PropertyWriter.strings[67]);
                e2.add(PropertyWriter.strings[23] + Application.getInstance().getName());
                e2.add(PropertyWriter.strings[112]);
                e2.add(PropertyWriter.strings[63]);
                e2.add(PropertyWriter.strings[105] + dateFormat.format(new Date()));
                e2.add(PropertyWriter.strings[29] + s);
                e2.add(PropertyWriter.strings[87]);
                final Iterator<Group2> iterator = list.iterator();
                while (iterator.hasNext()) {
                    final Group2 group2 = iterator.next();
                    if (!group2.isEnabled()) {
                        continue;
                    }
                    final List<?> points = group2.getPoints(false);
                    // groups without at least two points produce no segments
                    if (CollectionUtil.isEmpty(points) || points.size() < 2) {
                        continue;
                    }
                    hasSegments = true;
                    final String location = group2.getDataSet().getLocation().relativeTo(dataSet.getLocation());
                    final String replaceAll = group2.getName().replaceAll(" ", "");
                    String line = PropertyWriter.strings[85] + s3 + replaceAll + s2 + PropertyWriter.strings[11] + s3 + location + s3;
                    final String cleanText = cleanText(group2.getDescription());
                    if (!CollectionUtil.isBlank(cleanText)) {
                        line = line + s2 + PropertyWriter.strings[127] + s3 + cleanText.replace(s3, "") + s3;
                    }
                    e2.add(line);
                    int n = points.size();
                    if (group2.isClosed()) {
                        ++n;
                    }
                    for (int i = 0; i < n - 1; ++i) {
                        final Vector3 start = new Vector3((Tuple3f)points.get(i));
                        final Vector3 end = new Vector3((Tuple3f)points.get((i + 1) % points.size()));
                        e2.add(new StringBuilder().append(PropertyWriter.strings[35]).append(s2).append(PropertyWriter.strings[19]).append(formatPoint(start, group2.getCamera(), matrix3, null)).append(s2).append(PropertyWriter.strings[115]).append(formatPoint(end, group2.getCamera(), matrix3, null)).append(s2).append(PropertyWriter.strings[117]).append(s3).append(formatLength(2.0f * group2.getRadius(false), matrix3)).append(s3).toString());
                    }
                }
                if (hasSegments) {
                    final String base = FileUtils2.removeExtension(file.getAbsolutePath());
                    final File outlineFile = new File(base + PropertyWriter.strings[121]);
                    final String join2 = String.join("\n", e2);
                    try (final BufferedWriter bufferedWriter2 = new BufferedWriter(new FileWriter(outlineFile))) {
                        bufferedWriter2.write(join2);
                    }
                    catch (final IOException e3) {
                        Log.logger.error(PropertyWriter.strings[101] + Log.describe(e3));
                        outlineWritten = false;
                    }
                }
            }
        }
        return written && outlineWritten;
    }

    public static String formatName(final String name, final int n, final DataRoot canvas, final boolean b) {
        String d = "" + CollectionUtil.normalize(!CollectionUtil.isBlank(name) ? name : Constrained.defaultName(n));
        if (b && canvas instanceof DataSet) {
            d = ((DataSet)canvas).namePrefix(canvas, b) + d;
        }
        return d.replaceAll(" ", "");
    }

    public static String cleanText(final String s) {
        return (s != null) ? CollectionUtil.normalize(s.replace("\n", "")) : "";
    }

    public static String formatPoint(final Vector3 point, final CameraModel cameraModel, final Matrix3 matrix3, final String label) {
        final Vector3 transformed = CoordinateConverter.transform(new Vector3(point), matrix3);
        final float x = (float)transformed.x * 1000.0f;
        final float y = (float)transformed.y * 1000.0f;
        final float z = (float)transformed.z * 1000.0f;
        return PropertyWriter.strings[119] + String.format(Locale.US, PropertyWriter.strings[88], x) + PropertyWriter.strings[10] + PropertyWriter.strings[5] + String.format(Locale.US, PropertyWriter.strings[88], y) + PropertyWriter.strings[57] + PropertyWriter.strings[42] + String.format(Locale.US, PropertyWriter.strings[88], z) + PropertyWriter.strings[79] + (CollectionUtil.isBlank(label) ? "" : (PropertyWriter.strings[108] + label));
    }

    public static String formatTransform(final Matrix4 matrix4, final Matrix3 matrix4_3, final CameraModel cameraModel) {
        final Matrix3 composed = MatrixOps.compose(new Object[] { matrix4_3, matrix4 });
        return CoordinateConverter.format(new Matrix4(MatrixOps.multiply(new Matrix3[] { cameraModel.getTransform(false), composed })), true, false);
    }

    public static String formatAngle(final double degrees) {
        return new StringBuilder().append(String.format(Locale.US, PropertyWriter.strings[0], GeomUtil.toDisplayAngle(degrees))).append(PropertyWriter.strings[27]).toString();
    }

    public static String formatLength(final double n, final Matrix3 matrix3) {
        return new StringBuilder().append(String.format(Locale.US, PropertyWriter.strings[88], n * ((matrix3 != null) ? matrix3.getScale() : 1.0) * 1000.0)).append(PropertyWriter.strings[110]).toString();
    }

    public static String unitLabel(final String s) {
        final String upper = s.toUpperCase();
        if (upper.equals(PropertyWriter.strings[34])) {
            return PropertyWriter.strings[59];
        }
        if (upper.equals(PropertyWriter.strings[59])) {
            return PropertyWriter.strings[9];
        }
        return PropertyWriter.strings[51];
    }

    public static boolean writeCompactAll(final Path path, final Map<String, List<Constrained>> map) {
        for (final Map.Entry<String, List<Constrained>> entry : map.entrySet()) {
            if (!writeCompact(path, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    public static boolean writeFullAll(final Path path, final Map<String, List<Constrained>> map) {
        for (final Map.Entry<String, List<Constrained>> entry : map.entrySet()) {
            if (!writeFull(path, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    public static boolean compareFiles(File dirOut, Path fileNew) {
        final Path backup = dirOut.toPath().resolve(PropertyWriter.strings[43]);
        if (!CollectionUtil.isNull(fileNew) && fileNew.toFile().exists()) {
            if (!FileUtils2.ensureWritable(backup, true)) {
                return false;
            }
            if (FileCompare.compare(fileNew.toString(), dirOut.toString(), backup.toString()) == 0) {
                return true;
            }
        }
        else {
            Log.logger.error(PropertyWriter.strings[100] + fileNew);
        }
        return false;
    }

    public static boolean writeCompact(final Path path, final String aString, final List<Constrained> list) {
        if (list.isEmpty()) {
            return true;
        }
        final Constrained primitive = list.get(0);
        if (!primitive.supportsCompactExport()) {
            return true;
        }
        final File file = path.resolve(PropertyWriter.DialogComponentListener.fileName(aString, true)).toFile();
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(Headers.INSTANCE.commentPrefix() + PropertyWriter.strings[70] + DateFormats.timestamp() + "\n");
            bufferedWriter.write(Headers.INSTANCE.commentPrefix() + CollectionUtil.join("\t", primitive.compactHeaderColumns()) + PropertyWriter.strings[48]);
            for (final Constrained constrained : list) {
                constrained.writeCompact(bufferedWriter);
            }
        }
        catch (final IOException e) {
            Log.logger.error(PropertyWriter.strings[56] + Log.describe(e));
            return false;
        }
        return true;
    }

    public static boolean writeFull(final Path path, final String aString, final List<Constrained> list) {
        if (list.isEmpty()) {
            return true;
        }
        final Constrained dimension = list.get(0);
        if (!dimension.supportsFullExport()) {
            return true;
        }
        final File file = path.resolve(PropertyWriter.dimensionI.fileName(aString, true)).toFile();
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(Headers.INSTANCE.commentPrefix() + Headers.INSTANCE.format(PropertyWriter.strings[118], DateFormats.timestamp()) + "\n");
            bufferedWriter.write("\n");
            for (final Constrained constrained : list) {
                constrained.writeFull(bufferedWriter);
            }
        }
        catch (final IOException e) {
            Log.logger.error(PropertyWriter.strings[114] + Log.describe(e));
            return false;
        }
        return true;
    }

    public static boolean writeZip(final File file, final DataRoot canvas, final Matrix3 matrix3) {
        try (final ZipWriter zipWriter = new ZipWriter(file)) {
            final List<Constrained> primitives = DataSet.collectPrimitives(canvas);
            if (primitives != null) {
                for (final Constrained primitive : primitives) {
                    primitive.writeTo(zipWriter, matrix3);
                }
            }
        }
        catch (final IOException e) {
            Log.logger.debug(Log.describe(e));
            return false;
        }
        return true;
    }

    public static boolean writeReportCopy(final File file, final DataRoot canvas, final Matrix3 matrix3, final boolean b) {
        return writeReport(file, canvas, matrix3, b);
    }

    public static boolean writeUnsupported(final File file, final DataRoot canvas, final Matrix3 matrix3) {
        return false;
    }

    // Splits a chunk into length-prefixed segments and XOR-decodes each one.
    private static int decodeChunk(final String data, final int firstLength, final int key, final String[] out, int count) {
        int length = firstLength;
        int pos = -1;
        while (true) {
            ++pos;
            final char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                chars[i] = (char)(chars[i] ^ (key ^ mask(i)));
            }
            out[count++] = new String(chars).intern();
            if ((pos += length) >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
        }
    }

    private static int mask(final int index) {
        switch (index % 7) {
            case 0:
                return 20;
            case 1:
                return 117;
            case 2:
                return 9;
            case 3:
                return 89;
            case 4:
                return 11;
            case 5:
                return 41;
            default:
                return 68;
        }
    }
}
