package unnamed;

/**
 * The commands that the tool bars and panels send to the application's controller.
 */
public enum ToolbarAction {
	SET_ITEM_CREATE_MODE_CLASS,
	DELETE_ITEMS,
	UPDATE_3DVIEW,
	SHOW_POV_WINDOW,
	ON_UPDATE_GRAPHICAl_SETTINGS,
	APPLY_NODE_IN_SITE_LEVEL_COMPONENT
}
