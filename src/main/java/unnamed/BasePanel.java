package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public abstract class BasePanel extends JPanel implements ActionListener {
	protected static final String titleKey;
	protected Item2 currentItem;
	protected boolean dirty;
	private boolean active;
	protected AppContext owner;
	protected static Map<Class<? extends Item2>, ItemHandler> handlers;
	private static ArrayUtil2[] pool;
	private static final String[] strings;

	public AppContext getOwner() {
		return this.owner;
	}

	public synchronized void setActive(final boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setCurrentItem(@Nullable Item2 item) {
		if (item != null) {
			final Item2 currentItem = this.currentItem;
			item = this.unwrapItem(item);
			if (currentItem != null && currentItem == item) {
				return;
			}
		}
		this.currentItem = item;
		this.markDirty();
	}

	public void markDirty() {
		this.dirty = true;
	}

	private Item2 unwrapItem(Item2 item) {
		Item2 unwrapped = item;
		if (item instanceof Payload2) {
			final Payload2 payload2 = (Payload2) item;
			final Payload2 inner = payload2.getInner();
			if (inner instanceof Bone) {
				final Bone bone = (Bone) inner;
				bone.setProperty(PropertyName.LIST_ASSEMBLY, null);
				unwrapped = bone;
			}
		}
		return unwrapped;
	}

	public boolean replaceItem(final Item2 oldItem, final Item2 newItem) {
		if (this.currentItem == oldItem) {
			this.setCurrentItem(newItem);
			return true;
		}
		return false;
	}

	protected void registerHandler(final Class<? extends Item2> key, final ItemHandler value) {
		BasePanel.handlers.put(key, value);
	}

	public BasePanel(final AppContext owner) {
		super();
		final ArrayUtil2[] pool = getPool();
		this.dirty = false;
		this.active = false;
		this.owner = null;
		this.owner = owner;
		if (ArrayUtil2.current() == null) {
			setPool(new ArrayUtil2[5]);
		}
	}

	public static JPanel createMessagePanel() {
		final ArrayUtil2[] pool = getPool();
		final JPanel contentPanel = new JPanel();
		final BoxLayout layout = new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS);
		contentPanel.setLayout(layout);
		contentPanel.setOpaque(true);
		contentPanel.setPreferredSize(new Dimension(300, 100));
		final JPanel leftPanel = new JPanel(new GridBagLayout());
		leftPanel.setOpaque(true);
		contentPanel.add(leftPanel);
		leftPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		final JLabel messageLabel = new JLabel(Messages.get(BasePanel.strings[1], new Object[0]), SwingConstants.CENTER);
		messageLabel.setForeground(Color.red);
		leftPanel.add(messageLabel, FieldBinder.cell(0, 0));
		if (pool != null) {
			ArrayUtil2.setCurrent(new int[5]);
		}
		return contentPanel;
	}

	public abstract void refresh();

	@Override
	public void actionPerformed(final ActionEvent actionEvent) {
	}

	public void onItemChanged(final Item2 item) {
		if (!this.isActive() && item == this.currentItem) {
			this.refresh();
		}
	}

	public void onDataChanged(final ChangeEvent2 event) {
		if (!this.isActive() && event != null && !event.isHandled()
				&& event.getItem() == this.currentItem) {
			this.refresh();
		}
	}

	public void onSelectionChanged(final SelectionEvent selectionEvent) {
		if (!this.isActive() && selectionEvent != null && selectionEvent.getSelection() != null
				&& selectionEvent.getSelection().getItem() == this.currentItem) {
			this.refresh();
		}
	}

	public void reload() {
		this.markDirty();
		this.refresh();
	}

	public static void setPool(final ArrayUtil2[] pool) {
		BasePanel.pool = pool;
	}

	public static ArrayUtil2[] getPool() {
		return BasePanel.pool;
	}

	// Decodes the class's string table
	static {
		final String[] decoded = new String[2];
		int count = 0;
		setPool(null);
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		while (true) {
			final char[] chars = data.substring(++position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: {
						mask = 75;
						break;
					}
					case 1: {
						mask = 62;
						break;
					}
					case 2: {
						mask = 1;
						break;
					}
					case 3: {
						mask = 48;
						break;
					}
					case 4: {
						mask = 64;
						break;
					}
					case 5: {
						mask = 88;
						break;
					}
					default: {
						mask = 31;
						break;
					}
				}
				chars[index] = (char) (chars[index] ^ (126 ^ mask));
				++index;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= dataLength) {
				break;
			}
			chunkLength = data.charAt(position);
		}
		strings = decoded;
		titleKey = BasePanel.strings[0];
		BasePanel.handlers = new HashMap<Class<? extends Item2>, ItemHandler>();
	}
}
