package unnamed;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * Keeps the message cards (message, action-message and notification panels) and starts the
 * progress reports of long operations. A card registers when it asks for the listener of its
 * main button; that button dismisses the card.
 */
public class Controller {
	private final List<JComponent> cards = new CopyOnWriteArrayList<>();

	/** @return a progress report of the operation, at the given progress in percent */
	public static Progress create(String title, String message, Float progress) {
		Progress result = new Progress(title, null);
		result.setMessage(message);
		if (progress != null)
			result.setProgress(progress);
		return result;
	}

	/** @return a started progress report of the operation, at the given progress in percent */
	public Progress startProgress(String title, int progress) {
		Progress result = new Progress(title, null);
		result.start();
		result.setProgress(progress);
		return result;
	}

	/** Registers the card; the listener returned dismisses it. */
	public ActionListener createListener(JComponent card) {
		if (!cards.contains(card))
			cards.add(card);
		return event -> remove(card);
	}

	public ActionListener createActionListener(JComponent card) {
		return createListener(card);
	}

	/** Lays the cards out again after one of them changed. */
	public void update() {
		for (JComponent card : cards) {
			card.revalidate();
			card.repaint();
		}
	}

	public void refresh() {
		update();
	}

	/** Dismisses the card: takes it off the controller and out of the container showing it. */
	public void remove(JComponent card) {
		cards.remove(card);
		Container parent = card.getParent();
		if (parent != null) {
			parent.remove(card);
			parent.revalidate();
			parent.repaint();
		}
	}
}
