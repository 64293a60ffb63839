/*
 * A titled, dated group that owns its own list of Slot2 entries. setSlots copies the given slots
 * into that list, and getSlots returns the live list, so changes made through it alter the group.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Group3 {

    private String title;
    private Date date;
    private final List<Slot2> slots = new ArrayList<>();

    public Group3() {}

    public Group3(@NonNull String title, Date date, List<Slot2> slots) {
        this();
        this.title = title;
        this.date = date;
        setSlots(slots);
    }

    public String getTitle() {
        return title;
    }

    public Date getDate() {
        return date;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<Slot2> getSlots() {
        return slots;
    }

    public void setSlots(List<Slot2> slots) {
        // The owned list is cleared rather than replaced, so lists returned earlier by getSlots
        // see the change; null or empty input leaves the group empty.
        this.slots.clear();
        if (!CollectionUtil.isEmpty(slots)) {
          this.slots.addAll(slots);
        }
    }

    @Override
    public String toString() {
        // Null after the no-argument constructor until setTitle is called.
        return title;
    }
}
