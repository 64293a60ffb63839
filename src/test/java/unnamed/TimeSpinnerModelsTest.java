package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SpinnerNumberModel;

import org.junit.jupiter.api.Test;

class TimeSpinnerModelsTest {

	private static void assertWraps(SpinnerNumberModel model, int max) {
		model.setValue(max);
		assertEquals(0, model.getNextValue());
		model.setValue(0);
		assertEquals(max, model.getPreviousValue());
		model.setValue(5);
		assertEquals(6, model.getNextValue());
		assertEquals(4, model.getPreviousValue());
	}

	@Test
	void hoursMinutesAndSecondsWrapAroundAtBothEnds() {
		assertWraps(new HourSpinnerModel(null, 0), 23);
		assertWraps(new MinuteSpinnerModel(null, 0), 59);
		assertWraps(new SecondSpinnerModel(null, 0), 59);
	}
}
