/*
 * Tests a border that reserves a strip at the top for a title label and passes mouse presses in
 * that strip on to the label. Before each test the border is painted once over the whole 200 by
 * 100 host. Each test then reads the insets or sends presses in host coordinates and checks what
 * the label's own listener received.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ForwardingMouseBorderTest {

	private final JLabel title = new JLabel("Group title");
	private final JPanel host = new JPanel();
	private final Border inner = BorderFactory.createEmptyBorder(2, 3, 4, 5);
	private final ForwardingMouseBorder border = new ForwardingMouseBorder(title, host, inner);
	/**
	 * The point the label's listener last saw; it stays null when no press was passed on to the
	 * label.
	 */
	private Point received;

	@BeforeEach
	void paint() {
		// The host size matches the image and the rectangle painted below, so the border covers
		// the whole host.
		host.setSize(200, 100);
		title.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				received = e.getPoint();
			}
		});
		Graphics2D g = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).createGraphics();
		border.paintBorder(host, g, 0, 0, 200, 100);
		g.dispose();
	}

	@Test
	void topInsetMakesRoomForTheComponent() {
		// The top inset is the larger of the inner border's top of 2 and the label's preferred
		// height, while the left inset stays the inner border's 3.
		assertEquals(Math.max(2, title.getPreferredSize().height), border.getBorderInsets(host).top);
		assertEquals(3, border.getBorderInsets(host).left);
	}

	@Test
	void forwardsPressesOnTheComponentShiftedByItsOffsetAndNoOthers() {
		// A press at y 90 is far below the title strip, so the label must not see it.
		press(10, 90);
		assertNull(received);
		press(10, 2);
		// The press at (10, 2) reaches the label as (5, 2), which puts the label 5 pixels in from
		// the left and 0 down.
		assertEquals(new Point(5, 2), received);
	}

	private void press(int x, int y) {
		// The press is built in host coordinates and handed straight to every mouse listener on
		// the host, so it can only reach the label through a listener the border put there.
		MouseEvent event = new MouseEvent(host, MouseEvent.MOUSE_PRESSED, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1);
		for (var listener : host.getMouseListeners()) {
			listener.mousePressed(event);
		}
	}
}
