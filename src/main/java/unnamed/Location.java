package unnamed;

import java.nio.file.Path;

/** Where a data set lies: a place in a folder tree. */
public final class Location {

	private final Path path;

	public Location(Path path) {
		this.path = path;
	}

	/** This place as seen from {@code base}, with "/" between the parts. */
	public String relativeTo(Location base) {
		Path relative = base == null ? this.path : base.path.relativize(this.path);
		return relative.toString().replace('\\', '/');
	}
}
