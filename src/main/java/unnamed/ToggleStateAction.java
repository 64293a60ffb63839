package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleStateAction extends AbstractAction
{

	final MainWindow owner;

	ToggleStateAction(MainWindow mainWindow2, String name)
	{
		super(name);
		owner = mainWindow2;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.setOptionC(!owner.isOptionC());
		owner.refreshSelection(false);
	}

}
