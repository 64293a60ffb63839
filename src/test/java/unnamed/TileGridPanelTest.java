package unnamed;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TileGridPanelTest {

	@Test
	void itsFlowsHideTheirStrings() {
		ExceptionInInitializerError e = assertThrows(ExceptionInInitializerError.class, () -> new TileGridPanel(null, 16));
		assertInstanceOf(StringIndexOutOfBoundsException.class, e.getCause());
	}
}
