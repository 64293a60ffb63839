package app.fisheye;

import unnamed.DragState;
import unnamed.PageTiler;
import unnamed.ProgressListener2;
import unnamed.Task;

/**
 * Exports a station's panorama: cuts it into its tile grid with preview and descriptor.
 */
public final class StitchExporter {

	private StitchExporter() {
	}

	/**
	 * @return whether the export succeeded; its messages go to the log
	 */
	public static Boolean exportImage(DragState state) {
		return exportImageWithLog(state, null);
	}

	/**
	 * @param progress takes the export's messages; null for the log
	 * @return whether the export succeeded
	 */
	public static boolean exportImageWithLog(DragState state, ProgressListener2 progress) {
		return new PageTiler(state, progress).render(new Task());
	}
}
