/*
 * A SwingX tree table that keeps a reference to its owning dialog and shows the default cursor
 * while enabled and a wait cursor while disabled.
 */
package unnamed;

import java.awt.Cursor;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

class CursorTreeTable extends JXTreeTable
{
	final TreeDialog owner;

	CursorTreeTable(TreeDialog owner, TreeTableModel model)
	{
		super(model);
		this.owner = owner;
	}

	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		setCursor(new Cursor(b? Cursor.DEFAULT_CURSOR: Cursor.WAIT_CURSOR));
	}
}
