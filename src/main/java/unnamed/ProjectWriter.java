package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import geometry.Matrix4;

/**
 * Writes the groups of a project document's folder to a file: a header (the document, the exported frame and its
 * time, the export options and the placement), then, when states are exported, one line a group with its time,
 * drawn flags and color. Problems go to the report.
 */
public class ProjectWriter {

	private final AppContext app;
	private final File file;
	private final Report report = new Report();
	private Folder folder;
	private ProjectDocument document;
	private Bone exportFrame;
	private Task task;
	private Matrix4 settings;
	private RenderOptions2 renderOptions;
	private Boolean useFileName;
	private boolean append;
	private boolean overwrite;
	private boolean backup;
	private boolean exportModifiedStates;
	private boolean separateFiles;
	private boolean images;
	private boolean sounds;
	private boolean videos;
	private boolean exportRenderRequests;
	private boolean readOnly;
	private boolean dirty;

	public ProjectWriter(AppContext app, File file) {
		this.app = app;
		this.file = file;
	}

	public void setFolder(Folder folder) {
		this.folder = folder;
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

	public void setSeparateFiles(boolean separateFiles) {
		this.separateFiles = separateFiles;
	}

	public void setMediaOptions(boolean images, boolean sounds, boolean videos) {
		this.images = images;
		this.sounds = sounds;
		this.videos = videos;
	}

	public void setExportRenderRequests(boolean exportRenderRequests) {
		this.exportRenderRequests = exportRenderRequests;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setRenderOptions(RenderOptions2 renderOptions) {
		this.renderOptions = renderOptions;
	}

	/** The frame that is exported, and returned by {@link #export()}. */
	public void setExportFrame(Bone exportFrame) {
		this.exportFrame = exportFrame;
	}

	/** The task that shows the progress; null for none. */
	public void setTask(Task task) {
		this.task = task;
	}

	public void setSettings(Matrix4 settings) {
		this.settings = settings;
	}

	/** Name the file rather than the document's label in the header. */
	public void setUseFileName(Boolean useFileName) {
		this.useFileName = useFileName;
	}

	public Report getReport() {
		return report;
	}

	/**
	 * Writes the file.
	 *
	 * @return the exported frame; null when the file is there and may be neither overwritten nor appended to
	 * @throws ExportFailure when the file can't be written
	 */
	public Bone export() throws ExportFailure {
		if (file.exists() && !overwrite && !append) {
			report.add(Severity.ERROR, file + " exists");
			return null;
		}
		List<Bone> groups = new ArrayList<>();
		if (folder != null) {
			folder.forEachBone(groups::add);
		}
		try {
			if (backup && file.exists()) {
				Files.copy(file.toPath(), file.toPath().resolveSibling(file.getName() + ".bak"),
						StandardCopyOption.REPLACE_EXISTING);
			}
			try (PrintWriter out = new PrintWriter(new FileWriter(file, StandardCharsets.UTF_8, append))) {
				String name = Boolean.TRUE.equals(useFileName) || document == null ? file.getName() : document.label;
				out.println("document " + name + " frame " + (exportFrame == null ? "" : exportFrame.getName()) + " time "
						+ (exportFrame == null ? 0 : exportFrame.getTime()));
				out.println("options readOnly=" + readOnly + " dirty=" + dirty + " separateFiles=" + separateFiles
						+ " images=" + images + " sounds=" + sounds + " videos=" + videos + " renderRequests="
						+ exportRenderRequests + " render=" + renderOptions);
				if (settings != null) {
					out.println("placement " + SettingsFormatter.format(settings));
				}
				for (int i = 0; exportModifiedStates && i < groups.size(); i++) {
					Bone group = groups.get(i);
					int rgb = group.getColor() == null ? 0 : group.getColor().getRGB() & 0xffffff;
					out.println("group " + group.getName() + " " + group.getTime() + " " + group.isDrawn() + " "
							+ group.isDrawnIn3D() + " " + group.isDrawnInMap() + " " + Integer.toHexString(rgb));
					if (task != null) {
						task.reportProgress((i + 1) * 100 / groups.size());
					}
				}
			}
		} catch (IOException e) {
			throw new ExportFailure(file.toString(), e);
		}
		if (app != null) {
			app.showStatus(new Messages(null, file.toString()), 0, null);
		}
		return exportFrame;
	}
}
