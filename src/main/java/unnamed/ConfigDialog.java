/*
 * Builds a modal dialog seeded from the controller's three stored options. The colour button edits
 * only a local copy, and Cancel discards every change. OK writes the copy and both check boxes
 * back to the controller and, when there is one, to its target.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The display options of the folder a tool loads: its color, whether its groups take it, whether it is shown. OK
 * keeps them in the controller and gives them to the folder loaded last.
 */
public class ConfigDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public ConfigDialog(JFrame owner, ToolController controller) {
		super(owner, Messages.get("config.title"), true);
		// A one-element array, so that the colour button's lambda can replace the chosen colour; a
		// plain local would have to be effectively final.
		Color[] color = { controller.getFirst() };
		JButton colorButton = new JButton(Messages.get("config.color"));
		colorButton.addActionListener(e -> {
			Color chosen = JColorChooser.showDialog(this, Messages.get("config.color"), color[0]);
			// showDialog returns null when the user cancels the chooser, so the previous colour is
			// kept.
			if (chosen != null) {
				color[0] = chosen;
			}
		});
		JCheckBox withChildren = new JCheckBox(Messages.get("config.children"), controller.getSecond());
		JCheckBox drawn = new JCheckBox(Messages.get("config.drawn"), controller.getThird());
		JButton ok = new JButton(Messages.get("ok"));
		ok.addActionListener(e -> {
			controller.setOptions(color[0], withChildren.isSelected(), drawn.isSelected());
			// Without a target, the options are only stored in the controller.
			if (controller.getTarget() != null) {
				controller.getTarget().apply(color[0], withChildren.isSelected(), drawn.isSelected());
			}
			dispose();
		});
		JButton cancel = new JButton(Messages.get("cancel"));
		cancel.addActionListener(e -> dispose());
		JPanel options = new JPanel(new GridLayout(0, 1));
		options.add(colorButton);
		options.add(withChildren);
		options.add(drawn);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(options, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}
}
