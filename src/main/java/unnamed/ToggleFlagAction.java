/*
 * Action that inverts the owner window's option A flag, then calls refreshSelection(false) on that
 * same window.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleFlagAction extends AbstractAction
{

	final MainWindow owner;

	ToggleFlagAction(MainWindow mainWindow, String name)
	{
		super(name);
		owner = mainWindow;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.setOptionA(!owner.isOptionA());
		owner.refreshSelection(false);
	}

}
