package unnamed;

import java.beans.PropertyChangeSupport;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * A task that reads a file and reports on it. Its form has stages, each a property of the task
 * (the file to read, the log text); changes of them are passed to the listeners.
 */
public abstract class ReportBase {
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private Path path;
	protected String logText = "";

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		Path old = this.path;
		this.path = path;
		changes.firePropertyChange("path", old, path);
	}

	public String getLogText() {
		return logText;
	}

	/** @return whether the text was taken */
	public boolean setLogText(String logText) {
		this.logText = logText;
		return true;
	}

	/**
	 * Tells the listeners that a property of the task changed.
	 *
	 * @param property the property, made by {@link Item2#create}
	 * @param oldValue its value before
	 */
	@SuppressWarnings("unchecked")
	protected void firePropertyChange(PropertyId property, Object oldValue) {
		Object value = property instanceof Item2.Accessor ? ((Item2.Accessor<ReportBase, Object>) property).get(this) : null;
		changes.firePropertyChange(property.toString(), oldValue, value);
	}

	public boolean isPathMissing() {
		return path == null || path.toString().isEmpty();
	}

	public boolean pathExists() {
		return path != null && Files.exists(path);
	}

	/** @return whether the file was read */
	protected abstract boolean execute();

	/** Puts the reasons why the file cannot be read into the log text. */
	protected abstract void reportErrors();

	/** The properties shown by the task's form, one per stage. */
	public abstract Stream<PropertyId> stageStream();

	public abstract String getName();

	protected abstract String getDescription();

	/** The name of the file the task reads by default. */
	protected abstract String getFileName();
}
