package resource;

/** Where a resource is looked for. */
public enum ResourceScope {
	/** Packed with the application: on its class path. */
	APP_PACKAGE
}
