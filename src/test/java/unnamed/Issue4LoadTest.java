package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class Issue4LoadTest {

	@ParameterizedTest
	@ValueSource(strings = { "ObjectFilter", "TaskPair", "ComponentResizeAdapter", "BaseListener", "DemoActionListener", "RefreshActionListener" })
	void loads(String name) {
		assertDoesNotThrow(() -> Class.forName("unnamed." + name));
	}

	/** Its debug boxes are Java 3D geometry, which needs a display to be made: headless, it is loaded but not set up. */
	@Test
	void spatialViewLoads() {
		assertDoesNotThrow(() -> Class.forName("unnamed.SpatialView", false, getClass().getClassLoader()));
	}
}
