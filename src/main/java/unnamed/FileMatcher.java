package unnamed;

import java.io.File;

/** A kind of file, known by its name suffix. */
public interface FileMatcher {

	/** The suffix that the files of this kind end with, dot included. */
	String getSuffix();

	/** Whether the file is of this kind. */
	default boolean matches(File file) {
		return file != null && file.getName().toLowerCase().endsWith(getSuffix().toLowerCase());
	}
}
