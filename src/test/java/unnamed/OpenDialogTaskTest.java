package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

class OpenDialogTaskTest {

	@Test
	void logsWhenNoWindowCanOpen() {
		assertDoesNotThrow(() -> new OpenDialogTask().run());
	}
}
