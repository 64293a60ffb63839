package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

import geometry.Matrix3;

/**
 * An item of the data that the exports write: one line of a mapping file (its text), a row of its
 * type's compact table, a block of its full table and its entries in a zip file.
 */
public abstract class Constrained extends ArrayUtil2 {

	/** The name of the item at {@code index} that has none of its own. */
	public static String defaultName(int index) {
		return "Item" + index;
	}

	/** The name of the item's type, which names its table. */
	public abstract String getTypeName();

	public abstract boolean supportsCompactExport();

	public abstract boolean supportsFullExport();

	/** The column headers of the compact table. */
	public abstract List<String> compactHeaderColumns();

	public abstract void writeCompact(BufferedWriter writer) throws IOException;

	public abstract void writeFull(BufferedWriter writer) throws IOException;

	public abstract void writeTo(ZipWriter zip, Matrix3 transform) throws IOException;
}
