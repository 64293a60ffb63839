/*
 * Menu item that registers itself as its own action listener, so each activation calls run, which
 * runs the wrapped Runnable when one is set. Painting turns off opacity and sets the text color.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Menu item that runs a {@link Runnable} when activated.
 */
public class RunnableMenuItem extends javax.swing.JMenuItem implements ActionListener, Runnable {

    private Runnable action;
    final MenuBuilder owner;

    public RunnableMenuItem(MenuBuilder owner, String text, Icon icon, Runnable action) {
        this.owner=owner;
        super(text, icon);
        this.action = action;
        setFont(this.owner.annotations);
        addActionListener(this);
    }

    @Override
    public void paint(Graphics grphcs) {
        // An item with no usable action is disarmed on every paint, and it gets the text color
        // only when StringTable.getTable() returns null.
        String tab[]= StringTable.getTable();
        setOpaque(false);
        if (!hasAction()) {
            setArmed(false); // disarm an item without an action
            if (tab == null) {
                setForeground(FieldBinder.getTextColor());
            }
        } else {
            setForeground(FieldBinder.getTextColor());
        }
        super.paint(grphcs);
    }

    /**
     * @return `true` if the menu item has an action to run
     */
    private boolean hasAction() {
        // True only for a non-null action that is not CollectionUtil.NO_ACTION.
        return action != null ? action == CollectionUtil.NO_ACTION ? false : true : false;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        run();
    }

    /**
     * Only a null action is skipped here, so NO_ACTION is still run when the item is activated.
     */
    @Override
    public void run() {
        if (action != null) {
            action.run();
        }
    }
}
