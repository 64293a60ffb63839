package unnamed;

import java.util.regex.Pattern;

/** A node of a site's page tree; the build uses only the pattern of the pages to pick out. */
public class PageNode {

	/** The pattern that marks the pages to pick out; null for none. */
	public static Pattern pattern;
}
