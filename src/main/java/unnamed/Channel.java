package unnamed;

import java.util.List;
import java.util.Locale;

/** The channels of an image layer; each one is also an attribute that an item may show. */
public enum Channel implements PropertyId {
	ORIGINAL,
	THREE;

	private static final List<Channel> ALL = List.of(values());

	/** All channels, in their order. */
	public static List<Channel> all() {
		return ALL;
	}

	/** The label of the channel's row. */
	public Messages getLabel() {
		return new Messages("channel." + name().toLowerCase(Locale.ROOT));
	}
}
