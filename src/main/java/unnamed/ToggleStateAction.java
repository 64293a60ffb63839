/*
 * Action that inverts the owner window's option C flag, then calls refreshSelection(false) on that
 * same window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleStateAction extends AbstractAction
{

	final MainWindow owner;

	ToggleStateAction(MainWindow mainWindow, String name)
	{
		super(name);
		owner = mainWindow;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.setOptionC(!owner.isOptionC());
		owner.refreshSelection(false);
	}

}
