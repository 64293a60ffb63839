package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * One message card of a message list: its place in the list, its kind, its texts and items,
 * and the button that opens it.
 */
public interface MessageCard {

	void setIndex(int index);

	int getIndex();

	MessageType getType();

	void setMessage(String message);

	void setTitle(String title);

	void setSubtitle(String title, String specs);

	String getText();

	Component getStateView(DisplayMode state);

	void refresh();

	AbstractButton getPrimaryButton();

	List<String> getItems();

	void addItem(String item);

	void addItems(String[] items);

	void removeItem(String item);

	void removeItems(String[] items);

	void requestClose();

	Attributes2 getHint();
}
