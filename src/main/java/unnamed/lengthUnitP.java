package unnamed;

/** The owner of OpenPanelAction (named so in the code and nowhere else): a part of an application context. */
public class lengthUnitP {

	private final AppContext application;

	public lengthUnitP(AppContext application) {
		this.application = application;
	}

	public AppContext getApplication() {
		return application;
	}
}
