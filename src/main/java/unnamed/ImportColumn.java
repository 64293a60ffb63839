package unnamed;

/**
 * The columns of an import table, in their order in the table: the ones it always shows, then the ones that a
 * dialog adds.
 */
public enum ImportColumn {
	selectionColumn,
	stateColumn,
	fileNameColumn,
	nameColumn,
	originColumn,
	dateColumn,
	idColumn,
	chargeColumn,
	projectNameColumn,
	projectIdColumn,
	originUserColumn,
	importedIdColumn,
	filteredColumn,
	ignoredColumn;

	/** The place of the column in the table. */
	public int index() {
		return ordinal();
	}
}
