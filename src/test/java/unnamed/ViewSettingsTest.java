package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ViewSettingsTest {

	@Test
	void doubleSliderCountsStepsFromItsMinimum() {
		DoubleSlider slider = new DoubleSlider(-1.0, 1.0, 0.1);
		assertEquals(20, slider.getMaximum());
		slider.setDoubleValue(0.5);
		assertEquals(15, slider.getValue());
		assertEquals(0.5, slider.getDoubleValue(), 1e-9);
	}

	@Test
	void boundSliderShowsItsValueAfterTheDescriptionEvenOneSetLater() {
		JSlider slider = new JSlider(0, 100, 10);
		slider.setToolTipText("Bias");
		Bindings.bind(slider, value -> value + "%");
		assertEquals("Bias 10%", slider.getToolTipText());
		slider.setValue(30);
		assertEquals("Bias 30%", slider.getToolTipText());
		slider.setToolTipText("Size");
		assertEquals("Size 30%", slider.getToolTipText());
	}

	@Test
	void schedulerRunsATaskOnceAfterRequestsStop() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		CountDownLatch ran = new CountDownLatch(1);
		Runnable task = () -> {
			runs.incrementAndGet();
			ran.countDown();
		};
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 3; i++) {
				Scheduler.schedule(task, 100_000_000L, 10L);
			}
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		Thread.sleep(300);
		assertEquals(1, runs.get());
	}

	@Test
	void colourTabIsLeftOutOnlyOnTheLowestLevel() {
		assertTrue(SizeLevel.VERY_LOW.isAtMost(SizeLevel.VERY_LOW));
		assertFalse(SizeLevel.VERY_LOW.isAtMost(SizeLevel.MEDIUM));
	}

	@Test
	void customValuesMatchThePresetWithTheSameValues() {
		CustomPreset custom = new CustomPreset(5, 50, true);
		assertEquals(EffectPreset.SMALL, custom.toPreset());
		custom.setLevel(60);
		assertNotEquals(EffectPreset.SMALL, custom.toPreset());
		assertEquals(custom, custom.toPreset());
	}

	@Test
	void firstAttachedViewerIsTheMainOneAndTheLastTheActiveOne() {
		AppContext2 context = new AppContext2();
		assertNull(context.getSceneView());
		MapView first = new MapView(context, InteractionMode.AUTOMATIC, "first");
		MapView last = new MapView(context, InteractionMode.AUTOMATIC, "last");
		try {
			context.registerPanel(first);
			context.registerPanel(last);
			SceneView view = context.getSceneView();
			assertSame(first, view.getMainViewer());
			assertSame(last, view.getViewer());
		} finally {
			first.getExecutor().shutdownNow();
			last.getExecutor().shutdownNow();
		}
	}
}
