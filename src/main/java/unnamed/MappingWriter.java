/*
 * Turns two property maps into one semicolon-separated line and writes it, hands item lists to
 * FlagSource, and strips fixed internal keys from a metadata map. Field order follows the keys of
 * allKeys, and values come from filtered.
 */
package unnamed;

import annotations.NonNull;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MappingWriter {
	private MappingWriter() {
	}

	public static void writeMappings(
		BufferedWriter writer,
		Map<PropertyId, String> allKeys,
		Map<PropertyId, String> filtered
	) throws IOException {
		writer.write(buildMappingText(allKeys, filtered));
	}

	public static String buildMappingText(
		Map<PropertyId, String> allKeys,
		Map<PropertyId, String> filtered
	) {
		// Only the key set of allKeys is used. Example: keys A, B, C with filtered {A=x, C=z} give
		// [x, "", z].
		List<String> values = collectValues(allKeys.keySet(), filtered);
		return joinEntries(values);
	}

	public static List<String> collectValues(
		Set<PropertyId> keys,
		Map<PropertyId, String> filtered
	) {
		List<String> result = new ArrayList<>();
		for (PropertyId key : keys) {
			String value = filtered.get(key);
			// A missing or null value becomes an empty field, so fields stay aligned with the
			// keys.
			result.add(value == null ? "" : value);
		}
		return result;
	}

	public static String joinEntries(Collection<String> entries) {
		// Example: [x, "", z] yields "x;;z\n", and an empty collection yields "\n".
		return String.join(";", entries) + "\n";
	}

	public static boolean writeToPath(
		Path directory,
		String fileName,
		List<? extends ArrayUtil2> items,
		@NonNull MessageView mv
	) {
		return FlagSource.write(directory.resolve(fileName), items, mv);
	}

	/**
	 * Edits the caller's map in place, and absent keys are ignored.
	 */
	public static void removeInternalKeys(Map<PropertyId, String> metadata) {
		metadata.remove(FileProperties.PATH_NAME);
		metadata.remove(FileProperties.PATH_TYPE);
		metadata.remove(FileProperties.PARENT);
		metadata.remove(FileProperties.LOCALIZE);
		metadata.remove(FileProperties.SHOWNAME);
		metadata.remove(FileProperties.FOLLOW_LINK);
		metadata.remove(FileProperties.REMOVE);
		metadata.remove(LevelProperties.LEVEL);
		metadata.remove(FieldNames.INFILENAME);
		metadata.remove(CoreFields.LOCKED);
	}
}
