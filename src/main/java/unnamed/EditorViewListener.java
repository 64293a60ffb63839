package unnamed;

/** Hands the view changes of the program to the 3D editor. */
class EditorViewListener implements ViewListener {

	private final ModelEditorPanel editor;

	EditorViewListener(ModelEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public void onChange(ChangeEvent2 event) {
		editor.handleViewEvent(event);
	}
}
