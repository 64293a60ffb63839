/*
 * Listener interface with two callbacks, onFilterChanged and onFilterRemoved, each receiving a
 * ValueHolder.
 */
package unnamed;

import java.util.EventListener;

/**
 * 接收ValueHolder事件的监听接口
 */
public interface Renderable extends EventListener {
    public void onFilterChanged(ValueHolder info);

    public void onFilterRemoved(ValueHolder info);
}
