package unnamed;

/** The toggle of the interval window that plays the second category of the project. */
class SecondToggleAction extends CategoryToggleAction {

	private static final long serialVersionUID = 1L;

	SecondToggleAction(DelayFrame owner, String name) {
		super(owner, name);
	}

	@Override
	protected Category categoryOf(AppModel project) {
		return categoryAt(project, 1);
	}
}
