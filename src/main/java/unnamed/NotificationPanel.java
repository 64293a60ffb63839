/*
 * Builds a Swing card that shows one notification: a header row with an icon, title, main button,
 * third button, guide text, footer and a toggle, and under it a collapsible section with a
 * subtitle, first and second buttons and a read-only wrapping body text. Most layout constraints,
 * texts and icon names come from one static string table filled once when the class loads. The
 * toggle shows or hides the collapsible section, swaps the outer border and, in hover mode, asks
 * the hover manager to update this card. Items, index and display mode are per-card state that
 * MessageCard callers read and write, while title changes, refresh and closing go through the
 * controller.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Notification panel with a title, subtitle, footer and body, plus a main
 * button, three action buttons and a toggle that expands the details.
 */
public class NotificationPanel extends JPanel implements MessageCard
{
	/**
	 * Generated serial number.
	 */
	private static final long				serialVersionUID	= 7318150672720215839L;
	/**
	 * Starts with two entries from the string table, added in the constructor; the add and remove
	 * methods change it in place, and getItems returns this same list, so callers see later
	 * changes.
	 */
	private List<String>					items;

	/**
	 * Item Index.
	 */
	private int								index				= -1;

	/**
	 * Title Text.
	 */
	private JLabel							titleLabel;

	/**
	 * Subtitle Text.
	 */
	private JLabel							subtitleLabel;

	/**
	 * First Button.
	 */
	private JButton							firstButton;

	/**
	 * Description Text.
	 */
	private JTextArea						bodyArea;

	/**
	 * Footer Text.
	 */
	private JLabel							footerLabel;

	/**
	 * Third Button.
	 */
	private JButton							thirdButton;

	/**
	 * Notification type of this panel.
	 */
	private static final MessageType		type				= MessageType.SUBSCRIPTIONNOTIFICATION;

	/**
	 * Link to action listener.
	 */
	@NonNull
	private Controller						controller;

	/**
	 * Icon group shared by most button icons; read from table slot 14 in the static block.
	 */
	private static final String				iconGroup;
	private static final String				labelKey;
	private JButton							mainButton;
	/**
	 * Last mode given to getStateView; starts as HOVER, so the toggle notifies the hover manager
	 * until another mode is set.
	 */
	private DisplayMode						displayMode			= DisplayMode.HOVER;
	private JButton							secondButton;

	/**
	 * Constructor and getStateView read fixed slots up to 43, so the array of 44 built below must
	 * cover them.
	 */
	private static final String[]			labels;

	/**
	 * Per-position mask used to decode the string table.
	 */
	private static final int[]				MASK				= { 110, 20, 99, 67, 79, 26, 15 };

	/**
	 * The second decode call starts at the index the first one returned, so both segments fill one
	 * array; labelKey and iconGroup can only be read after labels is assigned.
	 */
	static
	{
		String[] decoded = new String[44];
		int count = decode(decoded, 0, "", 7, 41);
		decode(decoded, count, "", 11, 4);
		labels = decoded;
		labelKey = labels[32];
		iconGroup = labels[14];
	}

	/**
	 * Decodes length-prefixed segments of the given data into the target array.
	 *
	 * @return the next free index in the target array.
	 */
	private static int decode(String[] target, int count, String data, int firstLength, int key)
	{
		// The first segment has length firstLength; after each segment, the next char holds the
		// length of the segment that follows.
		int length = firstLength;
		int position = 0;
		while (true)
		{
			char[] chars = data.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				// The mask position restarts at 0 in each segment, so char 8 of a segment uses
				// MASK[1] = 20 together with the key; XOR with the same values again gives back
				// the input.
				chars[i] ^= key ^ MASK[i % 7];
			}
			// Interned, so equal entries share one instance.
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= data.length())
			{
				return count;
			}
			// The length comes from the char's numeric value, so one segment can be up to 65535
			// chars long.
			length = data.charAt(position);
			position++;
		}
	}

	public NotificationPanel(@NonNull Controller controller)
	{
		items = new ArrayList<>();
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.controller = controller;
		items.add(labels[9]);
		items.add(labels[35]);
		// Border shown while the details are expanded: a 2-pixel rounded line in color (0, 0, 0).
		LineBorder thinRedLine = new LineBorder(new Color(0, 0, 0), 2, true);

		// Kept final so the toggle listener can put it back when the details collapse.
		final EtchedBorder newBorder = new EtchedBorder(EtchedBorder.LOWERED, null, null);
		setBorder(newBorder);
		setLayout(new MigLayout(labels[31], labels[41], labels[33]));

		JPanel headerPanel = new JPanel();
		headerPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));

		add(headerPanel, labels[29]);
		headerPanel.setLayout(new MigLayout(labels[32], labels[40], labels[20]));

		JLabel lblNewLabel = new JLabel();
		lblNewLabel.setIcon(IconLoader.getIcon(labels[21], labels[13], 14));
		headerPanel.add(lblNewLabel, labels[1]);

		titleLabel = new JLabel(labels[23]);
		titleLabel.setFont(new Font(labels[10], Font.BOLD, 11));
		headerPanel.add(titleLabel, labels[3]);

		mainButton = new JButton();
		mainButton.addActionListener(event -> controller.createActionListener(this));
		mainButton.setIcon(IconLoader.getIcon(iconGroup, labels[27], 16));
		mainButton.setMaximumSize(new Dimension(40, 40));

		// The controller's listener is attached only when a controller was passed in.
		if (this.controller != null)
		{
			mainButton.addActionListener(this.controller.createActionListener(this));
		}

		headerPanel.add(mainButton, labels[2]);

		JLabel infoLabel = new JLabel();
		final String guideText = AppInfo.getGuideText();

		thirdButton = new JButton("");
		// Has no effect; the third button's behavior comes from addThirdActionListener.
		thirdButton.addActionListener(event ->
		{
		});
		thirdButton.setIcon(IconLoader.getIcon(labels[28], labels[38], 16));
		thirdButton.setMaximumSize(new Dimension(40, 40));
		thirdButton.setMargin(new Insets(0, 0, 0, 0));
		headerPanel.add(thirdButton, labels[15]);

		infoLabel.setText(guideText);

		// A null background makes the header use its parent's background.
		headerPanel.setBackground(null);
		headerPanel.add(infoLabel, labels[24]);

		footerLabel = new JLabel(labels[22]);
		headerPanel.add(footerLabel, labels[5]);

		// Toggle button that shows or hides the expandable details panel.
		JPanel expandablePanel = new JPanel();

		JToggleButton toggleButton = new JToggleButton();
		toggleButton.setIcon(IconLoader.getIcon(iconGroup, labels[36], 16));
		toggleButton.setMaximumSize(new Dimension(40, 30));
		toggleButton.setToolTipText(Messages.getString(labels[12], new Object[0]));
		// Visibility and border change first, so the hover manager works with the card's new
		// state.
		toggleButton.addActionListener(event ->
		{
			expandablePanel.setVisible(toggleButton.isSelected());

			if (toggleButton.isSelected())
			{
				setBorder(thinRedLine);
			}
			else
			{
				setBorder(newBorder);
			}

			if (displayMode == DisplayMode.HOVER)
			{
				AppContext2.getInstance().getHoverManager().update(this);
			}
		});

		headerPanel.add(toggleButton, labels[19]);

		add(expandablePanel, labels[8]);
		expandablePanel.setLayout(new MigLayout(labels[32], labels[42], labels[25]));

		JPanel panel = new JPanel();
		expandablePanel.add(panel, labels[18]);
		panel.setLayout(new MigLayout(labels[32], labels[34], labels[11]));

		subtitleLabel = new JLabel(labels[26]);

		panel.add(subtitleLabel, labels[6]);

		secondButton = new JButton();
		secondButton.setIcon(IconLoader.getIcon(iconGroup, labels[7], 16));

		firstButton = new JButton();
		firstButton.setIcon(IconLoader.getIcon(iconGroup, labels[43], 16));

		panel.add(firstButton, labels[30]);
		panel.add(secondButton, labels[37]);

		// Description text area inside a scroll pane.
		JScrollPane scrollPane = new JScrollPane();
		// Together with word wrapping below, long text breaks into lines and scrolls only
		// vertically.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		expandablePanel.add(scrollPane, labels[16]);

		bodyArea = new JTextArea();
		bodyArea.setWrapStyleWord(true);
		bodyArea.setLineWrap(true);
		bodyArea.setText(labels[0]);
		bodyArea.setEditable(false);
		bodyArea.setToolTipText(labels[4]);

		scrollPane.setViewportView(bodyArea);

		// The details start visible only if the main button reports itself selected.
		expandablePanel.setVisible(mainButton.isSelected());
	}

	@Override
	public void setTitle(String title)
	{
		// Limits the title with TextUtil to 24, then asks the controller to refresh so the owning
		// view can lay out again.
		title = TextUtil.truncate(title, 24);
		titleLabel.setText(title);
		refresh();
	}

	/**
	 * Returns the title.
	 *
	 * @return the title.
	 */
	@Override
	public String getText()
	{
		return titleLabel.getText();
	}

	public void setSubtitle(final String subtitle)
	{
		// Java string concatenation turns a null subtitle into the text "null" after the slot 39
		// prefix.
		subtitleLabel.setText(labels[39] + subtitle);
	}

	@Override
	public void setSubtitle(final String title, final String specs)
	{
		// Only the title is shown; specs is not used.
		setSubtitle(title);
	}

	public void setFooter(final String footer)
	{
		footerLabel.setText(footer);
	}

	public void setMessage(final String body)
	{
		bodyArea.setText(body);
	}

	public void addFirstActionListener(final ActionListener listener)
	{
		// Each call adds another listener; earlier ones stay attached and all of them run on a
		// click.
		firstButton.addActionListener(listener);
	}

	public void setFirstTooltip(final String tooltip)
	{
		firstButton.setToolTipText(tooltip);
	}

	public Component getFirstButton()
	{
		return firstButton;
	}

	public void addSecondActionListener(final ActionListener listener)
	{
		secondButton.addActionListener(listener);
	}

	public void setSecondTooltip(final String tooltip)
	{
		secondButton.setToolTipText(tooltip);
	}

	public Component getSecondButton()
	{
		return secondButton;
	}

	public void addThirdActionListener(final ActionListener listener)
	{
		thirdButton.addActionListener(listener);
	}

	public void setThirdTooltip(final String tooltip)
	{
		thirdButton.setToolTipText(tooltip);
	}

	public Component getThirdButton()
	{
		return thirdButton;
	}

	@Override
	public void setIndex(final int index)
	{
		// Stored as given; it stays -1 until a caller sets it.
		this.index = index;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public MessageType getType()
	{
		return type;
	}

	@Override
	public Component getStateView(DisplayMode mode)
	{
		// Both modes clear the primary button's text; LIST sets the icon from slot 17 and HOVER
		// removes it, while any other mode leaves the button as it is. The card itself is
		// returned, not a copy.
		displayMode = mode;

		switch (displayMode)
		{
		case LIST:
			getPrimaryButton().setText("");
			getPrimaryButton().setIcon(IconLoader.getIcon(iconGroup, labels[17], 16));
			break;
		case HOVER:
			getPrimaryButton().setText("");
			getPrimaryButton().setIcon(null);
			break;
		}

		setAlignmentX(Component.LEFT_ALIGNMENT);
		getPreferredSize();
		// Not opaque, so the container's background shows through the card.
		setOpaque(false);
		return this;
	}

	/**
	 * Refreshes the panel.
	 */
	@Override
	public void refresh()
	{
		// The controller is marked NonNull, so this call assumes one was passed to the
		// constructor.
		controller.refresh();
	}

	@Override
	public AbstractButton getPrimaryButton()
	{
		return mainButton;
	}

	@Override
	public List<String> getItems()
	{
		return items;
	}

	/**
	 * Appends an item to the list of items to display.
	 * 
	 * @param item
	 *            Item to add.
	 */
	@Override
	public void addItem(final String item)
	{
		items.add(item);
	}

	/**
	 * Adds multiple items.
	 * 
	 * @param itemArray
	 *            An array of items.
	 */
	@Override
	public void addItems(final String[] itemArray)
	{
		// Appends in array order, including duplicates and null entries.
		final int size = itemArray.length;
		for (int i = 0; i < size; i++)
		{
			final String item = itemArray[i];
			items.add(item);
		}
	}

	/**
	 * Removes multiple items.
	 * 
	 * @param itemArray
	 *            An array of items to remove.
	 */
	@Override
	public void removeItems(final String[] itemArray)
	{
		final int size = itemArray.length;
		for (int i = 0; i < size; i++)
		{
			final String item = itemArray[i];
			// List.remove(Object) drops only the first equal entry; an absent item leaves the list
			// unchanged.
			items.remove(item);
		}
	}

	/**
	 * Removes an item from the list of items.
	 *
	 * @param item
	 *            Item to remove.
	 */
	@Override
	public void removeItem(final String item)
	{
		items.remove(item);
	}

	/**
	 * Dismisses the panel.
	 */
	@Override
	public void requestClose()
	{
		// Closing is done by the controller, which is given this card.
		controller.remove(this);
	}

	/** Returns null since the panel has no details. */
	@Nullable
	@Override
	public Attributes2 getHint()
	{
		return null;
	}

	public void onStatusChange(String status, String statusReason)
	{
	}

	public void onUpdate(String status)
	{
		// The status text replaces the footer, while onStatusChange above does nothing.
		setFooter(status);
	}
}
