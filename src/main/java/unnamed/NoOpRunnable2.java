/*
 * Runnable whose run method does nothing at all.
 */
package unnamed;

class NoOpRunnable2 implements Runnable {
    @Override
    public void run() {
        // 什么都不做
    }
}
