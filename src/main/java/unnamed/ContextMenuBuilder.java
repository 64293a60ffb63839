/*
 * Builds context-menu entries for a selection of Anchor objects. create first lets MenuCollector
 * add its entries, then adds two transfer actions when every selected item is a Bone, and a
 * collect action, a delete action (all-Bone selections only) and a separator when allEnabled
 * accepts the selection. The actions are lambdas over the shared entries field, so the selection
 * is read again only when an action runs, not when the menu is built.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Пункты контекстного меню для выбранных элементов
 */
class ContextMenuBuilder implements MenuProvider {
    /**
     * Selected anchors the menu works on; the list passed in is kept as given and read by every
     * action.
     */
    private List<Anchor> entries;

    public ContextMenuBuilder(List<Anchor> entries) {
        this.entries = entries;
    }

    @Override
    public Collection<MenuEntry> create(ContextMenu ctx) {
        // This local list shadows the field, so the selection is always reached through
        // this.entries here.
        List<MenuEntry> entries = new ArrayList<>();
        MenuCollector.collect(entries, this.entries, ctx, null);
        // allMatch is true on an empty stream, so an empty selection still gets both transfer
        // actions.
        if (this.entries.stream().allMatch(Bone.class::isInstance)) {
            entries.add(new MenuAction(new Messages(strings[8]), false, strings[9],
                () -> applyEntries(true, strings[3])));
            entries.add(new MenuAction(new Messages(strings[1]), false, strings[0],
                () -> applyEntries(false, strings[5])));
        }
        // allEnabled is false for an empty selection, so this whole block, separator included, is
        // skipped then.
        if (allEnabled()) {
            entries.add(new MenuAction(new Messages(strings[4]), false, strings[6], this::collectEntries));
            if (this.entries.stream().allMatch(Bone.class::isInstance)) {
                entries.add(new MenuAction(new Messages(strings[2]), false, strings[7], () -> {
                    for (Anchor anchor : this.entries) {
                        // Selectability is checked again when the action runs, not only when the
                        // menu was built.
                        if (((Bone) anchor).isSelectable()) {
                            AppContext.current().delete(((Bone) anchor), false, false);
                        }
                    }
                }));
            }
            entries.add(new MenuSeparator());
        }
        return entries;
    }

    /**
     * Reached only from the all-Bone branch, so the cast to Bone matches the selection seen by
     * create.
     */
    private void applyEntries(boolean isCollapsed, String suffix) {
        for (Bone entry : this.entries.stream().map(Bone.class::cast).toList()) {
            Container2 container = entry.getContainer();
            Container2 parent = container.getParent();
            Bone current = ActiveSession.getCurrent();
            AppContext2 context = (AppContext2) AppContext.current();
            // Skips locked bones, the session's current bone, excluded bones, and bones whose
            // parent is missing, has no document, or has a document without flag 4.
            boolean isChanged = !entry.isLocked() && entry != current && !Project.isExcluded(entry) && parent != null && parent.getDocument() != null && parent.getDocument().hasFlag(4);
            if (isChanged) {
                // The new name is the bone name plus the suffix, e.g. "Arm" plus the
                // label-specific suffix chosen by the calling action.
                context.transfer(container, parent, isCollapsed, entry.getName() + suffix, false, null);
            }
        }
    }

    /**
     * Attachments are registered together before any selectable Bone is deleted; anchors of other
     * types are ignored.
     */
    private void collectEntries() {
        List<Attachment> attachments = new ArrayList<>();
        List<Bone> bones = new ArrayList<>();
        for (Anchor anchor: this.entries) {
            if (anchor instanceof Attachment) {
                attachments.add((Attachment) anchor);
            } else if (anchor instanceof Bone) {
                bones.add((Bone) anchor);
            }
        }
        AppContext.current().register(attachments);
        for (Bone bone: bones) {
            if (bone.isSelectable()) {
                AppContext.current().delete(bone);
            }
        }
    }

    /**
     * Returns false on an empty selection and on the first Attachment without flag 4 or
     * non-selectable Bone; other anchor types never block.
     */
    private boolean allEnabled() {
        if (CollectionUtil.isEmpty(entries)) {
            return false;
        }
        for (Anchor anchor: entries) {
            if (anchor instanceof Attachment && !((Attachment) anchor).isSet((byte) 4)) {
                return false;
            }
            if (anchor instanceof Bone && !((Bone) anchor).isSelectable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Labels and identifiers for the menu actions, filled by the static initializer and addressed
     * by fixed index.
     */
    private static final String[] strings;

    // расшифровка строк класса: две части, у каждой свой ключ
    static {
        String[] values = new String[10];
        int index = 0;
        String data = "";
        int length = data.length();
        char size = '\u001c';
        int key = 26;
        boolean last = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + size).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            values[index++] = new String(chars).intern();
            if ((pos += size) < length) {
                size = data.charAt(pos);
                continue;
            }
            if (last) {
                break;
            }
            data = "";
            length = data.length();
            size = '#';
            key = 90;
            last = true;
            pos = -1;
        }
        strings = values;
    }
}
