package unnamed;

/**
 * The pages of the preferences ({@link PreferencesDialog}'s tabs) of a controller's window: a page
 * opens the preferences on its tab.
 */
public class PreferencePages {

	private final AppController host;

	public PreferencePages(AppController host) {
		this.host = host;
	}

	public Page getPage(int index) {
		return new Page(index);
	}

	public class Page {

		private final int index;

		Page(int index) {
			this.index = index;
		}

		public void open() {
			new PreferencesDialog(host.getMainFrame(), host).selectTab(index).showDialog();
		}
	}
}
