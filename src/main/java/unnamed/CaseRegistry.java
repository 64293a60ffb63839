package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cases of the repository that a context knows: a case is registered once its file was saved, and found by
 * the path of its file, also after a restart, from the record saved in the file.
 */
public class CaseRegistry {

	private final Map<Path, CaseInfo> cases = new ConcurrentHashMap<>();

	/** The registered case of a file, else the case whose record the file holds (registered then); null when there is none. */
	public CaseInfo find(Path path) {
		return cases.computeIfAbsent(path.toAbsolutePath().normalize(), CaseInfo::read);
	}

	public void register(CaseInfo caseInfo) {
		cases.put(caseInfo.getPath(), caseInfo);
	}

	/** Writes the case's record to its file; false when it can't be written. */
	public boolean save(CaseInfo caseInfo) {
		return caseInfo.write();
	}
}
