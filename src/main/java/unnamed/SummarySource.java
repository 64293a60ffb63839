package unnamed;

/**
 * The rows of the summary tab: one per camera path, with its number of keyframes and its length.
 */
public class SummarySource extends DataSource {

	public SummarySource(AppModel model) {
		super(model);
	}

	@Override
	protected void fill(DataTree root) {
		for (Category category : model.getCategories()) {
			root.addRow(category, valuesOf(category));
		}
	}
}
