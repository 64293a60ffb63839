/*
 * Opens class-path resources for resource paths: resolve ties a path to this provider, and the
 * reference's stream reads it through open.
 */
package resource;

import java.io.FileNotFoundException;
import java.io.InputStream;

/** Opens the resources of a class loader. */
public class ResourceProvider {

	private final ClassLoader loader;

	public ResourceProvider(ClassLoader loader) {
		this.loader = loader;
	}

	public ResourceRef resolve(ResourcePath path) {
		return new ResourceRef(path, this);
	}

	InputStream open(ResourcePath path) throws FileNotFoundException {
		String name = path.toString();
		// Class loader names take no leading slash, so "/img/a.png" is looked up as "img/a.png".
		InputStream in = loader.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		return in;
	}
}
