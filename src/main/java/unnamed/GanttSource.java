package unnamed;

/**
 * The rows of the Gantt tab: every keyframe of the project with its start and end.
 */
public class GanttSource extends DataSource {

	public GanttSource(AppModel model) {
		super(model);
	}

	@Override
	protected void fill(DataTree root) {
		for (Category category : model.getCategories()) {
			for (BaseNode item : category.getItems()) {
				root.addRow(item, valuesOf(item));
			}
		}
	}
}
