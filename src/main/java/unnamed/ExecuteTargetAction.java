/*
 * Swing action that, when fired, calls execute on the CommandTarget passed to its constructor,
 * under the given name.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteTargetAction extends AbstractAction
{

	final CommandTarget owner;

	ExecuteTargetAction(CommandTarget target, String name)
	{
		super(name);
		owner = target;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.execute();
	}

}
