package unnamed;

import java.util.Date;

/**
 * The history of the cases sent to a repository: each submission of notes and each import is written to the log
 * with its date, case file and revision.
 */
public class CaseHistory {

	public void recordSubmission(CaseInfo caseInfo) {
		record("submitted", caseInfo);
	}

	public void recordImport(CaseInfo caseInfo) {
		record("imported", caseInfo);
	}

	private void record(String event, CaseInfo caseInfo) {
		Log.logger.info(new Date() + " " + event + " " + caseInfo.getPath() + " revision " + caseInfo.getRevision());
	}
}
