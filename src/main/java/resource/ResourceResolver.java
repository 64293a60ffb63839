package resource;

import java.util.EnumMap;
import java.util.Map;

/** Finds resources by their path, through the provider of the path's scope. */
public class ResourceResolver {

	/** Resources of {@link ResourceScope#APP_PACKAGE} from the application's class path. */
	public static final ResourceResolver DEFAULT = new ResourceResolver();

	private final Map<ResourceScope, ResourceProvider> providers = new EnumMap<>(ResourceScope.class);

	private ResourceResolver() {
		providers.put(ResourceScope.APP_PACKAGE, new ResourceProvider(ResourceResolver.class.getClassLoader()));
	}

	public ResourceRef open(ResourcePath path) {
		return providers.get(path.getScope()).resolve(path);
	}
}
