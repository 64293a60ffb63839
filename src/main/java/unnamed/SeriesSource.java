package unnamed;

/**
 * The rows of the series tab: the project's layers with their rows of positions.
 */
public class SeriesSource extends DataSource {

	public SeriesSource(AppModel model) {
		super(model);
	}

	@Override
	protected void fill(DataTree root) {
		for (Detail layer : model.getLayers()) {
			DataTree row = root.addRow(layer, "name", layer.getName(), "count", layer.getElements().size());
			for (Element4 element : layer.getElements()) {
				row.addRow(element, "name", element.getIndex(), "x", element.getPosition().x, "y",
						element.getPosition().y, "z", element.getPosition().z, "angle",
						Math.toDegrees(element.getAngle()), "duration", AmountFormatter.format(element.getAmount()),
						"comment", element.getComment());
			}
		}
	}
}
