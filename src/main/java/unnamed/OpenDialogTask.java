/*
 * Runnable that shows a new empty frame, then a ModelEditorPanel2 built with it; any exception is
 * logged at debug level.
 */
package unnamed;

import javax.swing.JFrame;

class OpenDialogTask implements Runnable {
    @Override
    public void run() {
        try { //创建模型编辑器
            JFrame frame = new JFrame();
            frame.setVisible(true);
            new ModelEditorPanel2(frame, null, false).setVisible(true);
        } catch (Exception exception) {
            Log.logger.debug(Log.formatException(exception));
        }
    }
}
