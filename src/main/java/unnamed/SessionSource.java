package unnamed;

/**
 * The rows of the session tab: the keyframes that have ledger entries, with their entries.
 */
public class SessionSource extends DataSource {

	public SessionSource(AppModel model) {
		super(model);
	}

	@Override
	protected void fill(DataTree root) {
		for (Category category : model.getCategories()) {
			for (BaseNode node : category.getItems()) {
				if (node instanceof Item item && !item.getEntries().isEmpty()) {
					DataTree row = root.addRow(item, valuesOf(item));
					for (Object entry : item.getEntries()) {
						if (entry instanceof LedgerEntry ledgerEntry) {
							row.addRow(entry, "name", ledgerEntry.getDescription(), "start",
									format(ledgerEntry.getStartTime()), "end", format(ledgerEntry.getEndTime()));
						}
					}
				}
			}
		}
	}
}
