package unnamed;

/**
 * The look-and-feel themes the program offers: the JTattoo themes and Nimbus, with their display
 * names and look-and-feel classes, in the order of the theme setting's index.
 */
public enum Theme {
	AERO("Aero", "com.jtattoo.plaf.aero.AeroLookAndFeel"),
	FAST("Fast", "com.jtattoo.plaf.fast.FastLookAndFeel"),
	MCWIN("McWin", "com.jtattoo.plaf.mcwin.McWinLookAndFeel"),
	ALUMINIUM("Aluminium", "com.jtattoo.plaf.aluminium.AluminiumLookAndFeel"),
	GRAPHITE("Graphite", "com.jtattoo.plaf.graphite.GraphiteLookAndFeel"),
	HIFI("HiFi", "com.jtattoo.plaf.hifi.HiFiLookAndFeel"),
	NOIRE("Noire", "com.jtattoo.plaf.noire.NoireLookAndFeel"),
	TEXTURE("Texture", "com.jtattoo.plaf.texture.TextureLookAndFeel"),
	NIMBUS("Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

	private final String name;
	private final String className;

	Theme(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	/** The index of the theme in the theme setting. */
	public int getIndex() {
		return ordinal();
	}

	/** The theme at {@code index} in the theme setting; the default theme (Aluminium) for an unknown index. */
	public static Theme fromIndex(int index) {
		Theme[] themes = values();
		return index >= 0 && index < themes.length ? themes[index] : ALUMINIUM;
	}
}
