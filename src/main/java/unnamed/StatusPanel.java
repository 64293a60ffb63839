/*
 * Builds a Swing status panel: a bordered, MigLayout-managed inner panel holding a title label, a
 * value label, a read-only text area and a hidden button panel. Every display string and layout
 * constraint comes from a static table that decodeAll and decode fill once at class load, before
 * any constructor or static formatter can use it. The static format methods return
 * newline-terminated lines, and appendLines writes the joined lines into the text area. Several
 * loops change their first pass depending on a mode read from Flags5.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class StatusPanel extends JPanel {
	private JLabel label;
	private JTextArea textArea;
	/**
	 * Filled once in the static block; the constructor and formatters read entries 0 to 16.
	 */
	private static final String[] STRINGS;

	// The string table is stored encoded: chunks prefixed by their length, each char XOR-ed with a key.
	static {
		// Sized 17 for every chunk from both decodeAll calls; the second call starts writing at
		// the count returned by the first.
		String[] decoded = new String[17];
		int count = 0;
		count = decodeAll(decoded, count, "", '\n', 83);
		decodeAll(decoded, count, "", '\b', 58);
		STRINGS = decoded;
	}

	/**
	 * Writes each decoded chunk into out from index count and returns the next free index. The
	 * first chunk is firstLength chars long, and the char after each chunk gives the length of the
	 * next. For example, firstLength 3 and data "abc" + (char) 2 + "de" yield "abc" then "de",
	 * stopping when pos reaches 6.
	 */
	private static int decodeAll(String[] out, int count, String data, int firstLength, int key) {
		int length = data.length();
		int chunkLength = firstLength;
		// Starting at -1 lets the pos++ land on 0 the first time and later step over each length
		// char.
		int pos = -1;
		while (true) {
			pos++;
			out[count++] = decode(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = data.charAt(pos);
		}
	}

	/**
	 * XORs each char with key ^ mask, where the mask repeats every 7 positions, so index 9 uses
	 * mask 43 because 9 % 7 is 2; the result is interned.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 61;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 50;
					break;
				case 4:
					mask = 93;
					break;
				case 5:
					mask = 88;
					break;
				default:
					mask = 87;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public StatusPanel(TextSource textSource) {

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		JPanel panelLeft = new JPanel();
		panelLeft.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		panelLeft.setAlignmentX(Component.RIGHT_ALIGNMENT);
		add(panelLeft);

		panelLeft.setLayout(new MigLayout("", STRINGS[11], STRINGS[2]));

		JLabel labelTitle = new JLabel(STRINGS[10]);
		labelTitle.setFont(new Font(STRINGS[13], Font.PLAIN, 15));
		panelLeft.add(labelTitle, STRINGS[15]);

		label = new JLabel();
		label.setFont(new Font(STRINGS[4], Font.BOLD, 15));
		// Falls back to a table string when no TextSource is given.
		label.setText(textSource != null ? textSource.getLabelText() : STRINGS[1]);
		panelLeft.add(label, STRINGS[9]);

		JPanel panelCenter = new JPanel();
		panelLeft.add(panelCenter, STRINGS[12]);

		textArea = new JTextArea(STRINGS[16]);
		textArea.setOpaque(false);
		textArea.setEditable(false);
		panelCenter.add(textArea);

		JPanel panelRight = new JPanel();
		panelLeft.add(panelRight, STRINGS[3]);
		// Hidden, so buttons added to it are not shown.
		panelRight.setVisible(false);

		// With a count of 0, a button is added only when the mode is zero, and then exactly one.
		addButtons(panelRight, 0);

		setVisible(true);
	}

	private void addButtons(JPanel panel, int countButtons) {

		// with a zero mode the first button is added before the count is checked
		boolean check = Flags5.modeCode() != 0;
		for (int z = 0; !check || z < countButtons; z++) {
			check = true;
			panel.add(new JButton(STRINGS[0]));
		}

	}

	public void appendLine(String line) {
		appendLines(new String[] { line });
	}

	/**
	 * Replaces rather than extends the text area contents; with mode zero, {"a", "b"} becomes
	 * "a\nb\n".
	 */
	public void appendLines(String[] lines) {
		StringBuilder stringBuilder = new StringBuilder("");

		// with a non-zero mode the first line is taken before the length is checked
		boolean check = Flags5.getMode() == 0;
		for (int z = 0, zz = lines.length; !check || z < zz; z++) {
			check = true;
			String line = lines[z];

			stringBuilder.append(line + "\n");
		}

		textArea.setText(stringBuilder.toString());
		textArea.repaint();
	}

	public String getText() {
		return textArea.getText();
	}

	public static String describe(Record2 record) {

		return STRINGS[14] + record.getDescription() + "\n";
	}

	public static String formatLine(String string) {
		return STRINGS[5] + string + "\n";
	}

	public static String formatNumber(int number) {
		return STRINGS[8] + number + "\n";
	}

	/**
	 * With mode zero, STRINGS[7] follows every value but the last, so [1, 2, 3] gives 1,
	 * STRINGS[7], 2, STRINGS[7], 3 between the STRINGS[6] prefix and a newline.
	 */
	public static String formatList(List<Integer> values) {
		StringBuilder stringBuilder = new StringBuilder();

		int mode = Flags5.getMode();
		int i = 0;
		int ii = values.size();
		Iterator<Integer> iterator = values.iterator();
		// with a non-zero mode the first value is taken before hasNext() is checked
		boolean check = mode == 0;
		while (!check || iterator.hasNext()) {
			check = true;
			int value = iterator.next();

			if (i < ii - 1) {
				stringBuilder.append(value + STRINGS[7]);
			}
			if (i >= ii - 1 || mode != 0) {
				stringBuilder.append(value + "");
			}
			i++;
		}

		return STRINGS[6] + stringBuilder.toString() + "\n";
	}
}
