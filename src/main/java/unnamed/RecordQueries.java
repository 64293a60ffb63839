package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Database queries for {@link ActionLog} records and {@link Project} updates.
 */
public class RecordQueries {
  private static final String tableName;
  private static String[] columnNames;
  private static final String[] literals;

  // Decodes the packed string table: each chunk is prefixed by its length and XOR-masked.
  static {
    final String[] decoded = new String[20];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0004';
    int pos = -1;
    int key = 76;
    boolean lastPass = false;
    while (true) {
      pos++;
      final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        int mix;
        switch (j % 7) {
          case 0:
            mix = 120;
            break;
          case 1:
            mix = 64;
            break;
          case 2:
            mix = 53;
            break;
          case 3:
            mix = 56;
            break;
          case 4:
            mix = 9;
            break;
          case 5:
            mix = 23;
            break;
          default:
            mix = 64;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mix));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPass) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\f';
      pos = -1;
      key = 36;
      lastPass = true;
    }
    literals = decoded;
    tableName = literals[13];
    columnNames = new String[]{
      literals[12],
      literals[18],
      literals[2],
      literals[7],
      literals[3],
      literals[11]
    };
  }

  public static void purge(final ConnectionManager manager, final String connectionId) {
    DbCalls.purgeTable(manager, connectionId, RecordQueries.literals[8], tableName, columnNames, RecordQueries.literals[12]);
  }

  public static boolean isPresent(final ConnectionManager manager, final String connectionId) {
    DbCalls.prepareTable(manager, connectionId, RecordQueries.literals[8], tableName, columnNames, new String[]{RecordQueries.literals[12]});
    return DbCalls.tableExists(manager, connectionId, RecordQueries.literals[8], tableName, columnNames, RecordQueries.literals[3]);
  }

  public static boolean save(final ConnectionManager manager, final String connectionId, final ActionLog obj){
    return DbCalls.insertRecord(manager, connectionId, RecordQueries.tableName, RecordQueries.columnNames, obj);
  }

  public static List<ActionLog> findAll(final ConnectionManager manager, final String connectionId, final boolean reverse) {

    final boolean doRunThisMethod = ConnectionManager.isProduction();

    List<ActionLog> allElements = null;
    final ResultSet rs = DbCalls.selectAll(manager, connectionId, RecordQueries.literals[6], RecordQueries.literals[19], RecordQueries.columnNames, reverse, RecordQueries.literals[12]);
    if (rs != null) {
      allElements = new ArrayList<ActionLog>();

      try {
        boolean mapBeforeNext = !doRunThisMethod;
        while (mapBeforeNext || rs.next()) {
          allElements.add(mapRow(rs));
          mapBeforeNext = false;
        }
      } catch (final Exception e) {
        Log.logger.fatal(RecordQueries.literals[5] + e.getMessage());
      }

      try {
        rs.close();
      } catch (final Exception e) {
        Log.logger.fatal(RecordQueries.literals[1] + e.getMessage());
      }
    }

    return allElements;
  }

  public static boolean update(final ConnectionManager manager, final String connectionId, final Project obj) {
    int count = 1;
    boolean success = true;

    final PreparedStatement st = (PreparedStatement) manager.getStatement(connectionId, StatementMode.UPDATE_DE);
    if (st == null) {
      return false;
    }

    try {
      st.setInt(count++, obj.getId());
      st.setString(count++, obj.getName());
      int dataCount = 0;
      final ProjectData data = obj.getData(false);
      if (data != null) {
        dataCount = (int) data.getCount();
      }
      st.setInt(count++, dataCount);
      st.setInt(count++, obj.getId());
      st.executeUpdate();
    } catch (final Exception e) {
      Log.logger.fatal(RecordQueries.literals[10] + e.getMessage());
      success = false;
    }

    return success;
  }

  public static ActionLog mapRow(final ResultSet rs) {
    ActionLog instance = null;
    try {
      if (rs != null) {
        instance = new ActionLog();
        instance.put(RecordQueries.literals[9], Integer.valueOf(rs.getInt(1)));
        instance.put(RecordQueries.literals[0], rs.getString(2));
        instance.put(RecordQueries.literals[14], Integer.valueOf(rs.getInt(3)));
      }
    } catch (final Exception e) {
      Log.logger.debug(Log.describe(e));
    }

    return instance;
  }

  public static ActionLog findByKey(final ConnectionManager manager, final String connectionId, final int id) {
    final boolean doThisMethod = ConnectionManager.isTestMode();

    ResultSet rs = null;
    final Statement st = manager.getStatement(connectionId, StatementMode.SIMPLE);
    String localQuery = RecordQueries.literals[17];

    int i = 0;
    boolean runMethodBody = doThisMethod;
    while (runMethodBody || i < RecordQueries.columnNames.length / 2) {
      if (i == 0) {
        localQuery += RecordQueries.columnNames[2 * i];
      }
      if (i != 0 || doThisMethod) {
        localQuery += RecordQueries.literals[15] + RecordQueries.columnNames[2 * i];
      }
      i++;
      runMethodBody = false;
    }

    String query = localQuery + RecordQueries.literals[16] + id;

    try {
      rs = st.executeQuery(query);
    } catch (final Exception e) {
      Log.logger.fatal(RecordQueries.literals[4] + e.getMessage());
    }

    ActionLog instance = null;
    if (rs == null) {
      return null;
    }

    try {
      instance = new ActionLog();

      boolean mapBeforeNext = doThisMethod;
      while (mapBeforeNext || rs.next()) {
        instance = mapRow(rs);
        mapBeforeNext = false;
      }

    } catch (final Exception e) {
      Log.logger.debug(Log.describe(e));
    }

    return instance;
  }

  public static boolean exportToWorkbook(final ConnectionManager con, final String connectionId, final XSSFWorkbook wb) {
    return DbCalls.exportTable(con, connectionId, RecordQueries.literals[8], RecordQueries.tableName, RecordQueries.columnNames, wb);
  }
}
