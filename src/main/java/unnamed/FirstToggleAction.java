package unnamed;

/** The toggle of the interval window that plays the first category of the project. */
class FirstToggleAction extends CategoryToggleAction {

	private static final long serialVersionUID = 1L;

	FirstToggleAction(DelayFrame owner, String name) {
		super(owner, name);
	}

	@Override
	protected Category categoryOf(AppModel project) {
		return categoryAt(project, 0);
	}
}
