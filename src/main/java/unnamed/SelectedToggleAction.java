package unnamed;

/** The toggle of the interval window that plays the selected category of the project. */
class SelectedToggleAction extends CategoryToggleAction {

	private static final long serialVersionUID = 1L;

	SelectedToggleAction(DelayFrame owner, String name) {
		super(owner, name);
	}

	@Override
	protected Category categoryOf(AppModel project) {
		return project.getSelectedCategory();
	}
}
