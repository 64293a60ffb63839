package unnamed;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ViewContextTest {

	@Test
	void aViewMadeOrActivatedIsTheOneItsContextWorksIn() {
		AppContext context = new AppContext();
		Viewport2D viewport = new Viewport2D(context, InteractionMode.MANUAL, false, null);
		Query other = new Query(context, false, false, ViewMode.DEFAULT);
		try {
			assertSame(other.getCanvas(), context.getActiveView());
			assertSame(viewport, context.getViewport());
			viewport.setActive(true);
			assertSame(viewport.getCanvas(), context.getActiveView());
		} finally {
			viewport.getExecutor().shutdownNow();
			other.getExecutor().shutdownNow();
		}
	}
}
