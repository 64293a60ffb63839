package unnamed;

/**
 * The rows of the statistics tab: one per layer, with its number of rows and their total time.
 */
public class StatsSource extends DataSource {

	public StatsSource(AppModel model) {
		super(model);
	}

	@Override
	protected void fill(DataTree root) {
		for (Detail layer : model.getLayers()) {
			long total = 0L;
			for (Element4 element : layer.getElements()) {
				total += element.getAmount();
			}
			root.addRow(layer, "name", layer.getName(), "count", layer.getElements().size(), "duration",
					AmountFormatter.format(total));
		}
	}
}
