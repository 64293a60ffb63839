package unnamed;

import java.nio.charset.Charset;

/**
 * Finds the folder of an entry of a project: the group named by the parameters' key under the group of the
 * parent id (0 for the root), made when it is not there yet.
 */
public class FolderQuery {

	static final String KEY = "key";
	static final String LABEL = "label";

	private final Project project;
	private final Charset charset;
	private final Charset fallback;
	private final long parentId;
	private final ActionLog params;

	FolderQuery(Project project, Charset charset, Charset fallback, long parentId, ActionLog params) {
		this.project = project;
		this.charset = charset;
		this.fallback = fallback;
		this.parentId = parentId;
		this.params = params;
	}

	/** The node of the folder; it keeps the parameters and the character sets of its text as properties. */
	public Container2 execute() {
		Bone[] parent = { project.getRootFolder() };
		if (parentId != 0L) {
			project.getRootFolder().forEachInstance(b -> {
				if (b.getId() == parentId) {
					parent[0] = b;
				}
			});
		}
		Container2 node = parent[0].getContainer().find(new String[] { params.getString(KEY, "") }, true, false, true,
				false);
		Bone folder = node.getBone();
		params.forEach((key, value) -> folder.setProperty(String.valueOf(key), value, false));
		folder.setProperty("charset", charset.name(), false);
		folder.setProperty("fallback", fallback.name(), false);
		return node;
	}
}
