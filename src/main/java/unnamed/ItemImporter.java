package unnamed;

import java.awt.Component;
import java.nio.file.Path;

/**
 * Moves documents between a project and a repository of cases: saves a document as a case (its record written to
 * the case file), and imports the document of a repository case into the project.
 */
public final class ItemImporter {

	private ItemImporter() {
	}

	/**
	 * Saves a document as a case of the repository.
	 *
	 * @param owner the window that asked for it
	 * @param source the repository's place, whose machine is noted as the case's origin
	 * @param name the name of the case
	 * @param folder the folder of the repository that holds the case file
	 * @param status the status given to the case
	 * @param description a description of the change, noted with the progress
	 * @param notes the notes of the case
	 * @param file the case that the document is saved as
	 * @param pending whether the case waits for a validation
	 * @param validation the validation status of the request; empty for none, else it is the case's status
	 * @return {@link FileStatus#FILEOK} when the case file was written; no status when it failed
	 */
	public static ImportResult importItem(Component owner, Bone document, PathSanitizer source, String name,
			Path folder, String status, String description, String notes, CaseInfo file, boolean pending,
			String validation) {
		Progress progress = new Progress(name, null);
		progress.report(folder + ": " + description);
		file.setShortName(name);
		file.setNotes(notes);
		file.setStatus(validation.isEmpty() ? status : validation);
		file.setFlag(CaseFlag.PENDING, pending);
		file.setOrigin(source.getOrigin());
		if (!AppContext.instance().getCases().save(file)) {
			return new ImportResult(null, progress);
		}
		document.setProperty(DocumentKey.FILE_PATH, file.getPath().toString());
		document.setProperty(DocumentKey.STATUS, file.getStatus());
		return new ImportResult(FileStatus.FILEOK, progress);
	}

	/**
	 * Imports the document of a repository case into the current project, under its folder of imported files, and
	 * shows the context's views again.
	 */
	public static void importItem(Component owner, Bone item, InstallContext repository, AppContext2 context) {
		Project project = ActiveSession.get().getProject();
		if (project == null || item == null) {
			Log.logger.warn("No project to import " + item + " into");
			return;
		}
		project.getFolder(CharsetHolder.ImportedFiles).addBone(item);
		if (context != null) {
			context.refresh();
		}
	}
}
