package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TaskPairTest {

	@Test
	void runsEachTaskWhenAsked() {
		List<String> runs = new ArrayList<>();
		TaskPair pair = new TaskPair(() -> runs.add("load"), () -> runs.add("save"));
		pair.runSecond();
		pair.runFirst();
		pair.runSecond();
		assertEquals(List.of("save", "load", "save"), runs);
	}
}
