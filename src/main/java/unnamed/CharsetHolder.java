package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Well-known entries of a project (folders, element types, case types, workflow stages, settings),
 * each with a key, a label in the current language, a number and the character sets of its text.
 */
public enum CharsetHolder {
	ImportedFiles,
	DacElements,
	TagElements,
	Subscriptions,
	ValidationProcess,
	AutoloadFiles;

	/** The key under which the entry is stored. */
	public String getKey() {
		return name();
	}

	/** The name of the entry in the current language. */
	public String getLabel() {
		return Messages2.get(name());
	}

	public int getId() {
		return ordinal();
	}

	/** The character set of the entry's text. */
	public Charset getCharset() {
		return StandardCharsets.UTF_8;
	}

	/** The character set tried when the text is not valid in {@link #getCharset()}. */
	public Charset getFallback() {
		return StandardCharsets.ISO_8859_1;
	}
}
