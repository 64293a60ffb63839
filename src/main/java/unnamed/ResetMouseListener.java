package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The projection button of the view tool bar: switches the view between orthographic and perspective projection
 * and marks the button.
 */
public class ResetMouseListener extends MouseAdapter {

	private final ViewToolbar toolbar;

	public ResetMouseListener(ViewToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Projection projection = toolbar.view.getProjection() == Projection.ORTHOGRAPHIC ? Projection.PERSPECTIVE
				: Projection.ORTHOGRAPHIC;
		toolbar.view.setProjection(projection);
		toolbar.setProjection(projection);
	}
}
