package unnamed;

/** The colour choice of the settings dialog's menu tab while the tab is hidden: true for colour, null for none. */
class ColorModeHolder {
	Boolean value;

	ColorModeHolder(SettingsDialog owner) {
	}
}
