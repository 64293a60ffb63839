package unnamed;

/**
 * The keys of the attributes kept on stations and items.
 */
public final class Attributes {
	/** The path of the file that the item was loaded from. */
	public static final String FILE_PATH = "filePath";

	private Attributes() {
	}
}
