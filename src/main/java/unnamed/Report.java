package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/**
 * The messages that an operation reports, each with its severity.
 */
public class Report {

	private final List<Severity> severities = new ArrayList<>();
	private final List<String> messages = new ArrayList<>();

	public void add(Severity severity, String message) {
		severities.add(severity);
		messages.add(message);
	}

	/** The messages of the severity with the given label, one a line; empty when there is none. */
	public String getMessages(String label) {
		StringJoiner text = new StringJoiner("\n");
		for (int i = 0; i < messages.size(); i++) {
			if (severities.get(i).getLabel().equals(label)) {
				text.add(messages.get(i));
			}
		}
		return text.toString();
	}
}
