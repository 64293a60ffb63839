/*
 * Tests the document listener in both modes. In deferred mode, a burst of edits on the event
 * thread yields one change event once the queued work runs. In synchronous mode, each edit yields
 * its own event, with the field as the event's source.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import org.junit.jupiter.api.Test;

class DebouncedDocumentListenerTest {

	private final List<ChangeEvent> events = new ArrayList<>();
	private final JTextField field = new JTextField();

	@Test
	void burstOfEditsNotifiesOnceAtTheEndOfTheQueue() throws Exception {
		field.getDocument().addDocumentListener(new DebouncedDocumentListener(events::add, field, false));
		SwingUtilities.invokeAndWait(() -> {
			field.setText("a");
			field.setText("ab");
			field.replaceSelection("c");
			assertEquals(0, events.size());
		});
		// This empty task is queued after the listener's deferred notification, so by the time it
		// has run, that notification has been delivered.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(1, events.size());
		assertSame(field, events.get(0).getSource());
	}

	@Test
	void synchronousListenerNotifiesEachEdit() {
		field.getDocument().addDocumentListener(new DebouncedDocumentListener(events::add, field, true));
		field.setText("a");
		field.replaceSelection("b");
		assertEquals(2, events.size());
	}
}
