package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenPanelAction extends AbstractAction
{

	private static final long serialVersionUID = 1L;

	final lengthUnitP owner;

	OpenPanelAction(lengthUnitP owner, String name)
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
