package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TreeTableTest {

	@Test
	void settingsHideColumnsAndSetWidthsByName() {
		String[] headers = { "name=Name", "start=Start", "end=End", "duration=Duration", "count=Keyframes" };
		ActionLog widths = new ActionLog();
		widths.put("name", "200");
		TreeTable table = new TreeTable(null, new TreeModelAdapter(new DataTree(null), headers), headers, null, true, 2,
				ConfigParser.buildHeaderMap(headers), ConfigParser.buildColumnMap(headers), List.of("end", "count"),
				widths);

		assertEquals(List.of("Name", "Start", "Duration"), table.getColumns(false).stream()
				.map(column -> column.getHeaderValue()).toList());
		assertEquals(200, table.getColumnExt("Name").getPreferredWidth());
	}
}
