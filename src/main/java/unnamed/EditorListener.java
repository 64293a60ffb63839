/*
 * Defines the callbacks an editor gets as the project changes, each with a TimeEvent. They cover
 * the project's load, close, save, rename and reset, a moved anchor, selection and settings
 * changes, and the addition, change and removal of groups, views, layers, elements and items. The
 * interface has no default methods, so an implementer must define every one.
 */
package unnamed;

import java.util.EventListener;

/**
 * An editor that follows the changes of the project (registered with {@link Document2#register}).
 */
public interface EditorListener extends EventListener {

	void onAnchorMoved(TimeEvent event);

	void onProjectLoaded(TimeEvent event);

	void onProjectClosed(TimeEvent event);

	void onProjectSaved(TimeEvent event);

	void onProjectRenamed(TimeEvent event);

	void onSelectionChanged(TimeEvent event);

	void onGroupAdded(TimeEvent event);

	void onGroupRemoved(TimeEvent event);

	void onGroupModified(TimeEvent event);

	void onViewAdded(TimeEvent event);

	void onViewRemoved(TimeEvent event);

	void onViewModified(TimeEvent event);

	void onLayerAdded(TimeEvent event);

	void onLayerModified(TimeEvent event);

	void onLayerRemoved(TimeEvent event);

	void onElementAdded(TimeEvent event);

	void onElementModified(TimeEvent event);

	void onElementRemoved(TimeEvent event);

	void onItemAdded(TimeEvent event);

	void onItemRemoved(TimeEvent event);

	void onItemModified(TimeEvent event);

	void onSettingsChanged(TimeEvent event);

	void onProjectReset(TimeEvent event);
}

