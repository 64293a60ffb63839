/*
 * Maps Attachment elements to and from rows of one database table, whose table and column names
 * come from a string table decoded once when the class loads. Elements become ActionLog records
 * through buildRecord, and rows become records through toRecord. Those records go, together with
 * the shared columnNames array, to DbCalls to create, index, insert, update, select or export. A
 * few methods run raw queries on a SIMPLE statement from the ConnectionManager; they log failures
 * instead of throwing. In test mode the display and editing flags are written as zero, and the
 * constituant id read back from a row becomes -1.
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
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ElementSqlHelper {

	/**
	 * Java runs static initializers in textual order, so this field must stay above the static
	 * block: the block indexes into it, and moved below, strings would still be null there.
	 */
	private static final String[] strings = decodeStrings();
	private static String[] columnNames;

	static {
		// Holds 58 entries as 29 pairs. The first entry of each pair is, in the same order, one of
		// the 29 keys that buildRecord puts into a record; each is followed by a second entry.
		// Repeated values (indices 1, 29, 67, 75 and 98) appear only at those second positions.
		// Every DbCalls call in this class and toRecord take this same array.
		columnNames = new String[] { strings[43], strings[69],
				strings[47], strings[74], strings[2], strings[98],
				strings[11], strings[45], strings[26], strings[98],
				strings[80], strings[67], strings[82], strings[34],
				strings[18], strings[67], strings[41], strings[29],
				strings[92], strings[60], strings[48], strings[91],
				strings[32], strings[37], strings[3], strings[13],
				strings[70], strings[86], strings[42], strings[1],
				strings[64], strings[1], strings[78], strings[1],
				strings[62], strings[1], strings[8], strings[24],
				strings[55], strings[96], strings[20], strings[1],
				strings[39], strings[83], strings[22], strings[75],
				strings[30], strings[75], strings[35], strings[29],
				strings[76], strings[46], strings[65], strings[90],
				strings[88], strings[50], strings[14], strings[67] };
	}

	/**
	 * strings[61] is the table that the record methods below insert into and update; strings[43]
	 * is the key column, which buildRecord fills with the element id.
	 */
	public static void insertDefaults(ConnectionManager manager, String databasePath) {
		DbCalls.createTable(manager, databasePath, strings[0], strings[61],
				columnNames, strings[43]);
	}

	public static boolean checkRecord(ConnectionManager manager, String databasePath) {

		// Builds one composite index over the strings[43] and strings[44] columns, then
		// single-column indexes over five more columns.
		DbCalls.createIndex(manager, databasePath, strings[0], strings[61],
				columnNames, new String[] { strings[43], strings[44] });

		DbCalls.createColumnIndex(manager, databasePath, strings[0], strings[61],
				columnNames, strings[71]);
		DbCalls.createColumnIndex(manager, databasePath, strings[0], strings[61],
				columnNames, strings[28]);
		DbCalls.createColumnIndex(manager, databasePath, strings[0], strings[61],
				columnNames, strings[19]);
		DbCalls.createColumnIndex(manager, databasePath, strings[0], strings[61],
				columnNames, strings[12]);
		// Only the result of this last index call is returned; the boolean results of the four
		// calls above are discarded.
		return DbCalls.createColumnIndex(manager, databasePath, strings[0],
				strings[61], columnNames, strings[89]);
	}

	/**
	 * Runs the fixed query strings[56] and expects an int id in column 1 and a type string in
	 * column 2. Each row's string is mapped by NodeFactory.typeOf and written into the strings[14]
	 * column of the row with that id. strings[14] is the column that buildRecord fills from
	 * getClassId.
	 */
	public static void syncIdentifiers(ConnectionManager manager, String databasePath) {
		ResultSet result = null;
		Statement sta = manager.getStatement(databasePath,
				StatementMode.SIMPLE);
		String qq = strings[56];
		try {
			result = sta.executeQuery(qq);
		} catch (Exception e) {
			// If the query fails, result stays null and the method returns without any update,
			// logging the message and the query text.
			Log.logger.fatal(strings[27] + e.getMessage());
			Log.logger.fatal(strings[93] + qq);
		}

		if (result != null) {
			try {
				while (result.next()) {
					int id = result.getInt(1);
					int nodeType = NodeFactory.typeOf(result
							.getString(2));
					DbCalls.updateColumn(manager, databasePath, strings[61],
							columnNames, strings[14],
							nodeType, id);
				}
			} catch (Exception e) {
				// An exception on any row stops the remaining rows, but the close below still runs
				// because it sits in its own try.
				Log.logger.fatal(strings[21] + e.getMessage());
			}
			try {
				result.close();
			} catch (Exception e) {
				Log.logger.fatal(strings[21] + e.getMessage());
			}
		}
	}

	public static int updateId(ConnectionManager manager, String pathDb, int id) {
		// Wraps the single id in a one-element list so that the single-id and list cases share one
		// code path.
		return updateIds(manager, pathDb,
				CollectionUtil.listOf(new Integer[] { id }));

	}

	public static int updateIds(ConnectionManager manager, String pathDb,
			List<Integer> l) {
		// An empty list returns 0 without touching the database; otherwise the count comes from
		// ConnectionManager.updateWithIds using the fixed strings[63].
		if (CollectionUtil.isEmpty(l))
			return 0;
		else
			return ConnectionManager.updateWithIds(manager, pathDb, strings[63], l);
	}

	/**
	 * Applies the same set of column values to every listed element's row, matching rows by the
	 * strings[43] key. For example, m = {a=1, b=x} with elements of id 5 and 7 yields cols [a, b],
	 * vals ["1", "x"] and ids ["5", "7"].
	 */
	public static boolean saveValues(ConnectionManager connectionManager, String pathDb,
			List<Attachment> lsElements, ActionLog m) {

		String[] cols = new String[m.size()];
		String[] vals = new String[m.size()];

		int i = 0;
		for (Map.Entry<String, Object> entry : m.entrySet()) {
			String col = entry.getKey();
			// String.valueOf turns a null map value into the four-character text "null", not an
			// SQL null; cols[i] and vals[i] stay aligned by the shared index i.
			String val = String.valueOf(entry.getValue());
			cols[i] = col;
			vals[i] = val;
			i++;
		}
		// n counts every element the list yields, so ids gets one slot per element in the same
		// iteration order as the filling loop below.
		int n = 0;
		for (Attachment element : lsElements) {
			n++;
		}
		String[] ids = new String[n];
		i = 0;
		for (Attachment element : lsElements) {
			ids[i] = String.valueOf(element.getId());
			i++;
		}
		return DbCalls.updateColumns(connectionManager, pathDb, strings[0],
				strings[61], columnNames, cols, vals,
				strings[43], ids);

	}

	public static boolean saveValue(ConnectionManager connectionManager, String pathDb,
			Attachment element, ActionLog m) {
		// Delegates through a one-element list, so the single and batch saves share the same
		// update.
		List<Attachment> lsElements = new ArrayList<Attachment>();
		lsElements.add(element);

		return saveValues(connectionManager, pathDb, lsElements, m);

	}

	public static boolean saveElement(ConnectionManager connectionManager, String pathDb,
			Attachment element) {
		ActionLog m = buildRecord(element);
		return saveRecord(connectionManager, pathDb, m);
	}

	/**
	 * Inserts the record into strings[61], naming strings[43] as the key column; saveElement feeds
	 * it the output of buildRecord.
	 */
	public static boolean saveRecord(ConnectionManager connectionManager, String pathDb,
			ActionLog m) {
		return DbCalls.insertRecord(connectionManager, pathDb, strings[61],
				columnNames, strings[43], m);
	}

	/**
	 * Unlike saveRecord, no key column is passed here; DbCalls.updateRecord receives only the
	 * table, the columns and the record.
	 */
	public static boolean updateRecord(ConnectionManager connectionManager, String pathDb,
			ActionLog m) {
		return DbCalls.updateRecord(connectionManager, pathDb, strings[61],
				columnNames, m);
	}

	public static boolean updateElement(ConnectionManager connectionManager, String pathDb,
			Attachment element) {
		ActionLog m = buildRecord(element);

		return DbCalls.updateRecord(connectionManager, pathDb, strings[61],
				columnNames, m);
	}

	/**
	 * The caller supplies tableName, val, colType and like, and every other argument is fixed; the
	 * ResultSet is returned open, so the caller must close it.
	 */
	public static ResultSet queryRecords(ConnectionManager connectionManager, String pathDb,
			String tableName, Object val, ColumnType colType,
			boolean like) {
		return DbCalls.select(connectionManager, pathDb, strings[95],
				strings[36], columnNames, tableName, val, colType, like,
				strings[5]);
	}

	public static boolean saveAttachmentFromSet(ConnectionManager connectionManager,
			String pathDb, ResultSet rs, int idElement,
			int lastAffectedDbId, ActionLog mClasses,
			ActionLog mConstituant, String databaseFolder) {
		/*
		 * The row of the ResultSet is first loaded in a record, then some of
		 * its ids are replaced through mClasses and mConstituant before the
		 * record is updated.
		 */

		ActionLog m = toRecord(rs);
		// The key column of the copied row is overwritten with idElement, so the update below
		// targets the new element's row.
		int id = idElement;
		m.put(strings[43], id);

		int constituantId;
		// When the strings[68] value is positive, the old strings[11] value is looked up in
		// mConstituant. For example, strings[68] = 2 and strings[11] = 7 with mConstituant mapping
		// 7 to 15 give 15. Otherwise the value is -1, and test mode forces -1 in either case.
		if (((Integer) m.get(strings[68])) > 0)
			constituantId = (int) mConstituant.get((int) m
					.get(strings[11]));
		else
			constituantId = -1;
		if (ConnectionManager.isTestMode())
			constituantId = -1;
		m.put(strings[11], constituantId);

		// The class id is remapped through mClasses from the strings[73] value and stored under
		// strings[26], the column that buildRecord fills from getGroupId.
		int classId = (int) mClasses.get((int) m
				.get(strings[73]));
		m.put(strings[26], classId);
		// When the row names a file under strings[51], the file is copied inside databaseFolder to
		// a name built from the new id and the suffix strings[72]. An existing target is replaced
		// and file attributes are kept.
		String strAttName = (String) m.get(strings[51]);
		if (!CollectionUtil.isNullOrEmpty(strAttName)) {
			
			Path source = Paths.get(databaseFolder, strAttName);
			Path target = Paths.get(databaseFolder, id + strings[72]);

			CopyOption[] options = new CopyOption[] {
					StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES };
			try {
				Files.copy(source, target, options);
			} catch (IOException e) {
				// A failed copy is only logged; the record update below still runs.
				Log.logger.error(Log.stackTrace(e));
			}
		}

		return ElementSqlHelper.updateRecord(connectionManager, pathDb, m);
	}

	public static boolean saveAttachment(ConnectionManager connectionManager, String pathDb,
			Attachment element, int lastAffectedDbId, String databaseFolder) {
		ActionLog m = ElementSqlHelper.buildRecord(element);
		// buildRecord returns null when the element has no model; then nothing is copied or
		// written.
		if (m == null)
			return false;
		int id = lastAffectedDbId;
		// The key column is overwritten with lastAffectedDbId, replacing the element id that
		// buildRecord stored.
		m.put(strings[43], id);

		// Test presence of an AttachedFile and copy it in databaseFolder
		String strAttFile = (String) m.get(strings[22]);
		if (!CollectionUtil.isNullOrEmpty(strAttFile)) {
			
			Path source = Paths.get(databaseFolder, strAttFile);
			// The target is named from the id plus strings[38], a different suffix from the one
			// saveAttachmentFromSet uses. The record still holds the source name under
			// strings[22]; only the copy on disk is named after the id.
			Path target = Paths.get(databaseFolder, id + strings[38]);

			CopyOption[] options = new CopyOption[] {
					StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES };
			try {
				Files.copy(source, target, options);
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}

		return ElementSqlHelper.updateRecord(connectionManager, pathDb, m);
	}

	public static int countChildren(ConnectionManager connectionManager, String pathDb,
			int parentId) {
		// Passing -1 as elemId drops the element filter, so the parentId value fills the classId
		// slot of the query.
		return countRowsWhere(connectionManager, pathDb, -1, parentId);
	}

	public static int countRowsWhere(ConnectionManager connectionManager, String pathDb,
			int elemId, int classId) {
		int n = 0;
		ResultSet result = null;
		Statement sta = connectionManager.getStatement(pathDb,
				StatementMode.SIMPLE);
		// The query is built by concatenation. For classId 4 and elemId 9 it is strings[4] + "4" +
		// strings[81] + "9"; for any elemId of 0 or below it is just strings[4] + "4".
		String q = strings[4] + classId
				+ (elemId > 0 ? strings[81] + elemId : "");
		try {
			result = sta.executeQuery(q);
		} catch (Exception e) {
			Log.logger.fatal(strings[94] + e.getMessage());
			Log.logger.fatal(strings[77] + q);
		}

		if (result != null) {
			try {
				// Only the first column of the first row is read. A failed query or an empty
				// result leaves n at 0, so the return value cannot tell an error from a count of
				// zero.
				while (result.next()) {
					n = result.getInt(1);
					break;
				}
			} catch (Exception e) {
				Log.logger.fatal(strings[84] + e.getMessage());
			}
			try {
				result.close();
			} catch (Exception e) {
				Log.logger.fatal(strings[66] + e.getMessage());
			}
		}
		return n;
	}

	public static ActionLog toRecord(ResultSet rs) {
		// Reads the current row of rs, so the caller must already have positioned it with next().
		return DbCalls.readRecord(rs, columnNames);
	}

	/**
	 * Returns a column's value as text for the given element. Flags become "1" or "0", and always
	 * "0" in test mode. java.sql.Date gives yyyy-mm-dd and Timestamp gives yyyy-mm-dd hh:mm:ss.f.
	 * The result is null when the element has no model or when colName matches none of the
	 * branches.
	 */
	public static String getFieldValue(Attachment element, String colName) {
		String out = null;
		CameraModel constituant = AppContext3.modelOf(element);
		if (constituant == null) {
			Log.logger.error(strings[87]
					+ element.getName() + strings[23]);
			return null;
		}
		if (colName.equals(strings[7])) {
			out = element.getSiteNodePath();
			if (out == null)
				out = "";
		} else if (colName.equals(strings[15])) {
			int n = 0;
			if (element.isDisplayedInTopView() && !ConnectionManager.isTestMode())
				n = 1;
			out = String.valueOf(n);
		} else if (colName.equals(strings[58])) {
			out = new Date(element.getDateCreation().getTime()).toString();
			if (out == null)
				out = "";
		} else if (colName.equals(strings[54])) {
			int n = 0;
			if (element.isDisplayedByDefault() && !ConnectionManager.isTestMode())
				n = 1;
			out = String.valueOf(n);
		} else if (colName.equals(strings[76])) {
			out = new Timestamp(element.getDateCreation().getTime()).toString();
		} else if (colName.equals(strings[52])) {
			out = element.getClass().getName();
		} else if (colName.equals(strings[31])) {
			int n = 0;
			if (element.isDisplayedInPovView() && !ConnectionManager.isTestMode())
				n = 1;
			out = String.valueOf(n);
		} else if (colName.equals(strings[49])) {
			out = String.valueOf(element.getCreatorId());
		} else if (colName.equals(strings[85])) {
			out = element.getHyperlink();
			if (out == null)
				out = "";
		} else if (colName.equals(strings[43])) {
			out = String.valueOf(element.getId());
		} else if (colName.equals(strings[2])) {
			out = String.valueOf(constituant.getEntity()
					.getId());
		} else if (colName.equals(strings[25])) {
			out = element.getName();
			if (out == null)
				out = "";
		} else if (colName.equals(strings[6])) {
			out = element.getComments();
			if (out == null)
				out = "";
		} else if (colName.equals(strings[10])) {
			int n = 0;
			if (element.isPickingContributor() && !ConnectionManager.isTestMode())
				n = 1;
			out = String.valueOf(n);
		} else if (colName.equals(strings[88])) {
			out = element.getMetaData().serialize();
			if (out == null)
				out = "";
		} else if (colName.equals(strings[40])) {
			// When the element has no last-modified date, the creation date stands in, so both
			// date columns fall back to the same value.
			out = new Date((element.getDateLastModified() == null ? element.getDateCreation()
					: element.getDateLastModified()).getTime()).toString();
			if (out == null)
				out = "";
		} else if (colName.equals(strings[53])) {
			out = "";
		} else if (colName.equals(strings[22])) {
			out = element.getAttachedFile();
			if (out == null)
				out = "";
		} else if (colName.equals(strings[26])) {
			// This branch reads getGroupNumber, while buildRecord fills the same strings[26] key
			// from getGroupId.
			out = String.valueOf((int) element.getGroupNumber());
		} else if (colName.equals(strings[57])) {
			out = element.getSpecificData();
			if (out == null)
				out = "";
		} else if (colName.equals(strings[65])) {
			out = new Timestamp((element.getDateLastModified() == null ? element.getDateCreation()
					: element.getDateLastModified()).getTime()).toString();
		} else if (colName.equals(strings[16])) {
			out = element.getSrcLocatorName();
			if (out == null)
				out = "";
		} else if (colName.equals(strings[17])) {
			int n = 0;
			if (element.isCommentEditingAllowed() && !ConnectionManager.isTestMode())
				n = 1;
			out = String.valueOf(n);
		} else if (colName.equals(strings[35])) {
			out = "";
		} else if (colName.equals(strings[14])) {
			out = String.valueOf(element.getClassId());
		} else if (colName.equals(strings[33])) {
			int n = 0;
			if (element.isDisplayedIn3D() && !ConnectionManager.isTestMode())
				n = 1;
			out = String.valueOf(n);
		} else if (colName.equals(strings[9])) {
			out = element.getCreatorName();
			if (out == null)
				out = "";
		} else if (colName.equals(strings[97])) {
			out = "";
		}
		return out;
	}

	/**
	 * Puts the keys in the same order as the first entry of each columnNames pair. It returns
	 * null, discarding the partly filled record, when the element has no model.
	 */
	public static ActionLog buildRecord(Attachment element) {
		ActionLog m = new ActionLog();
		m.put(strings[43], (int) element.getId());
		m.put(strings[47], element.getClass().getName());
		CameraModel constituant = AppContext3.modelOf(element);
		if (constituant == null) {
			Log.logger.error(strings[59]
					+ element.getName() + strings[79]);
			return null;
		}
		m.put(strings[2],
				constituant.getEntity().getId());
		// -1 matches the value saveAttachmentFromSet writes when no constituant applies or when
		// running in test mode.
		m.put(strings[11], -1);
		m.put(strings[26], (int) element.getGroupId());
		m.put(strings[80], (int) 0);
		m.put(strings[82], element.getSrcLocatorName());
		m.put(strings[18], element.getCreatorId());
		m.put(strings[41], element.getCreatorName());
		m.put(strings[92], new Date(element.getDateCreation().getTime()));
		m.put(strings[48],
				new Date((element.getDateLastModified() == null ? element.getDateCreation() : element
						.getDateLastModified()).getTime()));
		m.put(strings[32], element.getName());

		m.put(strings[3], "");

		// Each flag is stored as an int 1 only when it is set and test mode is off; n is reset to
		// 0 before each flag.
		int n = 0;
		if (element.isDisplayedIn3D() && !ConnectionManager.isTestMode())
			n = 1;
		m.put(strings[70], (int) n);

		n = 0;
		if (element.isDisplayedInTopView() && !ConnectionManager.isTestMode())
			n = 1;
		m.put(strings[42], (int) n);

		n = 0;
		if (element.isDisplayedInPovView() && !ConnectionManager.isTestMode())
			n = 1;
		m.put(strings[64], (int) n);

		n = 0;
		if (element.isDisplayedByDefault() && !ConnectionManager.isTestMode())
			n = 1;
		m.put(strings[78], (int) n);

		n = 0;
		if (element.isPickingContributor() && !ConnectionManager.isTestMode())
			n = 1;
		m.put(strings[62], (int) n);

		m.put(strings[8], element.getComments());
		m.put(strings[55], element.getHyperlink());

		n = 0;
		if (element.isCommentEditingAllowed() && !ConnectionManager.isTestMode())
			n = 1;
		m.put(strings[20], (int) n);
		m.put(strings[39], element.getSpecificData());
		m.put(strings[22], element.getAttachedFile());
		m.put(strings[30], element.getSiteNodePath());

		m.put(strings[35], "");

		m.put(strings[76],
				new Timestamp(element.getDateCreation().getTime()));
		m.put(strings[65],
				new Timestamp((element.getDateLastModified() == null ? element.getDateCreation() : element
						.getDateLastModified()).getTime()));
		
		String surfaceString;
		// The metadata is loaded into a new VariableStore and re-serialized, and a null
		// serialization is stored as an empty string.
		VariableStore vs = new  VariableStore();
		vs.load(element.getMetaData());
		surfaceString = vs.serialize();
		if(surfaceString==null)
			surfaceString = "";	
		m.put(strings[88], surfaceString);
		
		m.put(strings[14], element.getClassId());

		return m;
	}

	public static Map<ElementField, Object> getFieldValues(Attachment element,
			Set<ElementField> setFields) {
		// EnumMap keeps the fields in enum order. A null element or an empty set yields this empty
		// map.
		Map<ElementField, Object> m = new EnumMap<ElementField, Object>(
				ElementField.class);
		if (element == null || CollectionUtil.isEmpty(setFields))
			return m;
		for (ElementField field : setFields) {
			switch (field) {

			case ID:
				m.put(field, element.getId());
				break;
			case CLASSNAME:
				m.put(field, element.getClass().getName());
				break;
			case IDDE:
				// The model is looked up only when IDDE is requested. If none is found, the whole
				// call returns null rather than a partial map.
				CameraModel mobileModel = AppContext3.modelOf(element);
				if (mobileModel != null)
					m.put(ElementField.IDDE,
							mobileModel.getEntity().getId());
				else {
					Log.logger.error(strings[59]
							+ element.getName() + strings[79]);
					return null;
				}
				break;
			case CONSTITUANTID:
				m.put(ElementField.CONSTITUANTID, -1);
				break;
			case GROUPID:
				m.put(ElementField.GROUPID, (int) element.getGroupId());
				break;
			case SRCLOCATORID:
				m.put(field, 0);
				break;
			case SRCLOCATORNAME:
				m.put(field, element.getSrcLocatorName());
				break;
			case CREATORID:
				m.put(field, element.getCreatorId());
				break;
			case CREATORNAME:
				m.put(field, element.getCreatorName());
				break;
			case DATECREATION:
				m.put(field, new Date(element.getDateCreation().getTime()));
				break;
			case DATELASTMODIFIED:
				m.put(field, element.getDateLastModified() == null ? new Date(element
						.getDateCreation().getTime()) : new Date(element.getDateLastModified().getTime()));
				break;
			case NAME:
				m.put(field, element.getName());
				break;
			case STATIONDRAWORDERS:
			case SRCLOCATORACQUISITIONKEY:
				m.put(field, "");
				break;
			// Unlike buildRecord, the flags here are raw booleans and test mode does not force
			// them off.
			case DISPLAYEDIN3D:
				m.put(field, element.isDisplayedIn3D());
				break;
			case DISPLAYEDINTOPVIEW:
				m.put(field, element.isDisplayedInTopView());
				break;
			case DISPLAYEDINPOVVIEW:
				m.put(field, element.isDisplayedInPovView());
				break;
			case DISPLAYEDBYDEFAULT:
				m.put(field, element.isDisplayedByDefault());
				break;
			case PICKINGCONTRIBUTOR:
				m.put(field, element.isPickingContributor());
				break;
			case COMMENTS:
				m.put(field, element.getComments());
				break;
			case HYPERLINK:
				m.put(field, element.getHyperlink());
				break;
			case ALLOWCOMMENTEDITING:
				m.put(field, element.isCommentEditingAllowed());
				break;
			case SPECIFICDATA:
				m.put(field, element.getSpecificData());
				break;
			case ATTACHEDFILE:
				m.put(field, element.getAttachedFile());
				break;
			case SITENODEPATH:
				m.put(field, element.getSiteNodePath());
				break;
			case DATECREATIONTS:
				m.put(field, new Timestamp(element.getDateCreation().getTime()));
				break;
			case DATELASTMODIFIEDTS:
				m.put(field,
						element.getDateLastModified() == null ? new Timestamp(element
								.getDateCreation().getTime()) : new Timestamp(element.getDateLastModified().getTime()));
				break;
			case METADATA:
				VariableStore vs = new VariableStore();
				vs.load(element.getMetaData());
				// Stored as serialized, without the null-to-empty replacement that buildRecord
				// applies.
				m.put(field, vs.serialize());
				break;
			case CLASSID:
				m.put(field, element.getClassId());
				break;
			default:
				break;
			}
		}
		return m;
	}

	public static List<ActionLog> buildRecords(List<Attachment> lsElements) {
		List<ActionLog> ls = new ArrayList<ActionLog>(
				lsElements.size());
		for (Attachment element : lsElements) {
			// Null elements are skipped. An element without a model still adds the null that
			// buildRecord returns, so the list can hold nulls.
			if (element != null)
				ls.add(buildRecord(element));
		}
		return ls;
	}

	public static boolean saveWorkbook(ConnectionManager connectionManager, String pathDb,
			XSSFWorkbook workbook) {
		// Hands the workbook to DbCalls.writeWorkbook together with the same table strings and
		// column list used by the other methods.
		return DbCalls.writeWorkbook(connectionManager, pathDb, strings[0],
				strings[61], columnNames, workbook);
	}

	// Decodes the string table. Each input is a run of length-prefixed chunks
	// (the first length is implicitly 12), XOR-ed with a per-input salt and a
	// seven-value key.
	private static String[] decodeStrings() {
		// 99 slots cover the highest index used in this class, 98; i runs on across both inputs,
		// so the second input continues the numbering.
		String[] out = new String[99];
		int i = 0;
		String[] inputs = { "", "" };

		for (int part = 0; part < inputs.length; part++) {
			String input = inputs[part];
			int size = input.length();
			int salt = 81 + part;
			int blockSize = '\f';
			int offset = -1;

			while (true) {
				// The pre-increment skips the length character that precedes each chunk after the
				// first. With a first chunk of 12, offset goes from -1 to 0 and reads positions 0
				// to 11. It then becomes 12, the character there gives the next length, and the
				// next read starts at 13.
				String encoded = input.substring(++offset, offset + blockSize);
				char[] ca = encoded.toCharArray();
				for (int j = 0; j < ca.length; j++) {
					int key;
					switch (j % 7) {
					case 0:
						key = 89;
						break;
					case 1:
						key = 24;
						break;
					case 2:
						key = 99;
						break;
					case 3:
						key = 102;
						break;
					case 4:
						key = 70;
						break;
					case 5:
						key = 41;
						break;
					default:
						key = 115;
						break;
					}
					// The key is chosen by the position within the chunk modulo 7; for example,
					// positions 1 and 8 both use 24. The salt is 81 for the first input and 82 for
					// the second.
					ca[j] ^= salt ^ key;
				}

				// intern returns the pooled instance, so equal decoded values share one String
				// object.
				out[i++] = new String(ca).intern();

				// Decoding stops once offset reaches the end of the input; otherwise the character
				// at offset gives the next chunk's length.
				if ((offset += blockSize) < size)
					blockSize = input.charAt(offset);
				else
					break;
			}
		}

		return out;
	}
}
