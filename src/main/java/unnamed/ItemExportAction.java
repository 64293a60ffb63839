package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * The export button of an item's editor: writes the editor's description of the item to a file
 * that the user chooses.
 */
public class ItemExportAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final ItemHandler owner;
	private final Item2 item;

	public ItemExportAction(ItemHandler owner, String name, Item2 item) {
		super(name);
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog((Component) e.getSource()) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			Files.writeString(chooser.getSelectedFile().toPath(), owner.describe(item), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			Log.logger.error(Log.describe(ex));
		}
	}
}
