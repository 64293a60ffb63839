package unnamed;

/**
 * The rows of the events tab: the project's camera paths with their keyframes.
 */
public class Timeline extends DataSource {

	public Timeline(AppModel model) {
		super(model);
	}

	@Override
	protected void fill(DataTree root) {
		for (Category category : model.getCategories()) {
			DataTree row = root.addRow(category, valuesOf(category));
			for (BaseNode item : category.getItems()) {
				row.addRow(item, valuesOf(item));
			}
		}
	}
}
