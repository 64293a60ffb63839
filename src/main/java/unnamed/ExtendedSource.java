package unnamed;

/**
 * The rows of the extended tab: the groups of the project with their number of sections.
 */
public class ExtendedSource extends DataSource {

	public ExtendedSource(AppModel model) {
		super(model);
	}

	@Override
	protected void fill(DataTree root) {
		for (Group2 group : model.getGroups()) {
			root.addRow(group, "name", group.getName(), "count", group.getSections().size());
		}
	}
}
