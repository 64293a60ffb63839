/*
 * Builds a Swing window for viewing and editing one ledger Item: a name field, a form that appends
 * LedgerEntry rows with start and end dates, a five-column table of the ledger's entries, and OK,
 * Cancel and icon buttons. The constructor lays out only empty titled panels and the two date
 * pickers. buildView must be called afterwards to fill them, in the order title row, entry row,
 * table, then buttons. All label, layout-constraint and header text comes from the static strings
 * array, which the static initializer fills once. The static flag, also set there, decides how the
 * date pickers are seeded and how loadRows begins iterating.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class LedgerFrame extends JFrame implements KeyHandler, MouseListener
{

	private JPanel contentPanel;
	private JTextField textField;
	protected JTable table;
	protected Project session;
	protected AppContext settings;
	/**
	 * Filled once by the static initializer with 73 slots, so every index used in this class must
	 * stay below 73.
	 */
	private static final String[] strings;
	protected DefaultTableModel tableModel;
	protected MainWindow provider;
	protected Category category;
	protected Item ledger;
	/**
	 * Created empty and exposed through getLedgers; no code in this class puts anything into it.
	 */
	protected HashMap<String, Item> ledgerMap;
	protected JComboBox comboBox;
	protected JTextField titleField;
	protected DateTimeDialog startPicker;
	protected DateTimeDialog endPicker;
	protected JTextField descriptionField;
	protected JPanel buttonPanel;
	protected JPanel inputPanel;
	protected JPanel entryPanel;
	protected JPanel tablePanel;
	protected JScrollPane scrollPane;
	protected JPanel formPanel;
	/**
	 * Launch the application.
	 */
	public static void main(String[] args)
	{

		// Runs the launcher on the event dispatch thread, so Swing components are created there
		// rather than on the main thread.
		EventQueue.invokeLater(new AppLauncher5());
	}

	public Project getSession()
	{
		return session;
	}

	public void setSession(Project session)
	{
		this.session = session;
	}
	
	public HashMap<String, Item> getLedgers()
	{
		return ledgerMap;
	}
	
	public ArrayList<Category> getRecords()
	{
		return session.getCategories();
	}

	/**
	 * Create the frame.
	 */
	public LedgerFrame(String title, MainWindow wnd, Item ledger)
	{
		session = null;
		settings = null;
		ledgerMap = new HashMap<String, Item>();

		buttonPanel = new JPanel();
		boolean flag = isFlagSet();
		provider = wnd;
		// Copies the static flag at construction time, so a later setFlag call does not change how
		// this frame's pickers were seeded.
		boolean keepDates = flag;
		// Requires a non-null window, because getAppModel is called on it immediately, and
		// settings are then read from the returned session.
		session = provider.getAppModel();
		settings = session.getContext();
		this.ledger = ledger;

		if (this.ledger != null)
		{
			// The category is known only when a ledger was passed. Without a ledger it stays null,
			// which forces the default pickers below.
			category = (Category) this.ledger.getParent();
		}

		setTitle(title);

		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		// Wraps the whole form in a scroll pane, so the 450x300 window can still reach controls
		// that do not fit.
		JScrollPane scrollPane = new JScrollPane(contentPanel);
		setContentPane(scrollPane);
		rootScrollPane = scrollPane;

		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[11], strings[54]));

		{
			// With a category and keepDates true, both pickers start at the category's calendar
			// time. With a category and keepDates false, this first pair is built and then
			// replaced by the next block.
			if(category != null)
            {
                startPicker = new DateTimeDialog(2,category.getCalendar().getTime(), false);
                endPicker = new DateTimeDialog(2,category.getCalendar().getTime(), false);
            }
			if(category == null || !keepDates)
            {
                startPicker = new DateTimeDialog(2,false);
                endPicker = new DateTimeDialog(2,false);
            }
		}
		formPanel = new JPanel();
		contentPanel.add(formPanel, strings[45]);
		formPanel.setLayout(new MigLayout("", strings[26], strings[35]));
		{
			inputPanel = new JPanel();
			inputPanel.setLayout(new MigLayout("", strings[26], strings[38]));
			inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[1], TitledBorder.CENTER,
					TitledBorder.TOP, null, null));
			formPanel.add(inputPanel, strings[58]);
		}

		{
			entryPanel = new JPanel();
			entryPanel.setLayout(new MigLayout("", strings[26], strings[38]));
			entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[52], TitledBorder.CENTER,
					TitledBorder.TOP, null, null));
			formPanel.add(entryPanel, strings[33]);
		}

		{
			tablePanel = new JPanel();
			tablePanel.setLayout(new MigLayout("", strings[26], strings[38]));
			tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[14], TitledBorder.CENTER,
					TitledBorder.TOP, null, null));
			// Left without a view here; buildTable later sets the table as its viewport view.
			this.scrollPane = new JScrollPane();
			
			tablePanel.add(this.scrollPane, strings[58]);
		}
		formPanel.add(tablePanel, strings[27]);
		{
			buttonPanel.setLayout(new MigLayout("", strings[61], strings[48]));
			// buildButtons adds this panel again with different constraints; Swing removes it from
			// its current parent first, so the later constraints apply.
			contentPanel.add(buttonPanel, strings[37]);
		}

		// Registers a focus listener that holds this frame and the session.
		FocusRefresher gam = new FocusRefresher(this, session);
		
		addWindowFocusListener(gam);
		validate();
		repaint(50);
	}

	/**
	 * Must run exactly once after construction. Each call creates new labels, fields and buttons,
	 * so a second call would duplicate them.
	 */
	public void buildView()
	{
		buildContent();
		buildButtons();
	}

	protected void buildContent()
	{
			buildTitleRow();

			buildEntryRow();

		buildTable();
	}

	protected void buildTitleRow()
	{
		JLabel lblLedgerName = new JLabel(strings[9]);
		inputPanel.add(lblLedgerName, strings[39]);
		{
			titleField = new JTextField();
			titleField.setText(ledger != null ? ledger.getName() : "");
			inputPanel.add(titleField, strings[49]);
			titleField.setColumns(10);
		}
	}

	protected void buildEntryRow()
	{
		JLabel lblDescription = new JLabel(strings[18]);
		entryPanel.add(lblDescription, strings[7]);
		{

			descriptionField = new JTextField();
			descriptionField.setText("");
			entryPanel.add(descriptionField, strings[3]);
			descriptionField.setColumns(10);

			JPanel dateAreaPanel = new JPanel();
			dateAreaPanel.setLayout(new MigLayout("", strings[26], strings[38]));


			JLabel dueDateLabel = new JLabel(strings[13]);
			entryPanel.add(dueDateLabel, strings[20]);
			// Starts selected. Its listener receives dateAreaPanel, the panel that holds the start
			// and end date buttons.
			checkBox = new JCheckBox(strings[63], true);
			entryPanel.add(checkBox, strings[8]);
			checkBox.addActionListener(new CheckBoxListener(this, dateAreaPanel));

			JButton btnStartDate = new JButton(strings[72]);
			btnStartDate.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
				{
					startPicker.setVisible(true);
				}
			});
			dateAreaPanel.add(btnStartDate, strings[69]);

			JButton btnEndDate = new JButton(strings[40]);
			btnEndDate.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
				{
					endPicker.setVisible(true);
				}
			});
			dateAreaPanel.add(btnEndDate, strings[21]);

			JButton btnAddEntry = new JButton(strings[56]);
			btnAddEntry.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent arg0)
				{
					String title = descriptionField.getText();
					boolean checked = checkBox.isSelected();
					Date startDate = startPicker.getDate();
					Date endDate = endPicker.getDate();
					long dueDate = endDate.getTime() - startDate.getTime();

					// The id is one more than the current entry count, e.g. three entries give
					// "4". This handler requires a non-null ledger, and tableModel must already
					// exist, which buildTable ensures before any click can occur.
					LedgerEntry entry = new LedgerEntry((ledger.getEntries().size() + 1) + "", title, ledger.getCalendar().getTimeInMillis(), checked, startDate.getTime(), endDate.getTime());
					// The entry is added to the ledger list and mirrored into a table row at once,
					// so the table matches the list without a reload.
					ledger.getEntries().add(entry);
					Object[] row = new Object[5];
					row[0] = entry.getId();
					row[1] = entry.getDescription();
					row[2] = AmountFormatter.format(entry.getStatus());
					row[3] = AppInfo.formatDate(new Date(entry.getStartTime()), strings[68]);
					row[4] = AppInfo.formatDate(new Date(entry.getEndTime()), strings[68]);
					tableModel.addRow(row);
				}
			});
			entryPanel.add(btnAddEntry, strings[57]);
			JSeparator separator = new JSeparator();
			entryPanel.add(separator, strings[47]);
			JSeparator separator_1 = new JSeparator();
			entryPanel.add(separator_1, strings[31]);
		}
	}

	protected void buildTable()
	{
		Object[] headers = createHeaders();
		// The model starts with no data; loadRows must run after this line because it writes into
		// tableModel.
		tableModel = new HeaderTableModel(this, null, headers);
		loadRows();
		table = new RecordTable(this, tableModel);
		scrollPane.setViewportView(table);

		bindTableEvents();
	}

	protected void bindTableEvents()
	{
		table.addMouseListener(new TableMouseHandler(this));
	}

	protected void loadRows()
	{
		boolean flagClear = isFlagClear();
      boolean skipCheck = flagClear;
	// The size check guarantees at least one entry before the loop begins.
	if (ledger != null && ledger.getEntries().size() > 0)
		{
			// When the flag is clear, the first next() is taken without a hasNext() check. This is
			// sound only because the size check above proved one entry exists; after that,
			// skipCheck is false and hasNext() governs the loop.
			for(Iterator i = ledger.getEntries().iterator(); skipCheck || i.hasNext();)
			{
				skipCheck = false;
				LedgerEntry entry = (LedgerEntry) i.next();
					Object[] row = new Object[5];
					row[0] = entry.getId();
					row[1] = entry.getDescription();
					row[2] = AmountFormatter.format(entry.getStatus());
					row[3] = AppInfo.formatDate(new Date(entry.getStartTime()), strings[28]);
					row[4] = AppInfo.formatDate(new Date(entry.getEndTime()), strings[68]);
					tableModel.addRow(row);
				}
		}
	}

	protected Object[] createHeaders()
	{
		// Five headers, one for each of the five row slots filled by loadRows and the add-entry
		// handler.
		Object[] headers = new Object[5];
		headers[0] = strings[43];
		headers[1] = strings[0];
		headers[2] = strings[17];
		headers[3] = strings[34];
		headers[4] = strings[12];
		return headers;
	}

	protected void buildButtons()
	{
		// Moves the panel already added in the constructor, replacing its constraint with this
		// one.
		contentPanel.add(buttonPanel, strings[6]);

		buildActionButtons();

		buildExtraButton();
	}

	protected void buildActionButtons()
	{
		JButton okButton = new JButton(strings[5]);
		okButton.addActionListener(new java.awt.event.ActionListener()
		{

			@Override
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				setVisible(false);
			}
		});
		buttonPanel.add(okButton, strings[46]);

		JButton cancelButton = new JButton(strings[67]);
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{

			@Override
			public void actionPerformed(java.awt.event.ActionEvent arg0)
			{
				setVisible(false);

			}
		});
		buttonPanel.add(cancelButton, strings[62]);
	}

	private void buildExtraButton()
	{
		// 0x20 is 32, passed to the factory as the button size.
		int size = 0x00000020;
		String imagePath = "";

		String iconName = strings[30];
		String folder = strings[71]; 
		// The same icon name is used for the normal, rollover, pressed and selected states.
		String icon = iconName;
		String rolloverIcon = iconName;
		String pressedIcon = iconName;
		String selectedIcon = iconName;
		String text = null;

		// The tooltip text is the HTML produced by describe().
		Messages tooltip = new Messages(null, describe());
		ActionHandler action = new ActionHandler(this, "");

		JButton btn = ButtonFactory.createButton(null, icon, rolloverIcon, pressedIcon, selectedIcon, folder,
				text, action, tooltip, size);
		btn.setSelected(false);
		buttonPanel.add(btn, strings[24]);
	}


	/**
	 * Builds an HTML fragment by concatenating fixed table entries in a fixed order. The
	 * description block, wrapped by strings[16] and strings[70], is inserted only when description
	 * is non-null.
	 */
	public String describe()
	{
			String description = strings[4];
			String html1 = strings[59]
			+ strings[44];
		
		if(description != null)
		{
			html1 = html1 + strings[16] + description + strings[70];
			
		}
	
		String html3 = html1 + strings[23];
		String html4 = html3 + strings[19];
		String html5 = html4 + strings[60];
		String html6 =	html5 +	strings[10];
		String html7 = html6 + strings[53];
		String html8 = html7 + strings[66];
		String html9 = html8 + strings[55];
		String html10 = html9 + strings[22];
		String table1 = html10 + strings[29] + strings[2]+  strings[64] + strings[22] + strings[25]		
		+ strings[65] + strings[15];
		String html11 = table1 + strings[22];
		String html12 = html11 + strings[50];
		String html13 = html12 + strings[42];
		String html14 = html13 + strings[22];	
		String html15 = html14 + strings[51];
		String html16 = html15 + strings[36];
		String html17 = html16 + strings[22];	
		String html18 = html17  + strings[41];
		String html19 = 	html18 + strings[32];
	
		return html19;
		
		}
	

	private JScrollPane rootScrollPane;
	protected JCheckBox checkBox;
	private static boolean flag;
	static
	{
		// Fills the table in two passes over a packed string. Each chunk's length is stored in the
		// character just before it, and each character is XORed with the pass seed combined with a
		// key that cycles through seven values by position.
		String[] decoded = new String[73];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 3;
		// Sets the flag to true at class load, before any frame is constructed.
		setFlag(true);
		// Starts at -1 so the increment at the top of the loop lands on the first character. Later
		// increments step past the length character that precedes each chunk.
		int position = -1;
		int seed = 48;
		boolean lastBlock = false;
		// Each chunk is preceded by its length and masked with the block seed and a rotating key
		while (true)
		{
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int key;
				switch (index % 7)
				{
					case 0:
						key = 79;
						break;
					case 1:
						key = 39;
						break;
					case 2:
						key = 32;
						break;
					case 3:
						key = 78;
						break;
					case 4:
						key = 61;
						break;
					case 5:
						key = 28;
						break;
					default:
						key = 42;
						break;
				}
				// XOR is its own inverse, so applying seed ^ key again to a decoded character
				// restores the packed one.
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			}
			while (index < chars.length);

			// Interning makes equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// A chunk remains in the current packed string, so its length is read from the
			// character at position.
			if (position < packedLength)
			{
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			// Starts the second and final pass with seed 35 and a first chunk length of 28.
			// lastBlock ends the loop once this pass runs out.
			packed = "";
			packedLength = "".length();
			chunkLength = 28;
			position = -1;
			seed = 35;
			lastBlock = true;
		}
		strings = decoded;
	}
	
	 @Override
	 public boolean handleKeyEvent(KeyEvent e)
	  {
							// Returns true for every key code; VK_CONTROL takes the same result as
							// the default branch.
							switch(e.getKeyCode())
								{
					  				case KeyEvent.VK_CONTROL: 
					  					return true;
					  				default:
					  					return true;
					  				}	
	  }

	 @Override
	 public void mouseClicked(MouseEvent e)
	 {

	 }
	 
	 @Override
	 public void mouseEntered(MouseEvent e)
	  {

	  }
	 
		@Override
		public void mouseExited(MouseEvent e)
		  {
	
		  }
		
		@Override
		public void mousePressed(MouseEvent e)
		  {
			
		  }

		
		@Override
		public void mouseReleased(MouseEvent e)
		  {
		  }
	  
	  public static void setFlag(boolean value)
		{
			flag = value;
		}

		public static boolean isFlagSet()
		{
			return flag;
		}

		/**
		 * Always the negation of isFlagSet(), so it is false after class load unless
		 * setFlag(false) is called.
		 */
		public static boolean isFlagClear()
		{
			if (!isFlagSet())
				return true;
			return false;
		}
}
