package unnamed;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The hover pop-up that shows message cards: fits the pop-up to a card whose size changed.
 */
public class HoverManager {

	public void update(JComponent card) {
		card.revalidate();
		Window window = SwingUtilities.getWindowAncestor(card);
		if (window != null) {
			window.pack();
		}
	}
}
