package unnamed;

import java.util.ArrayList;
import java.util.List;

/** What the import of a file reported: its messages, each with a severity level. */
public class ImportReport {
	private final List<String> lines = new ArrayList<>();
	private final List<Integer> levels = new ArrayList<>();

	public void add(Severity severity, String message) {
		lines.add(message);
		levels.add(severity.getLevel());
	}

	/** The messages, one a line. */
	public String getText() {
		return String.join("\n", lines);
	}

	/** The messages of a severity level. */
	public List<String> getMessages(int level) {
		List<String> messages = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++) {
			if (levels.get(i) == level) {
				messages.add(lines.get(i));
			}
		}
		return messages;
	}
}
