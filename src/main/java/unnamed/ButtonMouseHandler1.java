package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the hand cursor over the gallery when the mouse comes onto a map button, and puts the gallery back in its default mode when the button is pressed. */
class ButtonMouseHandler1 extends MouseAdapter {
	private final MapControlPanel owner;

	ButtonMouseHandler1(MapControlPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.showHandCursor();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		owner.resetViewMode();
	}
}
