package unnamed;

/** The toggle of the interval window that plays the fifth category of the project. */
class FifthToggleAction extends CategoryToggleAction {

	private static final long serialVersionUID = 1L;

	FifthToggleAction(DelayFrame owner, String name) {
		super(owner, name);
	}

	@Override
	protected Category categoryOf(AppModel project) {
		return categoryAt(project, 4);
	}
}
