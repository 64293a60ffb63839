package unnamed;

/**
 * Follows the property changes of a project document: after a change the document is dirty, to be saved.
 */
public class ChangeListener4 {

	private final ProjectDocument document;

	public ChangeListener4(ProjectDocument document) {
		this.document = document;
	}

	public void propertyChanged(PropertyHolder source, PropertyId property, Object value) {
		if (source == document) {
			document.dirty = true;
		}
	}
}
