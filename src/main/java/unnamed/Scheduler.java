package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Timer;

/** Runs a task on the event thread once it has not been asked for again for a while, however often it is asked. */
final class Scheduler {

	private static final Map<Runnable, Long> LAST_REQUEST = new ConcurrentHashMap<>();

	private Scheduler() {
	}

	/**
	 * @param quietNanos how long no new request must come before the task runs
	 * @param checkMillis how often that is checked
	 */
	static void schedule(Runnable task, long quietNanos, long checkMillis) {
		if (LAST_REQUEST.put(task, System.nanoTime()) != null) {
			return;
		}
		Timer timer = new Timer((int) checkMillis, null);
		timer.addActionListener(e -> {
			if (System.nanoTime() - LAST_REQUEST.get(task) >= quietNanos) {
				timer.stop();
				LAST_REQUEST.remove(task);
				task.run();
			}
		});
		timer.start();
	}
}
