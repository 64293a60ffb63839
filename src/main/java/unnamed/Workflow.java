package unnamed;

/**
 * The workflow of a document: the stage that it is in. A document with a validation state is in the validation
 * process.
 */
public class Workflow {

	private final Bone document;

	public Workflow(Bone document) {
		this.document = document;
	}

	/** The id ({@link CharsetHolder#getId()}) of the active stage; -1 when no stage is active. */
	public int getActiveStage() {
		return document.getValidationState() != null ? CharsetHolder.ValidationProcess.getId() : -1;
	}
}
