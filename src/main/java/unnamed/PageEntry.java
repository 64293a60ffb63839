package unnamed;

/**
 * A page loaded by the page loader: its address and label, the group and folder it was loaded into and how its
 * load stands.
 */
public class PageEntry {

	public final String page;
	public final String label;
	public Bone bone;
	public Folder folder;
	public LoadState state;

	public PageEntry(String page, String label) {
		this.page = page;
		this.label = label;
	}

	@Override
	public String toString() {
		return label + " (" + page + ")";
	}
}
