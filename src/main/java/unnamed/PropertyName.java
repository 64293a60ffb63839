package unnamed;

/**
 * Properties of an item: its transparency, whether its settings pass to its children, and the assembly list it was shown from.
 */
public enum PropertyName implements PropertyId {
	TRANPARENCY,
	PROPAGATE,
	LIST_ASSEMBLY
}
