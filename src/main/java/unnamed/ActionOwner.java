package unnamed;

/** The owner of an OpenPanelAction: the part of an application context it opens its panel in. */
public class ActionOwner {

	private final AppContext application;

	public ActionOwner(AppContext application) {
		this.application = application;
	}

	public AppContext getApplication() {
		return application;
	}
}
