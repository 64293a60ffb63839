package unnamed;

/** The parameters of a query for one of the project's well-known entries. */
public final class ParamFactory {

	private ParamFactory() {
	}

	/** The entry's key (the name of its folder) and its label. */
	public static ActionLog create(CharsetHolder entry) {
		ActionLog params = new ActionLog();
		params.put(FolderQuery.KEY, entry.getKey());
		params.put(FolderQuery.LABEL, entry.getLabel());
		return params;
	}
}
