package unnamed;

import java.util.List;

/** Makes the processing tasks of the element window, whose progress the window's editor view follows. */
public final class TaskFactory {

	private static PayloadListener view;

	private TaskFactory() {
	}

	/** The view that follows the processing of each item of the tasks made from now on. */
	public static void setView(PayloadListener listener) {
		view = listener;
	}

	/** A task that processes the items, not yet started; null when there is nothing to process. */
	public static ProcessingTask createTask(List<Element3> items, List<ActionLog> properties, String name,
			ActionLog shared, Attributes2 runLog) {
		if (items == null || items.isEmpty()) {
			return null;
		}
		return new ProcessingTask(items, properties, name, shared, runLog, view);
	}
}
