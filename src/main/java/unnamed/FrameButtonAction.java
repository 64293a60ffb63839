package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/** A tool bar action of the element window that works on all the elements of the window's layers. */
abstract class FrameButtonAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected final MainFrame2 frame;

	FrameButtonAction(MainFrame2 frame, String name) {
		super(name);
		this.frame = frame;
	}

	/** The elements of the layers, in the order of the layers. */
	@SuppressWarnings("unchecked")
	protected static List<Element3> allItems() {
		List<Element3> items = new ArrayList<>();
		for (Layer layer : Settings3.layers) {
			layer.forEach(item -> items.add((Element3) item));
		}
		return items;
	}
}
