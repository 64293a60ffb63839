package unnamed;

import java.awt.Font;

import javax.swing.JPopupMenu;

/**
 * The popup menu of an attachment: its entries show the attachment's annotations (title, author)
 * in the annotation font.
 */
public class MenuBuilder extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	/** Font of the annotation entries. */
	public final Font annotations;

	public MenuBuilder() {
		Font base = getFont();
		annotations = base.deriveFont(Font.ITALIC);
	}

	/** Adds an entry that shows {@code binding}'s text for {@code attachment}; it runs nothing. */
	public void add(Attachment attachment, Binding binding) {
		add(new RunnableMenuItem(this, String.valueOf(binding), null, null));
	}
}
