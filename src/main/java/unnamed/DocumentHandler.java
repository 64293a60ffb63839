package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;

/**
 * Saves and exports the project documents of a settings profile.
 */
public class DocumentHandler {

	private final ElementSettings settings;

	public DocumentHandler(ElementSettings settings) {
		this.settings = settings;
	}

	/** Writes the document to its file, in the text format of its file type, with the states of its groups. */
	public void saveDocument(ProjectDocument document, Progress progress) {
		String format = String.valueOf(ProjectDocument.getFileType(document.getPath().toString()));
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(document.getPath()))) {
			document.writeTo(out, format, true, true, 0);
			if (out.checkError()) {
				throw new IOException("Could not write " + document.getPath());
			}
			document.dirty = false;
			progress.report(document.getPath().toString());
		} catch (IOException e) {
			progress.setError(e.getMessage());
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Exports the document's sequence, with its changed states, and tells the document's listeners. */
	public boolean exportDocument(ProjectDocument document, Progress progress) {
		return document.exportFile(settings, document.getSequence(), true, true, null);
	}
}
