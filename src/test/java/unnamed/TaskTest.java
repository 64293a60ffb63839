package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TaskTest {

	@Test
	void progressStaysWithinPercent() {
		Task task = new Task() {
			@Override
			public Integer doInBackground() {
				super.doInBackground();
				reportProgress(150);
				return Integer.valueOf(getProgress());
			}
		};
		task.run();
		assertEquals(100, task.getProgress());
		task.reportProgress(-5);
		assertEquals(0, task.getProgress());
	}
}
