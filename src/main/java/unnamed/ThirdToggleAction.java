package unnamed;

/** The toggle of the interval window that plays the third category of the project. */
class ThirdToggleAction extends CategoryToggleAction {

	private static final long serialVersionUID = 1L;

	ThirdToggleAction(DelayFrame owner, String name) {
		super(owner, name);
	}

	@Override
	protected Category categoryOf(AppModel project) {
		return categoryAt(project, 2);
	}
}
