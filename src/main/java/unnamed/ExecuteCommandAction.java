package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteCommandAction extends AbstractAction
{


	final CommandTarget owner;

	ExecuteCommandAction(CommandTarget n, String name)
	{
		super(name);
		owner = n;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.execute();
	}

}
