/*
 * Tests of filter rules and of the tree table that shows them. A filter event with a rule adds one
 * highlighter that marks cells whose text matches. A removal drops that highlighter and resets the
 * table once. Rules chained with OR pass a value that either rule passes, and option lists and
 * ranges narrow a rule. The Table subclass gives a one-column tree over a bare root and counts its
 * onReset calls, and cell wraps fixed text for the highlight predicate.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.junit.jupiter.api.Test;

class FilterRuleTest {

	/** A tree table as the filter bar's listeners are: it counts its resets. */
	static class Table extends TreePanelBase {
		private static final long serialVersionUID = 1L;
		int resets;

		Table() {
			super(new TreeModelData(new TreeModel(new TreeNode("root", null)), new String[] { "name" }),
					new DefaultTreeCellRenderer(), 20);
		}

		/**
		 * The task does nothing, so no background work runs in these tests.
		 */
		@Override
		protected Runnable newTask() {
			return () -> {
			};
		}

		@Override
		protected void onReset() {
			resets++;
		}

		@Override
		public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
		}

		@Override
		public void keyPressed(java.awt.event.KeyEvent e) {
		}

		@Override
		public void keyReleased(java.awt.event.KeyEvent e) {
		}

		@Override
		public void keyTyped(java.awt.event.KeyEvent e) {
		}
	}

	/**
	 * The event carries the rule under the key "rule".
	 */
	private static ValueHolder eventWith(RuleNode rule) {
		ActionLog values = new ActionLog();
		values.put("rule", rule);
		return new ValueHolder(values);
	}

	/** A cell of the table holding the given text. */
	private static ComponentAdapter cell(Table table, String text) {
		return new ComponentAdapter(table) {
			@Override
			public Object getValueAt(int row, int column) {
				return text;
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}

			@Override
			public boolean hasFocus() {
				return false;
			}

			@Override
			public boolean isSelected() {
				return false;
			}

			@Override
			public boolean isEditable() {
				return false;
			}
		};
	}

	@Test
	void filterEventMarksRowsAndRemovalResets() {
		Table table = new Table();
		Renderable listener = table;

		// An event without a rule adds no highlighter.
		listener.onFilterChanged(eventWith(null));
		assertEquals(0, table.getHighlighters().length);
		listener.onFilterChanged(eventWith(new RuleNode(new FilterValues("name", null, "Ab", null))));
		assertEquals(1, table.getHighlighters().length);
		HighlightPredicate marks = ((ColorHighlighter) table.getHighlighters()[0]).getHighlightPredicate();
		// The rule text "Ab" matches "xaby" ignoring case, wherever it occurs in the text.
		assertTrue(marks.isHighlighted(null, cell(table, "xaby")));
		assertFalse(marks.isHighlighted(null, cell(table, "xyz")));

		listener.onFilterRemoved(new ValueHolder(null));
		assertEquals(0, table.getHighlighters().length);
		assertEquals(1, table.resets);
	}

	@Test
	void chainPassesRowsThatOneRuleLetsThrough() {
		RuleNode chain = new RuleNode(new FilterValues("name", null, "ab", null));
		// With L_OR the chain passes a value that either rule matches, and a null value matches
		// neither rule.
		chain.link(new RuleNode(new FilterValues("size", null, "7", null)), LogicOperator.L_OR);

		assertTrue(chain.matches("xABy"));
		assertTrue(chain.matches("17"));
		assertFalse(chain.matches("xyz"));
		assertFalse(chain.matches(null));
	}

	@Test
	void optionValuesAndRangeNarrowTheRule() {
		FilterValues listed = new FilterValues("kind", FilterValues.parseList("wall, floor"), "", null);
		// parseList splits "wall, floor" into options. A value must match one of them, ignoring
		// case.
		assertTrue(listed.matches("Floor"));
		assertFalse(listed.matches("roof"));

		FilterValues ranged = new FilterValues("size", null, "1", FilterValues.parseRange("10..20"));
		assertTrue(ranged.matches("15"));
		// With the range 10..20 and the text "1", 15 passes, 21 is out of range, and "1x" fails
		// though it holds the text.
		assertFalse(ranged.matches("21"));
		assertFalse(ranged.matches("1x"));
	}
}
