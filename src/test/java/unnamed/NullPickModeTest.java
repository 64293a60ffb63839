package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.jogamp.java3d.BranchGroup;
import org.junit.jupiter.api.Test;

class NullPickModeTest {

	@Test
	void neverPicksTheScene() {
		NullPickMode view = new NullPickMode(null, null, InteractionMode.MANUAL, true, "overview");
		try {
			assertFalse(view.canPick(view));
			assertNull(view.getPickTargets(view, new BranchGroup()));
		} finally {
			view.getExecutor().shutdownNow();
		}
	}
}
