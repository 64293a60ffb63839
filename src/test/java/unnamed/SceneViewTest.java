package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.Test;

import geometry.Point32;

/** The scene views under a display (Xvfb in CI): a view draws, picks and drags its scene. */
class SceneViewTest {

	/** An element that records the edit state of the drags it gets. */
	static class DraggedElement extends Element3 {
		boolean dragging;
		Object target;
		PointerEvent event;

		@Override
		public boolean handleDrag(EditState state, Canvas canvas, PointerEvent e, int x, int y, Point32 p, boolean rubber,
				DragState dragState) {
			dragging = state.dragging;
			target = state.getTarget();
			event = state.lastEvent;
			return true;
		}
	}

	@Test
	void aViewDrawsItsBranchPicksInItAndDragsTheElementPicked() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Viewport2D view = new Viewport2D(new AppContext(), InteractionMode.MANUAL, true, "view");
		DraggedElement element = new DraggedElement();
		view.getCanvas().getViewTransformGroup().addChild(redSquare(element));
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(view);
			frame.setSize(320, 320);
			frame.setVisible(true);
		});
		try {
			Canvas canvas = view.getCanvas();
			Point origin = canvas.getLocationOnScreen();
			int x = canvas.getWidth() / 2;
			int y = canvas.getHeight() / 2;
			Robot robot = new Robot();
			robot.setAutoWaitForIdle(true);
			Color centre = null;
			for (int i = 0; i < 100 && !Color.RED.equals(centre); i++) {
				Thread.sleep(100);
				centre = robot.getPixelColor(origin.x + x, origin.y + y);
			}
			assertEquals(Color.RED, centre);
			assertEquals(Color.BLACK, robot.getPixelColor(origin.x + 3, origin.y + 3));

			Result hit = view.pickPoint(x, y, PickOptions.NEAREST, false, false, 0, false);
			assertNotNull(hit);
			assertEquals(-5.0, hit.getDataItem().getPosition().z, 1e-6);
			assertNull(view.pickPoint(3, 3, PickOptions.NEAREST, false, false, 0, false));

			robot.mouseMove(origin.x + x, origin.y + y);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseMove(origin.x + x + 20, origin.y + y);
			SwingUtilities.invokeAndWait(() -> { });
			assertTrue(element.dragging);
			assertSame(element, element.target);
			assertEquals(x, element.event.startX);
			assertEquals(x + 20, element.event.x);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			SwingUtilities.invokeAndWait(() -> { });
			assertFalse(EditState.current().dragging);
			assertNull(EditState.current().getTarget());
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
			view.getExecutor().shutdownNow();
		}
	}

	/** A red square two units wide, five units in front of the eye, carrying the element. */
	private static BranchGroup redSquare(Element3 element) {
		QuadArray square = new QuadArray(4, QuadArray.COORDINATES | QuadArray.COLOR_3);
		square.setCoordinates(0, new Point3f[] { new Point3f(-1, -1, -5), new Point3f(1, -1, -5), new Point3f(1, 1, -5),
				new Point3f(-1, 1, -5) });
		for (int i = 0; i < 4; i++) {
			square.setColor(i, new Color3f(1, 0, 0));
		}
		TransformGroup placed = new TransformGroup();
		placed.setUserData(element);
		placed.addChild(new Shape3D(square));
		BranchGroup branch = new BranchGroup();
		branch.addChild(placed);
		return branch;
	}
}
