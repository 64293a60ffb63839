/*
 * Keeps named JDBC connections and, for each name, a cache of statement factories held in
 * ThreadLocalRegistry objects keyed by a Described value such as a BasicStatementMode. Connections
 * are opened through DriverManager after a short probe connection; openStatement and
 * registerPreparedStatement install factories, openStatementOrNull reads the registry's current
 * statement, and closeStatements, closeConnection and disconnect tear the state down. The
 * connections map and statementCache are shared instance state, so a statement can only be
 * installed after a connection is stored under the same key. Every SQL fragment and log text comes
 * from the STRINGS table built at class load, and the static flags testMode and commitOnClose
 * change how connections are closed.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

public class ConnectionManager {

    /**
     * Set to true at the end of the static initializer, once the string table and engine constants
     * exist.
     */
    public static boolean ready;

    /**
     * When true, closeConnection commits even if its caller passed commit=false; the static
     * initializer sets it to true.
     */
    public static boolean commitOnClose;

    public static final int maxSize = 10000;

    public static final String ENGINE_TYPE;

    public static final String ENGINE_ALIAS;

    protected String url;

    public String getUrl() {
        return url;
    }

    public String getSchema() {
        return schema;
    }

    protected String schema;

    protected PropertyMap urlMap = new PropertyMap();

    /**
     * Maps a connection key to its statement registries, one registry per Described key, so one
     * key can hold a plain statement mode and several prepared statements side by side.
     */
    protected Map<String, Map<Described, ThreadLocalRegistry<Statement>>> statementCache = new HashMap();

    @NonNull
    protected Map<String, Connection> connections = new HashMap();

    protected PropertyMap propertyMap = new PropertyMap();

    public ElementSettings getOwner() {
        return owner;
    }

    protected ElementSettings owner;

    private static boolean testMode;

    private static final String[] STRINGS;

    // Decodes the table of SQL fragments and log messages: two blobs of length-prefixed chunks, XOR-masked
    static {
        // The table holds 37 entries that later code reads by fixed index, so entries must keep
        // their order; ENGINE_ALIAS and ENGINE_TYPE are entries 13 and 32 of it.
        String[] table = new String[37];
        int count = 0;
        // Runs before the table is built, so isTestMode is false from class load until a caller
        // changes it.
        setTestMode(false);
        String[] blobs = { "", "" };
        int[] firstLengths = { 24, 12 };
        int[] keys = { 92, 127 };
        int[] mask = { 7, 51, 54, 76, 39, 111, 96 };
        // Only the first chunk of each blob has a length from firstLengths; every later chunk's
        // length is the character just before it, so pos skips that length character after each
        // chunk.
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int chunkLength = firstLengths[part];
            int pos = 0;
            while (true) {
                char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                for (int n = 0; n < chars.length; n++) {
                    // The key cycles with the position in the chunk, so the character at index 8
                    // of a chunk from the first blob is XORed with 92 ^ mask[1].
                    chars[n] = (char) (chars[n] ^ (keys[part] ^ mask[n % 7]));
                }
                table[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= blob.length())
                    break;
                chunkLength = blob.charAt(pos);
                pos++;
            }
        }
        STRINGS = table;
        ENGINE_ALIAS = STRINGS[13];
        ENGINE_TYPE = STRINGS[32];
        ready = true;
        commitOnClose = true;
    }

    public ConnectionManager(ElementSettings owner, String url, String schema) {

        this.url = url;

        this.schema = schema;
        this.owner = owner;

    }

    /**
     * Reads the first column of the first row of a count-style query for the table: 0 gives true,
     * any other number gives false, and no row gives true. Any exception, such as no SIMPLE
     * statement being registered under getUrl(), is logged and gives false.
     */
    public boolean isTableMissing(String schemaErrorCode, String tableName) {
        Statement stmt = null;
        ResultSet res = null;
        boolean isTableMissing = false;
        try {
            stmt = openStatementOrNull(getUrl(), BasicStatementMode.SIMPLE);
            stmt.execute(STRINGS[27] + tableName);
            res = stmt.getResultSet();
            if (res.next()) {
                int retval = res.getInt(1);
                if (retval == 0)
                    return true;
                else
                    return false;
            }
            isTableMissing = true;
        } catch (Exception e) {
            Log.logger.fatal(STRINGS[15] + e.getMessage());
        }
        return isTableMissing;

    }

    /**
     * Prepares the query without running it and reads the column names from the prepared
     * statement's metadata. On failure the error and the query are logged, and the list built so
     * far is returned, so a caller may get an empty list.
     */
    public List<String> getColumnNames(String tableName) {
        Connection connection = getConnection(getUrl());
        List<String> columnNames = new ArrayList<>();
        openStatementOrNull(getUrl(), BasicStatementMode.SIMPLE);
        String query = STRINGS[4] + tableName;
        try {
            ResultSetMetaData metaData = connection.prepareStatement(query).getMetaData();
            int columnCount = metaData.getColumnCount();
            for (int i = 1; i <= columnCount; i++)
                columnNames.add(metaData.getColumnName(i));
            return columnNames;
        } catch (Exception e) {
            Log.logger.fatal(STRINGS[1] + e.getMessage());
            Log.logger.fatal(STRINGS[17] + query);
        }
        return columnNames;
    }

    /**
     * Converts each id to its decimal string and hands the list to executeUpdate2; an empty or
     * null-by-CollectionUtil list gives 0 without touching the database, and a null element throws
     * from intValue.
     */
    public static int updateWithIds(ConnectionManager connectionManager, String tableName, @NonNull String field, List<Integer> idList) {
        if (CollectionUtil.isEmpty((Collection) idList))
            return 0;
        List<String> ids = new ArrayList<>();
        for (Integer item : idList) {
            String id = String.valueOf(item.intValue());

            ids.add(id);

        }

        return executeUpdate2(connectionManager, tableName, field, ids);
    }

    /**
     * tableName is used as the statementCache key for the SIMPLE statement, and the update count
     * is returned. A single id uses one SQL fragment and several ids use another with the ids
     * joined, so [7] gives field + fragment + "7". Any failure is logged with the SQL and gives 0.
     */
    public static int executeUpdate2(ConnectionManager connectionManager, String tableName, @NonNull String field, List<String> idList) {

        Statement stmt = null;
        int result = 0;
        String metaQuery = null;
        if (CollectionUtil.isEmpty((Collection) idList))
            return result;


        if (idList.size() == 1)
            metaQuery = field + STRINGS[35] + idList.get(0);
        else
            metaQuery = field + STRINGS[8] + String.join("", idList) + "";

        String updateSql = metaQuery;
        try {
            stmt = connectionManager.openStatementOrNull(tableName, BasicStatementMode.SIMPLE);
            result = stmt.executeUpdate(updateSql);
        } catch (Exception ex0) {
            Log.logger.fatal(STRINGS[19] + ex0.getMessage() + STRINGS[3] + updateSql);
        }

        return result;

    }


    /**
     * Walks the whole getNextException chain and logs four lines per exception: a header, the SQL
     * state, the vendor error code and the message. A null argument logs nothing.
     */
    public static void logSqlException(SQLException sqle) {
        while(sqle!=null){

            Log.logger.error(STRINGS[2]);

            Log.logger.error(STRINGS[24] + sqle.getSQLState());
            Log.logger.error(STRINGS[12] + sqle.getErrorCode());
            Log.logger.error(STRINGS[23] + sqle.getMessage());

            sqle = sqle.getNextException();

        }


    }

    @Nullable
    public boolean openStatement(String databaseName, BasicStatementMode sTMode) {
        // Same as the three-argument form with output=true, so replacing a registry is logged.
        return openStatement(databaseName, sTMode, true);
    }

    @Nullable
    public boolean openStatement(String databaseName, BasicStatementMode sTMode, boolean output) {
        Connection connection = getConnection(databaseName);
        if (connection == null) return false;
        else {
            try {
                if (connection.isClosed())
                    return false;

                Map<Described, ThreadLocalRegistry<Statement>> temp = statementCache.computeIfAbsent(databaseName, (key) -> new HashMap());

                // put returns the registry this one replaces, so every statement the old registry
                // created is closed before the old registry is dropped.
                ThreadLocalRegistry<Statement> tl = temp.put(sTMode, new ThreadLocalRegistry(() -> {
                    Statement statement = null;
                    try {
                        statement = connection.createStatement();
                    } catch (Exception e) {
                        Log.logger.fatal(STRINGS[31], e.getMessage());
                    }
                    return statement;
                }));
                if (tl != null) {
                    for (Statement statement : tl.getInstances()){
                        statement.close();
                    }
                    if (output)
                        Log.logger.warn(STRINGS[18], databaseName, sTMode);
                }
                return true;
            } catch (Exception ex0) {
                Log.logger.fatal(STRINGS[25], ex0.getMessage());
                return false;
            }
        }
    }

    @Nullable
    public Connection getConnection(String databaseName) {
        return connections.get(databaseName);
    }

    @Nullable
    public Statement openStatementOrNull(String urlKey, Described name) {
        Map<Described, ThreadLocalRegistry<Statement>> urlMap = statementCache.get(urlKey);
        if (urlMap == null) return null;
        ThreadLocalRegistry<Statement> registry = urlMap.get(name);
        if (registry == null) return null;
        Statement stm = registry.current();
        return stm;
    }

    /**
     * Each instance the registry creates prepares the same SQL on the stored connection, and a
     * failing prepare is logged and yields null. A replaced registry is always reported, and its
     * statements are closed; a SQLException stops closing the rest. Returns false only when no
     * connection is stored under the key.
     */
    public boolean registerPreparedStatement(String urlKey, Described name, String sql) {
        Connection connection = getConnection(urlKey);
        if (connection == null) return false;
        Map<Described, ThreadLocalRegistry<Statement>> urlMap = statementCache.computeIfAbsent(urlKey, key -> new HashMap());

        Supplier<Statement> supplier = () -> {
            PreparedStatement stm = null;
            try {
                stm = connection.prepareStatement(sql);
            } catch (Exception e) {
                Log.logger.fatal(STRINGS[10], e.getMessage());
            }
            return stm;
        };
        ThreadLocalRegistry<Statement> registry = urlMap.put(name, new ThreadLocalRegistry(supplier));

        if (registry != null) {
            Log.logger.warn(STRINGS[28], urlKey, name);

            try {
                for (Statement stm : registry.getInstances()) {
                    stm.close();
                }
            } catch (SQLException e) {
                Log.logger.error(STRINGS[21], e.getMessage());
                e.printStackTrace();
            }
        }

        return true;
    }


    /**
     * Entries stay in the connections map after closing; because commitOnClose is set at class
     * load, each one is normally committed first.
     */
    public void closeConnections() {
        for (Connection connection : connections.values())
            closeConnection(connection);

    }

    public static boolean closeConnection(Connection connection) {
        return closeConnection(connection, false);
    }

    /**
     * Returns false for null, for a connection whose state cannot be read, and for one already
     * closed. A failed commit outside test mode still releases the connection but returns false;
     * in test mode it falls through to the normal release and returns true.
     */
    public static boolean closeConnection(Connection connection, boolean commit) {

        if (connection == null)
            return false;
        boolean isClosed = false;
        try {
            isClosed = connection.isClosed();
        } catch (Exception ex0) {
            Log.logger.error(STRINGS[5] + Log.stackTraceOf(ex0));
            return false;
        }
        if (isClosed) {
            Log.logger.error(STRINGS[22]);
            return false;
        } else {
            if (commit || commitOnClose) {
                try {
                    connection.commit();
                } catch (Exception ex0) {
                    Log.logger.error(STRINGS[36] + Log.stackTraceOf(ex0));
                    if (!isTestMode()) {
                        AppContext.release(connection);
                        return false;
                    }
                }
            }
            AppContext.release(connection);
            return true;

        }


    }

    /**
     * All work is skipped, returning true, unless table entry 20 equals the engine type. A null
     * name, or a name whose url entry is blank, closes the statements of every key and disconnects
     * and forgets every connection; otherwise only that key's statements and connection are closed
     * and removed.
     */
    public boolean closeStatements(String databaseName) {
        //close  statements

        if (STRINGS[20].equals(STRINGS[32])) {
            try {

                boolean zeroIsTable = databaseName == null || CollectionUtil.isBlank((String) urlMap.get(databaseName));
                if (zeroIsTable) {
                    for (Map<Described, ThreadLocalRegistry<Statement>> outer : statementCache.values()) {
                        for (ThreadLocalRegistry<Statement> tStmc : outer.values()) {
                            try {
                                if (tStmc != null) {
                                    for (Statement stm : tStmc.getInstances()) {
                                        if (stm != null) stm.close();
                                    }
                                }


                            } catch (SQLException sqle) {

                                Log.logger.debug(Log.stackTraceOf(sqle));

                            }

                        }

                    }

                    for (Connection connection : connections.values())
                        disconnect(connection);
                    connections.clear();


                    return true;
                } else {

                    Map<Described, ThreadLocalRegistry<Statement>> temp = statementCache.get(databaseName);

                    for (ThreadLocalRegistry<Statement> tStmc : temp.values()) {


                        for (Statement stm : tStmc.getInstances()) {
                            if (stm != null) stm.close();
                        }


                    }
                    Connection connection = getConnection(databaseName);
                    if (connection != null) {

                        disconnect(connection);
                        connections.remove(databaseName);
                    }

                }

            } catch (SQLException sqle) {

                String schema = "";
                if (this.schema != null)
                    schema = this.schema;
                String url = "";
                if (this.url != null)
                    url = this.url;
                String logMessage = schema + STRINGS[7] + url;

                // A SQLException with vendor code 50000 and the state from table entry 26 is
                // logged at debug level and counts as success; every other SQLException is logged
                // as fatal and gives false.
                if ((sqle.getErrorCode() != 50000) || !(STRINGS[26].equals(sqle.getSQLState()))) {

                    Log.logger.fatal(STRINGS[30] + logMessage);

                    Log.logger.fatal(STRINGS[9] + Log.stackTraceOf(sqle));

                } else {
                    Log.logger.debug(STRINGS[11] + logMessage);
                    Log.logger.debug(STRINGS[0]);
                    return true;
                }


                return false;

            } catch(Exception ex33) {
                // Any other exception, such as a name that has no statement cache, is logged and
                // the method still returns true.
                Log.logger.error(Log.stackTraceOf(ex33));
            }

        }

        return true;
    }


    /**
     * A failed close is logged but not returned; the result comes from asking isClosed afterwards,
     * and a failure there gives false.
     */
    public static boolean disconnect(@NonNull Connection connection) {
        try {
            connection.close();

        } catch (Exception ex0) {
            Log.logger.fatal(STRINGS[34], ex0.getMessage());
        }

        try {
            if (connection.isClosed())
                return true;
            else
                return false;
        } catch (Exception ex0) {

            Log.logger.debug(Log.stackTraceOf(ex0));
        }

        return false;
    }

    /**
     * Reads the URL and connection properties stored under the name in the two property maps and
     * connects with the engine prefix from table entry 6; output becomes the auto-commit setting.
     */
    public Connection openConnection(String databaseName, boolean output) {
        String url = (String) urlMap.get(databaseName);

        Properties props = (Properties) propertyMap.get(databaseName);

        return connect(STRINGS[6], url, props, output);
    }

    /**
     * A probe connection is tried first, and if it fails the suffix from table entry 29 is
     * appended to the real URL. Returns null when the real connection cannot be opened, after
     * logging each chained message.
     */
    public static Connection connect(String dbEnginePrefix, String url, Properties props, boolean output) {
        Connection connection = null;
        String urlConn = dbEnginePrefix + url;
        boolean ready = ConnectionManager.testConnection(dbEnginePrefix, url, props);

        if (!ready) {
            urlConn += STRINGS[29];
        }

        try {
            connection = openConnection(urlConn, props);
            connection.setAutoCommit(output);

        } catch (SQLException e) {
            SQLException sqle = e;
            while (sqle != null) {
                Log.logger.fatal(STRINGS[16] + sqle.getMessage());
                sqle = sqle.getNextException();
            }
            logSqlException(sqle);
        } catch(Exception ex) {
            Log.logger.error(Log.stackTraceOf(ex));
        }

        return connection;

    }

    private static Connection openConnection(String urlWithNames, Properties prop)
            throws SQLException {
        return DriverManager.getConnection(urlWithNames, prop);
    }

    /**
     * Opens a connection to the URL plus the suffix from table entry 33 and closes it at once; the
     * result only says whether opening worked, and a failing close is logged without changing it.
     */
    private static boolean testConnection(String dbEnginePrefix, String url, Properties prop) {
        boolean returnValue = true;
        Connection connection = null;
        try {
            String rUrl = dbEnginePrefix + url;
            rUrl += STRINGS[33];
            connection = openConnection(rUrl, prop);
        } catch (Exception ex0) {
            returnValue = false;
        }
        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (Exception ex0) {
            Log.logger.fatal(STRINGS[14] + ex0.getMessage());
        }
        return returnValue;
    }

    public static void setTestMode(boolean testModeX) {
        testMode = testModeX;

    }


    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Always the inverse of isTestMode.
     */
    public static boolean isProduction() {
        if (!isTestMode()) return true;

        return false;
    }
}
