package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * An image entry of a project: a file with the drag states (views) taken from it, and the
 * entries grouped under it.
 */
public class Entry2 {

	private final Project project;
	private final Path path;
	private final List<DragState> dragStates = new ArrayList<>();
	private final List<Entry2> entries = new ArrayList<>();

	public Entry2(Project project, Path path) {
		this.project = project;
		this.path = path;
	}

	public Project getProject() {
		return this.project;
	}

	/**
	 * @param absolute the absolute path rather than the path as given
	 */
	public String getPath(boolean absolute) {
		if (this.path == null) {
			return null;
		}
		return (absolute ? this.path.toAbsolutePath() : this.path).toString();
	}

	public List<DragState> getDragStates() {
		return this.dragStates;
	}

	public void add(Entry2 entry) {
		this.entries.add(entry);
	}

	/** The number of entries grouped under this one, at every level. */
	public int count() {
		int count = 0;
		for (Entry2 entry : this.entries) {
			count += 1 + entry.count();
		}
		return count;
	}

	/**
	 * Visits the entries grouped under this one, depth first, until the visitor returns false.
	 *
	 * @return false when the visit was stopped
	 */
	public boolean visit(Predicate<Entry2> visitor) {
		for (Entry2 entry : this.entries) {
			if (!visitor.test(entry) || !entry.visit(visitor)) {
				return false;
			}
		}
		return true;
	}
}
