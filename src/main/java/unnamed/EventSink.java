package unnamed;

import java.util.EventListener;

/** Listens to a project tree: it is emptied, opened on a root, changed, or closed. */
public interface EventSink extends EventListener {

	void onReset();

	void onOpen(TreeEvent event);

	void onChange(TreeEvent event);

	void onClose(TreeEvent event);
}
