package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cases of the repository that a context knows: a case is registered once its file was saved, and found by
 * the path of its file.
 */
public class CaseRegistry {

	private final Map<Path, CaseInfo> cases = new ConcurrentHashMap<>();

	/** The registered case of a file; null when there is none. */
	public CaseInfo find(Path path) {
		return cases.get(path.toAbsolutePath().normalize());
	}

	public void register(CaseInfo caseInfo) {
		cases.put(caseInfo.getPath(), caseInfo);
	}

	/** Writes the case's record to its file; false when it can't be written. */
	public boolean save(CaseInfo caseInfo) {
		return caseInfo.write();
	}
}
