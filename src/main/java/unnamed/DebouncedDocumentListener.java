/*
 * Collapses bursts of document edits into single ChangeEvents sent to one listener, with the text
 * component as the event source. Inserts, removals and attribute changes all go through
 * changedUpdate, which counts the edit and then either runs the check at once or queues it on the
 * event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

//持有计数器，把多次文档变更合并为一次通知
class DebouncedDocumentListener implements DocumentListener {
    private final ChangeListener listener;
    private final JTextComponent component;
    private final boolean synchronous;
    private int updateCount;
    private int lastNotifiedCount;

    DebouncedDocumentListener(ChangeListener listener, JTextComponent component, boolean synchronous) {
        this.listener = listener;
        this.component = component;
        this.synchronous = synchronous;
        this.updateCount = 0;
        this.lastNotifiedCount = 0;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        updateCount++;
        // Runnables queued during a burst share the counters: the first to run notifies and
        // records the count, and the rest find it unchanged and do nothing. The counters are only
        // compared for inequality, so int wrap-around does not matter.
        Runnable notify = () -> {
            //检查最后一次更新之间是否已经通知
            if (lastNotifiedCount != updateCount) {
                lastNotifiedCount = updateCount;
                listener.stateChanged(new ChangeEvent(component));
            }
        };

        if (synchronous) {
            notify.run();
        } else {
            //将事件发布到事件队列的末尾
            //允许在通知监听器之前分发剩余的UI事件
            SwingUtilities.invokeLater(notify);
        }
    }
}
