/*
 * Action that, each time it fires, shows the OpenClVisibility singleton through Dialogs over the
 * window of the owner's application.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenPanelAction extends AbstractAction
{

	private static final long serialVersionUID = 1L;

	final ActionOwner owner;

	OpenPanelAction(ActionOwner owner, String name)
	{
		super(name);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{

		OpenClVisibility opl = OpenClVisibility.getInstance();
		Dialogs.show(owner.getApplication().getWindow(), opl);

	}

}
