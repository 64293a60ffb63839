package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ValueSpinnerModelTest {

	private final ValueEditor editor = new ValueEditor(new Measure<NumberFormatter>(null, 0.0), 0.5);
	private final ValueSpinnerModel model = (ValueSpinnerModel) editor.getModel();

	@Test
	void stepsByTheEditorsStepSize() {
		model.setValue(new Measure<NumberFormatter>(null, 2.0));
		assertEquals(2.5, model.getNextValue().doubleValue());
		assertEquals(1.5, model.getPreviousValue().doubleValue());
		// a value that is no measure reads as zero
		model.setValue(7);
		assertEquals(0.5, model.getNextValue().doubleValue());
	}

	@Test
	void keepsTheSavedValueWhileAdjusting() {
		Measure<NumberFormatter> saved = new Measure<>(null, 1.0);
		model.setValue(saved);
		editor.adjusting = true;
		model.setValue(new Measure<NumberFormatter>(null, 4.0));
		assertSame(saved, model.getSavedValue());
		assertEquals(4.0, model.getValue().doubleValue());
	}
}
