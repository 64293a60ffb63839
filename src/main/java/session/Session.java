package session;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import geometry.Matrix4;
import imaging.ImageDimensions;
import unnamed.Bootstrap;
import unnamed.DragState;
import unnamed.Entry2;
import unnamed.ImageType;
import unnamed.Log;
import unnamed.Messages;
import unnamed.OpenClRenderer;
import unnamed.PathSanitizer;
import unnamed.ProgressListener2;
import unnamed.Project;
import unnamed.RenderResult;
import unnamed.RenderStatus;

/**
 * Stand-in for the render session of the image dialog: the GPU renderer that renders panoramas
 * and virtual images is not part of this build, so its renders end unprepared, without an image.
 * The session keeps what the dialog sets (name, folder, image type, size, placement, description
 * and target folder) and, when an image is submitted, writes it into the folder and adds it to
 * the project as an image entry.
 */
public class Session {
	private final Project project;
	private final Path directory;
	private final boolean overwrite;
	private final AtomicInteger pending = new AtomicInteger();
	private ImageType imageType;
	private ImageDimensions format;
	private String name;
	private Matrix4 transform;
	private boolean autoSave;
	private String description = "";
	private String target = "";
	private volatile Entry2 entry;
	private volatile OpenClRenderer currentImage;
	private volatile RenderStatus status = RenderStatus.UNKNOWN;

	private Session(Project project, Matrix4 transform, ImageType imageType, ImageDimensions format, String name,
			boolean overwrite) {
		this.project = project;
		this.transform = transform;
		this.imageType = imageType;
		this.format = format;
		this.name = name;
		this.overwrite = overwrite;
		this.directory = PathSanitizer.getInstance().getDefaultDirectory(null, false);
	}

	/**
	 * @param overwrite whether an image of the same name in the folder may be replaced
	 */
	public static Session create(Project project, Matrix4 transform, ImageType imageType, ImageDimensions format,
			String name, boolean overwrite) {
		return new Session(project, transform, imageType, format, name, overwrite);
	}

	/** Whether the renderer takes the image: a whole panorama, twice as wide as high. */
	public static boolean isSupported(BufferedImage image) {
		return image != null && image.getHeight() > 0 && image.getWidth() == 2 * image.getHeight();
	}

	/** Whether the session's image has been made. */
	public boolean isReady() {
		return status == RenderStatus.SUCCESS;
	}

	/** The folder the images are written to when no target folder is set. */
	public Path getDirectory() {
		return directory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Takes the name for the image.
	 *
	 * @param rename when an image of that name exists and may not be replaced, take the first
	 *               free name with a number instead
	 * @return false when the name cannot be used
	 */
	public boolean applyName(boolean rename, String name) {
		if (name == null || name.isBlank()) {
			return false;
		}
		String candidate = name;
		for (int i = 1; !overwrite && Files.exists(outputFile(candidate)); i++) {
			if (!rename) {
				return false;
			}
			candidate = name + "_" + i;
		}
		this.name = candidate;
		return true;
	}

	private Path outputFile(String fileName) {
		Path folder = target.isBlank() ? directory : Paths.get(target);
		return folder.resolve(fileName + OpenClRenderer.outputFormat.extension());
	}

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public ImageDimensions getFormat() {
		return format;
	}

	public void setFormat(ImageDimensions format) {
		this.format = format;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}

	/** @param autoSave write a submitted image into the folder; otherwise its entry is its source file */
	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}

	/** @param description the text written beside the image */
	public Session setDescription(String description) {
		this.description = description;
		return this;
	}

	/** @param target the folder to write the image to; the session's folder when blank */
	public Session setTarget(String target) {
		this.target = target;
		return this;
	}

	/** The image entries of the project, in the order the dialog lists them. */
	public List<Entry2> getEntries() {
		return project.getEntries();
	}

	/** The files of the project's image entries, in the same order. */
	public List<Path> getFormats() {
		List<Path> paths = new ArrayList<>();
		for (Entry2 e : getEntries()) {
			paths.add(Paths.get(e.getPath(false)));
		}
		return paths;
	}

	/** The entry the session's image went to; null before one was submitted. */
	public Entry2 getEntry() {
		return entry;
	}

	/** The image made by the session; null before one was submitted. */
	public OpenClRenderer getCurrentImage() {
		return currentImage;
	}

	public RenderStatus getStatus() {
		return status;
	}

	/** The number of submitted images not yet written. */
	public int getPendingCount() {
		return pending.get();
	}

	/** Renders the image at the session's size: without the renderer, the render ends unprepared. */
	public CompletableFuture<RenderResult> startRender() {
		return CompletableFuture.completedFuture(RenderResult.of(RenderStatus.UNPREPARED));
	}

	/**
	 * Writes the image of the result and adds it to the project: under the entry when one is
	 * given, else as an entry of its own, with a station at the session's placement. The work
	 * starts once the caller's current event is handled, so it takes the placement that the
	 * caller sets after submitting.
	 *
	 * @param source the file the image was read from, or null
	 * @param run    whether to submit now; when false nothing is done
	 * @return the writing, or null when nothing is submitted
	 */
	public CompletableFuture<Void> submit(RenderResult result, File source, Entry2 entry, boolean run,
			ProgressListener2 progress) {
		if (!run || !result.hasImage()) {
			status = RenderStatus.SKIPPED;
			return null;
		}
		pending.incrementAndGet();
		status = RenderStatus.BUSY;
		return CompletableFuture.runAsync(() -> {
			try {
				Path file = autoSave || source == null ? write(result.getImage()) : source.toPath();
				if (file == null) {
					progress.setError(Messages.get("session.write.failed", name));
					status = RenderStatus.SKIPPED;
					return;
				}
				progress.setMessage(file.toString());
				Entry2 added = new Entry2(project, file);
				if (transform != null) {
					DragState station = new DragState(file, null);
					station.setTransform(transform);
					added.getDragStates().add(station);
				}
				if (entry != null) {
					entry.add(added);
				} else {
					project.getEntries().add(added);
				}
				this.entry = added;
				currentImage = new OpenClRenderer(transform);
				status = RenderStatus.SUCCESS;
			} finally {
				pending.decrementAndGet();
			}
		}, task -> SwingUtilities.invokeLater(() -> ForkJoinPool.commonPool().execute(task)));
	}

	private Path write(BufferedImage image) {
		Path file = outputFile(name);
		try {
			Files.createDirectories(file.getParent());
			if (!Bootstrap.write(image, file.toFile(), OpenClRenderer.outputFormat)) {
				return null;
			}
			if (!description.isBlank()) {
				Files.writeString(file.resolveSibling(name + ".txt"), description);
			}
			return file;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}
}
