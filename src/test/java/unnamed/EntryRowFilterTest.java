package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntryRowFilterTest {

	@TempDir
	Path dir;

	@Test
	void importTableShowsTopCasesAndTheChildrenTheCaseFilterAccepts() {
		CaseInfo top = CaseInfo.create(dir.resolve("top"), null, null);
		CaseInfo child = CaseInfo.create(dir.resolve("top").resolve("child.txt"), null, null);
		ImportModel model = new ImportModel();
		model.addCase(top);
		model.addCase(child);

		model.reload();
		assertEquals(1, model.table.getRowCount());
		model.selectAll(true);
		assertEquals(List.of(top), model.getSelectedCases());

		model.applyFilter("child", "", true);
		model.reload();
		assertEquals(2, model.table.getRowCount());

		model.applyFilter("other", "", true);
		model.reload();
		assertEquals(1, model.table.getRowCount());
	}
}
