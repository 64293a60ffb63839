package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Unregisters a popup editor from the application context when its popup closes, as hiding the editor does.
 */
public class EditorPopupListener implements PopupMenuListener {

	private final Object editor;

	public EditorPopupListener(ModelEditorPanel2 editor) {
		this.editor = editor;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		AppContext app = AppContext.getInstance();
		if (app != null) {
			app.unregister(editor);
		}
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
