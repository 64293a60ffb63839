package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/** The metadata of an element: named values, one main value (such as an icon path) and tags. */
public class ElementMetadata extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private String value;
	private final Set<String> tags = new LinkedHashSet<>();

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** The text of a named value; empty when it is not set. */
	public String getText(String name) {
		Object named = get(name);
		return named == null ? "" : named.toString();
	}

	public void addTag(String tag) {
		this.tags.add(tag);
	}

	public Set<String> getTags() {
		return this.tags;
	}
}
