package unnamed;

import java.util.LinkedHashMap;

/** The metadata of an element: named values, one main value (such as an icon path) and tags. */
public class ElementMetadata extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/** The text of a named value; empty when it is not set. */
	public String getText(String name) {
		Object named = get(name);
		return named == null ? "" : named.toString();
	}
}
