package unnamed;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/** Yellow tooltip that shows the launch information table. */
public class InfoToolTip extends JToolTip {

	private static final long serialVersionUID = 1L;

	private static final String[] STRINGS;

	// Decodes the string table: two encoded blobs made of length-prefixed chunks, each char XORed with the blob key and a 7-step table.
	static {
		String[] decoded = new String[64];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u001c';
		int position = -1;
		int key = 7;
		boolean secondBlob = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 116;
						break;
					case 1:
						mask = 62;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 65;
						break;
					case 4:
						mask = 8;
						break;
					case 5:
						mask = 2;
						break;
					default:
						mask = 84;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < charCount);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlob) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0019';
			position = -1;
			key = 55;
			secondBlob = true;
		}
		STRINGS = decoded;
	}
    
    /**Constructor with component source*/
	public InfoToolTip(JComponent comp) { this.setComponent(comp); this.setBackground(java.awt.Color.YELLOW); }
    
    /**Helper method builds one row of the table html when building the tooltip
     * @param left - the left side of row
     * @param right - the right side of row
     * @param color - the color text for the row
     * @return String - the concatenated result
     * */
    private static String formatRow(String left, String right, String color) {
    	return new StringBuilder(STRINGS[24]).append(color).append(STRINGS[15])
    									  .append(left).append(STRINGS[11])
    									  .append(right).append(STRINGS[0]).append(STRINGS[44])
    												   .toString();
    }

    /**Method builds tooltip html table to show launch data
     * @param info - the LaunchInfo */
    public static String buildTooltipText(LaunchInfo info) {
    	StringBuilder build = new StringBuilder();
		build.append(STRINGS[50]);
		build.append(STRINGS[1]);
		build.append(STRINGS[45]);
		build.append(STRINGS[9]);
		build.append(STRINGS[52]);
		build.append(STRINGS[5]);
		build.append(STRINGS[59]);
		build.append(STRINGS[12]);
		build.append(STRINGS[20]);
		build.append(STRINGS[55]);
		build.append(STRINGS[22]);
		build.append(STRINGS[63]);
		build.append(STRINGS[35]);
		build.append(STRINGS[57]);
		build.append(formatRow(Messages2.get(STRINGS[62]), info.getBuildName() + STRINGS[47] + info.getBuildDetail(), STRINGS[19]));
		build.append(formatRow (Messages2.get(STRINGS[37]), info.getSystemName(), STRINGS[8]));
		build.append(formatRow (Messages2.get(STRINGS[42]), info.getWorkName() + STRINGS[4] + info.getWorkDetail(), STRINGS[46]));
		build.append(formatRow (Messages2.get(STRINGS[18]), String.valueOf(info.getCapacity()), STRINGS[58]));
		build.append(formatRow (STRINGS[49], "" + info.getUsed() + STRINGS[41] + info.getTotal() + STRINGS[21], STRINGS[46]));
		build.append( formatRow (STRINGS[61], info.describe(true), STRINGS[58]) );
		info.getEntries().forEach((n, v) -> build.append( formatRow(STRINGS[43] + n, v, STRINGS[46]) ).append(STRINGS[25]));
		build.append(STRINGS[39]);
		build.append(STRINGS[34]);
		build.append(STRINGS[31]);
		build.append(STRINGS[13]);
		build.append(STRINGS[28]);
		return build.toString();
	}


	/**Method builds a first tooltip display row for launch info<br>
	 * The argument is not used; the row is built from fixed text only.
	 * @param buildDate - ignored
	 * @return String - A tooltip string
	 */
	public static String buildHeader(String buildDate) {
		//build the header
		String headerInfo = "";
		headerInfo += STRINGS[40];
		headerInfo += STRINGS[14];
		headerInfo += STRINGS[27];
		int[] version = FileFinder.getVersion();
		headerInfo += STRINGS[53];
		headerInfo += STRINGS[60];
		headerInfo += STRINGS[38];
		headerInfo += STRINGS[16];
		headerInfo += STRINGS[2];
		headerInfo += STRINGS[29];
		headerInfo += STRINGS[6];
		headerInfo += STRINGS[56];
		headerInfo += STRINGS[54];
		headerInfo += STRINGS[26];
		headerInfo += STRINGS[23];
		headerInfo += STRINGS[10];
		headerInfo += STRINGS[33];
		headerInfo += STRINGS[3];
		headerInfo += STRINGS[48];
		headerInfo += STRINGS[17];
		headerInfo += STRINGS[7];
		headerInfo += STRINGS[32];
		headerInfo += STRINGS[30];
		headerInfo += STRINGS[51];
		headerInfo += STRINGS[36];
		if (version != null) {
			VersionCheck.apply(new int[2]);
		}
		return headerInfo;
	}


}
