package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reading and writing values in XML elements. A named value of an element is its attribute of that
 * name or, where there is none, the text of its first child element of that name.
 */
public final class DomUtil {

	private DomUtil() {
	}

	/** The first child element of {@code parent} named {@code name}, or null. */
	public static Element findChild(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element child && name.equals(child.getTagName())) {
				return child;
			}
		}
		return null;
	}

	/** The text of the first child element of {@code parent} named {@code name}, or null. */
	public static String getText(Element parent, String name) {
		Element child = findChild(parent, name);
		return child == null ? null : child.getTextContent();
	}

	/** The element under {@code root} (itself included) whose attribute "id" is {@code id}, or null. */
	public static Element findById(Element root, String id) {
		if (root == null) {
			return null;
		}
		if (id.equals(root.getAttribute("id"))) {
			return root;
		}
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element child) {
				Element found = findById(child, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
