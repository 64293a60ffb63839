package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.GeometryStripArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;

import geometry.Matrix4;

/** One file to import, with the options of its import and, afterwards, what it brought in. */
public class ImportEntry {

	private final AppContext2 host;
	private final File file;
	private boolean copy;
	private boolean overwrite;
	private boolean postProcessing;
	private boolean postCleaning;
	private boolean postMerging;
	private boolean interactive;
	private boolean validate;
	private boolean repair;
	private boolean move;
	private boolean keepSource;
	private boolean createFolders;
	private boolean replaceExisting;
	private boolean merge;
	private boolean optionEnabled;
	private Boolean optionFlag;
	private boolean nameChanged;
	private Container2 destination;
	private Matrix4 transform;
	private int polygonCount;
	private int meshCount;
	private final ImportReport report = new ImportReport();

	public ImportEntry(AppContext2 host, File file) {
		this.host = host;
		this.file = file;
	}

	/** Whether the file may be moved rather than copied: it can be written and so deleted. */
	public static boolean canMove(File file) {
		return file != null && file.isFile() && file.canWrite() && file.getParentFile() != null
				&& file.getParentFile().canWrite();
	}

	/**
	 * Reads an import list: one file path a line, blank lines and lines starting with '#' left out.
	 * A line naming no existing file gives a null entry.
	 */
	public static List<ImportEntry> read(Path list) {
		List<ImportEntry> entries = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
				String path = line.trim();
				if (path.isEmpty() || path.startsWith("#")) {
					continue;
				}
				File file = list.resolveSibling(path).toFile();
				entries.add(file.isFile() ? new ImportEntry(null, file) : null);
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return entries;
	}

	public File getFile() {
		return this.file;
	}

	public String getPath() {
		return this.file.getPath();
	}

	/** The format that reads the file; null when no format knows its extension. */
	public Object getImporter() {
		for (ExportFormat format : ExportFormat.values()) {
			if (format.matches(this.file)) {
				return format;
			}
		}
		return null;
	}

	public void setCopy(boolean copy) {
		this.copy = copy;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setPostProcessing(boolean process, boolean clean, boolean mergeParts) {
		this.postProcessing = process;
		this.postCleaning = clean;
		this.postMerging = mergeParts;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public void setRepair(boolean repair) {
		this.repair = repair;
	}

	/** Whether a moved file stays where it is too: it is copied instead. */
	public void setKeepSource(boolean keepSource) {
		this.keepSource = keepSource;
	}

	public void setMove(boolean move) {
		this.move = move;
	}

	public void setCreateFolders(boolean createFolders) {
		this.createFolders = createFolders;
	}

	public void setDestination(Container2 destination) {
		this.destination = destination;
	}

	public void setReplaceExisting(boolean replaceExisting) {
		this.replaceExisting = replaceExisting;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	public void setOptionEnabled(boolean optionEnabled) {
		this.optionEnabled = optionEnabled;
	}

	public void setOptionFlag(Boolean optionFlag) {
		this.optionFlag = optionFlag;
	}

	public void setNameChanged(boolean nameChanged) {
		this.nameChanged = nameChanged;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	public ImportReport getReport() {
		return report;
	}

	/**
	 * Imports the file: reads the model of an OBJ file (triangulated when the entry repairs it, one part for the whole
	 * file when it merges, else one per named object), brings the file into the folder (moved when the entry moves it
	 * and keeps no source, else copied; an existing file is kept unless the entry overwrites) and adds the model's
	 * parts, placed by the entry's transform, to the destination group of the project. A model that can't be read is
	 * reported; with validation its file is not brought in either. Failures go to the report.
	 */
	public void importInto(Path folder) {
		List<ModelPart> parts = new ArrayList<>();
		if (getImporter() == ExportFormat.OBJ) {
			try {
				parts = Worker2.read(host, destination.getElementSettings(), file, repair ? ObjectFile.TRIANGULATE : 0,
						!merge);
			} catch (IOException e) {
				report.add(Severity.ERROR, file + ": " + e.getMessage());
				if (validate) {
					return;
				}
			}
		}
		try {
			if (createFolders) {
				Files.createDirectories(folder);
			}
			Path target = folder.resolve(file.getName());
			if (Files.exists(target) && !overwrite && !replaceExisting) {
				report.add(Severity.ERROR, target + " exists");
				return;
			}
			if (move && !copy && !keepSource) {
				Files.move(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
			} else {
				Files.copy(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
			}
			for (ModelPart part : parts) {
				part.setSource(target.toFile());
				if (transform != null) {
					part.applyTransform(transform);
				}
				count((Node) part.getGeometry());
				destination.getBone().addElement(part);
			}
		} catch (IOException e) {
			report.add(Severity.ERROR, file + ": " + e.getMessage());
		}
	}

	/** Counts the meshes of the node and their polygons (triangles). */
	private void count(Node node) {
		if (node instanceof Group group) {
			for (int i = 0; i < group.numChildren(); i++) {
				count(group.getChild(i));
			}
		} else if (node instanceof Shape3D shape) {
			this.meshCount++;
			for (int i = 0; i < shape.numGeometries(); i++) {
				if (shape.getGeometry(i) instanceof GeometryStripArray strips) {
					int[] counts = new int[strips.getNumStrips()];
					strips.getStripVertexCounts(counts);
					for (int vertices : counts) {
						this.polygonCount += vertices - 2;
					}
				} else if (shape.getGeometry(i) instanceof GeometryArray triangles) {
					this.polygonCount += triangles.getVertexCount() / 3;
				}
			}
		}
	}

	public int getPolygonCount() {
		return this.polygonCount;
	}

	public int getMeshCount() {
		return this.meshCount;
	}
}
