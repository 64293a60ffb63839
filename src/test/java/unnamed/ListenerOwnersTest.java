package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ListenerOwnersTest {

	@Test
	void baseListenerSetsItsStateOnLoad() {
		assertEquals('w', BaseListener.getState());
		assertEquals(0, BaseListener.checkState());
	}

	@Test
	void demoButtonRunsTheDelegate() {
		int[] runs = { 0 };
		DemoFrame.delegate = () -> runs[0]++;
		try {
			new DemoActionListener(null, null, "demo", null).actionPerformed(new ActionEvent(this, 0, "demo"));
		} finally {
			DemoFrame.delegate = null;
		}
		assertEquals(1, runs[0]);
	}

	@Test
	void refreshReloadsTheOwnersModel() {
		Object model = new Object();
		List<Object> loads = new ArrayList<>();
		ModelView view = new ModelView(model, (m, refresh, notify) -> loads.add(List.of(m, refresh, notify)));
		new RefreshActionListener(view, null, "refresh", null).actionPerformed(new ActionEvent(this, 0, "refresh"));
		assertEquals(List.of(List.of(model, true, true)), loads);
	}
}
