package unnamed;

import java.util.EventListener;

/** Follows the progress of a processing task. */
public interface TaskListener extends EventListener {

	void onProgress(TaskEvent event);
}
