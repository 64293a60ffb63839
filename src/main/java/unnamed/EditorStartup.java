package unnamed;

/** Shows the selection in the 3D editor once the editor is on screen. */
class EditorStartup implements Runnable {

	private final ModelEditorPanel editor;

	EditorStartup(ModelEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		editor.refreshView();
	}
}
