package unnamed;

/**
 * Follows the property changes of a project document: after a change ({@link #onUpdate} with the document as the
 * event's subject) the document is dirty, to be saved.
 */
public class ChangeListener4 implements ChangeListener2 {

	private final ProjectDocument document;

	public ChangeListener4(ProjectDocument document) {
		this.document = document;
	}

	@Override
	public void onStart(ChangeEvent3 event) {
	}

	@Override
	public void onStop(ChangeEvent3 event) {
	}

	@Override
	public void onUpdate(ChangeEvent3 event) {
		if (event.getSource() == document) {
			document.dirty = true;
		}
	}
}
