/*
 * Tests that the import table lists the saved cases of a repository that its filters pass, while
 * the table makes its own row sorter. configState.path is static and shared by every ImportModel,
 * so the test points it at the repository's config file and clears it in finally.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntryRowFilterTest {

	@TempDir
	Path dir;

	@Test
	void importTableListsTheSavedCasesThatTheFiltersPassWhicheverSorterTheTableMakes() {
		new AppContext();
		Path repository = dir.resolve("repository");
		CaseInfo.create(repository, null, null);
		for (String name : List.of("a", "b")) {
			CaseInfo saved = CaseInfo.create(repository.resolve(name + ".case"), CharsetHolder.Subscriptions, null);
			saved.setNotes("notes of " + name);
			assertTrue(new CaseRegistry().save(saved));
		}
		ImportModel model = new ImportModel();
		model.table.setAutoCreateRowSorter(true);
		ImportModel.configState.path = repository.resolve(InstallContext.CONFIG_FILE);
		try {
			model.reload();
			// Before any filter is applied, the table shows no rows even though two cases are
			// saved.
			assertEquals(0, model.table.getRowCount());

			// Filtering on "b.case" leaves one row after reload, and selecting all then yields
			// only case b's notes.
			model.applyFilter("b.case", "", true);
			model.reload();
			assertEquals(1, model.table.getRowCount());
			model.selectAll(true);
			assertEquals(List.of("notes of b"), model.getSelectedCases().stream().map(CaseInfo::getNotes).toList());
		} finally {
			ImportModel.configState.path = null;
		}
	}
}
