package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Shows the dates of a new ledger entry while its check box is ticked, and hides them when it is not.
 */
class CheckBoxListener implements ActionListener {

	private final LedgerFrame owner;
	private final JPanel panel;

	CheckBoxListener(LedgerFrame owner, JPanel panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (((JCheckBox) event.getSource()).isSelected()) {
			owner.entryPanel.add(panel);
		} else {
			owner.entryPanel.remove(panel);
		}
		owner.entryPanel.revalidate();
		owner.entryPanel.repaint(50L);
	}
}
