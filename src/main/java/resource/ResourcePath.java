package resource;

import java.nio.file.Path;

/** The place of a resource: a path in a scope, or a {@code data:} URL that holds the content itself. */
public final class ResourcePath {

	private final ResourceScope scope;
	private final Path path;

	private ResourcePath(ResourceScope scope, Path path) {
		this.scope = scope;
		this.path = path;
	}

	public static ResourcePath of(ResourceScope scope, Path path) {
		return new ResourcePath(scope, path);
	}

	public ResourceScope getScope() {
		return scope;
	}

	/** Whether the path is a {@code data:} URL, which holds the content in place. */
	public boolean isInline() {
		return toString().startsWith("data:");
	}

	/** The path with '/' between its names, as a class loader takes it. */
	@Override
	public String toString() {
		return path.toString().replace('\\', '/');
	}
}
