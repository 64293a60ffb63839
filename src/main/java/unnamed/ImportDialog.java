/*
 * A modal Swing dialog that lets the user review the items of the shared import model, filter
 * them, select them, then apply or run the import. The constructor builds a path row, a filter row
 * with a name filter and two linked checkboxes, and a table with a status line; its last steps
 * load the config file and then compute the status and filters. Every filter control sends its
 * change through refresh, which re-filters and reloads the model and updates the status label. The
 * updating flag is shared state that stops refresh from running while another refresh or the
 * config check is in progress. The constructor registers the dialog with the context, and dispose
 * unregisters it.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog is notified of path changes through pathChanged and accepts key events through
 * handleKeyEvent.
 */
public class ImportDialog extends JDialog implements ChangeListener3, KeyHandler
{

	private static final long serialVersionUID = 2627537664082565699L;

	@NonNull
	public final AppContext2 context;

	/**
	 * Guard flag for refresh. While it is true, refresh returns at once, so nested or re-entrant
	 * calls from listeners fired by its own changes do nothing.
	 */
	boolean updating = false;

	private JPanel pathPanel;
	private JPanel filterPanel;
	private JPanel extraPanel;
	private JTextField pathField;
	private JLabel pathIcon;
	private JCheckBox overwriteBox;
	private JCheckBox skipBox;
	private JCheckBox nameFilterBox;
	private JLabel statusLabel;
	private JTextField nameField;
	private JRadioButton includeRadio;
	private JRadioButton excludeRadio;
	private JToggleButton toggleButton;

	/**
	 * Layout constraints, message keys, icon names and log prefixes are looked up in this table by
	 * fixed index, so each index used below must stay below its 63 slots.
	 */
	private static final String[] strings;

	static
	{
		// Decodes the string table from two encoded parts, each made of
		// length-prefixed pieces.
		String[] decoded = new String[63];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 8;
		int position = -1;
		boolean secondPart = false;
		while (true)
		{
			// The first part uses key 119 and the second uses key 19. Each character is XORed with
			// key ^ mask, and mask cycles through seven constants according to the character's
			// position in its chunk.
			int key = secondPart ? 19 : 119;
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 96;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 107;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			// After each chunk, the character at position gives the length of the next chunk. The
			// next loop pass moves position past that length character. The first chunk of each
			// part has a preset length instead: 8 for the first part and '*' for the second.
			position += chunkLength;
			if (position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			// The loop ends only after the second part runs out of data. When the first part runs
			// out, the state is reset so that decoding continues with the second part.
			if (secondPart)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '*';
			position = -1;
			secondPart = true;
		}
		strings = decoded;
	}

	public ImportDialog(@NonNull AppContext2 appContext)
	{
		// Create the dialog without showing it.
		super(appContext.getFrame(), Messages.get(strings[3]), true);
		// With DISPOSE_ON_CLOSE, closing the window calls the overridden dispose, which undoes the
		// register call below.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.context = Objects.requireNonNull(appContext);
		this.context.register(this);

		// Listen to window events:
		this.addWindowListener(new DialogWindowListener(this));
		this.addComponentListener(new DialogResizeListener(this));
		try
		{
			this.addWindowListener(new WindowInitListener(this));
			// Escape goes to applyAndClose, so leaving the dialog with Escape applies the table's
			// changes instead of discarding them.
			KeyStroke esckey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			this.rootPane.registerKeyboardAction(
					e -> applyAndClose(), esckey, JComponent.WHEN_IN_FOCUSED_WINDOW);

			// Any exception in this block is logged, and the dialog stays partly built.
			// setLocationRelativeTo after the catch still runs.
			setSize(883, 486);
			JPanel cp = new JPanel();
			ButtonGroup optionButtonGroup = new ButtonGroup();
			this.getContentPane().setLayout(new MigLayout(strings[5], strings[15], strings[7]));
			cp.setBorder(new EmptyBorder(5, 5, 5, 5));
			this.getContentPane().add(cp, strings[45]);
			cp.setLayout(new MigLayout(strings[25], strings[7], strings[2]));

			pathPanel = new JPanel();
			cp.add(pathPanel, strings[60]);
			pathPanel.setLayout(new MigLayout("", strings[0], strings[62]));

			pathIcon = new JLabel("");
			pathIcon.setIcon(IconLoader.load(strings[9], strings[29], 12));
			pathPanel.add(pathIcon, strings[40]);

			pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);
			pathPanel.add(pathField, strings[34]);

			JButton btnNewButton = new JButton("");
			// Opens page 1 of the controller's pages. The path field is read-only and is filled
			// only by useConfigFile.
			btnNewButton.addActionListener(e -> context.getController().getPages().getPage(1).open());
			btnNewButton.setIcon(IconLoader.load(strings[17], strings[19], 12));
			pathPanel.add(btnNewButton, strings[21]);

			filterPanel = new JPanel();
			cp.add(filterPanel, strings[58]);
			filterPanel.setLayout(
					new MigLayout(strings[25], strings[23], strings[22]));

			JPanel optionPanel = new JPanel();
			optionPanel.setLayout(new MigLayout(strings[13], strings[14], strings[55]));
			optionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			filterPanel.add(optionPanel, strings[38]);

			nameFilterBox = new JCheckBox(Messages2.get(strings[49]));
			nameFilterBox.setToolTipText(Messages.get(strings[41]));
			optionPanel.add(nameFilterBox, strings[30]);
			// The name field and both radio buttons follow the checkbox together, so the
			// include/exclude choice has no effect while name filtering is off.
			nameFilterBox.addActionListener(e ->
			{
				this.nameField.setEnabled(this.nameFilterBox.isSelected());
				this.includeRadio.setEnabled(this.nameFilterBox.isSelected());
				this.excludeRadio.setEnabled(this.nameFilterBox.isSelected());
				refresh();
			});

			this.nameField = new JTextField();
			this.nameField.setHorizontalAlignment(SwingConstants.LEFT);
			this.nameField.setEnabled(false);
			this.nameField.getDocument().addDocumentListener(new NameFilterListener(this));

			this.includeRadio = new JRadioButton(Messages.get(strings[61]));
			this.includeRadio.setToolTipText(Messages.get(strings[26]));
			this.includeRadio.setSelected(true);
			this.includeRadio.addActionListener(e -> refresh());

			optionButtonGroup.add(this.includeRadio);
			optionPanel.add(this.includeRadio, strings[42]);

			this.excludeRadio = new JRadioButton(Messages2.get(strings[36]));
			this.excludeRadio.setToolTipText(Messages.get(strings[28]));
			this.excludeRadio.addActionListener(e -> refresh());

			optionButtonGroup.add(this.excludeRadio);
			optionPanel.add(this.excludeRadio, strings[50]);

			optionPanel.add(nameField, strings[11]);

			overwriteBox = new JCheckBox(Messages2.get(strings[43]));
			overwriteBox.setToolTipText(Messages.get(strings[54]));
			filterPanel.add(overwriteBox, strings[20]);
			overwriteBox.addActionListener(e -> refresh());
			overwriteBox.setSelected(false);

			skipBox = new JCheckBox(Messages2.get(strings[51]));
			skipBox.setToolTipText(Messages.get(strings[12]));
			filterPanel.add(skipBox, strings[4]);
			skipBox.addActionListener(e -> refresh());
			// Initial state is overwrite off and skip on. refresh then disables the skip box,
			// because that pair of states locks it.
			skipBox.setSelected(true);

			JPanel lowerPanel = new JPanel();
			lowerPanel.setBounds(0, 115, 584, 326);

			cp.add(lowerPanel, strings[52]);
			lowerPanel.setLayout(new MigLayout(strings[25], strings[7], strings[31]));

			JPanel statusPanel = new JPanel();
			statusPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			lowerPanel.add(statusPanel, strings[35]);
			statusPanel.setLayout(new MigLayout(strings[25], strings[37], strings[7]));

			JButton btnNewButton_1 = new JButton("");
			btnNewButton_1.setIcon(IconLoader.load(strings[17], strings[59], 16));
			// Clears the selection flag on every row of the model.
			btnNewButton_1.addActionListener(e -> setAllSelected(false));
			btnNewButton_1.setToolTipText(strings[53]);
			statusPanel.add(btnNewButton_1, strings[18]);

			statusLabel = new JLabel(Messages2.get(strings[48]));
			statusPanel.add(statusLabel, strings[10]);

			JScrollPane tableScrollPane = new JScrollPane();
			lowerPanel.add(tableScrollPane, strings[18]);

			ImportModel itemsModel = getTable();
			JTable table = itemsModel.table;
			tableScrollPane.setViewportView(table);

			itemsModel.addColumn(ImportColumn.idColumn.index());
			itemsModel.addColumn(ImportColumn.chargeColumn.index());
			itemsModel.addColumn(ImportColumn.projectNameColumn.index());
			itemsModel.addColumn(ImportColumn.projectIdColumn.index());
			itemsModel.addColumn(ImportColumn.originUserColumn.index());
			itemsModel.addColumn(ImportColumn.importedIdColumn.index());
			itemsModel.addColumn(ImportColumn.filteredColumn.index());
			itemsModel.addColumn(ImportColumn.ignoredColumn.index());
			table.getColumnModel().getColumn(ImportColumn.selectionColumn.index()).setMaxWidth(25);
			table.getColumnModel().getColumn(ImportColumn.stateColumn.index()).setPreferredWidth(90);
			table.getColumnModel().getColumn(ImportColumn.fileNameColumn.index())
					.setPreferredWidth(130);
			table.getColumnModel().getColumn(ImportColumn.nameColumn.index())
					.setPreferredWidth(130);
			table.getColumnModel().getColumn(ImportColumn.originColumn.index()).setPreferredWidth(100);
			table.getColumnModel().getColumn(ImportColumn.dateColumn.index()).setPreferredWidth(120);
			table.setAutoCreateRowSorter(true);

			JPanel buttonPanel = new JPanel();
			lowerPanel.add(buttonPanel, strings[27]);
			buttonPanel.setLayout(new MigLayout(strings[25], strings[24], strings[7]));

			toggleButton = new JToggleButton("");
			toggleButton.setIcon(IconLoader.load(strings[17], strings[6], 16));
			toggleButton.setSelectedIcon(IconLoader.load(strings[17], strings[8], 16));
			toggleButton.setFocusPainted(false);
			toggleButton.addActionListener(e -> toggleDetails());
			buttonPanel.add(toggleButton, strings[18]);

			// The checkbox listener runs only on user action, so the dependent controls are synced
			// to the initial checkbox state here once.
			nameField.setEnabled(nameFilterBox.isSelected());
			includeRadio.setEnabled(nameFilterBox.isSelected());
			excludeRadio.setEnabled(nameFilterBox.isSelected());

			// Order matters here. checkConfigFile sets ImportModel.configState before updateStatus
			// reads its enabled flag and before refresh filters the table.
			checkConfigFile();
			updateStatus();
			refresh();

		} catch (Exception e)
		{
			// give up initializing the dialog;
			Log.logger.error(Log.format(e));
		}

		this.setLocationRelativeTo(appContext.getFrame());
	}

	public InstallContext getRepository()
	{
		return context.getController().getInstallContext();
	}

	public final ImportModel getTable()
	{
		return this.context.getImportModel();
	}

	/**
	 * Called whenever the layout shall be updated.
	 */
	@Override
	public void doLayout()
	{
		getTable().table.revalidate();
		super.doLayout();
	}

	/**
	 * Toggle the visibility of the filter details upon user input. Takes care to
	 * properly resize the main dialog.
	 */
	private void toggleDetails()
	{
		if (toggleButton.isSelected())
		{
			pathPanel.setVisible(false);
			filterPanel.setVisible(false);
			if (extraPanel != null)
			{
				extraPanel.setVisible(false);
			}

			setSize(getWidth(),
					getHeight() - (pathPanel.getHeight() + filterPanel.getHeight()
							+ filterPanel.getHeight()));
			return;
		}
		pathPanel.setVisible(true);
		filterPanel.setVisible(true);
		if (extraPanel != null)
		{
			extraPanel.setVisible(true);
		}
		setSize(getWidth(),
				getHeight() + (pathPanel.getHeight() + filterPanel.getHeight()
						+ filterPanel.getHeight()));
	}

	/**
	 * Filter the ui content by the filter criteria that have been selected in the
	 * ui. Ignores calls made while a refresh is already running.
	 */
	final void refresh()
	{
		String configPath = ImportModel.getConfigPath();
		if (updating)
			return;
		updating = true;

		// The filter config is fetched only when at least one of the two boxes is off. Otherwise
		// an empty string is passed to applyFilter.
		String equalsConfig = "";
		if (!overwriteBox.isSelected() || !skipBox.isSelected())
		{
			equalsConfig = getRepository().getFilterConfig();
		}
		// The two boxes lock each other so both are never off at the same time. Skip is disabled
		// only when it is on and overwrite is off. Overwrite is disabled only when it is on and
		// skip is off.
		skipBox.setEnabled(overwriteBox.isSelected() || !skipBox.isSelected());
		overwriteBox.setEnabled(!overwriteBox.isSelected() || skipBox.isSelected());

		ImportModel itemsModel = getTable();

		String nameSearch = "";
		// With name filtering on and a non-empty name, the include radio gives the third
		// applyFilter argument. Otherwise the skip box gives it. An empty name counts as no name
		// filter.
		if (this.nameFilterBox.isSelected() && !this.nameField.getText().isEmpty())
		{
			nameSearch = this.nameField.getText();
			itemsModel.applyFilter(equalsConfig, nameSearch, this.includeRadio.isSelected());
			if (configPath != null)
			{
				itemsModel.applyFilter(equalsConfig, nameSearch, this.skipBox.isSelected());
			}
		} else
			itemsModel.applyFilter(equalsConfig, nameSearch, this.skipBox.isSelected());
		// reload runs after the filter, so the table shows the newly filtered rows before the
		// status is counted.
		itemsModel.reload();

		updateStatus();
		// The flag is reset only on normal return. An exception above would leave it true and
		// block later refreshes.
		updating = false;
	}

	/**
	 * Update the status label with the counts of new, outdated and deleted items.
	 */
	private void updateStatus()
	{
		String configPath = ImportModel.getConfigPath();
		// Counts are indexed by ItemState index. The config's enabled flag is passed to the count.
		int[] stats = getTable().countByState(ImportModel.configState.enabled);

		int countNew = stats[ItemState.NEW.index()];
		int countUpdates = stats[ItemState.OUTDATED.index()];
		int countLinks = stats[ItemState.DELETED.index()];

		// When nothing is new, outdated or deleted, the "nothing" message is shown. With no config
		// path the method stops there. Otherwise the empty strings below lead to the early return
		// at the isEmpty check, which keeps that message.
		if ((countNew + countUpdates + countLinks) == 0)
		{
			this.statusLabel.setText(Messages2.get(strings[1]));
			if (configPath == null)
				return;
		}

		String n = "";
		String u = "";
		String l = "";

		// Each count picks a plural or a singular message. For example, countNew = 1 and
		// countUpdates = 2 give n from strings[32] and u from strings[16], and l stays empty.
		if (countNew > 0)
			n = (countNew > 1) ? countNew + Messages2.get(strings[57])
					: countNew + Messages2.get(strings[32]);
		if (countUpdates > 0)
			u = (countUpdates > 1) ? countUpdates + Messages2.get(strings[16])
					: countUpdates + Messages2.get(strings[39]);
		if (countLinks > 0)
			l = (countLinks > 1) ? countLinks + Messages2.get(strings[47])
					: countLinks + Messages2.get(strings[56]);
		String s = n + u + l;
		if (s.isEmpty())
			return;
		// The last two characters of the joined text are dropped. With only countNew = 3, the text
		// is "3" followed by the plural message minus its final two characters.
		s = s.substring(0, s.length() - 2);
		this.statusLabel.setText(s);
	}

	/**
	 * Set the selection state.
	 *
	 * @param value the new boolean value of the selected column.
	 */
	final void setAllSelected(boolean value)
	{
		getTable().selectAll(value);
	}

	/**
	 * Check whether a config file is available to update the import content.
	 */
	final void checkConfigFile()
	{
		String configPath = ImportModel.getConfigPath();
		// Holding updating true makes any refresh triggered during the config check return at
		// once.
		updating = true;
		File check = getRepository().getConfigFilePath().toFile();
		if (check.exists())
		{
			// If the file exists and no config path is set, the method returns without the
			// warning. In every other case the warning below is logged, including when the file
			// exists and a path is set.
			useConfigFile();
			if (configPath == null)
			{
				updating = false;
				return;
			}
		}
		Log.logger.warn(strings[33] + getRepository().getConfigFilePath());
		updating = false;
	}

	/**
	 * Uses the existing config file and shows its path.
	 */
	private void useConfigFile()
	{
		Path ahPath = getRepository().getConfigFilePath();
		// Records the config path in the model's static state, then shows it in the read-only
		// field and its tooltip.
		ImportModel.configState.path = ahPath;
		pathField.setText(ahPath.toString());
		pathField.setToolTipText(ahPath.toString());

		Log.logger.info(strings[44] + getRepository().getConfigFilePath());
		ImportModel.configState.enabled = true;
		// The overwrite flag is stored inverted from the checkbox. With the default unchecked box
		// it becomes true.
		ImportModel.configState.overwrite = !overwriteBox.isSelected();
	}

	/**
	 * Applies the table's changes and closes the dialog.
	 */
	public void applyAndClose()
	{
		// The model's changes are applied before dispose, so they are kept even though the dialog
		// closes right after.
		getTable().apply();
		this.dispose();
	}

	/**
	 * Invoke the actual import operation as specified in the selection.
	 */
	public CompletableFuture<Boolean> importAsync()
	{
		// Logs a fixed message at error level, then hands the import to the model. The returned
		// future completes with the model's result.
		Log.logger.error(strings[46]);
		return context.getImportModel().importAll();
	}

	@Override
	public void dispose()
	{
		// Pairs with the register call in the constructor, so the context no longer reports
		// changes to a closed dialog.
		context.unregister(this);
		super.dispose();
	}

	@Override
	public void pathChanged(ChangeEvent4 e)
	{
		// refresh re-filters and reloads the model, and refreshView then updates the table view.
		refresh();
		getTable().refreshView();
	}

	@Deprecated
	public void importItems(List<Bone> resolvedItems)
	{
		String configPath = ImportModel.getConfigPath();
		Iterator<Bone> iterator = resolvedItems.iterator();
		// With a config path set, the first item is imported before the loop and the loop imports
		// the rest. Each item is still imported once, but an empty list then fails at next().
		if (configPath != null)
		{
			ItemImporter.importItem(this, iterator.next(), getRepository(), context);
		}
		while (iterator.hasNext())
		{
			ItemImporter.importItem(this, iterator.next(), getRepository(), context);
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e)
	{
		// Every key event is reported as handled without any action.
		return true;
	}

	/**
	 * Creates a new import dialog and shows it.
	 *
	 * @param appContext the application context
	 */
	public static void show(AppContext2 appContext)
	{
		// The dialog is modal, so setVisible blocks the caller until the dialog is closed.
		new ImportDialog(appContext).setVisible(true);
	}
}
