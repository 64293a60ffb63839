package unnamed;

/** A view that shows a schema: it shows it again on request and draws it with the schema's display settings. */
public interface Viewer {

	Schema getSchema();

	/** Shows the schema again, after its settings changed. */
	void reload();

	/** The display settings of the schema shown; null without a schema. */
	default DisplaySettings getOptions() {
		Schema schema = getSchema();
		return schema == null ? null : schema.getDisplaySettings();
	}
}
