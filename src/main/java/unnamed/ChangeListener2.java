package unnamed;

import java.util.EventListener;

/** Listens to what the views start, stop and update (a file chosen in a tree starts its work). */
public interface ChangeListener2 extends EventListener {

	void onStart(ChangeEvent3 event);

	void onStop(ChangeEvent3 event);

	void onUpdate(ChangeEvent3 event);
}
