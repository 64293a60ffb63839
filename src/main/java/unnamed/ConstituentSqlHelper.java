/*
 * Maps item objects to and from rows of one database table, and runs that table's schema, insert,
 * update, count and copy operations through SqlHelper and DatabaseConnection. A static initializer
 * fills stringTable once, and the methods read table names, column names, query text and log
 * prefixes from it by index. fieldKeys, built from the same table, is the column list passed to
 * each SqlHelper call. Items become ValueMap rows through toValues, single column text through
 * getFieldValue, or FieldKey maps through toFieldMap, whose switch depends on the lazily built
 * ordinalMap. The copy methods renumber a source row or item, copy its attached file under the new
 * id, and insert it.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Holds only static members, so callers pass a DatabaseConnection and a database path on every
 * call, and the class keeps no per-connection state.
 */
public class ConstituentSqlHelper {
    
    /**
     * Column list shared by every SqlHelper call here and by readRow in rowToValues. Its first
     * entry is stringTable[84], the same entry the update and select calls use as their key
     * column. Some entries appear more than once, stringTable[28] for example, so its length is
     * not a count of distinct columns.
     */
    private static String[] fieldKeys;
    /**
     * Cache that turns FieldKey ordinals into the case numbers of the switch in toFieldMap. It
     * starts null and ordinalMap() fills it on first use; the volatile write lets other threads
     * see the finished array.
     */
    private static volatile int[] ordinalMap;
    /**
     * Final table of every constant string this class uses. It is filled once, in the static
     * initializer, before any method can run, and is only read by index after that.
     */
    private static final String[] stringTable;
    
    static {
        // Decodes the packed string table: each chunk is XOR-masked and followed by the length of the next one
        String[] decoded = new String[99];
        // Next free slot in decoded. Each chunk that is decoded fills exactly one slot, in order.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk of the first pass. After that, each chunk's length comes from
        // the character that follows the previous chunk.
        char chunkLength = '\r';
        int position = -1;
        // Per-pass key. The second pass switches it to another value, so the two packed strings
        // use different masks.
        int key = 81;
        boolean lastPart = false;
        while (true) {
            position++;
            // position was advanced by one at the top of the loop, which skips the length
            // character, so the chunk starts just after it.
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask repeats every seven characters. For example, index 9 gives 9 % 7 = 2
                // and uses the same mask as index 2. Each mask is combined with the pass key, so
                // one mask table serves both passes.
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance. It has no effect on the
            // lookups by index that follow.
            decoded[count++] = new String(chars).intern();
            // After a chunk, position points at the length character of the next chunk. If that is
            // still inside the packed string, its value becomes the next chunk length and decoding
            // goes on.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The second packed string has been used up, so the table is complete.
            if (lastPart) {
                break;
            }
            // Starts the second pass. Chunks from it keep filling decoded after the entries from
            // the first pass, because count is not reset.
            packed = "";
            packedLength = "".length();
            chunkLength = '4';
            position = -1;
            key = 111;
            lastPart = true;
        }
        stringTable = decoded;
        // Built only after stringTable is set, because every entry is read from it.
        fieldKeys = new String[] { stringTable[84], stringTable[94], stringTable[57], stringTable[77], stringTable[14], stringTable[95], stringTable[0], stringTable[87], stringTable[85], stringTable[95], stringTable[44], stringTable[39], stringTable[96], stringTable[69], stringTable[7], stringTable[39], stringTable[92], stringTable[98], stringTable[16], stringTable[53], stringTable[55], stringTable[19], stringTable[11], stringTable[13], stringTable[71], stringTable[72], stringTable[35], stringTable[54], stringTable[70], stringTable[28], stringTable[30], stringTable[28], stringTable[20], stringTable[28], stringTable[62], stringTable[28], stringTable[22], stringTable[33], stringTable[81], stringTable[64], stringTable[88], stringTable[28], stringTable[90], stringTable[79], stringTable[65], stringTable[5], stringTable[32], stringTable[5], stringTable[9], stringTable[98], stringTable[3], stringTable[75], stringTable[60], stringTable[82], stringTable[80], stringTable[6], stringTable[26], stringTable[39] };
    }
    
    /**
     * Passes the two table-name entries, fieldKeys and stringTable[84] as the single key column to
     * SqlHelper.createTable.
     */
    public static void registerFields(final DatabaseConnection connection, final String databasePath) {
        SqlHelper.createTable(connection, databasePath, ConstituentSqlHelper.stringTable[4], ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, ConstituentSqlHelper.stringTable[84]);
    }
    
    /**
     * Passes stringTable[84] and stringTable[14] as the key columns, then asks SqlHelper, one call
     * at a time, to add five named columns if they are absent. Only the last addColumnIfMissing
     * result is returned, so a false from an earlier call does not show in the result.
     */
    public static boolean validateFields(final DatabaseConnection connection, final String databasePath) {
        SqlHelper.createTableWithKeys(connection, databasePath, ConstituentSqlHelper.stringTable[4], ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, new String[] { ConstituentSqlHelper.stringTable[84], ConstituentSqlHelper.stringTable[14] });
        SqlHelper.addColumnIfMissing(connection, databasePath, ConstituentSqlHelper.stringTable[4], ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, ConstituentSqlHelper.stringTable[9]);
        SqlHelper.addColumnIfMissing(connection, databasePath, ConstituentSqlHelper.stringTable[4], ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, ConstituentSqlHelper.stringTable[3]);
        SqlHelper.addColumnIfMissing(connection, databasePath, ConstituentSqlHelper.stringTable[4], ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, ConstituentSqlHelper.stringTable[60]);
        SqlHelper.addColumnIfMissing(connection, databasePath, ConstituentSqlHelper.stringTable[4], ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, ConstituentSqlHelper.stringTable[80]);
        return SqlHelper.addColumnIfMissing(connection, databasePath, ConstituentSqlHelper.stringTable[4], ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, ConstituentSqlHelper.stringTable[26]);
    }
    
    /**
     * Runs the fixed query in stringTable[29]. For each row, it converts the text in column 2
     * through TypeCode.codeOf and writes that code into the stringTable[26] column of the row
     * whose id is in column 1. A failed query is logged together with its text, and the method
     * returns without touching any rows.
     */
    public static void copyResultRows(final DatabaseConnection connection, final String databasePath) {
        ResultSet resultSet = null;
        final Statement simpleStatement = connection.createStatement(databasePath, (StatementType) StatementMode.SIMPLE);
        final String query = ConstituentSqlHelper.stringTable[29];
        try {
            resultSet = simpleStatement.executeQuery(query);
        }
        catch (Exception ex) {
            AppLog.logger.fatal(new StringBuilder(ConstituentSqlHelper.stringTable[27]).append(ex.getMessage()).toString());
            AppLog.logger.fatal(new StringBuilder(ConstituentSqlHelper.stringTable[23]).append(query).toString());
        }
        if (resultSet == null) {
            return;
        }
        try {
            // An exception inside this loop ends it and skips the remaining rows, but the close
            // below still runs because it sits in its own try.
            while (resultSet.next()) {
                final int rowId = resultSet.getInt(1);
                final int code = TypeCode.codeOf(resultSet.getString(2));
                SqlHelper.updateColumn(connection, databasePath, ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, ConstituentSqlHelper.stringTable[26], code, rowId);
            }
        }
        catch (Exception ex4) {
            AppLog.logger.fatal(new StringBuilder(ConstituentSqlHelper.stringTable[86]).append(ex4.getMessage()).toString());
        }
        try {
            resultSet.close();
        }
        catch (Exception ex3) {
            AppLog.logger.fatal(new StringBuilder(ConstituentSqlHelper.stringTable[86]).append(ex3.getMessage()).toString());
        }
    }
    
    /**
     * Wraps the single id in a one-element list so that counting runs through the same path as
     * countByIds.
     */
    public static int countForId(final DatabaseConnection connection, final String databasePath, final int n) {
        return countByIds(connection, databasePath, Strings.listOf(new Integer[] { n }));
    }
    
    public static int countByIds(final DatabaseConnection connection, final String databasePath, final List<Integer> list) {
        // An empty list returns 0 without sending any query. Otherwise
        // DatabaseConnection.countWhereIn counts with the stringTable[45] text against the list.
        return (!Strings.isEmpty((Collection) list)) ? DatabaseConnection.countWhereIn(connection, databasePath, ConstituentSqlHelper.stringTable[45], list) : 0;
    }
    
    /**
     * Writes the same column values to every item in the list with one SqlHelper.updateWhereIn
     * call, matched on the stringTable[84] key. columns and values are parallel arrays in the
     * map's iteration order, and each value is turned into text with String.valueOf, so a null
     * value becomes the text "null".
     */
    public static boolean saveAll(final DatabaseConnection connection, final String databasePath, final List<Item> list, final ValueMap valueMap) {
        final String[] columns = new String[valueMap.size()];
        final String[] values = new String[valueMap.size()];
        int n = 0;
        final Iterator iterator = valueMap.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            final String column = (String) entry.getKey();
            final String value = String.valueOf(entry.getValue());
            columns[n] = column;
            values[n] = value;
            ++n;
        }
        // The list is walked once just to size the ids array, then walked again to fill it. Both
        // walks see the same items in the same order, so every slot gets filled.
        int i = 0;
        final Iterator<Item> iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            iterator2.next();
            ++i;
        }
        final String[] ids = new String[i];
        int j = 0;
        final Iterator<Item> iterator3 = list.iterator();
        while (iterator3.hasNext()) {
            ids[j] = String.valueOf(iterator3.next().getId());
            ++j;
        }
        return SqlHelper.updateWhereIn(connection, databasePath, ConstituentSqlHelper.stringTable[4], ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, columns, values, ConstituentSqlHelper.stringTable[84], ids);
    }
    
    /**
     * Single-item form of saveAll. It wraps the item in a new list, so it runs the same update
     * path.
     */
    public static boolean save(final DatabaseConnection connection, final String databasePath, final Item item, final ValueMap valueMap) {
        final ArrayList<Item> items = new ArrayList<Item>();
        items.add(item);
        return saveAll(connection, databasePath, items, valueMap);
    }
    
    /**
     * Converts the item with toValues and writes the map through updateValues, which matches on
     * the stringTable[84] key column.
     */
    public static boolean updateItem(final DatabaseConnection connection, final String databasePath, final Item item) {
        return updateValues(connection, databasePath, toValues(item));
    }
    
    public static boolean updateValues(final DatabaseConnection connection, final String databasePath, final ValueMap valueMap) {
        return SqlHelper.updateRow(connection, databasePath, ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, ConstituentSqlHelper.stringTable[84], valueMap);
    }
    
    public static boolean insertValues(final DatabaseConnection connection, final String databasePath, final ValueMap valueMap) {
        return SqlHelper.insertRow(connection, databasePath, ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, valueMap);
    }
    
    public static boolean insertItem(final DatabaseConnection connection, final String databasePath, final Item item) {
        return insertValues(connection, databasePath, toValues(item));
    }
    
    /**
     * Thin pass-through to SqlHelper.selectRows. s2, o, paramType and b go through unchanged, and
     * stringTable[84] is added as the last argument. The caller owns the returned ResultSet and
     * must close it.
     */
    public static ResultSet queryRows(final DatabaseConnection connection, final String databasePath, final String s2, final Object o, final ParamType paramType, final boolean b) {
        return SqlHelper.selectRows(connection, databasePath, ConstituentSqlHelper.stringTable[4], ConstituentSqlHelper.stringTable[42], ConstituentSqlHelper.fieldKeys, s2, o, paramType, b, ConstituentSqlHelper.stringTable[84]);
    }
    
    /**
     * Copies the row at the current position of set as a new row with id i. A positive
     * stringTable[0] reference is looked up in constituentIdMap, and zero or a negative value
     * becomes -1. The stringTable[85] value is always remapped through classIdMap. Any attached
     * file is copied in databaseFolder to a name made from the new id plus the stringTable[34]
     * suffix. The row is then inserted.
     */
    public static boolean moveAttachmentAndSave(final DatabaseConnection connection, final String databasePath, final ResultSet set, final int i, final int n, final ValueMap classIdMap, final ValueMap constituentIdMap, final String databaseFolder) {
        final ValueMap rowToValues = rowToValues(set);
        final int id = i;
        rowToValues.put(ConstituentSqlHelper.stringTable[84], id);
        int constituentId;
        // The positivity test decides whether a lookup is done. For example, a stored 7 is
        // replaced by constituentIdMap's value for 7, while a stored 0 becomes -1 without any
        // lookup.
        if ((Integer) rowToValues.get(ConstituentSqlHelper.stringTable[0]) > 0) {
            constituentId = (Integer) constituentIdMap.get(Integer.valueOf(((Integer) rowToValues.get(ConstituentSqlHelper.stringTable[0])).intValue()));
        }
        else {
            constituentId = -1;
        }
        rowToValues.put(ConstituentSqlHelper.stringTable[0], constituentId);
        final int classId = (Integer) classIdMap.get(Integer.valueOf(((Integer) rowToValues.get(ConstituentSqlHelper.stringTable[85])).intValue()));
        rowToValues.put(ConstituentSqlHelper.stringTable[85], classId);
        final String attachedFile = (String) rowToValues.get(ConstituentSqlHelper.stringTable[65]);
        if (!Strings.isBlank(attachedFile)) {
            final Path source = Paths.get(databaseFolder, attachedFile);
            final Path target = Paths.get(databaseFolder, String.valueOf(id) + ConstituentSqlHelper.stringTable[34]);
            // REPLACE_EXISTING overwrites a file already named for this id, and COPY_ATTRIBUTES
            // carries the source file's attributes to the copy.
            final CopyOption[] options = { StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES };
            try {
                Files.copy(source, target, options);
            }
            catch (IOException ex) {
                // A failed copy is only logged, so the row is still inserted below, even though
                // its attached-file column keeps the source file's name.
                AppLog.logger.error(AppLog.describe(ex));
            }
        }
        return insertValues(connection, databasePath, rowToValues);
    }
    
    /**
     * Same copy-and-insert as moveAttachmentAndSave, but it starts from an Item rather than a
     * result row, does no id remapping beyond setting the key to i, and uses the stringTable[74]
     * suffix for the copied file. If the item's class cannot be resolved, toValues returns null
     * and this method returns false before any file is copied.
     */
    public static boolean moveAttachmentOf(final DatabaseConnection connection, final String databasePath, final Item item, final int i, final String databaseFolder) {
        final ValueMap values = toValues(item);
        if (values == null) {
            return false;
        }
        final int id = i;
        values.put(ConstituentSqlHelper.stringTable[84], id);
        final String attachedFile = (String) values.get(ConstituentSqlHelper.stringTable[65]);
        if (!Strings.isBlank(attachedFile)) {
            final Path source = Paths.get(databaseFolder, attachedFile);
            final Path target = Paths.get(databaseFolder, String.valueOf(id) + ConstituentSqlHelper.stringTable[74]);
            final CopyOption[] options = { StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES };
            try {
                Files.copy(source, target, options);
            }
            catch (IOException ex) {
                AppLog.logger.error(AppLog.describe(ex));
            }
        }
        return insertValues(connection, databasePath, values);
    }
    
    /**
     * Passes -1 as the first number, so selectCount adds no second clause and counts by n alone.
     */
    public static int selectCountById(final DatabaseConnection databaseConnection, final String databasePath, final int n) {
        return selectCount(databaseConnection, databasePath, -1, n);
    }
    
    /**
     * Builds a query from the stringTable[97] text followed by n2. When n is positive it also
     * appends stringTable[24] followed by n. For example, n = 5 adds both parts, while n = 0 or -1
     * adds nothing. The result is the first column of the first row, and 0 is returned when the
     * query fails, yields no rows or cannot be read.
     */
    public static int selectCount(final DatabaseConnection connection, final String databasePath, final int n, final int n2) {
        int count = 0;
        ResultSet resultSet = null;
        final Statement simpleStatement = connection.createStatement(databasePath, (StatementType) StatementMode.SIMPLE);
        final StringBuilder queryBuilder = new StringBuilder(ConstituentSqlHelper.stringTable[97]).append(n2);
        String s;
        if (n > 0) {
            s = ConstituentSqlHelper.stringTable[24] + n;
        }
        else {
            s = "";
        }
        final String query = queryBuilder.append(s).toString();
        try {
            resultSet = simpleStatement.executeQuery(query);
        }
        catch (Exception ex) {
            AppLog.logger.fatal(new StringBuilder(ConstituentSqlHelper.stringTable[31]).append(ex.getMessage()).toString());
            AppLog.logger.fatal(new StringBuilder(ConstituentSqlHelper.stringTable[12]).append(query).toString());
        }
        if (resultSet != null) {
            try {
                // Only the first row is read, so this expects a single aggregate row.
                if (resultSet.next()) {
                    count = resultSet.getInt(1);
                }
            }
            catch (Exception ex2) {
                AppLog.logger.fatal(new StringBuilder(ConstituentSqlHelper.stringTable[51]).append(ex2.getMessage()).toString());
            }
            try {
                resultSet.close();
            }
            catch (Exception ex3) {
                AppLog.logger.fatal(new StringBuilder(ConstituentSqlHelper.stringTable[2]).append(ex3.getMessage()).toString());
            }
        }
        return count;
    }
    
    /**
     * Reads the row at the current cursor position of set, using fieldKeys as the column list. The
     * cursor is not moved here.
     */
    public static ValueMap rowToValues(final ResultSet set) {
        return SqlHelper.readRow(set, ConstituentSqlHelper.fieldKeys);
    }
    
    /**
     * Returns the text form of one named column for the item. Flags become "1" or "0",
     * java.sql.Date values give year-month-day text, and Timestamp values give date-and-time text
     * with fractional seconds. If the item's class cannot be resolved, the method logs and returns
     * null, and a name that matches no case also returns null.
     */
    public static String getFieldValue(final Item item, final String columnName) {
        String value = null;
        final ItemClass itemClass = ItemMapper.classOf(item);
        if (itemClass == null) {
            AppLog.logger.error(new StringBuilder(ConstituentSqlHelper.stringTable[46]).append(item.getName()).append(ConstituentSqlHelper.stringTable[61]).toString());
            return null;
        }
        // Switch over the field name, dispatched by its hash code
        switch (columnName.hashCode()) {
            // Each case checks equals after the hash match, so a different name that happens to
            // share a hash code falls through to null instead of being taken for this column.
            case -2080517778:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[32])) {
                    break;
                }
                value = item.getSiteNodePath();
                if (value == null) {
                    value = "";
                }
                break;
            case -1843731212:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[70])) {
                    break;
                }
                value = String.valueOf(item.isDisplayedInTopView() ? 1 : 0);
                break;
            case -1829521267:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[16])) {
                    break;
                }
                value = new Date(item.getCreationDate().getTime()).toString();
                if (value == null) {
                    value = "";
                }
                break;
            case -1696704951:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[20])) {
                    break;
                }
                value = String.valueOf(item.isDisplayedByDefault() ? 1 : 0);
                break;
            case -1528310836:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[3])) {
                    break;
                }
                value = new Timestamp(item.getCreationDate().getTime()).toString();
                break;
            case -1517307933:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[57])) {
                    break;
                }
                value = item.getClass().getName();
                break;
            case -1093237514:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[30])) {
                    break;
                }
                value = String.valueOf(item.isDisplayedInPovView() ? 1 : 0);
                break;
            case -909688281:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[7])) {
                    break;
                }
                value = String.valueOf(item.getCreatorId());
                break;
            case -757077946:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[81])) {
                    break;
                }
                value = item.getHyperlink();
                if (value == null) {
                    value = "";
                }
                break;
            case 2331:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[84])) {
                    break;
                }
                value = String.valueOf(item.getId());
                break;
            case 2242268:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[14])) {
                    break;
                }
                value = String.valueOf(itemClass.getDefinition().getId());
                break;
            case 2388619:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[11])) {
                    break;
                }
                value = item.getName();
                if (value == null) {
                    value = "";
                }
                break;
            case 180211188:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[22])) {
                    break;
                }
                value = item.getComments();
                if (value == null) {
                    value = "";
                }
                break;
            case 273118746:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[62])) {
                    break;
                }
                value = String.valueOf(item.isPickingContributor() ? 1 : 0);
                break;
            case 332622639:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[80])) {
                    break;
                }
                value = item.getMetadata().toText();
                if (value == null) {
                    value = "";
                }
                break;
            case 479484429:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[55])) {
                    break;
                }
                // The last-modified column falls back to the creation date when the item was never
                // modified.
                value = new Date((item.getLastModifiedDate() == null) ? item.getCreationDate().getTime() : item.getLastModifiedDate().getTime()).toString();
                if (value == null) {
                    value = "";
                }
                break;
            case 546553149:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[71])) {
                    break;
                }
                value = "";
                break;
            case 652994848:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[65])) {
                    break;
                }
                value = item.getAttachedFile();
                if (value == null) {
                    value = "";
                }
                break;
            case 1011411898:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[85])) {
                    break;
                }
                // The int cast makes the text the numeric value of the group code.
                value = String.valueOf((int) item.getGroupCode());
                break;
            case 1112594396:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[90])) {
                    break;
                }
                value = item.getSpecificData();
                if (value == null) {
                    value = "";
                }
                break;
            // Braces give the local timestamp its own scope inside the switch. Like the Date case
            // above, it uses the creation time when the last-modified date is null.
            case 1223038284: {
                if (!columnName.equals(ConstituentSqlHelper.stringTable[60])) {
                    break;
                }
                final Timestamp timestamp;
                if (item.getLastModifiedDate() == null) {
                    timestamp = new Timestamp(item.getCreationDate().getTime());
                }
                else {
                    timestamp = new Timestamp(item.getLastModifiedDate().getTime());
                }
                value = timestamp.toString();
                break;
            }
            case 1342532541:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[96])) {
                    break;
                }
                value = item.getSourceLocatorName();
                if (value == null) {
                    value = "";
                }
                break;
            case 1360216514:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[88])) {
                    break;
                }
                value = String.valueOf(item.isCommentEditingAllowed() ? 1 : 0);
                break;
            case 1511673444:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[9])) {
                    break;
                }
                value = "";
                break;
            case 1571603571:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[26])) {
                    break;
                }
                value = String.valueOf(item.getClassId());
                break;
            case 1807097495:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[35])) {
                    break;
                }
                value = String.valueOf(item.isDisplayedIn3D() ? 1 : 0);
                break;
            case 1963038871:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[92])) {
                    break;
                }
                value = item.getCreatorName();
                if (value == null) {
                    value = "";
                }
                break;
            case 2110891725:
                if (!columnName.equals(ConstituentSqlHelper.stringTable[44])) {
                    break;
                }
                value = "";
                break;
            default:
                break;
        }
        return value;
    }
    
    /**
     * Builds the full column-to-value map used for inserts and updates. Flags are stored as int 1
     * or 0, dates as java.sql.Date plus a parallel Timestamp entry, and several columns get fixed
     * defaults (-1, 0 or ""). If ItemMapper cannot resolve the item's class, the method logs and
     * returns null, and the entries already put are discarded.
     */
    public static ValueMap toValues(final Item item) {
        final ValueMap valueMap = new ValueMap();
        valueMap.put(ConstituentSqlHelper.stringTable[25], (int) item.getId());
        valueMap.put((Object) ConstituentSqlHelper.stringTable[38], (Object) item.getClass().getName());
        final ItemClass itemClass = ItemMapper.classOf(item);
        if (itemClass == null) {
            AppLog.logger.error(new StringBuilder(ConstituentSqlHelper.stringTable[59]).append(item.getName()).append(ConstituentSqlHelper.stringTable[50]).toString());
            return null;
        }
        valueMap.put(ConstituentSqlHelper.stringTable[73], itemClass.getDefinition().getId());
        // Fixed -1 is put here; moveAttachmentAndSave later replaces the stringTable[0] value when
        // it copies a row.
        valueMap.put(ConstituentSqlHelper.stringTable[52], -1);
        valueMap.put(ConstituentSqlHelper.stringTable[21], (int) item.getGroupId());
        valueMap.put(ConstituentSqlHelper.stringTable[36], 0);
        valueMap.put((Object) ConstituentSqlHelper.stringTable[10], (Object) item.getSourceLocatorName());
        valueMap.put(ConstituentSqlHelper.stringTable[91], item.getCreatorId());
        valueMap.put((Object) ConstituentSqlHelper.stringTable[18], (Object) item.getCreatorName());
        valueMap.put(ConstituentSqlHelper.stringTable[37], new Date(item.getCreationDate().getTime()));
        if (item.getLastModifiedDate() == null) {
            valueMap.put(ConstituentSqlHelper.stringTable[43], new Date(item.getCreationDate().getTime()));
        }
        else {
            valueMap.put(ConstituentSqlHelper.stringTable[55], new Date(item.getLastModifiedDate().getTime()));
        }
        valueMap.put((Object) ConstituentSqlHelper.stringTable[49], (Object) item.getName());
        valueMap.put((Object) ConstituentSqlHelper.stringTable[68], (Object) "");
        valueMap.put(ConstituentSqlHelper.stringTable[66], item.isDisplayedIn3D() ? 1 : 0);
        valueMap.put(ConstituentSqlHelper.stringTable[17], item.isDisplayedInTopView() ? 1 : 0);
        valueMap.put(ConstituentSqlHelper.stringTable[56], item.isDisplayedInPovView() ? 1 : 0);
        valueMap.put(ConstituentSqlHelper.stringTable[76], item.isDisplayedByDefault() ? 1 : 0);
        valueMap.put(ConstituentSqlHelper.stringTable[83], item.isPickingContributor() ? 1 : 0);
        valueMap.put((Object) ConstituentSqlHelper.stringTable[41], (Object) item.getComments());
        valueMap.put((Object) ConstituentSqlHelper.stringTable[93], (Object) item.getHyperlink());
        valueMap.put(ConstituentSqlHelper.stringTable[48], item.isCommentEditingAllowed() ? 1 : 0);
        valueMap.put((Object) ConstituentSqlHelper.stringTable[78], (Object) item.getSpecificData());
        valueMap.put((Object) ConstituentSqlHelper.stringTable[8], (Object) item.getAttachedFile());
        valueMap.put((Object) ConstituentSqlHelper.stringTable[1], (Object) item.getSiteNodePath());
        valueMap.put((Object) ConstituentSqlHelper.stringTable[15], (Object) "");
        valueMap.put(ConstituentSqlHelper.stringTable[58], new Timestamp(item.getCreationDate().getTime()));
        if (item.getLastModifiedDate() == null) {
            valueMap.put(ConstituentSqlHelper.stringTable[63], new Timestamp(item.getCreationDate().getTime()));
        }
        else {
            valueMap.put(ConstituentSqlHelper.stringTable[60], new Timestamp(item.getLastModifiedDate().getTime()));
        }
        // Metadata is copied into a fresh Description and written as text. A null text is stored
        // as "" instead of null.
        final Description description = new Description();
        description.copyFrom(item.getMetadata());
        final String metadataText = description.toText();
        Object metadata;
        if (metadataText == null) {
            metadata = "";
        }
        else {
            metadata = metadataText;
        }
        valueMap.put(ConstituentSqlHelper.stringTable[89], metadata);
        valueMap.put(ConstituentSqlHelper.stringTable[40], item.getClassId());
        return valueMap;
    }
    
    /**
     * Builds an EnumMap holding only the requested keys, converted from the item. Unlike toValues,
     * flags stay Boolean here and a null metadata text is stored as is. A null item or an empty
     * set returns an empty map. If the class lookup for IDDE fails, the whole call returns null
     * rather than a partial map.
     */
    public static Map<FieldKey, Object> toFieldMap(final Item item, final Set<FieldKey> set) {
        final Map map = new EnumMap(FieldKey.class);
        if (item != null && !Strings.isEmpty((Collection) set)) {
            final Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                final FieldKey fieldKey = (FieldKey) iterator.next();
                // Case numbers are those assigned in ordinalMap()
                switch (ordinalMap()[fieldKey.ordinal()]) {
                    // Case 1 is UNKNOW, which deliberately adds no entry.
                    case 1: {
                        break;
                    }
                    case 2: {
                        map.put(fieldKey, item.getId());
                        break;
                    }
                    case 3: {
                        map.put(fieldKey, item.getClass().getName());
                        break;
                    }
                    case 4: {
                        final ItemClass itemClass = ItemMapper.classOf(item);
                        if (itemClass == null) {
                            AppLog.logger.error(new StringBuilder(ConstituentSqlHelper.stringTable[46]).append(item.getName()).append(ConstituentSqlHelper.stringTable[61]).toString());
                            return null;
                        }
                        // Cases 4 to 6 put under a fixed key instead of fieldKey. That gives the
                        // same result, because each case number is reached from only that one key.
                        map.put(FieldKey.IDDE, itemClass.getDefinition().getId());
                        break;
                    }
                    case 5: {
                        map.put(FieldKey.CONSTITUANTID, -1);
                        break;
                    }
                    case 6: {
                        map.put(FieldKey.GROUPID, (int) item.getGroupId());
                        break;
                    }
                    case 7: {
                        map.put(fieldKey, 0);
                        break;
                    }
                    case 8: {
                        map.put(fieldKey, item.getSourceLocatorName());
                        break;
                    }
                    case 9: {
                        map.put(fieldKey, item.getCreatorId());
                        break;
                    }
                    case 10: {
                        map.put(fieldKey, item.getCreatorName());
                        break;
                    }
                    case 11: {
                        map.put(fieldKey, new Date(item.getCreationDate().getTime()));
                        break;
                    }
                    case 12: {
                        map.put(fieldKey, new Date((item.getLastModifiedDate() == null) ? item.getCreationDate().getTime() : item.getLastModifiedDate().getTime()));
                        break;
                    }
                    case 13: {
                        map.put(fieldKey, item.getName());
                        break;
                    }
                    // STATIONDRAWORDERS (14) and SRCLOCATORACQUISITIONKEY (26) both map to an
                    // empty string.
                    case 14:
                    case 26: {
                        map.put(fieldKey, "");
                        break;
                    }
                    case 15: {
                        map.put(fieldKey, item.isDisplayedIn3D());
                        break;
                    }
                    case 16: {
                        map.put(fieldKey, item.isDisplayedInTopView());
                        break;
                    }
                    case 17: {
                        map.put(fieldKey, item.isDisplayedInPovView());
                        break;
                    }
                    case 18: {
                        map.put(fieldKey, item.isDisplayedByDefault());
                        break;
                    }
                    case 19: {
                        map.put(fieldKey, item.isPickingContributor());
                        break;
                    }
                    case 20: {
                        map.put(fieldKey, item.getComments());
                        break;
                    }
                    case 21: {
                        map.put(fieldKey, item.getHyperlink());
                        break;
                    }
                    case 22: {
                        map.put(fieldKey, item.isCommentEditingAllowed());
                        break;
                    }
                    case 23: {
                        map.put(fieldKey, item.getSpecificData());
                        break;
                    }
                    case 24: {
                        map.put(fieldKey, item.getAttachedFile());
                        break;
                    }
                    case 25: {
                        map.put(fieldKey, item.getSiteNodePath());
                        break;
                    }
                    case 27: {
                        map.put(fieldKey, new Timestamp(item.getCreationDate().getTime()));
                        break;
                    }
                    case 28: {
                        map.put(fieldKey, new Timestamp((item.getLastModifiedDate() == null) ? item.getCreationDate().getTime() : item.getLastModifiedDate().getTime()));
                        break;
                    }
                    case 29: {
                        final Description description = new Description();
                        description.copyFrom(item.getMetadata());
                        map.put(fieldKey, description.toText());
                        break;
                    }
                    case 30: {
                        map.put(fieldKey, item.getClassId());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            return map;
        }
        return map;
    }
    
    /**
     * Converts each non-null item with toValues and keeps list order. A null returned by toValues
     * is added as an entry, so the result can be shorter than the input only because of null
     * items.
     */
    public static List<ValueMap> toValuesList(final List<Item> list) {
        final List<ValueMap> valuesList = new ArrayList<ValueMap>(list.size());
        final Iterator<Item> iterator = list.iterator();
        while (iterator.hasNext()) {
            final Item item = iterator.next();
            if (item != null) {
                valuesList.add(toValues(item));
            }
        }
        return valuesList;
    }
    
    /**
     * Passes a different pair of table entries (stringTable[47], stringTable[67]) with the same
     * fieldKeys column list to SqlHelper.writeWorkbook.
     */
    public static boolean saveWorkbook(final DatabaseConnection connection, final String databasePath, final XSSFWorkbook xssfWorkbook) {
        return SqlHelper.writeWorkbook(connection, databasePath, ConstituentSqlHelper.stringTable[47], ConstituentSqlHelper.stringTable[67], ConstituentSqlHelper.fieldKeys, xssfWorkbook);
    }
    
    /**
     * Lazily builds the table that turns each FieldKey ordinal into a case number of toFieldMap's
     * switch. Two threads racing here may each build an array, but the contents are identical, so
     * whichever write lands last is equally correct.
     */
    static int[] ordinalMap() {
        if (ConstituentSqlHelper.ordinalMap != null) {
            return ConstituentSqlHelper.ordinalMap;
        }
        // Sized from the enum at run time, so every ordinal is a valid index, and unassigned slots
        // stay 0.
        final int[] ordinalMap = new int[FieldKey.values().length];
        try {
            // Each assignment is wrapped on its own, so a constant missing from the loaded
            // FieldKey class raises NoSuchFieldError, skips only its own slot and lets the rest be
            // filled.
            ordinalMap[FieldKey.ALLOWCOMMENTEDITING.ordinal()] = 22;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ordinalMap[FieldKey.ATTACHEDFILE.ordinal()] = 24;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            ordinalMap[FieldKey.CLASSID.ordinal()] = 30;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            ordinalMap[FieldKey.CLASSNAME.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            ordinalMap[FieldKey.COMMENTS.ordinal()] = 20;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        try {
            ordinalMap[FieldKey.CONSTITUANTID.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            ordinalMap[FieldKey.CREATORID.ordinal()] = 9;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        try {
            ordinalMap[FieldKey.CREATORNAME.ordinal()] = 10;
        }
        catch (NoSuchFieldError noSuchFieldError8) {}
        try {
            ordinalMap[FieldKey.DATECREATION.ordinal()] = 11;
        }
        catch (NoSuchFieldError noSuchFieldError9) {}
        try {
            ordinalMap[FieldKey.DATECREATIONTS.ordinal()] = 27;
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
        try {
            ordinalMap[FieldKey.DATELASTMODIFIED.ordinal()] = 12;
        }
        catch (NoSuchFieldError noSuchFieldError11) {}
        try {
            ordinalMap[FieldKey.DATELASTMODIFIEDTS.ordinal()] = 28;
        }
        catch (NoSuchFieldError noSuchFieldError12) {}
        try {
            ordinalMap[FieldKey.DISPLAYEDBYDEFAULT.ordinal()] = 18;
        }
        catch (NoSuchFieldError noSuchFieldError13) {}
        try {
            ordinalMap[FieldKey.DISPLAYEDIN3D.ordinal()] = 15;
        }
        catch (NoSuchFieldError noSuchFieldError14) {}
        try {
            ordinalMap[FieldKey.DISPLAYEDINPOVVIEW.ordinal()] = 17;
        }
        catch (NoSuchFieldError noSuchFieldError15) {}
        try {
            ordinalMap[FieldKey.DISPLAYEDINTOPVIEW.ordinal()] = 16;
        }
        catch (NoSuchFieldError noSuchFieldError16) {}
        try {
            ordinalMap[FieldKey.GROUPID.ordinal()] = 6;
        }
        catch (NoSuchFieldError noSuchFieldError17) {}
        try {
            ordinalMap[FieldKey.HYPERLINK.ordinal()] = 21;
        }
        catch (NoSuchFieldError noSuchFieldError18) {}
        try {
            ordinalMap[FieldKey.ID.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError19) {}
        try {
            ordinalMap[FieldKey.IDDE.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError20) {}
        try {
            ordinalMap[FieldKey.METADATA.ordinal()] = 29;
        }
        catch (NoSuchFieldError noSuchFieldError21) {}
        try {
            ordinalMap[FieldKey.NAME.ordinal()] = 13;
        }
        catch (NoSuchFieldError noSuchFieldError22) {}
        try {
            ordinalMap[FieldKey.PICKINGCONTRIBUTOR.ordinal()] = 19;
        }
        catch (NoSuchFieldError noSuchFieldError23) {}
        try {
            ordinalMap[FieldKey.SITENODEPATH.ordinal()] = 25;
        }
        catch (NoSuchFieldError noSuchFieldError24) {}
        try {
            ordinalMap[FieldKey.SPECIFICDATA.ordinal()] = 23;
        }
        catch (NoSuchFieldError noSuchFieldError25) {}
        try {
            ordinalMap[FieldKey.SRCLOCATORACQUISITIONKEY.ordinal()] = 26;
        }
        catch (NoSuchFieldError noSuchFieldError26) {}
        try {
            ordinalMap[FieldKey.SRCLOCATORID.ordinal()] = 7;
        }
        catch (NoSuchFieldError noSuchFieldError27) {}
        try {
            ordinalMap[FieldKey.SRCLOCATORNAME.ordinal()] = 8;
        }
        catch (NoSuchFieldError noSuchFieldError28) {}
        try {
            ordinalMap[FieldKey.STATIONDRAWORDERS.ordinal()] = 14;
        }
        catch (NoSuchFieldError noSuchFieldError29) {}
        try {
            // UNKNOW gets 1, which toFieldMap treats as adding nothing.
            ordinalMap[FieldKey.UNKNOW.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError30) {}
        // The finished array is published only after all slots are filled, so a reader that sees
        // it non-null never sees a half-built table.
        return ConstituentSqlHelper.ordinalMap = ordinalMap;
    }
}
