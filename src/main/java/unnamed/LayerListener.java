package unnamed;

import java.util.EventListener;

/** A layer of elements that registers with the application's model. */
public interface LayerListener extends EventListener {
}
