package resource;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** A resource found by a provider: its path, and its content as text in place or as a stream. */
public class ResourceRef {

	private final ResourcePath path;
	private final ResourceProvider provider;

	ResourceRef(ResourcePath path, ResourceProvider provider) {
		this.path = path;
		this.provider = provider;
	}

	public ResourcePath getPath() {
		return path;
	}

	public ResourceProvider getProvider() {
		return provider;
	}

	public ResourceStream getStream() {
		return () -> provider.open(path);
	}

	/** The content of a {@code data:} URL (plain or base64); null for a path that is not inline. */
	public String getInlineText() {
		if (!path.isInline()) {
			return null;
		}
		String url = path.toString();
		int comma = url.indexOf(',');
		String data = url.substring(comma + 1);
		if (url.substring(0, comma).endsWith(";base64")) {
			return new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
		}
		return URLDecoder.decode(data, StandardCharsets.UTF_8);
	}
}
