/*
 * Named Swing action that keeps a ToolPanel reference; its actionPerformed is empty, so triggering
 * it changes nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpToolSecondAction extends AbstractAction
{

	private static final long serialVersionUID = 1L;

	final ToolPanel owner;

	NoOpToolSecondAction(ToolPanel owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae)
	{
		// does nothing
	}

}
