/*
 * Maps one entity type onto a single database table. Most public methods pass the table name,
 * column list and key column from the string table to DbCalls helpers; insertAll and deleteIn
 * build and run their own prepared statement on the connection that pool.connections holds for the
 * destination key. The static initializer must run first, since columns, tableName and idColumn
 * are all read from strings. Entities reach SQL through toFields, which gives a column-to-value
 * map, and fieldValue, which gives one column's text; rows come back through toRecord.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DbQueries {

    /**
     * Filled once by the static initializer; every column name, table name and SQL fragment below
     * is read from it by fixed index, so those indexes must stay in step with the table's order.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: every chunk is XOR-ed with a seed and a key that repeats every 7 characters.
        // After the first blob is used up, a second blob is read with its own seed and first chunk length.
        String[] decoded = new String[0x24];
        // Counts the entries written so far, which is also the next free slot in decoded.
        int length = 0x0;
        String blob = "";
        int blobLength = "".length();
        int chunk = 0x10;
        // Starts at -1 because the loop increments pos before reading each chunk, so the first
        // chunk begins at index 0.
        int pos = 0xFFFFFFFF;
        int seed = 0x2D;
        boolean lastBlob = false;
        while (true) {
            // Steps over the length character read at the end of the previous pass; on the first
            // pass this moves pos from -1 to 0.
            pos++;
            char[] chars = blob.substring(pos, pos + chunk).toCharArray();
            int index = 0x0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 98;
                        break;
                    case 4:
                        key = 125;
                        break;
                    case 5:
                        key = 2;
                        break;
                    default:
                        key = 123;
                        break;
                }
                // The key combines the per-blob seed with a key chosen by position mod 7, so the
                // same character maps differently in each blob and at each offset.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[length++] = new String(chars).intern();
            // Each chunk is followed by one character whose char value is the next chunk's length;
            // once pos reaches the blob's length, that blob is finished.
            if ((pos += chunk) < blobLength) {
                chunk = blob.charAt(pos);
                continue;
            }
            // The second blob is the last one, so reaching its end ends the loop.
            if (lastBlob) {
                break;
            }
            // Resets position, seed and first chunk length for the second blob, which starts at
            // index 0 as the first did.
            blob = "";
            blobLength = "".length();
            chunk = 0x9;
            pos = 0xFFFFFFFF;
            seed = 0x6A;
            lastBlob = true;
        }
        strings = decoded;
    }

    /**
     * Column list handed to every DbCalls helper; strings[12] appears four times, so the entries
     * are not all distinct.
     */
    private static String[] columns = 
            {
                    strings[20], strings[4], strings[10], strings[17], strings[35], strings[12], strings[31],
                    strings[25], strings[27], strings[12], strings[15], strings[16], strings[2], strings[13],
                    strings[22], strings[14], strings[21], strings[12], strings[33], strings[12]
            };
    /**
     * Read from the same slots as the strings[29] and strings[20] literals used elsewhere, so both
     * forms name the same table and key column.
     */
    private static final String tableName = strings[29], idColumn = strings[20];

    /**
     * Runs one table clear and two column clears in this order; only the last call's result is
     * returned, and the first two outcomes are discarded.
     */
    public static boolean clearAll(ConnectionPool pool, String destination) {
        DbCalls.clearTable(pool, destination, strings[11], strings[29], columns, new String[]{strings[20]});
        DbCalls.clearColumn(pool, destination, strings[11], strings[29], columns, strings[8]);
        return DbCalls.clearColumn(pool, destination, strings[11], strings[29], columns, strings[0]);
    }

    /**
     * Passes the key column so DbCalls knows which column identifies rows.
     */
    public static void dropAll(ConnectionPool pool, String destination) {
        DbCalls.dropTable(pool, destination, strings[11], strings[29], columns, strings[20]);
    }

    /**
     * Wraps the entity in a one-element list so the single-row case shares insertAll's statement
     * building and error handling; returns the affected row count.
     */
    public static int insert(ConnectionPool pool, String destination, Entity entity) {
        return insertAll(pool, destination, CollectionUtils.asList(new Entity[]{entity}));
    }

    @Deprecated
    public static int insertAll(ConnectionPool pool, String destination, List<Entity> entities) {
        // Null or empty input returns 0 before any connection is taken from the pool.
        if (CollectionUtils.isEmpty((Collection) entities)) {
            return 0;
        }
        StringBuilder sb = new StringBuilder(strings[5]);
        List<String> values = new ArrayList<>(entities.size());
        // The first entity adds a bare ? and each later one adds ", ?", so three entities give "?,
        // ?, ?" after the statement prefix.
        boolean removeFirst = true;
        for (Entity entity : entities) {
            // String.valueOf turns a null id into the text "null" instead of failing.
            String value = String.valueOf(entity.getId());
            values.add(value);
            if (removeFirst) {
                sb.append("?");
                removeFirst = false;
                continue;
            }
            sb.append(", ?");
        }
        sb.append("");
        String query = sb.toString();
        int result = 0;
        // The connection is looked up by destination key; try-with-resources closes the statement
        // but not the pooled connection. JDBC parameters are 1-based, hence i + 1.
        try (PreparedStatement ps = pool.connections.get(destination).prepareStatement(query)) {
            for (int i = 0; i < values.size(); i++) {
                ps.setString(i + 1, values.get(i));
            }
            result = ps.executeUpdate();
        } catch (Exception ex) {
            Log.logger.fatal(strings[28] + ex.getMessage());
        }
        return result;
    }

    public static int deleteIn(ConnectionPool pool, String destination, List<Entity> entities) {
        if (CollectionUtils.isEmpty((Collection) entities)) {
            return 0;
        }
        // rawParameters gets one entry per non-null entity; these are joined with strings[18] and
        // appended after the statement prefix.
        StringBuilder update = new StringBuilder(strings[3]);
        List<String> rawParameters = new ArrayList<>(entities.size());
        for (Entity entity : entities) {
            if (entity == null) {
                continue;
            }
            rawParameters.add("");
        }
        String firstQuery = String.join(strings[18], rawParameters);
        update.append(firstQuery + "");
        String query = update.toString();
        int result = 0;
        Connection connection = pool.connections.get(destination);
        try (PreparedStatement ps = connection.prepareStatement(query)) {
            // Binds each non-null entity's id at its index in the full list plus one, so parameter
            // numbers follow list positions, null entries included.
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i) != null) {
                    ps.setString(i + 1, entities.get(i).getId());
                }
            }
            result = ps.executeUpdate();
        } catch (Exception ex) {
            Log.logger.fatal(strings[9] + ex.getMessage());
        }
        return result;
    }

    /**
     * Splits the FieldMap into parallel column and value arrays in key order, then collects each
     * entity's id as a match value for the key column; returns false for null or empty entities.
     */
    public static boolean updateRows(ConnectionPool pool, String destination, ArrayList<Entity> entities, FieldMap recordToUpdate) {
        if (CollectionUtils.isEmpty((Collection) entities)) {
            return false;
        }
        String[] colsToUpdate = new String[recordToUpdate.size()];
        String[] valsToUpdate = new String[recordToUpdate.size()];
        int x = 0;
        for (int i = 0; i < recordToUpdate.size(); i++) {
            String column = (String) recordToUpdate.keyAt(i);
            // Values become text; a null value becomes "null".
            String value = String.valueOf(recordToUpdate.get(column));
            colsToUpdate[x] = column;
            valsToUpdate[x] = value;
            x++;
        }
        // One id per entity, in iteration order, e.g. two entities give a two-element array.
        String[] wherePredicates = new String[entities.size()];
        int idx = 0;
        for (Entity entity : entities) {
            wherePredicates[idx] = String.valueOf(entity.getId());
            idx += 1;
        }
        return DbCalls.updateRows(pool, destination, strings[11], tableName, columns, colsToUpdate, valsToUpdate, strings[20], wherePredicates);
    }

    /**
     * Wraps one entity in a list so it goes through updateRows' checks and id collection.
     */
    public static boolean updateRow(ConnectionPool pool, String destination, Entity rowToUpdate, FieldMap recordToUpdate) {
        ArrayList<Entity> asList = new ArrayList<>();
        asList.add(rowToUpdate);
        return updateRows(pool, destination, asList, recordToUpdate);
    }

    /**
     * The whole field map from toFields, not only the id, is passed as the delete criteria.
     */
    public static boolean deleteRow(ConnectionPool pool, String destination, Entity rowToDelete) {
        return deleteWhere(pool, destination, DbQueries.toFields(rowToDelete));
    }

    /**
     * Passes the key column along with the fields.
     */
    public static boolean updateWhere(ConnectionPool pool, String destination, FieldMap fields) {
        return DbCalls.updateWhere(pool, destination, tableName, columns, strings[20], fields);
    }

    public static boolean deleteWhere(ConnectionPool pool, String destination, FieldMap fields) {
        return DbCalls.deleteWhere(pool, destination, tableName, columns, fields);
    }

    /**
     * Builds the same criteria as deleteRow and calls DbCalls.deleteWhere directly.
     */
    public static boolean deleteById(ConnectionPool pool, String destination, Entity entity) {
        return DbCalls.deleteWhere(pool, destination, tableName, columns, DbQueries.toFields(entity));
    }

    /**
     * Uses strings[11] and tableName like the other DbCalls calls.
     */
    public static ResultSet queryBy(ConnectionPool pool, String destination, String column, Object value, ColumnType type, boolean exact) {
        return DbCalls.queryBy(pool, destination, strings[11], tableName, columns, column, value, type, exact, strings[20]);
    }

    /**
     * Passes strings[23] and strings[1] where queryBy passes strings[11] and tableName.
     */
    public static ResultSet queryLike(ConnectionPool pool, String destination, String column, Object value, ColumnType type, boolean exact) {
        return DbCalls.queryLike(pool, destination, strings[23], strings[1], columns, column, value, type, exact, strings[20]);
    }

    /**
     * Counts rows from a non-exact queryLike on the strings[7] column using the entity id; one row
     * or more gives true. A null result set or a read error leaves the count at 0 and gives false.
     */
    public static boolean exists(ConnectionPool pool, String destination, Entity entity) {
        int entitiesFound = 0;
        ResultSet rs = queryLike(pool, destination, strings[7], entity.getId(), ColumnType.STRING, false);
        if (rs != null) {
            try {
                while (rs.next()) ++entitiesFound;
            } catch (Exception ex) {
                Log.logger.debug(Log.describe(ex));
            }
        }
        return entitiesFound != 0;
    }

    public static FieldMap toRecord(ResultSet rs) {
        return DbCalls.toRecord(rs, columns);
    }

    // Text form of the entity's value for the given column; null for a column it does not know.
    public static String fieldValue(Entity entity, String column) {
        String value = null;
        Schema schema = entity.getContext().getSchema();
        if (column.equals(strings[6])) {
            // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff text.
            value = (new Timestamp(entity.getDate().getTime())).toString();
        } else if (column.equals(strings[34])) {
            value = String.valueOf(entity.getNumber());
        } else if (column.equals(strings[30])) {
            value = entity.getReference();
            // Text columns turn a null value into "" so callers get null only for an unknown
            // column.
            if (value == null) {
                value = "";
            }
        } else if (column.equals(strings[20])) {
            value = entity.getId();
            if (value == null) {
                value = "";
            }
        } else if (column.equals(strings[8])) {
            value = entity.getState().toString();
            if (value == null) {
                value = "";
            }
        } else if (column.equals(strings[32])) {
            value = entity.getCode();
            if (value == null) {
                value = "";
            }
        } else if (column.equals(strings[26])) {
            value = entity.getGroup().getName();
            if (value == null) {
                value = "";
            }
        } else if (column.equals(strings[0])) {
            value = entity.getLabel();
            if (value == null) {
                value = "";
            }
        } else if (column.equals(strings[19])) {
            value = entity.getValidity().toString();
            if (value == null) {
                value = "";
            }
        } else if (column.equals(strings[24])) {
            // Uses the schema's name, while toFields stores the schema key for the same column.
            value = schema.getName();
            if (value == null) {
                value = "";
            }
        }
        return value;
    }

    /**
     * Builds a column-to-value map: id, code, reference and label as given (possibly null),
     * validity as its object, schema key as text, number boxed, date as a Timestamp, group name
     * with null replaced by "", and state as text.
     */
    public static FieldMap toFields(Entity entity) {
        Schema schema = entity.getContext().getSchema();
        // Read on entry so the flag can be flipped relative to this value below.
        boolean cond = ConnectionPool.isEnabled();
        FieldMap result = new FieldMap();
        result.put((Object) strings[20], (Object) entity.getId());
        result.put(strings[19], entity.getValidity());
        result.put((Object) strings[24], (Object) schema.getKey().toString());
        result.put((Object) strings[32], (Object) entity.getCode());
        result.put((Object) strings[30], (Object) entity.getReference());
        result.put(strings[34], Integer.valueOf(entity.getNumber()));
        result.put(strings[6], new Timestamp(entity.getDate().getTime()));
        String group = entity.getGroup().getName();
        if (group == null) {
            group = "";
        }
        result.put((Object) strings[26], (Object) group);
        result.put((Object) strings[8], (Object) entity.getState().toString());
        result.put((Object) strings[0], (Object) entity.getLabel());
        // When ArrayUtil2.current() returns null, ConnectionPool's enabled flag is set to the
        // opposite of the value read on entry.
        if (ArrayUtil2.current() == null) {
            ConnectionPool.setEnabled(!cond);
        }
        return result;
    }

    /**
     * Hands the workbook to DbCalls with the same table name and column list as the other calls.
     */
    public static boolean writeWorkbook(ConnectionPool pool, String destination, XSSFWorkbook workbook) {
        return DbCalls.writeWorkbook(pool, destination, strings[11], tableName, columns, workbook);
    }

}
