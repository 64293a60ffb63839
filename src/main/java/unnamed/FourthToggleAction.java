package unnamed;

/** The toggle of the interval window that plays the fourth category of the project. */
class FourthToggleAction extends CategoryToggleAction {

	private static final long serialVersionUID = 1L;

	FourthToggleAction(DelayFrame owner, String name) {
		super(owner, name);
	}

	@Override
	protected Category categoryOf(AppModel project) {
		return categoryAt(project, 3);
	}
}
