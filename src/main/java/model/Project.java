package model;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import unnamed.Log;

/**
 * A project as it is published: its title, description, date, category and demo mode, how far it is
 * (design, compiled, published), where it was published to, and whether it changed since it was last compiled.
 */
public class Project {

	private String title = "";
	private String description = "";
	private Date date;
	private Category category = Category.NONE;
	private Camera demoMode = Camera.DISABLED;
	private ProjectStage stage = ProjectStage.DESIGN;
	private Path publishPath;
	private boolean changed;

	/** Marks the project as changed. */
	public void touch() {
		changed = true;
	}

	/** Tells the application state that the project changed, so that it is shown again. */
	public void fireChanged() {
		AppState.getInstance().refresh();
	}

	public boolean hasChanges() {
		return changed;
	}

	public void clearChanges() {
		changed = false;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		change(this.title, title);
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		change(this.description, description);
		this.description = description;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		change(this.date, date);
		this.date = date;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		change(this.category, category);
		this.category = category;
	}

	public Camera getDemoMode() {
		return demoMode;
	}

	public void setDemoMode(Camera demoMode) {
		change(this.demoMode, demoMode);
		this.demoMode = demoMode;
	}

	public ProjectStage getStage() {
		return stage;
	}

	public void setStage(ProjectStage stage) {
		this.stage = stage;
	}

	/** The folder the project was published to last; null before. */
	public Path getPublishPath() {
		return publishPath;
	}

	public void setPublishPath(Path publishPath) {
		this.publishPath = publishPath;
	}

	/** The rendered outputs of the project: the entries of the application's output folder. */
	public List<Path> getOutputVariants() {
		Path output = AppState.getInstance().getOutputDirectory();
		if (!Files.isDirectory(output)) {
			return List.of();
		}
		try (Stream<Path> entries = Files.list(output)) {
			return entries.toList();
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
			return List.of();
		}
	}

	private void change(Object before, Object after) {
		if (!Objects.equals(before, after)) {
			touch();
		}
	}
}
