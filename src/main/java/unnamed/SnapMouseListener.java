package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The snap button of the view tool bar: switches snapping of the view on or off, where the program allows snapping.
 */
public class SnapMouseListener extends MouseAdapter {

	private final ViewToolbar toolbar;
	private final AppContext3 appModel;
	private final Query view;

	/**
	 * @param canSnap whether snapping was allowed when the button was made; the program is asked again at each click
	 */
	public SnapMouseListener(ViewToolbar toolbar, AppContext3 appModel, Query view, boolean canSnap) {
		this.toolbar = toolbar;
		this.appModel = appModel;
		this.view = view;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!appModel.isEnabled(false)) {
			return;
		}
		view.setSnapEnabled(!view.isSnapEnabled());
		toolbar.snapButton.setSelected(view.isSnapEnabled());
		toolbar.updateButtonStates();
	}
}
