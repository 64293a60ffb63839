/*
 * Holds a PropertyId with a label and a SlotState; the label defaults to empty and the state to
 * NONE unless the three-argument constructor or the setters change them.
 */
package unnamed;

import annotations.NonNull;

public class Slot2 {
    private PropertyId item;
    private String label = "";
    private SlotState state = SlotState.NONE;

    public void setItem(PropertyId item) {
        this.item = item;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setState(SlotState state) {
        this.state = state;
    }

    public Slot2(@NonNull PropertyId item) {
        this.item = item;
    }

    public Slot2(
            SlotState state,
            @NonNull PropertyId item,
            String label) {
        this.item = item;
        this.label = label;
        this.state = state;
    }

    public PropertyId getItem() {
        return item;
    }

    public String getLabel() {
        return label;
    }

    public SlotState getState() {
        return state;
    }

    @Override
    public String toString() {
        // Joins item, state and label with single spaces; a null label prints as "null".
        return item + " " + state + " " + label;
    }
}
