/*
 * Named Swing action that holds a ToolPanel reference but whose actionPerformed does nothing, so
 * firing it has no effect.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpToolAction extends AbstractAction
{

	private static final long serialVersionUID = -5290487863856268655L;

	final ToolPanel owner;

	NoOpToolAction(ToolPanel owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae)
	{
		// does nothing
	}

}
