package unnamed;

/**
 * The rows of the roster tab: the elements of the scene, each with the keyframes that move it.
 */
public class RosterSource extends DataSource {

	public RosterSource(AppModel model) {
		super(model);
	}

	@Override
	protected void fill(DataTree root) {
		for (Element2 element : model.getElements()) {
			DataTree row = root.addRow(element, "name", element.getName());
			for (Category category : model.getCategories()) {
				for (BaseNode node : category.getItems()) {
					if (node instanceof Item item && item.getElement() == element) {
						row.addRow(item, valuesOf(item));
					}
				}
			}
		}
	}
}
