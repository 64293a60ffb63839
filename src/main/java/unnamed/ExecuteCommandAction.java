/*
 * Swing action that, when fired, calls execute on the CommandTarget passed to its constructor.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteCommandAction extends AbstractAction
{


	final CommandTarget owner;

	ExecuteCommandAction(CommandTarget target, String name)
	{
		super(name);
		owner = target;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.execute();
	}

}
