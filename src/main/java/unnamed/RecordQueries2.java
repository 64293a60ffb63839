/*
 * Static helpers run table-level work for one record table: they add a uniqueness rule and
 * indexes, clear, update, select, delete and import rows. All of this goes through TableOperations
 * or ConnectionManager. Every call shares one column list and one string table, both built by the
 * static initializer, so nothing here works until that block has run. Reads turn result rows into
 * Bone objects through readRow. Writes take values from a Bone's ActionLog, or from formatColumn
 * for a single column.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordQueries2
{
/**
 * String table indexed by every method; some entries are matched against column names in
 * formatColumn.
 */
private static final String[] strings;
/**
 * Column list passed to every TableOperations call; built from strings, so it depends on strings
 * being set first.
 */
private static String[] columns;
/**
 * Adds the uniqueness rule on strings[1], then eight indexes; only the final addIndex result is
 * returned, the earlier ones are not checked.
 */
public static boolean verifyRecord(ConnectionManager connector, String tableName) {
    TableOperations.uniqueness(connector, tableName, strings[10], strings[13], RecordQueries2.columns, new String[] { strings[1] });
    TableOperations.addIndex(connector, tableName, strings[10], strings[13], RecordQueries2.columns, strings[30]);
    TableOperations.addIndex(connector, tableName, strings[10], strings[13], RecordQueries2.columns, strings[9]);
    TableOperations.addIndex(connector, tableName, strings[10], strings[13], RecordQueries2.columns, strings[29]);
    TableOperations.addIndex(connector, tableName, strings[10], strings[13], RecordQueries2.columns, strings[40]);
    TableOperations.addIndex(connector, tableName, strings[10], strings[13], RecordQueries2.columns, strings[32]);
    TableOperations.addIndex(connector, tableName, strings[10], strings[13], RecordQueries2.columns, strings[39]);
    TableOperations.addIndex(connector, tableName, strings[10], strings[13], RecordQueries2.columns, strings[45]);
    return TableOperations.addIndex(connector, tableName, strings[10], strings[13], RecordQueries2.columns, strings[27]);
}
public static void clearRecord(ConnectionManager connector, String tableName) {
    TableOperations.clear(connector, tableName, strings[10], strings[13], RecordQueries2.columns, strings[1]);
}
public static boolean applyValues(ConnectionManager connector, String tableName, ActionLog params) {
    return TableOperations.updateAllEntries(connector, tableName, strings[13], RecordQueries2.columns, params);
}
/**
 * A null entity returns false without touching the connection.
 */
public static boolean applyRecord(ConnectionManager connector, String tableName, Bone entity) {
    if (entity == null) {
        return false;
    }
    return TableOperations.updateAllEntries(connector, tableName, strings[13], RecordQueries2.columns, entity.toActionLog());
}
/**
 * Wraps the single id in a list and reuses the batched delete.
 */
public static int deleteByIds(ConnectionManager connector, String tableName, int projectId, Project project) {
    return deleteByIdList(connector, tableName, CollectionUtil.listOf(new Integer[] { projectId }), project);
}
public static int deleteByIdList(ConnectionManager connector, String tableName, List<Integer> ids, Project project) {
    boolean active = ConnectionManager.isActive();
	// An empty id list returns 0 before any selection change or delete.
	if (CollectionUtil.isEmpty(ids)) { return 0;}
    int del = 0;
    // -1 stands for no current selection.
    int id = project.getSelected(false) == null ? -1 : (int) project.getSelected(false).getId();
    // ids are deleted in batches
    List<List<String>> additionalParmaListLists = new ArrayList<>();
    List<String> lastList = new ArrayList<>();
    additionalParmaListLists.add(lastList);

    for(int finId: ids) {
        // A deleted id that is currently selected clears the selection before any row is removed.
        if (finId == id)
            project.setSelected(null, true);

        // A new batch starts only once the current one holds more than 10000 ids, so a batch holds
        // up to 10001; 25000 ids give batches of 10001, 10001 and 4998.
        if(lastList.size() > 10000) {
            lastList = new ArrayList<>();
            additionalParmaListLists.add(lastList);
        }

        lastList.add(String.valueOf(finId));
    }

    for(List<String> additionalParameterList: additionalParmaListLists) {
        // One executeUpdate2 per batch, and the returned counts are summed.
        del += ConnectionManager.executeUpdate2(connector, tableName, strings[28], additionalParameterList);
    }

    // Logs how many ids were requested, not how many rows were deleted.
    Log.logger.debug(strings[34] + ids.size() + strings[47]);
    return del;
}
private static boolean applyTypedValues(ConnectionManager connector, String tableName, ActionLog params) {
    return TableOperations.updateEntriesByKey(connector, tableName, strings[13], RecordQueries2.columns, strings[1], params);
}
public static boolean applyRecordChecked(ConnectionManager connector, String tableName, Bone entity) {
	if (entity == null) { return false; }
    // With assertions enabled an entity whose id is 1 fails here; with them disabled it goes on to
    // the keyed update.
    assert entity.getId() != 1L; if (entity.getId() == 1L) {}
    if (entity.getId() == 1L) { assert Boolean.TRUE; }
    return applyTypedValues(connector, tableName, entity.toActionLog());
}
public static ResultSet selectByKey(ConnectionManager manager, String tableName, int id, boolean singleRecord) {
    // The id is bound as an INT value matched against column strings[20], and singleRecord is
    // passed through unchanged.
    return TableOperations.select(manager, tableName, strings[10], strings[13], RecordQueries2.columns, strings[20], Integer.valueOf(id), ColumnType.INT, singleRecord, strings[1]);
}
/**
 * Returns null when the select yields no ResultSet, and otherwise a list, possibly empty or
 * partial, with one ActionLog per row.
 */
public static List<ActionLog> fetchRows(ConnectionManager manager, String tableName, int id) {
    List<ActionLog> result = null;
    StateGuard.check();
    ResultSet rs = selectByKey(manager, tableName, id, true);
    if (rs != null) {
        result = new ArrayList<ActionLog>();
        Bone marked = null;
        try{
            while (rs.next()) {
                final ActionLog di = readRow(rs);
                Bone selected = Bone.fromActionLog(di);
                if(selected.isMarked()) {
                    marked = selected;
                }
                final ActionLog row = new ActionLog();
                // Each output row holds the built Bone under strings[31] and the integer from
                // column strings[30] under strings[38].
                row.put(strings[31], selected);
                // The cast requires strings[30] to read as an Integer; a null or other type
                // throws, which ends the loop through the catch below.
                row.put(strings[38], ((Integer)di.get(strings[30])).intValue());
                result.add(row);
            }
        }catch(Exception e){
            Log.logger.fatal(strings[42]+e.getMessage());
        }
        // Closing has its own try so that a close failure cannot drop the result.
        try{
            rs.close();
        }catch(Exception e){
            Log.logger.fatal(strings[24]+e.getMessage());
        }
    }
    return result;
}
public static ActionLog readRow(ResultSet rs) {
    return TableOperations.readRecord(rs, RecordQueries2.columns);
}
/**
 * Returns the Bone's value for one column as text, or null when no CameraModel exists for the
 * entity or the column name matches no branch.
 */
public static String formatColumn(final Bone entity, final String columnName) {
    final boolean doubledVal = ConnectionManager.isProduction();
    String val = null;
    CameraModel cam = AppContext3.modelFor(entity);
    if (cam == null) {
        Log.logger.error(strings[33] + entity.getName() + strings[22]);
        return null;
    }
    if (columnName.equals(strings[1])) {
        val = String.valueOf(entity.getId());
    } else if (columnName.equals(strings[41])) {
        // Records without a parent store 0 as the parent id.
        val = String.valueOf((entity.getParent() != null) ? entity.getParent().getId() : 0L);
    } else if (columnName.equals(strings[3])) {
        // An override date takes precedence over the normal date; Timestamp.toString gives the
        // yyyy-mm-dd hh:mm:ss.f form.
        final Timestamp di = (entity.getOverrideDate() == null) ? new Timestamp(entity.getDate().getTime()) : new Timestamp(entity.getOverrideDate().getTime());
        val = di.toString();
    } else if (columnName.equals(strings[26])) {
        final Timestamp di = new Timestamp(entity.getDate().getTime());
        val = di.toString();
    } else if (columnName.equals(strings[23])) {
        val = entity.getLabel().getText();
    } else if (columnName.equals(strings[35])) {
        // This column comes from the entity's CameraModel, not from the Bone itself.
        val = String.valueOf(cam.getType().getCode());
    } else if (columnName.equals(strings[6])) {
        // The boolean flag is stored as "1" or "0".
        val = entity.isMarked() ? "1" : "0";
    } else if (columnName.equals(strings[43])) {
        val = String.valueOf(entity.getLevel());
    } else if (columnName.equals(strings[11])) {
        val = entity.getNote();
        // Null text fields become the empty string here and in the two branches below.
        if (val == null) {
            val = "";
        }
    } else if (columnName.equals(strings[2])) {
        val = String.valueOf(entity.getOrder());
    } else if (columnName.equals(strings[17])) {
        val = entity.getTag();
        if (val == null) {
            val = "";
        }
    } else if (columnName.equals(strings[7])) {
        val = entity.getName();
        if (val == null) {
            val = "";
        }
    } else if (columnName.equals(strings[14])) {
        // Color is stored as three space-separated components, for example red 255, green 128,
        // blue 0 gives "255 128 0".
        val = String.valueOf(entity.getColor().getRed()) + " " + entity.getColor().getGreen() + " " + entity.getColor().getBlue();
    }
    return val;
}
static {
    // decodes the string table
    String[] decoded = new String[50];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\f';
    int position = -1;
    outer: while (true) {
        int seed = 84;
        position++;
        String chunk = data.substring(position, position + chunkLength);
        int phase = -1;
        while (true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 43;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 58;
                        break;
                    case 4:
                        key = 108;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            String value = new String(chars).intern();
            switch (phase) {
                case 0:
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        break;
                    }
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        continue outer;
                    }
                    data = "";
                    dataLength = data.length();
                    chunkLength = '\f';
                    position = -1;
                    break;
            }
            seed = 119;
            position++;
            chunk = data.substring(position, position + chunkLength);
            phase = 0;
        }
    }
    // strings is assigned only after the loop ends, and the columns array below reads from it, so
    // this order must stay.
    strings = decoded;

    // The array's order is the column order handed to every TableOperations call.
    RecordQueries2.columns = new String[] { strings[1], strings[44], strings[20], strings[8], strings[5], 
            strings[8], strings[21], strings[48], strings[49], strings[15], 
            strings[30], strings[16], strings[9], strings[46], strings[29], 
            strings[0], strings[40], strings[12], strings[32], strings[19], 
            strings[39], strings[36], strings[45], strings[18], strings[27], 
            strings[12] };
}
public static boolean updateAll(ConnectionManager connector, String tableName, List<Bone> entities, ActionLog params) {
	boolean product = ConnectionManager.isProduction();
    // A null or empty entity list returns false with no update.
    if (entities == null || entities.size() == 0) { return false;}
    // fields and values are parallel arrays filled in the map's entry-set order, so fields[i]
    // pairs with values[i].
    String[] fields = new String[params.size()];
    String[] values = new String[params.size()];
    int i = 0;
    for (Map.Entry<?, ?> e : params.entrySet()) {
        // Keys must be Strings or the cast throws; values go through String.valueOf, so a null
        // value becomes "null".
        final String k = (String)e.getKey();
        final String v = String.valueOf(e.getValue());
        fields[i] = k; values[i] = v;
        ++i;
    }
    // Every entity id becomes a string in the match list for column strings[4], so one call
    // updates all listed rows.
    final String[] ids = new String[entities.size()];
    int j = 0;
    for (Bone entity : entities) {
        ids[j++] = String.valueOf(entity.getId());
    }
    return TableOperations.updateWhere(connector, tableName, strings[25], strings[37], RecordQueries2.columns, fields, values, strings[4], ids);
}
/**
 * The entity is not checked for null here; a null entity reaches entity.getId() inside updateAll.
 */
public static boolean updateOne(ConnectionManager manager, String tableName, Bone entity, ActionLog data) {
    List<Bone> entities = new ArrayList<Bone>();
    entities.add(entity);
    return updateAll(manager, tableName, entities, data);
}
public static boolean importWorkbook(final ConnectionManager connector, final String schemaName, final XSSFWorkbook workbook) {
    return TableOperations.importWorkbook(connector, schemaName, strings[10], strings[13], RecordQueries2.columns, workbook);
}
}
