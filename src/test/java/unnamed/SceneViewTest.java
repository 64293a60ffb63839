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
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import geometry.Point2d;
import geometry.Point32;
import javafx.util.Pair;

/** The scene views under a display (Xvfb in CI): a view draws, picks, drags and turns its scene. */
class SceneViewTest {

	/** A red square half a unit wide, five units in front of the eye, that a drag moves as QuadSurface's does. */
	static class DraggedElement extends Element3 {
		DraggedElement() {
			baseFrame = new Frame2();
			baseFrame.setOrigin(new Point32(0, 0, -5));
			surfaceFrame = new Frame2(baseFrame);
			sizeX = sizeY = 0.5;
			outline = surfaceFrame.cornerPoints(0, 0, 0, sizeX, sizeY);
		}

		@Override
		public void render(BranchGroup group, Canvas canvas, RenderOptions options) {
			Appearance red = new Appearance();
			red.setColoringAttributes(new ColoringAttributes(1, 0, 0, ColoringAttributes.SHADE_FLAT));
			buildSurface(group, baseFrame, surfaceFrame, sizeX, sizeY, 0, 0, 0, 0, canvas, false, false, true, true, red,
					null, true, false, false, 0, null, -1, null, 1);
		}

		@Override
		public boolean handleDrag(EditState state, Canvas canvas, PointerEvent e, int x, int y, Point32 p, boolean rubber,
				DragState dragState) {
			ScreenRay ray = new ScreenRay(canvas, new Point2d(x, y), new Point2d(e.startX, e.startY), getSettings());
			boolean moved = state.getTarget() == this && dragTo(state, surfaceFrame, ray.getStart(), ray.getEnd(), false);
			surfaceFrame.setOrigin(GeomUtil.midpoint(outline.get(0), outline.get(2)));
			return moved;
		}
	}

	private final DraggedElement element = new DraggedElement();
	private Viewport2D view;
	private Canvas canvas;
	private JFrame frame;
	private Robot robot;
	/** The middle of the canvas. */
	private int x;
	private int y;

	/** Shows a view with input in a frame. */
	@BeforeEach
	void show() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		view = new Viewport2D(new AppContext(), InteractionMode.MANUAL, true, "view");
		canvas = view.getCanvas();
		frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(view);
			frame.setSize(320, 320);
			frame.setVisible(true);
		});
		robot = new Robot();
		robot.setAutoWaitForIdle(true);
		x = canvas.getWidth() / 2;
		y = canvas.getHeight() / 2;
	}

	@AfterEach
	void close() throws Exception {
		if (frame != null) {
			SwingUtilities.invokeAndWait(frame::dispose);
			view.getExecutor().shutdownNow();
		}
	}

	@Test
	void aPressPicksTheElementAndADragMovesItUnderThePointer() throws Exception {
		canvas.getViewTransformGroup().addChild(element.createSceneGraph(canvas));
		int[] red = redRun(run -> run != null && run[0] < x && run[1] > x);
		assertTrue(red[0] < x && red[1] > x);
		Result hit = view.pickPoint(x, y, PickOptions.NEAREST, false, false, 0, false);
		assertEquals(-5.0, hit.getDataItem().getPosition().z, 1e-6);
		assertNull(view.pickPoint(3, 3, PickOptions.NEAREST, false, false, 0, false));

		Point origin = canvas.getLocationOnScreen();
		robot.mouseMove(origin.x + x, origin.y + y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(EditState.current().dragging);
		assertSame(element, EditState.current().getTarget());
		robot.mouseMove(origin.x + x + 20, origin.y + y);
		SwingUtilities.invokeAndWait(() -> { });
		robot.mouseMove(origin.x + x + 40, origin.y + y);
		SwingUtilities.invokeAndWait(() -> { });
		int[] moved = redRun(run -> run != null && run[0] > red[0] + 30);
		assertEquals(red[0] + 40, moved[0], 2);
		assertEquals(red[1] + 40, moved[1], 2);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		SwingUtilities.invokeAndWait(() -> { });
		assertFalse(EditState.current().dragging);
		assertNull(EditState.current().getTarget());
		assertNull(EditState.current().lastEvent);
	}

	@Test
	void aBatchShowsItsElementsAndTurningTheViewChangesThePicture() throws Exception {
		RenderBatch batch = new RenderBatch(canvas);
		batch.add(element, 0, true);
		assertNotNull(redRun(run -> run != null && run[0] < x && run[1] > x));
		view.setViewDirection(ViewDirection.BACK);
		assertNull(redRun(run -> run == null));
		view.setViewDirection(ViewDirection.UP);
		int[] red = redRun(run -> run != null);
		assertTrue(red[0] < x && red[1] > x);
		batch.remove(List.of(new Pair<>(element, batch.getRecords().get(element))), true);
		assertNull(redRun(run -> run == null));
		batch.add(element, 0, true);
		assertNotNull(redRun(run -> run != null));
		batch.clear();
		assertNull(redRun(run -> run == null));
	}

	/**
	 * The first and last red pixel of the middle row of the canvas (null for none), once it is as expected or after
	 * ten seconds.
	 */
	private int[] redRun(Predicate<int[]> expected) throws Exception {
		int[] run = null;
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			Point at = canvas.getLocationOnScreen();
			BufferedImage row = robot.createScreenCapture(new Rectangle(at.x, at.y + y, canvas.getWidth(), 1));
			run = null;
			for (int px = 0; px < row.getWidth(); px++) {
				if (row.getRGB(px, 0) == Color.RED.getRGB()) {
					run = new int[] { run == null ? px : run[0], px };
				}
			}
			if (expected.test(run)) {
				break;
			}
		}
		return run;
	}
}
