/*
 * Builds the top-level content panel: a MigLayout grid holding a header, the toggle-and-field
 * panel, a footer and the component supplied by the Layouts singleton. Each child is placed with a
 * constraint string from the decoded lookup table. setModel pushes a replacement model into all
 * three child panels so they share one model.
 */
package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MainPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private AppContext2 model;
	private HeaderPanel header;
	private ToggleFieldPanel registerView;
	private FooterPanel footer;

	public HeaderPanel getHeader() {
		return this.header;
	}

	public ToggleFieldPanel getToggles() {
		return this.registerView;
	}

	public FooterPanel getFooter() {
		return this.footer;
	}

	public void setModel(AppContext2 model) {
		this.model = model;
		getHeader().setModel(this.model);
		getToggles().setModel(this.model);
		getFooter().setModel(this.model);
	}

	public MainPanel(AppContext2 model) {
		super();
		String[] strings = ToggleFieldPanel.getStringTable();
		this.model = model;
		// The three arguments are MigLayout's layout, column and row constraints, taken from
		// lookup entries 2 to 4.
		setLayout(new MigLayout(lookup[2], lookup[3], lookup[4]));
		this.header = new HeaderPanel(this.model);
		add(this.header, lookup[1]);
		this.registerView = new ToggleFieldPanel(this.model);
		add(this.registerView, lookup[5]);
		this.footer = new FooterPanel(this.model);
		this.footer.setBorder(null);
		add(this.footer, lookup[0]);
		// Layouts receives this panel and the model before its component is added, so that
		// component is built against the current model.
		Layouts layouts = Layouts.getInstance();
		layouts.setMainPanel(this);
		layouts.setModel(this.model);
		add(layouts.getComponent(), lookup[6]);
		// Installs a fresh four-slot table as ToggleFieldPanel's shared string table; that class
		// only checks whether the table is non-null.
		if (ArrayUtil2.getCurrent() == null)
			ToggleFieldPanel.setStringTable(new String[4]);
	}
	/**
	 * Seven constraint strings are filled by the static initializer below, before any constructor
	 * runs.
	 */
	private static final String[] lookup;

	static {
		// decodes the string table in two passes
		String[] table = new String[7];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunk = 28;
		int pos = -1;
		int key = 89;
		int mode = -1;
		pos++;
		String piece = encoded.substring(pos, pos + chunk);
		// The encoded text is read as length-prefixed segments: the char at pos gives a segment
		// length, and each segment char is XORed with key ^ mask, mask cycling by index mod 7
		// (k=1: 89 ^ 88 = 1).
		for (;;) {
			char[] chars = piece.toCharArray();
			int limit = chars.length;
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 58;
					break;
				case 4:
					mask = 18;
					break;
				case 5:
					mask = 40;
					break;
				default:
					mask = 84;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < limit);
			String value = new String(chars).intern();
			// Mode 0 is the second source, read with key 110. Reaching its end finishes the table;
			// otherwise the first source restarts key 89 for every segment.
			if (mode == 0) {
				table[index++] = value;
				if ((pos += chunk) >= encodedLength)
					break;
				chunk = encoded.charAt(pos);
			} else {
				table[index++] = value;
				if ((pos += chunk) < encodedLength) {
					chunk = encoded.charAt(pos);
					key = 89;
					pos++;
					piece = encoded.substring(pos, pos + chunk);
					continue;
				}
				encoded = "";
				encodedLength = "".length();
				chunk = 28;
				pos = -1;
			}
			key = 110;
			mode = 0;
			pos++;
			piece = encoded.substring(pos, pos + chunk);
		}
		lookup = table;
	}
}
