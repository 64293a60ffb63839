package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class WindowContextTest {

	@Test
	void viewsComeBackAfterTheyWereTakenOut() {
		JInternalFrame window = new JInternalFrame();
		window.getContentPane().add(new JLabel("tool bar"));
		window.getContentPane().add(new JLabel("tabs"));
		AppController controller = new AppController(null, null);

		controller.removeViews(window);
		assertEquals(0, window.getContentPane().getComponentCount());
		controller.buildViews(window);

		assertEquals(2, window.getContentPane().getComponentCount());
	}

	@Test
	void takenKeyStillReachesTheFocusedFieldButNoEarlierHandler() {
		List<String> seen = new ArrayList<>();
		KeyHandler earlier = event -> seen.add("earlier");
		KeyHandler dialog = event -> seen.add("dialog");
		AppContext.getKeyHandlers().add(earlier);
		AppContext.getKeyHandlers().add(dialog);
		try {
			KeyEvent typed = new KeyEvent(new JTextField(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a');
			assertFalse(AppContext.dispatchKeyEvent(typed));
			assertEquals(List.of("dialog"), seen);
		} finally {
			AppContext.getKeyHandlers().removeAll(List.of(earlier, dialog));
		}
	}

	@Test
	void importedImageIsTurnedByTheChosenAngle() {
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xffff0000);
		CacheSettings options = new CacheSettings();
		assertSame(image, options.rotate(image));

		options.angle = Math.PI / 2;
		BufferedImage turned = options.rotate(image);

		assertEquals(1, turned.getWidth());
		assertEquals(2, turned.getHeight());
		assertEquals(0xffff0000, turned.getRGB(0, 0));
		assertEquals(0, turned.getRGB(0, 1));
	}
}
