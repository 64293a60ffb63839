/*
 * Holds six ComponentState values, one per row, set once in the constructor and read directly
 * through the public final fields; the class has no behaviour of its own.
 */
package unnamed;

/**
 * The states of the colour and drawing rows of an item's editor.
 */
public class ColorGroup {

	public final ComponentState color;
	public final ComponentState drawn;
	public final ComponentState drawnInMap;
	public final ComponentState drawnIn3d;
	public final ComponentState localize;
	public final ComponentState name;

	/**
	 * Each argument is stored as given, null included, in the same order as the fields.
	 */
	public ColorGroup(ComponentState color, ComponentState drawn, ComponentState drawnInMap,
			ComponentState drawnIn3d, ComponentState localize, ComponentState name) {
		this.color = color;
		this.drawn = drawn;
		this.drawnInMap = drawnInMap;
		this.drawnIn3d = drawnIn3d;
		this.localize = localize;
		this.name = name;
	}
}
