package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Makes attachments from what a file holds: the kinds of attachment register how they are
 * made under their type code ({@link Attachment#getType()}), and the factory reads the type
 * code and then the attachment's own data.
 */
public final class NodeFactory {

	private static final Map<Integer, Function<ElementSettings, Attachment>> MAKERS = new ConcurrentHashMap<>();

	private NodeFactory() {
	}

	/** Registers how the attachments of a type are made. */
	public static void register(int type, Function<ElementSettings, Attachment> maker) {
		MAKERS.put(type, maker);
	}

	private static Attachment make(int type, ElementSettings settings) throws IOException {
		Function<ElementSettings, Attachment> maker = MAKERS.get(type);
		if (maker == null) {
			throw new IOException(Attachment.typeName(type));
		}
		Attachment attachment = maker.apply(settings);
		attachment.setType(type);
		return attachment;
	}

	/**
	 * Reads an attachment from text: the first line ends with its type code, the other lines are
	 * its own ({@link Attachment#readLines}).
	 *
	 * @return the attachment, or null when the lines hold none
	 */
	public static Attachment fromLines(List<String> lines, ElementSettings settings) {
		if (lines == null || lines.isEmpty()) {
			return null;
		}
		String[] first = lines.get(0).trim().split("\\s+");
		try {
			int type = Integer.parseInt(first[first.length - 1]);
			Attachment attachment = make(type, settings);
			attachment.readLines(new ArrayList<>(lines.subList(1, lines.size())), null);
			return attachment;
		} catch (NumberFormatException | IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	/**
	 * Reads an attachment from a stream: its type code, then its own data ({@link Attachment#readData}).
	 *
	 * @param fileName the file being read
	 * @param path the folder of the file
	 * @param parent the archive the file comes from; null for a plain file
	 */
	public static Attachment read(DataInputStream in, ElementSettings settings, String fileName, String path,
			Path parent) throws IOException {
		int type = in.readInt();
		Attachment attachment = make(type, settings);
		String folder = path != null ? path : parent != null ? parent.toString() : null;
		if (!attachment.readData(in, fileName, folder)) {
			throw new IOException(fileName);
		}
		return attachment;
	}
}
