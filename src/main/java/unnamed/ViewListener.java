package unnamed;

/**
 * Listens to the changes of the elements of the view; registered with {@code addViewListener}.
 */
public interface ViewListener {

	void onChange(ChangeEvent2 event);
}
