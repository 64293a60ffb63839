/*
 * Writes the absolute path of the first dropped file into the image dialog's path field. Only the
 * drop step is overridden: it checks the offer, accepts it as a copy, reads the file list, and
 * ends the drop as done or failed.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Takes a file dropped on the image dialog's path field: the field shows its path.
 */
public class DropTargetHandler extends DropTarget {
	private static final long serialVersionUID = 1L;

	private final transient ImageDialog dialog;

	public DropTargetHandler(ImageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event) {
		// The check comes before acceptDrop, so a rejected drop is never accepted first; without a
		// path field there is nowhere to put the text.
		if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) || dialog.pathField == null) {
			event.rejectDrop();
			return;
		}
		event.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			if (!files.isEmpty()) {
				dialog.pathField.setText(((File) files.get(0)).getAbsolutePath());
			}
			event.dropComplete(true);
		} catch (Exception e) {
			Log.logger.warn(Log.stackTrace(e));
			event.dropComplete(false);
		}
	}
}
