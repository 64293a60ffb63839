/*
 * Action listener that runs its owner's controller on each event, ignoring the event itself and
 * the inherited target, label and component.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ActionButtonListener extends BaseListener {
    final ToolbarPanel owner;

    ActionButtonListener(final ToolbarPanel owner, final Object target, final String label, Component component) {
        super(target, label, component);
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        owner.controller.execute();
    }
}
