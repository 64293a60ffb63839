/*
 * A Swing window that edits one Entry's title and start time inside a Category and stores it back.
 * The constructor builds the whole form. It takes the category's selected Entry when the selection
 * kind is 1; otherwise it starts with none. The edit button keeps a DateTimeDialog that save later
 * reads. Save builds or updates the Entry, hands it to the category and hides the window. All
 * visible text and layout constraints come from the static labels array, which is filled once when
 * the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class EntryEditorFrame extends JFrame implements KeyHandler, MouseListener
{
	private JPanel contentPane;
	
	private Project session = null;
	private DateTimeDialog stamp;

	Category repository = null;

	
	private Entry entry = null;
	
	private static final String[] labels;

	/**
	 * Every other member reads labels by position, so the order in which chunks are decoded fixes
	 * which text sits at each index from 0 to 36.
	 */
	static
	{
		// the labels are stored XOR-encoded in two blocks of length-prefixed chunks
		String[] decoded = new String[37];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0015';
		int position = -1;
		int key = 101;
		boolean lastBlock = false;
		// Each pass decodes one chunk. Position first steps past the length char, the chunk is
		// read, then position lands on the next length char. When the first block runs out, the
		// second block is loaded with its own first length and key, and the loop ends once that
		// block is done.
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				// The mask repeats every seven chars, with cases 5 and 6 both giving 111. Each
				// char is XORed with key ^ mask, so index 0 of the first block uses 101 ^ 102 = 3.
				switch (index % 7)
				{
				case 0:
					mask = 102;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 64;
					break;
				case 4:
					mask = 122;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 111;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			// intern makes each label share the pooled instance of any equal string.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock)
			{
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\t';
			position = -1;
			key = 97;
			lastBlock = true;
		}
		labels = decoded;
	}

	public EntryEditorFrame(Project session, Category branch) 
	{
		setTitle(labels[32]);
		this.contentPane = new JPanel();
		this.session = session;
		this.repository = branch;
		
		
	
		// With no category the frame keeps only its title; the content pane is never installed and
		// nothing is laid out or shown.
		if (repository == null)
		{
			return;
		}
		
		JPanel gridPanel = new JPanel();
		contentPane.setLayout(new MigLayout("", labels[13], labels[9]));
		contentPane.add(gridPanel, labels[7]);
		setContentPane(contentPane);
		
		
		this.addWindowFocusListener(new FocusRefresher(this, session));
		
		// Only selection kind 1 is read as an Entry; any other kind leaves entry null, so save
		// will create a new Entry.
		int sel = repository.getSelectionKind();
		if (sel == 1) 
		{
			entry = (Entry) repository.getSelection();
		}
		
		gridPanel.setLayout(new MigLayout("", labels[22], labels[33]));
		gridPanel.setBorder(
				new TitledBorder(
						new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), labels[0], TitledBorder.CENTER, 
						TitledBorder.TOP, null, null));
		JLabel titleLabel = new JLabel(labels[17]);
		gridPanel.add(titleLabel, labels[10]);

		

		JTextField titleTextField = new JTextField();
		titleTextField.setText(entry != null ? entry.getTitle() : "");
		titleTextField.setColumns(10);
		gridPanel.add(titleTextField, labels[3]);

		
		
		JLabel alertLabel = new JLabel(labels[12]);
		gridPanel.add(alertLabel, labels[1]);
		
		JButton editbutton = new JButton(labels[23]);

		editbutton.addActionListener
		(	
			event -> 
			{
				// The dialog gets the entry's start time, or the current time for a new entry, and
				// is kept in stamp so save can read its date later.
				Date v = null;
				if (entry != null)
				{
					v = entry.getStartTime().getTime();
				}
				else
					v = new Date();
				stamp = new DateTimeDialog(2, v);
			}
		);
		
		gridPanel.add(editbutton, labels[18]);

		JPanel buttonBox = new JPanel();
		contentPane.add(buttonBox, labels[24]);
		JButton saveButton = new JButton(labels[14]);
		saveButton.addActionListener 
		(
			event -> 
			{
					// Start and end times are both set to the dialog's date only if the edit
					// button was pressed; otherwise an existing entry keeps its times. storeEntry
					// receives the same object for new and edited entries.
					String t = titleTextField.getText();
					if (entry == null)
						entry = new Entry();
					entry.setTitle(t);
					if (stamp != null) {
					entry.getStartTime().setTime(stamp.getDate());
					entry.getEndTime().setTime(stamp.getDate());
					}
					repository.storeEntry(entry);
					
					this.setVisible(false);		

				}
		);
		
		buttonBox.setLayout(new MigLayout("", labels[34], labels[29]));
		
		buttonBox.add(saveButton, labels[6]);
		
		JButton cancelButton = new JButton(labels[16]);
		cancelButton.addActionListener 
		(
			event -> this.setVisible(false)
		);

		buttonBox.add(cancelButton, labels[20]);
		
		
		// Several icon arguments share labels[15]; key 32 and the summary from buildSummary go to
		// ButtonFactory along with an ActionHandler bound to this frame and an empty string.
		String end = "";
		String imgPath = null;
		final int key = 32;
		String title = labels[15];
		String toolTip = labels[36];
		String iconPath = labels[15];
		String pressIcon = labels[15];
		
		
		Messages unpressIcon = null;
		String alticonpath = labels[15];
		Messages params = new Messages(buildSummary());
		JButton helpbutton = ButtonFactory.createButton(unpressIcon, iconPath, pressIcon,
				title, alticonpath, toolTip, imgPath, new ActionHandler(this, end), params, key);
		helpbutton.setSelected(false);

		buttonBox.add(helpbutton, labels[28]);
		

		setAlwaysOnTop(true);
		
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(400, 200));
		setLocationRelativeTo(null);
		
		// Closing the window disposes it, whereas save and cancel only hide it.
		this.setDefaultCloseOperation(  DISPOSE_ON_CLOSE );
		this.setVisible(true);
		pack();
	}

	/**
	 * end is read straight from labels[8], so the inner branch runs whenever that label is
	 * non-null, wrapping it between labels[11] and labels[5].
	 */
	public String buildSummary() 
	{
		String end = labels[8];
		final String visit = labels[30];
		String text = visit + labels[25];
		if (end != null)
		{
			text += labels[11] + end + labels[5];
		}
		text += labels[4];
		text += labels[2];
		text += labels[31];
		text += labels[26];
		text += labels[19];
		text += labels[27];
		text += labels[35];
		text += labels[21];
		return text;
	}

	@Override
	public boolean handleKeyEvent(KeyEvent keyEvent) 
	{
		// Every key code, VK_CONTROL included, yields true.
		int keyCode = keyEvent.getKeyCode();
		switch (keyCode) {
		
		case KeyEvent.VK_CONTROL: 
				return true;
		}
		return true;
	}
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) 
	{
	
		// Startup runs on the event dispatch thread through AppLauncher3.
		EventQueue.invokeLater(new AppLauncher3());
	}

	/**
	 * The mouse callbacks exist only to satisfy MouseListener and do nothing; this class never
	 * registers itself as a mouse listener.
	 */
	@Override
	public void mouseClicked(MouseEvent e) 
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

	@Override
	public void mouseEntered(MouseEvent e) 
	{
		
	}

	@Override
	public void mouseExited(MouseEvent e) 
	{
		
	}
}
