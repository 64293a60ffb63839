/*
 * Asks the user for a target path, then writes one header line and one line per attachment of the
 * owner's model to a file. A path whose parent is not a valid directory counts as a cancel. The
 * file name gets a fixed ending. After writing, the action logs the result and offers to open the
 * folder that holds the file. All fixed texts come from the texts array, which the static block
 * fills once at class load, so every use in actionPerformed reads the already unscrambled strings.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Exports the entries of the window's controller as a text table and shows
 * the export path.
 */
class ExportReportAction extends AbstractAction
{

	/**
	 * Filled in order by the two unpack calls in the static block and read only by index
	 * afterwards.
	 */
	private static final String[] texts = new String[20];

	static
	{
		// text constants are stored scrambled and unpacked at class load
		int count = unpack("", 31, 26, 0);
		// Starts at the index the first call returned, so both blocks land in one contiguous run
		// of texts.
		unpack("", 4, 95, count);
	}

	final MainWindow owner;

	ExportReportAction(MainWindow mainWindow2, String name)
	{
		super(name);
		owner = mainWindow2;
	}

	/**
	 * Splits a packed block into length-prefixed parts (the first length is
	 * given) and stores them unscrambled from the given index on.
	 */
	private static int unpack(String packed, int firstLength, int key, int index)
	{
		// The first part's length comes from the caller, and each later part is preceded by one
		// char whose code is its length. With firstLength 3, chars 0 to 2 form part one, char 3
		// gives the next length n, and chars 4 to 3+n form part two.
		int length = firstLength;
		int pos = 0;
		while (true)
		{
			texts[index++] = unscramble(packed.substring(pos, pos + length), key);
			pos += length;
			// The loop stops only when pos reaches or passes the end, so the block must end
			// exactly after a part; the returned index is one past the last stored slot.
			if (pos >= packed.length())
			{
				return index;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static String unscramble(String scrambled, int key)
	{
		final int[] table = { 4, 100, 124, 54, 17, 97, 32 };
		char[] chars = scrambled.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			// Each char is XORed with key XOR table[i % 7], so the table repeats every 7 chars (i
			// = 8 uses table[1]). XOR is its own inverse, so the same call both scrambles and
			// unscrambles.
			chars[i] = (char) (chars[i] ^ (key ^ table[i % 7]));
		}
		return new String(chars).intern();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (owner.getAppModel() == null)
		{
			return;
		}

		Path targetPathIncomplete = FileChooser.choosePath(
				Messages.get(texts[14], new Object[0]), null,
				texts[10],
				AppContext.getInstance().getWindow(), 0, null, true);

		if (targetPathIncomplete != null)
		{
			// A chosen path whose parent is not a valid directory is dropped, so the next check
			// returns as if the dialog had been cancelled.
			if (!FileFinder.isValidDirectory(targetPathIncomplete.getParent()))
			{
				targetPathIncomplete = null;
			}
		}

		if (targetPathIncomplete == null)
		{
			return;
		}

		String tempString = targetPathIncomplete.toFile().getAbsolutePath();
		final String requiredEnding = texts[18];
		// The ending is stripped here and added back when outFile is built. The file name
		// therefore carries it exactly once, whether or not the user typed it.
		if (tempString.endsWith(requiredEnding))
		{
			tempString = tempString.substring(0, tempString.length()
					- requiredEnding.length());
		}
		final String fileName = tempString;

		// simple text file export

		Map<String, String> columnTitles = new LinkedHashMap<String, String>();

		// LinkedHashMap keeps insertion order, so the header values are written in the order they
		// are put here; the keys are never written.
		columnTitles.put(texts[5], texts[15]);
		columnTitles.put(texts[1], texts[2]);
		columnTitles.put(texts[12], texts[7]);
		columnTitles.put(texts[13], texts[19]);
		columnTitles.put(texts[16], texts[8]);

		File outFile = new File(fileName + requiredEnding);

		// try-with-resources closes the writer even when a write fails. On IOException the error
		// is logged and the method returns before the success log and the dialog.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(outFile)))
		{
			String joinedColumns = String.join("", columnTitles.values());

			bw.write(joinedColumns + "\n");

			List<Attachment> patsInController = owner.getAppModel().getAttachments();

			// When CollectionUtil reports the list as empty, the file holds only the header line.
			if (!CollectionUtil.isEmpty(patsInController))
			{
				for (Attachment currentPat : patsInController)
				{
					List<String> exportAtLine = new ArrayList<>();

					String idToExport = String.valueOf(currentPat.getId());
					exportAtLine.add(idToExport != null ? idToExport : "");
					// Each time value is multiplied by 100 before formatting, so a stored 0.25 is
					// passed to the format as 25.0.
					String reverberationTimeFS = String.format(
							texts[11],
							100.0 * currentPat.getReverberationTimeFs());
					exportAtLine
							.add(reverberationTimeFS != null ? reverberationTimeFS
									: "");
					String reverberationTimePPS =
							String.format(
									texts[6],
									100.0 * currentPat.getReverberationTimePps());
					exportAtLine
							.add(reverberationTimePPS != null ? reverberationTimePPS
									: "");
					String reverberationTimeLS =
							String.format(
									texts[6],
									100.0 * currentPat.getReverberationTimeLs());
					exportAtLine
							.add(reverberationTimeLS != null ? reverberationTimeLS
									: "");
					String relevantNameForAttachment = currentPat
							.getRelevantName(false);
					exportAtLine
							.add(relevantNameForAttachment != null ? relevantNameForAttachment
									: "");

					// The fields are added in the order id, FS, PPS, LS, name, which lines up with
					// the five header entries above.
					String lineJoined = String.join("", exportAtLine);

					bw.write(lineJoined + "\n");
				}
			}

		}
		catch (IOException e1)
		{
			Log.logger.error(
					texts[3] + Log.describe(e1));
			return;
		}
		Log.logger.info(texts[9] + outFile);

		// The dialog refers to the folder that contains the file, not to the file itself.
		Path outputPath = outFile.toPath().getParent();

		final String questionString = Messages.get(
				texts[17], new Object[0])
				+ outputPath + "\n" + Messages.get(texts[0], new Object[0]);

		int decisionToOpenFileOutput = JOptionPane.showConfirmDialog(
				owner, questionString,
				texts[4],
				JOptionPane.YES_NO_OPTION);

		// Only YES opens the folder; NO or closing the dialog leaves it closed.
		if (decisionToOpenFileOutput == JOptionPane.YES_OPTION)
		{
			Angle.open(outputPath);
		}

	}

}
