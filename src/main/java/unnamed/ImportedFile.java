package unnamed;

import java.io.File;

/** A format that files are imported in, with the import options it supports. */
public interface ImportedFile {

	/** The coordinate format the format's files are given in. */
	FormatType getType();

	/** Whether the import can look into the subfolders of the files. */
	boolean supportsSubfolders();

	/** Whether the user may give the coordinate format of the file. */
	boolean acceptsUserFormat(File file);

	/** Whether the user gives the length unit of the files (they have none of their own). */
	boolean hasUnits();

	/** Whether the import offers its options (such as reading the materials). */
	boolean supportsOptions();
}
