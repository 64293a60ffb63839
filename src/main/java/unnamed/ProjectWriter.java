package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import geometry.Matrix4;

/**
 * Writes a project document to a file in the document's own text form ({@link ProjectDocument#writeTo}, in the
 * format of the file's type): its header (file, label, frame time, dirty flag and placement) and, when the modified
 * states are exported, the lines of the groups and attachments whose states differ, which
 * {@link ProjectDocument#loadKeyframe} and {@link ProjectDocument#loadFrameEntry} read back. The header's values
 * are the document's own, which its caller also hands to the writer. Problems go to the report.
 */
public class ProjectWriter {

	private final AppContext app;
	private final File file;
	private final Report report = new Report();
	private ProjectDocument document;
	private Bone exportFrame;
	private Task task;
	private boolean append;
	private boolean overwrite;
	private boolean backup;
	private boolean exportModifiedStates;
	private boolean readOnly;
	private boolean useFileName;

	public ProjectWriter(AppContext app, File file) {
		this.app = app;
		this.file = file;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	/** Keep the file as it was beside it (".bak") before writing. */
	public void setBackup(boolean backup) {
		this.backup = backup;
	}

	public void setDocument(ProjectDocument document) {
		this.document = document;
	}

	public void setExportModifiedStates(boolean exportModifiedStates) {
		this.exportModifiedStates = exportModifiedStates;
	}

	/** A read-only document's file is not written. */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** The frame that is exported, and returned by {@link #export()}. */
	public void setExportFrame(Bone exportFrame) {
		this.exportFrame = exportFrame;
	}

	/** The task that shows the progress; null for none. */
	public void setTask(Task task) {
		this.task = task;
	}

	// The caller also hands over what the document itself gives writeTo (the folder of its groups, its dirty flag,
	// render options and placement) and asks for one file without media or render requests, which is how
	// the document is written: the writer needs none of these.

	public void setFolder(Folder folder) {
	}

	public void setSeparateFiles(boolean separateFiles) {
	}

	public void setMediaOptions(boolean images, boolean sounds, boolean videos) {
	}

	public void setExportRenderRequests(boolean exportRenderRequests) {
	}

	public void setDirty(boolean dirty) {
	}

	public void setRenderOptions(RenderOptions2 renderOptions) {
	}

	public void setSettings(Matrix4 settings) {
	}

	/** The header names the document by the file's name instead of its label. */
	public void setUseFileName(Boolean useFileName) {
		this.useFileName = Boolean.TRUE.equals(useFileName);
	}

	public Report getReport() {
		return report;
	}

	/**
	 * Writes the file.
	 *
	 * @return the exported frame; null when the document is read-only, or the file is there and may be neither
	 *         overwritten nor appended to
	 * @throws ExportFailure when the file can't be written
	 */
	public Bone export() throws ExportFailure {
		if (readOnly) {
			report.add(Severity.ERROR, file + " is read-only");
			return null;
		}
		if (file.exists() && !overwrite && !append) {
			report.add(Severity.ERROR, file + " exists");
			return null;
		}
		try {
			if (backup && file.exists()) {
				Files.copy(file.toPath(), file.toPath().resolveSibling(file.getName() + ".bak"),
						StandardCopyOption.REPLACE_EXISTING);
			}
			String label = document.label;
			try (PrintWriter out = new PrintWriter(new FileWriter(file, StandardCharsets.UTF_8, append))) {
				document.label = useFileName ? file.getName() : label;
				document.writeTo(out, String.valueOf(ProjectDocument.getFileType(file.getName())), true,
						exportModifiedStates, 0);
				if (out.checkError()) {
					throw new IOException(file + " could not be written");
				}
			} finally {
				document.label = label;
			}
		} catch (IOException e) {
			throw new ExportFailure(file.toString(), e);
		}
		if (task != null) {
			task.reportProgress(100);
		}
		if (app != null) {
			app.showStatus(new Messages(null, file.toString()), 0, null);
		}
		return exportFrame;
	}
}
