package unnamed;

/** Hands the toolbar actions of a view to its context, whose panels follow them. */
public class ActionDispatcher {

	private final Query view;

	public ActionDispatcher(Query view) {
		this.view = view;
	}

	/** Whether the action can run at once: false while the view is busy, so that the caller runs it later. */
	public Object evaluate(ToolbarAction action, Object argument) {
		return !view.isBusy();
	}

	/** Runs the action with its arguments in the view's context; returns the arguments. */
	public Object dispatch(ToolbarAction action, ActionLog arguments) {
		view.getAppContext().fireAction(action, arguments);
		return arguments;
	}
}
