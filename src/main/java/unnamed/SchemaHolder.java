package unnamed;

/**
 * Something that has a schema.
 */
public interface SchemaHolder {
	Schema getSchema();
}
