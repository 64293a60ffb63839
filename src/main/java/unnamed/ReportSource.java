package unnamed;

/**
 * The rows of the report tab: the keyframes that are linked with others, and the nodes they are linked with.
 */
public class ReportSource extends DataSource {

	public ReportSource(AppModel model) {
		super(model);
	}

	@Override
	protected void fill(DataTree root) {
		for (Category category : model.getCategories()) {
			for (BaseNode node : category.getItems()) {
				if (node instanceof Item item && !item.getLinkedNodes().isEmpty()) {
					DataTree row = root.addRow(item, valuesOf(item));
					for (BaseNode linked : item.getLinkedNodes()) {
						row.addRow(linked, valuesOf(linked));
					}
				}
			}
		}
	}
}
