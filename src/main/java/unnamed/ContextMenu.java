package unnamed;

import java.awt.Component;

/**
 * A context menu asked for on an object: the component it opens over, the object, the point
 * (in the component's coordinates) and the provider that builds its entries.
 */
public class ContextMenu {

	private final Component invoker;
	private final Object target;
	private final int x;
	private final int y;
	/** The provider that builds this menu's entries; set by the provider itself. */
	public MenuProvider owner;

	public ContextMenu(Component invoker, Object target, int x, int y) {
		this.invoker = invoker;
		this.target = target;
		this.x = x;
		this.y = y;
	}

	public Component getInvoker() {
		return invoker;
	}

	public Object getTarget() {
		return target;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
