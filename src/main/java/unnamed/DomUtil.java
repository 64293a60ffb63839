package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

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

	/** The value {@code name} of {@code element} (attribute or child element), or null. */
	public static String getString(Element element, String name) {
		if (element == null) {
			return null;
		}
		if (element.hasAttribute(name)) {
			return element.getAttribute(name);
		}
		return getText(element, name);
	}

	/** The value {@code name} of {@code element} as an int; 0 when it is missing or no number. */
	public static int getInt(Element element, String name) {
		String value = getString(element, name);
		if (value == null) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The value {@code name} of {@code element} as a double, or {@code fallback} when it is missing or no number. */
	public static double getDouble(Element element, String name, double fallback) {
		String value = getString(element, name);
		if (value == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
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

	/** Appends to {@code parent} a new element {@code name} holding {@code text}, and returns it. */
	public static Element addElement(Element parent, String name, String text) {
		Element child = parent.getOwnerDocument().createElement(name);
		child.setTextContent(text);
		parent.appendChild(child);
		return child;
	}

	/** Appends to {@code parent} a new element {@code name} of {@code document} holding {@code text}. */
	public static Element addText(Document document, Element parent, String name, String text) {
		Element child = document.createElement(name);
		child.setTextContent(text);
		parent.appendChild(child);
		return child;
	}

	/** Appends to {@code parent} a new element {@code name} holding {@code path}; nothing when there is no path. */
	public static Element addPath(Document document, Element parent, String name, Path path) {
		if (path == null) {
			return null;
		}
		return addText(document, parent, name, path.toString());
	}

	/** The nodes of {@code nodes}, in a list that can be changed. */
	public static List<Node> toList(NodeList nodes) {
		List<Node> list = new ArrayList<>(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add(nodes.item(i));
		}
		return list;
	}
}
